/*
 * Remote view of a customer entity: name and social-security getters, the accounts collection, and
 * addAccount, which AccountHomeImpl calls when it creates an account.
 */
package com.garnoria.bank;

import com.garnoria.lwp.Entity;
import com.garnoria.lwp.Identifier;
import com.garnoria.lwp.TransactionException;

import java.rmi.RemoteException;
import java.util.Collection;

public interface Customer extends Entity
{
    public void addAccount(Identifier tid, AccountFacade account) throws TransactionException, RemoteException;

    public Collection getAccounts(Identifier tid) throws RemoteException;

    public String getFirstName(Identifier tid) throws RemoteException;

    public String getLastName(Identifier tid) throws RemoteException;

    public String getSocialSecurity(Identifier tid) throws RemoteException;
}
