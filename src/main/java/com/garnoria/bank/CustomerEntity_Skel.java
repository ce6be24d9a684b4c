/*
 * Server-side dispatcher that turns an incoming remote call into a call on a CustomerEntity.
 * dispatch first settles the operation number, either by mapping a method hash to an index or by
 * checking the interface hash. It then casts the target object and switches on that index. Each
 * case reads its arguments from the call's input stream, releases that stream, calls the entity
 * and writes the result to the result stream. I/O and class-loading failures while reading
 * arguments become UnmarshalException, failures writing results become MarshalException, and
 * exceptions thrown by the entity leave dispatch unchanged.
 */
package com.garnoria.bank;

import com.garnoria.lwp.BaseFacade;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.Collection;

public final class CustomerEntity_Skel implements Skeleton
{
    /**
     * Positions here are the operation numbers used by dispatch's switch and the targets of its
     * hash table, so entries, case labels and hashes must stay aligned; entries are ordered by
     * method name.
     */
    private final static Operation[] operations = { new Operation("void addAccount(com.garnoria.lwp.Identifier, com.garnoria.bank.AccountFacade)"), new Operation("java.util.Collection getAccounts(com.garnoria.lwp.Identifier)"), new Operation("com.garnoria.lwp.BaseFacade getFacade()"), new Operation("java.lang.String getFirstName(com.garnoria.lwp.Identifier)"), new Operation("java.lang.String getLastName(com.garnoria.lwp.Identifier)"), new Operation("java.lang.String getLastUpdateID()"), new Operation("long getLastUpdateTime()"), new Operation("long getObjectID()"), new Operation("java.lang.String getSocialSecurity(com.garnoria.lwp.Identifier)"), new Operation("boolean isChanged(long)") };
    
    /**
     * Checked only for calls that arrive with a non-negative operation number.
     */
    private final static long interfaceHash = 2988741870375925447L;
    
    /**
     * Returns a copy so callers cannot reorder the shared array whose positions dispatch depends
     * on.
     */
    public Operation[] getOperations()
    {
        return operations.clone();
    }
    
    
    /**
     * Rejects a wrong interface hash with SkeletonMismatchException and an unknown hash or
     * operation number with UnmarshalException, each before the entity is touched.
     */
    public void dispatch(Remote remote, RemoteCall call, int opnum, long hash) throws Exception
    {
        // a negative operation number means the method is identified by its hash
        if( opnum < 0 ) {
            // Each known hash maps to the position of its method in operations; for example, the
            // first maps to 0, addAccount, and the last maps to 9, isChanged.
            if( hash == -8739523315073460895L ) 
                opnum = 0;
            else if( hash == 1852901344425648721L )
                opnum = 1;
            else if( hash == -3176064626933638522L )
                opnum = 2;
            else if( hash == -422461433461366803L )
                opnum = 3;
            else if( hash == -7698924961581065959L )
                opnum = 4;
            else if( hash == 5187035001039981387L )
                opnum = 5;
            else if( hash == -4563484182286008439L )
                opnum = 6;
            else if( hash == -4935097130653946901L )
                opnum = 7;
            else if( hash == 6987474379452941715L )
                opnum = 8;
            else if( hash == 8134292890199529291L )
                opnum = 9;
            else
                throw new UnmarshalException("invalid method hash");
        } else {
            // A non-negative number is accepted as an index only when the caller's interface hash
            // matches this skeleton's.
            if( hash != interfaceHash )
                throw new SkeletonMismatchException("interface hash mismatch");
        }
        
        // Throws ClassCastException if the target is not a CustomerEntity.
        CustomerEntity entity = (CustomerEntity) remote;
        switch( opnum ) {
            // addAccount reads two objects in the order the caller wrote them, transaction
            // identifier first.
            case 0: {
                com.garnoria.lwp.Identifier tid;
                com.garnoria.bank.AccountFacade accountFacade;
               
                
                try {
                    ObjectInput input = call.getInputStream();
                    
                    tid = (com.garnoria.lwp.Identifier) input.readObject();
                    accountFacade = (com.garnoria.bank.AccountFacade) input.readObject();
                }
                catch( IOException ex ) {
                    throw new UnmarshalException("error unmarshalling arguments", ex);
                }
                catch( ClassNotFoundException ex ) {
                    throw new UnmarshalException("error unmarshalling arguments", ex);
                }
                finally {
                    // Released in finally so the input stream is given back whether reading
                    // succeeds or fails, and always before the entity runs or the result stream is
                    // opened.
                    call.releaseInputStream();
                }
                
                // If the entity throws, for example a TransactionException, dispatch exits here
                // and no result stream is opened.
                entity.addAccount(tid, accountFacade);
                
                try {
                    // Void result: opening the result stream with true marks a normal return, and
                    // nothing more is written.
                    call.getResultStream(true);
                } catch( IOException ex ) {
                    throw new MarshalException("error marshalling return", ex);
                }
                
                break;
            }
            
            // getAccounts takes one identifier argument and returns one object result.
            case 1: {
                com.garnoria.lwp.Identifier tid;
                
                
                try {
                    ObjectInput input = call.getInputStream();
                    
                    tid = (com.garnoria.lwp.Identifier) input.readObject();
                }
                catch( IOException ex ) {
                    throw new UnmarshalException("error unmarshalling arguments", ex);
                }
                catch( ClassNotFoundException ex ) {
                    throw new UnmarshalException("error unmarshalling arguments", ex);
                }
                finally {
                    call.releaseInputStream();
                }
                
                Collection accounts = entity.getAccounts(tid);
                
                try {
                    ObjectOutput output = call.getResultStream(true);
                    
                    // The whole collection is serialized into the reply, so the caller receives
                    // the accounts as they are at this moment rather than the entity's live list.
                    output.writeObject(accounts);
                } catch( IOException ex ) {
                    throw new MarshalException("error marshalling return", ex);
                }
            
                break;
            }
            

            // No arguments, so the input stream is released without being read.
            case 2: {
                call.releaseInputStream();
                
                // getFacade is inherited; its BaseFacade result is written as a plain object.
                BaseFacade basefacade = entity.getFacade();
                
                try {
                    ObjectOutput output = call.getResultStream(true);
                    
                    output.writeObject(basefacade);
                } catch( IOException ex ) {
                    throw new MarshalException("error marshalling return", ex);
                }
            
                break;
            }
            
            
            // getFirstName, getLastName and getSocialSecurity follow the same pattern: read one
            // identifier, call the entity, write back one String.
            case 3: {
                com.garnoria.lwp.Identifier tid;
                
                
                try {
                    ObjectInput input = call.getInputStream();
                    
                    tid = (com.garnoria.lwp.Identifier) input.readObject();
                }
                catch( IOException ex ) {
                    throw new UnmarshalException("error unmarshalling arguments", ex);
                }
                catch( ClassNotFoundException ex ) {
                    throw new UnmarshalException("error unmarshalling arguments", ex);
                }
                finally {
                    call.releaseInputStream();
                }
                
                String firstName = entity.getFirstName(tid);
                
                try {
                    ObjectOutput output = call.getResultStream(true);
                    
                    output.writeObject(firstName);
                } catch( IOException ex ) {
                    throw new MarshalException("error marshalling return", ex);
                }
            
                break;
            }
            
            
            case 4: {
                com.garnoria.lwp.Identifier tid;
                
                
                try {
                    ObjectInput input = call.getInputStream();
                    
                    tid = (com.garnoria.lwp.Identifier) input.readObject();
                }
                catch( IOException ex ) {
                    throw new UnmarshalException("error unmarshalling arguments", ex);
                }
                catch( ClassNotFoundException ex ) {
                    throw new UnmarshalException("error unmarshalling arguments", ex);
                }
                finally {
                    call.releaseInputStream();
                }
                
                String lastName = entity.getLastName(tid);
                
                try {
                    ObjectOutput output = call.getResultStream(true);
                    
                    output.writeObject(lastName);
                } catch( IOException ex ) {
                    throw new MarshalException("error marshalling return", ex);
                }
            
                break;
            }
            
            
            // Cases 5 to 7 call inherited getters that take no arguments; this one returns a
            // String written as an object.
            case 5: {
                call.releaseInputStream();
                
                String lastUpdateID = entity.getLastUpdateID();
                
                try {
                    ObjectOutput output = call.getResultStream(true);
                    
                    output.writeObject(lastUpdateID);
                } catch( IOException ex ) {
                    throw new MarshalException("error marshalling return", ex);
                }
            
                break;
            }
            
            
            case 6: {
                call.releaseInputStream();
                
                long lastUpdateTime = entity.getLastUpdateTime();
                
                try {
                    ObjectOutput output = call.getResultStream(true);
                    
                    // A primitive long is written with writeLong rather than writeObject, so the
                    // caller must read it back with readLong.
                    output.writeLong(lastUpdateTime);
                } catch( IOException ex ) {
                    throw new MarshalException("error marshalling return", ex);
                }
            
                break;
            }
            

            // Same shape as case 6, returning the object ID as a primitive long.
            case 7: {
                call.releaseInputStream();
                
                long objectID = entity.getObjectID();
                
                try {
                    ObjectOutput output = call.getResultStream(true);
                    
                    output.writeLong(objectID);
                } catch( IOException ex ) {
                    throw new MarshalException("error marshalling return", ex);
                }
            
                break;
            }
            
            // Same pattern as case 3, returning the social-security string.
            case 8: {
                com.garnoria.lwp.Identifier tid;
                
                
                try {
                    ObjectInput input = call.getInputStream();
                    
                    tid = (com.garnoria.lwp.Identifier) input.readObject();
                }
                catch( IOException ex ) {
                    throw new UnmarshalException("error unmarshalling arguments", ex);
                }
                catch( ClassNotFoundException ex ) {
                    throw new UnmarshalException("error unmarshalling arguments", ex);
                }
                finally {
                    call.releaseInputStream();
                }
                
                String socialSecurity = entity.getSocialSecurity(tid);
                
                try {
                    ObjectOutput output = call.getResultStream(true);
                    
                    output.writeObject(socialSecurity);
                } catch( IOException ex ) {
                    throw new MarshalException("error marshalling return", ex);
                }
            
                break;
            }
            
            
            // isChanged takes a primitive long argument and returns a primitive boolean.
            case 9: {
                long time;
                // Reading a primitive involves no class lookup, so unlike the other cases only
                // IOException needs to be caught.
                try {
                    ObjectInput input = call.getInputStream();
                    
                    time = input.readLong();
                }
                catch( IOException ex ) {
                    throw new UnmarshalException("error unmarshalling arguments", ex);
                }
                finally {
                    call.releaseInputStream();
                }
                
                boolean changed = entity.isChanged(time);
                
                try {
                    ObjectOutput output = call.getResultStream(true);
                    
                    // The boolean result is written as a primitive, so the caller must read it
                    // back with readBoolean.
                    output.writeBoolean(changed);
                } catch( IOException ex ) {
                    throw new MarshalException("error marshalling return", ex);
                }
            
                break;
            }
            
            // Reached only for a caller-supplied non-negative number above 9, because the hash
            // table above yields only 0 to 9.
            default:
                throw new UnmarshalException("invalid method number");
        }
    }
}
