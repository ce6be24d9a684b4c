/*
 * Keeps a home's entities in memory, keyed by the object ID that add assigns. find returns the
 * facades of matching entities, findByObjectID returns the entity itself, and remove runs the
 * entity's store check before deleting it. Every method synchronizes on the home.
 */
package com.garnoria.lwp;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Holds its entities by object ID, in the order they were added.
 */
public class BaseHome extends UnicastRemoteObject implements Home
{
    private LinkedHashMap entities     = new LinkedHashMap();
    /**
     * Pre-incremented in add, so the first entity gets 1 and an ID is never handed out twice, even
     * after a remove.
     */
    private long          lastObjectID = 0;

    public BaseHome() throws RemoteException
    {
        super();
    }

    /**
     * Gives the entity the next object ID and the facade that getFacade returns.
     */
    protected synchronized void add(BaseEntity entity, BaseFacade facade)
    {
        entity.objectID = ++lastObjectID;
        entity.facade = facade;
        entities.put(Long.valueOf(entity.objectID), entity);
    }

    public synchronized Collection find(Identifier tid, SearchCriteria criteria) throws FindException
    {
        ArrayList found = new ArrayList();
        Iterator it = entities.values().iterator();

        while( it.hasNext() ) {
            BaseEntity entity = (BaseEntity) it.next();

            if( criteria.matches(tid, entity) ) {
                // Collects facades rather than entities; when nothing matches, an empty list comes
                // back.
                found.add(entity.getFacade());
            }
        }
        return found;
    }

    public synchronized Entity findByObjectID(Identifier tid, long objectID) throws FindException
    {
        Entity entity = (Entity) entities.get(Long.valueOf(objectID));

        if( entity == null ) {
            throw new FindException("no entity " + objectID);
        }
        return entity;
    }

    public synchronized void remove(Identifier tid, long objectID) throws TransactionException
    {
        BaseEntity entity = (BaseEntity) entities.get(Long.valueOf(objectID));

        if( entity == null ) {
            throw new TransactionException("no entity " + objectID);
        }
        // prepareStore throws on a null tid before the map changes, so the entity stays
        // registered.
        entity.prepareStore(tid);
        entities.remove(Long.valueOf(objectID));
    }
}
