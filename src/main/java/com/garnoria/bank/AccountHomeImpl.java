/*
 * Creates account entities, registers each in this home, then links the new account to its
 * customer through the customer entity.
 */
package com.garnoria.bank;

import com.garnoria.lwp.BaseHome;
import com.garnoria.lwp.Identifier;
import com.garnoria.lwp.TransactionException;

import java.rmi.RemoteException;

public class AccountHomeImpl extends BaseHome implements AccountHome
{
    public AccountHomeImpl() throws RemoteException
    {
        super();
    }

    /**
     * The new account is also added to the customer's accounts.
     */
    public AccountFacade create(Identifier tid, AccountType type, CustomerFacade customer) throws TransactionException, RemoteException
    {
        AccountEntity entity = new AccountEntity();

        entity.create(tid, type, customer);
        AccountFacade facade = new AccountFacade(entity);
        // Registering first gives the entity its object ID and facade, so the facade handed to the
        // customer on the next line already carries both.
        add(entity, facade);
        ((Customer) customer.getEntity()).addAccount(tid, facade);
        return facade;
    }
}
