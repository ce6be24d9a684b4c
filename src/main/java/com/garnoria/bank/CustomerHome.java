/*
 * Remote factory for customers: create builds one from first name, last name and social-security
 * number and returns its facade.
 */
package com.garnoria.bank;

import com.garnoria.lwp.Home;
import com.garnoria.lwp.Identifier;
import com.garnoria.lwp.TransactionException;

import java.rmi.RemoteException;

public interface CustomerHome extends Home
{
    public CustomerFacade create(Identifier tid, String firstName, String lastName, String socialSecurity) throws TransactionException, RemoteException;
}
