/*
 * Applies deposits, withdrawals and transfers by reading an account entity's balance and writing
 * back the new value under the given transaction. All three methods lock this session, so calls
 * made through it run one at a time.
 */
package com.garnoria.bank;

import com.garnoria.lwp.Identifier;
import com.garnoria.lwp.TransactionException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Moves money between accounts, one transaction at a time. A withdrawal never leaves a balance
 * below zero.
 */
public class AccountTransactionSession extends UnicastRemoteObject implements AccountTransaction
{
    public AccountTransactionSession() throws RemoteException
    {
        super();
    }

    public synchronized void deposit(Identifier tid, AccountFacade account, double amount) throws TransactionException, RemoteException
    {
        Account entity = (Account) account.getEntity();

        // Read, add, write: a balance of 100 with an amount of 25 stores 125.
        entity.setBalance(tid, entity.getBalance(tid) + amount);
    }

    /**
     * Withdraws first, so a shortfall throws before anything is deposited. The nested synchronized
     * calls re-enter this object's lock.
     */
    public synchronized void transfer(Identifier tid, AccountFacade fromAccount, AccountFacade toAccount, double amount) throws InsufficientFundsException, TransactionException, RemoteException
    {
        withdraw(tid, fromAccount, amount);
        deposit(tid, toAccount, amount);
    }

    public synchronized void withdraw(Identifier tid, AccountFacade account, double amount) throws InsufficientFundsException, TransactionException, RemoteException
    {
        Account entity = (Account) account.getEntity();
        double balance = entity.getBalance(tid);

        // An amount equal to the balance passes and leaves 0. A balance of 50 with an amount of 80
        // throws and stores nothing.
        if( balance < amount ) {
            throw new InsufficientFundsException("balance " + balance + " is below " + amount);
        }
        entity.setBalance(tid, balance - amount);
    }
}
