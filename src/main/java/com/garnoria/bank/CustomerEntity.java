/*
 * Holds a customer's first and last name, social-security string and list of account facades.
 * Every method first makes a BaseEntity prepare call for the given transaction identifier and only
 * then reads or changes a field.
 */
package com.garnoria.bank;

import com.garnoria.lwp.BaseEntity;
import com.garnoria.lwp.Identifier;
import com.garnoria.lwp.TransactionException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;

public class CustomerEntity extends BaseEntity implements Customer
{
    /**
     * Grows only through addAccount, which appends without checking for duplicates.
     */
    private ArrayList accounts  = new ArrayList();
    private String    firstName = null;
    private String    lastName  = null;
    private String    socialSec = null;
    
    public CustomerEntity() throws RemoteException
    {
        super();
    }

    public void addAccount(Identifier tid, AccountFacade account) throws TransactionException
    {
        // Runs before the list changes, so if it throws TransactionException the account is not
        // added.
        prepareStore(tid);
        accounts.add(account);
    }
    
    public void create(Identifier tid, String firstName, String lastName, String socialSecurity) throws TransactionException
    {
        prepareCreate(tid);
        this.firstName = firstName;
        this.lastName = lastName;
        this.socialSec = socialSecurity;
    }

    public Collection getAccounts(Identifier tid)
    {
        prepareRead(tid);
        // Returns the list itself rather than a copy.
        return accounts;
    }

    public String getFirstName(Identifier tid)
    {
        prepareRead(tid);
        return firstName;
    }

    public String getLastName(Identifier tid)
    {
        prepareRead(tid);
        return lastName;
    }

    public String getSocialSecurity(Identifier tid)
    {
        prepareRead(tid);
        return socialSec;
    }
}
