/*
 * Client-side proxy that turns calls on CustomerHome and Home into remote invocations through the
 * RemoteRef inherited from RemoteStub. A static initializer decides once, for all instances,
 * whether the runtime offers the reflective RemoteRef.invoke form and, if so, looks up the four
 * interface Methods it needs. Each public method then either takes that reflective path with a
 * per-method hash, or opens a RemoteCall by operation number and interface hash. On that second
 * path it writes the arguments in the order CustomerHomeImpl_Skel reads them, invokes, and reads
 * the result. Both paths share one exception translation that passes runtime, remote and declared
 * exceptions through and wraps other checked exceptions.
 */
package com.garnoria.bank;

import com.garnoria.lwp.Entity;
import com.garnoria.lwp.FindException;
import com.garnoria.lwp.Home;
import com.garnoria.lwp.Identifier;
import com.garnoria.lwp.PersistenceException;
import com.garnoria.lwp.SearchCriteria;
import com.garnoria.lwp.TransactionException;

import java.io.IOException;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Collection;

public final class CustomerHomeImpl_Stub extends RemoteStub
        implements CustomerHome, Home, Remote {
    /**
     * Must list the same signatures in the same order as the skeleton's table, since only the
     * index is sent on the operation-number path.
     */
    private static final Operation[] operations = {
        new Operation("com.garnoria.bank.CustomerFacade create(com.garnoria.lwp.Identifier, "
            + "java.lang.String, java.lang.String, java.lang.String)"),
        new Operation("java.util.Collection find(com.garnoria.lwp.Identifier, "
            + "com.garnoria.lwp.SearchCriteria)"),
        new Operation("com.garnoria.lwp.Entity findByObjectID(com.garnoria.lwp.Identifier, long)"),
        new Operation("void remove(com.garnoria.lwp.Identifier, long)")
    };
    
    /**
     * Sent with every operation-number call; the skeleton rejects the call if its own value
     * differs.
     */
    private static final long interfaceHash = -4007668373204342002L;
    private static final long serialVersionUID = 2;
    
    /**
     * Set once by the static initializer and read by every method to choose between the two call
     * protocols.
     */
    private static boolean useNewInvoke;
    /**
     * Interface Methods handed to the reflective invoke; they are only needed when useNewInvoke is
     * true.
     */
    private static Method createMethod;
    private static Method findMethod;
    private static Method findByObjectIdMethod;
    private static Method removeMethod;

    /**
     * Caches for loaded classes; each null check loads the class on first use and later checks
     * reuse the stored value.
     */
    static Class remoteRefClass;
    static Class remoteClass;
    static Class methodClass;
    static Class objectArrayClass;
    static Class customerHomeClass;
    static Class identifierClass;
    static Class stringClass;
    static Class homeClass;
    static Class searchCriteriaClass;

    // Use the reflective RemoteRef.invoke form when the runtime provides it,
    // otherwise fall back to the operation-number call protocol.
    static {
        Class c = null;
        
        try {
            Class remoteRef = (remoteRefClass != null ? remoteRefClass :
                (remoteRefClass = loadClass("java.rmi.server.RemoteRef")));
            
            // Only probes for the four-argument invoke(Remote, Method, Object[], long) and
            // discards the result; if it is absent, NoSuchMethodException jumps to the catch that
            // selects the older protocol.
            remoteRef.getMethod("invoke", 
                       new Class[] {
                           (remoteClass != null ? remoteClass : (remoteClass = loadClass("java.rmi.Remote"))), 
                           (methodClass != null ? methodClass : (methodClass = loadClass("java.lang.reflect.Method"))), 
                           (objectArrayClass != null ? objectArrayClass : (objectArrayClass = loadClass("[Ljava.lang.Object;"))), 
                           Long.TYPE
                       });
            
            // Set before the interface Method lookups, so a NoSuchMethodException from any of them
            // also lands in the catch below and resets this to false.
            useNewInvoke = true;
            
            c = (customerHomeClass != null ? customerHomeClass :
                (customerHomeClass = loadClass("com.garnoria.bank.CustomerHome")));

            // create is looked up on CustomerHome, while find, findByObjectID and remove are
            // looked up on Home; the three String parameters share one cache field, so only the
            // first check loads the class.
            createMethod = c.getMethod("create", new Class[] {
                (identifierClass != null ? identifierClass :
                    (identifierClass = loadClass("com.garnoria.lwp.Identifier"))),
                (stringClass != null ? stringClass :
                    (stringClass = loadClass("java.lang.String"))),
                (stringClass != null ? stringClass :
                    (stringClass = loadClass("java.lang.String"))),
                (stringClass != null ? stringClass :
                    (stringClass = loadClass("java.lang.String")))
            });

            c = (homeClass != null ? homeClass :
                (homeClass = loadClass("com.garnoria.lwp.Home")));

            findMethod = c.getMethod("find", new Class[] {
                (identifierClass != null ? identifierClass :
                    (identifierClass = loadClass("com.garnoria.lwp.Identifier"))),
                (searchCriteriaClass != null ? searchCriteriaClass :
                    (searchCriteriaClass = loadClass("com.garnoria.lwp.SearchCriteria")))
            });

            c = (homeClass != null ? homeClass :
                (homeClass = loadClass("com.garnoria.lwp.Home")));

            findByObjectIdMethod = c.getMethod("findByObjectID", new Class[] {
                (identifierClass != null ? identifierClass :
                    (identifierClass = loadClass("com.garnoria.lwp.Identifier"))), Long.TYPE
            });

            c = (homeClass != null ? homeClass :
                (homeClass = loadClass("com.garnoria.lwp.Home")));

            removeMethod = c.getMethod("remove", new Class[] {
                (identifierClass != null ? identifierClass :
                    (identifierClass = loadClass("com.garnoria.lwp.Identifier"))), Long.TYPE
            });
        }
        catch( NoSuchMethodException e ) {
            useNewInvoke = false;
        }
    }
    
    public CustomerHomeImpl_Stub() {
        super();
    }
    
    public CustomerHomeImpl_Stub(RemoteRef ref) {
        super(ref);
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an Error, so a missing class during
     * static initialization is not caught by the NoSuchMethodException handler and instead fails
     * class initialization.
     */
    static Class loadClass(String name) { 
        try {
            return Class.forName(name);
        }
        catch( ClassNotFoundException e ) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    public CustomerFacade create(Identifier identifier, String firstName, String lastName,
            String socialSecurity)
            throws TransactionException, RemoteException {
        try {
            if( useNewInvoke ) {
                // This hash is the value the skeleton maps to opnum 0, so both protocols reach the
                // same create case.
                return (CustomerFacade) ref.invoke(this, createMethod, new Object[] {
                    identifier, firstName, lastName, socialSecurity
                }, -6544225841055660558L);
            }
            else {
                // Operation number 0 indexes the create entry of operations and is sent together
                // with interfaceHash.
                RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);

                try {
                    // Argument order must match the skeleton's read order exactly, or values would
                    // land in the wrong parameters.
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(identifier);
                    out.writeObject(firstName);
                    out.writeObject(lastName);
                    out.writeObject(socialSecurity);
                }
                catch( IOException e ) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                // Sends the call and waits for the reply; an exception returned by the server
                // surfaces from here.
                ref.invoke(call);
                try {
                    return (CustomerFacade) call.getInputStream().readObject();
                }
                catch( IOException e ) {
                    throw new UnmarshalException("error unmarshalling return", e);
                }
                catch( ClassNotFoundException e ) {
                    throw new UnmarshalException("error unmarshalling return", e);
                }
                finally {
                    // Releases the call whether or not the result could be read.
                    ref.done(call);
                }
            }
        }
        catch( RuntimeException e ) {
            // RuntimeException and RemoteException are caught ahead of the generic Exception
            // handler so they propagate unchanged instead of being wrapped.
            throw e;
        }
        catch( RemoteException e ) {
            throw e;
        }
        catch( TransactionException e ) {
            throw e;
        }
        catch( Exception e ) {
            // Only checked exceptions that create does not declare reach here, for example an
            // unexpected one from the server, and they become UnexpectedException.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public Collection find(Identifier identifier, SearchCriteria criteria)
            throws FindException, RemoteException, TransactionException {
        try {
            if( useNewInvoke ) {
                // Uses find's hash, which the skeleton maps to opnum 1.
                return (Collection) ref.invoke(this, findMethod, new Object[] {
                    identifier, criteria
                }, -1654041537281362797L);
            }
            else {
                RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);

                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(identifier);
                    out.writeObject(criteria);
                }
                catch( IOException e ) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                try {
                    return (Collection) call.getInputStream().readObject();
                }
                catch( IOException e ) {
                    throw new UnmarshalException("error unmarshalling return", e);
                }
                catch( ClassNotFoundException e ) {
                    throw new UnmarshalException("error unmarshalling return", e);
                }
                finally {
                    ref.done(call);
                }
            }
        }
        catch( RuntimeException e ) {
            throw e;
        }
        catch( RemoteException e ) {
            throw e;
        }
        catch( FindException e ) {
            // find declares both FindException and TransactionException, so both bypass the
            // UnexpectedException wrapper.
            throw e;
        }
        catch( TransactionException e ) {
            throw e;
        }
        catch( Exception e ) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public Entity findByObjectID(Identifier identifier, long objectId)
            throws FindException, PersistenceException, RemoteException {
        try {
            if( useNewInvoke ) {
                // The primitive id is boxed because the reflective invoke takes an Object array.
                return (Entity) ref.invoke(this, findByObjectIdMethod, new Object[] {
                    identifier, new Long(objectId)
                }, 3482878497241470963L);
            }
            else {
                RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);

                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(identifier);
                    // Written as a primitive long, matching the skeleton's readLong for opnum 2.
                    out.writeLong(objectId);
                }
                catch( IOException e ) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                try {
                    return (Entity) call.getInputStream().readObject();
                }
                catch( IOException e ) {
                    throw new UnmarshalException("error unmarshalling return", e);
                }
                catch( ClassNotFoundException e ) {
                    throw new UnmarshalException("error unmarshalling return", e);
                }
                finally {
                    ref.done(call);
                }
            }
        }
        catch( RuntimeException e ) {
            throw e;
        }
        catch( RemoteException e ) {
            throw e;
        }
        catch( FindException e ) {
            throw e;
        }
        catch( PersistenceException e ) {
            // findByObjectID declares PersistenceException instead of TransactionException, so its
            // pass-through list differs from find's.
            throw e;
        }
        catch( Exception e ) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public void remove(Identifier identifier, long objectId)
            throws RemoteException, TransactionException {
        try {
            if( useNewInvoke ) {
                // Nothing is cast or returned because remove is void.
                ref.invoke(this, removeMethod, new Object[] {
                    identifier, new Long(objectId)
                }, 2544650517151448978L);
            }
            else {
                RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);

                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(identifier);
                    out.writeLong(objectId);
                }
                catch( IOException e ) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                // No return value is read for the void remove; done is called directly once invoke
                // returns normally.
                ref.done(call);
            }
        }
        catch( RuntimeException e ) {
            throw e;
        }
        catch( RemoteException e ) {
            throw e;
        }
        catch( TransactionException e ) {
            throw e;
        }
        catch( Exception e ) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
}
