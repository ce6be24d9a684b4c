/*
 * Remote lookup point for entities. Every call carries an Identifier: find returns the entities
 * that match a SearchCriteria, findByObjectID fetches one entity by its ID, and remove deletes one
 * entity by its ID.
 */
package com.garnoria.lwp;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;

public interface Home extends Remote
{
    public Collection find(Identifier tid, SearchCriteria criteria) throws FindException, TransactionException, RemoteException;

    public Entity findByObjectID(Identifier tid, long objectID) throws FindException, PersistenceException, RemoteException;

    public void remove(Identifier tid, long objectID) throws TransactionException, RemoteException;
}
