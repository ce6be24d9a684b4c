/*
 * Remote view of a stored object: its object ID, its facade, who last stored it and when, and a
 * change check against a given time.
 */
package com.garnoria.lwp;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface Entity extends Remote
{
    public BaseFacade getFacade() throws RemoteException;

    public String getLastUpdateID() throws RemoteException;

    public long getLastUpdateTime() throws RemoteException;

    public long getObjectID() throws RemoteException;

    public boolean isChanged(long since) throws RemoteException;
}
