package com.garnoria.lwp;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * An entity held in its home's memory. Subclasses call prepareCreate, prepareRead or prepareStore
 * with the transaction identifier before they touch a field.
 */
public class BaseEntity extends UnicastRemoteObject implements Entity
{
    BaseFacade     facade         = null;
    long           objectID       = 0;
    private String lastUpdateID   = null;
    private long   lastUpdateTime = 0;

    public BaseEntity() throws RemoteException
    {
        super();
    }

    public BaseFacade getFacade()
    {
        return facade;
    }

    public String getLastUpdateID()
    {
        return lastUpdateID;
    }

    public long getLastUpdateTime()
    {
        return lastUpdateTime;
    }

    public long getObjectID()
    {
        return objectID;
    }

    public boolean isChanged(long since)
    {
        return lastUpdateTime > since;
    }

    protected void prepareCreate(Identifier tid) throws TransactionException
    {
        prepareStore(tid);
    }

    /**
     * Nothing to load: the entity is held in memory.
     */
    protected void prepareRead(Identifier tid)
    {
    }

    protected void prepareStore(Identifier tid) throws TransactionException
    {
        if( tid == null ) {
            throw new TransactionException("no transaction");
        }
        lastUpdateID = tid.getUserID();
        lastUpdateTime = System.currentTimeMillis();
    }
}
