/*
 * Remote session for moving money between account facades under a transaction identifier. Each
 * operation can fail for lack of funds, a transaction error or a remote failure.
 */
package com.garnoria.bank;

import com.garnoria.lwp.Identifier;
import com.garnoria.lwp.Session;
import com.garnoria.lwp.TransactionException;

import java.rmi.RemoteException;

public interface AccountTransaction extends Session
{
    public void deposit(Identifier tid, AccountFacade account, double amount) throws InsufficientFundsException, TransactionException, RemoteException;

    public void transfer(Identifier tid, AccountFacade fromAccount, AccountFacade toAccount, double amount) throws InsufficientFundsException, TransactionException, RemoteException;

    public void withdraw(Identifier tid, AccountFacade account, double amount) throws InsufficientFundsException, TransactionException, RemoteException;
}
