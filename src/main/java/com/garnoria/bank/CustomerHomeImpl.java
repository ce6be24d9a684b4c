/*
 * Creates customer entities and registers each in this home, so it gets an object ID and a facade.
 */
package com.garnoria.bank;

import com.garnoria.lwp.BaseHome;
import com.garnoria.lwp.Identifier;
import com.garnoria.lwp.TransactionException;

import java.rmi.RemoteException;

public class CustomerHomeImpl extends BaseHome implements CustomerHome
{
    public CustomerHomeImpl() throws RemoteException
    {
        super();
    }

    public CustomerFacade create(Identifier tid, String firstName, String lastName, String socialSecurity) throws TransactionException, RemoteException
    {
        CustomerEntity entity = new CustomerEntity();

        // Filled in before registration, so a create that throws leaves nothing in the home.
        entity.create(tid, firstName, lastName, socialSecurity);
        CustomerFacade facade = new CustomerFacade(entity);
        add(entity, facade);
        return facade;
    }
}
