/*
 * Remote factory for accounts: create builds an account of the given type for a customer and
 * returns its facade.
 */
package com.garnoria.bank;

import com.garnoria.lwp.Home;
import com.garnoria.lwp.Identifier;
import com.garnoria.lwp.TransactionException;

import java.rmi.RemoteException;

public interface AccountHome extends Home
{
    public AccountFacade create(Identifier tid, AccountType type, CustomerFacade customer) throws TransactionException, RemoteException;
}
