/*
 * Keeps an account's type, owner and balance in memory. Reads go through BaseEntity's prepareRead
 * and writes go through its prepareStore.
 */
package com.garnoria.bank;

import com.garnoria.lwp.BaseEntity;
import com.garnoria.lwp.Identifier;
import com.garnoria.lwp.TransactionException;

import java.rmi.RemoteException;

/**
 * Every method passes the transaction identifier to a prepare step before it touches any field.
 */
public class AccountEntity extends BaseEntity implements Account
{
    private AccountType    type     = null;
    /**
     * create does not set this, so a new account holds 0 until setBalance runs.
     */
    private double         balance  = 0;
    private CustomerFacade customer = null;

    public AccountEntity() throws RemoteException
    {
        super();
    }

    public void create(Identifier tid, AccountType type, CustomerFacade customer) throws TransactionException
    {
        // Delegates to prepareStore, which throws on a null tid before either field is assigned
        // and records the writer's user ID and the time.
        prepareCreate(tid);
        this.type = type;
        this.customer = customer;
    }

    public AccountType getAccountType(Identifier tid)
    {
        prepareRead(tid);
        return type;
    }

    public double getBalance(Identifier tid)
    {
        prepareRead(tid);
        return balance;
    }

    public CustomerFacade getCustomer(Identifier tid)
    {
        prepareRead(tid);
        return customer;
    }

    public void setBalance(Identifier tid, double balance) throws TransactionException
    {
        prepareStore(tid);
        this.balance = balance;
    }
}
