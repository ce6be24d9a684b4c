/*
 * Remote view of a bank account's type, balance and owning customer. Each method takes the
 * transaction identifier, and only setBalance can also fail with TransactionException.
 */
package com.garnoria.bank;

import com.garnoria.lwp.Entity;
import com.garnoria.lwp.Identifier;
import com.garnoria.lwp.TransactionException;

import java.rmi.RemoteException;

public interface Account extends Entity
{
    public AccountType getAccountType(Identifier tid) throws RemoteException;

    public double getBalance(Identifier tid) throws RemoteException;

    public CustomerFacade getCustomer(Identifier tid) throws RemoteException;

    public void setBalance(Identifier tid, double balance) throws TransactionException, RemoteException;
}
