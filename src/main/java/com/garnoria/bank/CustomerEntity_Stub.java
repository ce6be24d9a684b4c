/*
 * Forwards each Customer and Entity call across RMI to a remote customer entity. A static
 * initializer decides once, for the whole class, which of two call styles every method uses. One
 * style is the reflective RemoteRef.invoke, which takes a Method object and a per-method hash. The
 * other opens a RemoteCall by operation index and interface hash, writes the arguments, invokes,
 * reads the result and releases the call. Every method ends in the same exception filter: runtime,
 * remote and declared checked exceptions pass through unchanged, and anything else is wrapped in
 * UnexpectedException.
 */
package com.garnoria.bank;

import com.garnoria.lwp.BaseFacade;
import com.garnoria.lwp.Entity;
import com.garnoria.lwp.Identifier;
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

/**
 * Client-side proxy for CustomerEntity. The operation numbers, interface hash and method hashes are
 * those of CustomerEntity_Skel, which serves every call.
 */
public final class CustomerEntity_Stub extends RemoteStub
        implements Customer, Entity, Remote {
    /**
     * The position of each signature is the index its method passes to newCall. For example,
     * addAccount uses 0, getFacade uses 2 and isChanged uses 9, so entries cannot be reordered
     * without changing those indexes.
     */
    private static final Operation[] operations = {
        new Operation("void addAccount(com.garnoria.lwp.Identifier, com.garnoria.bank.AccountFacade)"),
        new Operation("java.util.Collection getAccounts(com.garnoria.lwp.Identifier)"),
        new Operation("com.garnoria.lwp.BaseFacade getFacade()"),
        new Operation("java.lang.String getFirstName(com.garnoria.lwp.Identifier)"),
        new Operation("java.lang.String getLastName(com.garnoria.lwp.Identifier)"),
        new Operation("java.lang.String getLastUpdateID()"),
        new Operation("long getLastUpdateTime()"),
        new Operation("long getObjectID()"),
        new Operation("java.lang.String getSocialSecurity(com.garnoria.lwp.Identifier)"),
        new Operation("boolean isChanged(long)")
    };
    
    /**
     * Sent with the operation index on the legacy path only; the reflective path sends a
     * per-method hash instead.
     */
    private static final long interfaceHash = 2988741870375925447L;
    /**
     * Stubs are serialized when passed as remote references, and this fixed value keeps their
     * class-version check stable rather than computed from the class shape.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Read by every method to pick its call path. It is false when RemoteRef lacks the
     * four-argument invoke or any of the Method lookups below fails.
     */
    private static boolean useNewInvoke;
    /**
     * Each Method field is read only when useNewInvoke is true.
     */
    private static Method addAccountMethod;
    private static Method getAccountsMethod;
    private static Method getFacadeMethod;
    private static Method getFirstNameMethod;
    private static Method getLastNameMethod;
    private static Method getLastUpdateIDMethod;
    private static Method getLastUpdateTimeMethod;
    private static Method getObjectIDMethod;
    private static Method getSocialSecurityMethod;
    private static Method isChangedMethod;

    /**
     * Lazily filled class cache: each use site calls loadClass only while its field is still null,
     * so later lookups in the initializer reuse the first result.
     */
    static Class remoteRefClass;
    static Class remoteClass;
    static Class methodClass;
    static Class objectArrayClass;
    static Class customerClass;
    static Class entityClass;
    static Class identifierClass;
    static Class accountFacadeClass;

    // Use the reflective RemoteRef.invoke form when the runtime provides it,
    // otherwise fall back to the operation-number call protocol.
    static {
        // Reused for each lookup: Customer for addAccount and the customer getters, and Entity for
        // getFacade, getLastUpdateID, getLastUpdateTime, getObjectID and isChanged.
        Class c = null;
        
        try {
            Class remoteRef = (remoteRefClass != null ? remoteRefClass :
                (remoteRefClass = loadClass("java.rmi.server.RemoteRef")));
            
            // A probe whose returned Method is discarded. It throws NoSuchMethodException when
            // RemoteRef has no invoke(Remote, Method, Object[], long), which sends control to the
            // catch before useNewInvoke is set.
            remoteRef.getMethod("invoke", 
                       new Class[] {
                           (remoteClass != null ? remoteClass : (remoteClass = loadClass("java.rmi.Remote"))), 
                           (methodClass != null ? methodClass : (methodClass = loadClass("java.lang.reflect.Method"))), 
                           (objectArrayClass != null ? objectArrayClass : (objectArrayClass = loadClass("[Ljava.lang.Object;"))), 
                           Long.TYPE
                       });
            
            // Set before the per-method lookups, so a NoSuchMethodException from any of them still
            // reaches the catch and turns the flag back off.
            useNewInvoke = true;
            
            c = (customerClass != null ? customerClass :
                (customerClass = loadClass("com.garnoria.bank.Customer")));

            addAccountMethod = c.getMethod("addAccount", new Class[] {
                (identifierClass != null ? identifierClass :
                    (identifierClass = loadClass("com.garnoria.lwp.Identifier"))),
                (accountFacadeClass != null ? accountFacadeClass :
                    (accountFacadeClass = loadClass("com.garnoria.bank.AccountFacade")))
            });

            getAccountsMethod = c.getMethod("getAccounts", new Class[] {
                (identifierClass != null ? identifierClass :
                    (identifierClass = loadClass("com.garnoria.lwp.Identifier")))
            });

            c = (entityClass != null ? entityClass :
                (entityClass = loadClass("com.garnoria.lwp.Entity")));

            getFacadeMethod = c.getMethod("getFacade", new Class[] {});

            c = (customerClass != null ? customerClass :
                (customerClass = loadClass("com.garnoria.bank.Customer")));

            getFirstNameMethod = c.getMethod("getFirstName", new Class[] {
                (identifierClass != null ? identifierClass :
                    (identifierClass = loadClass("com.garnoria.lwp.Identifier")))
            });

            getLastNameMethod = c.getMethod("getLastName", new Class[] {
                (identifierClass != null ? identifierClass :
                    (identifierClass = loadClass("com.garnoria.lwp.Identifier")))
            });

            c = (entityClass != null ? entityClass :
                (entityClass = loadClass("com.garnoria.lwp.Entity")));

            getLastUpdateIDMethod = c.getMethod("getLastUpdateID", new Class[] {});

            getLastUpdateTimeMethod = c.getMethod("getLastUpdateTime", new Class[] {});

            getObjectIDMethod = c.getMethod("getObjectID", new Class[] {});

            c = (customerClass != null ? customerClass :
                (customerClass = loadClass("com.garnoria.bank.Customer")));

            getSocialSecurityMethod = c.getMethod("getSocialSecurity", new Class[] {
                (identifierClass != null ? identifierClass :
                    (identifierClass = loadClass("com.garnoria.lwp.Identifier")))
            });

            c = (entityClass != null ? entityClass :
                (entityClass = loadClass("com.garnoria.lwp.Entity")));

            // Long.TYPE matches the primitive long parameter; the boxed Long class would not find
            // isChanged(long).
            isChangedMethod = c.getMethod("isChanged", new Class[] {
                Long.TYPE
            });
        }
        catch( NoSuchMethodException e ) {
            // Any Method fields assigned before the failure stay set, but none is read while this
            // is false.
            useNewInvoke = false;
        }
    }
    
    public CustomerEntity_Stub() {
        super();
    }
    
    /**
     * Wraps the given remote reference, which every method then uses as ref for its calls.
     */
    public CustomerEntity_Stub(RemoteRef ref) {
        super(ref);
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an Error. The initializer's catch of
     * NoSuchMethodException does not absorb it, so class setup fails outright.
     */
    static Class loadClass(String name) { 
        try {
            return Class.forName(name);
        }
        catch( ClassNotFoundException e ) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    /**
     * The only method here that also declares TransactionException, so its filter has an extra
     * pass-through clause. Its result is void, so neither path reads anything back.
     */
    public void addAccount(Identifier tid, AccountFacade account)
            throws RemoteException, TransactionException {
        try {
            if( useNewInvoke ) {
                // Arguments go in parameter order, and the long identifies addAccount to the
                // reflective invoke.
                ref.invoke(this, addAccountMethod, new Object[] {
                    tid, account
                }, -8739523315073460895L);
            }
            else {
                // Index 0 selects the addAccount entry of operations.
                RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);

                try {
                    // Arguments are written as objects in parameter order, the same order as on
                    // the reflective path.
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(tid);
                    out.writeObject(account);
                }
                catch( IOException e ) {
                    // MarshalException is a RemoteException, so the outer filter rethrows it
                    // unchanged instead of wrapping it.
                    throw new MarshalException("error marshalling arguments", e);
                }
                // With no result to read, done follows invoke directly rather than sitting in a
                // finally block.
                ref.invoke(call);
                ref.done(call);
            }
        }
        catch( RuntimeException e ) {
            // Caught first so the final catch of Exception cannot wrap unchecked exceptions.
            throw e;
        }
        catch( RemoteException e ) {
            throw e;
        }
        catch( TransactionException e ) {
            // Declared by addAccount, so it reaches the caller as thrown. Any other checked
            // exception falls to the wrapper below.
            throw e;
        }
        catch( Exception e ) {
            // Wraps a checked exception the method does not declare, keeping it as the cause.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Returns whatever object comes back, cast to Collection. A result of another type fails with
     * ClassCastException, which the filter rethrows as a runtime exception.
     */
    public Collection getAccounts(Identifier tid)
            throws RemoteException {
        try {
            if( useNewInvoke ) {
                return (Collection) ref.invoke(this, getAccountsMethod, new Object[] {
                    tid
                }, 1852901344425648721L);
            }
            else {
                // Index 1 matches getAccounts in operations.
                RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);

                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(tid);
                }
                catch( IOException e ) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                try {
                    // The result is deserialized from the call's input stream. IOException and
                    // ClassNotFoundException both become UnmarshalException, which passes through
                    // the filter as a RemoteException.
                    return (Collection) call.getInputStream().readObject();
                }
                catch( IOException e ) {
                    throw new UnmarshalException("error unmarshalling return", e);
                }
                catch( ClassNotFoundException e ) {
                    throw new UnmarshalException("error unmarshalling return", e);
                }
                finally {
                    // In finally, so the call is released whether reading the result succeeds or
                    // fails.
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
        catch( Exception e ) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Takes no arguments, so the reflective path passes null instead of an argument array and the
     * legacy path writes nothing before invoke.
     */
    public BaseFacade getFacade()
            throws RemoteException {
        try {
            if( useNewInvoke ) {
                return (BaseFacade) ref.invoke(this, getFacadeMethod, null, -3176064626933638522L);
            }
            else {
                // Index 2 matches getFacade in operations.
                RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);

                ref.invoke(call);
                try {
                    return (BaseFacade) call.getInputStream().readObject();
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
        catch( Exception e ) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Same shape as getLastName and getSocialSecurity: one Identifier written as an object and a
     * String read back. The three differ only in hash and in operation index, which is 3, 4 and 8.
     */
    public String getFirstName(Identifier tid)
            throws RemoteException {
        try {
            if( useNewInvoke ) {
                return (String) ref.invoke(this, getFirstNameMethod, new Object[] {
                    tid
                }, -422461433461366803L);
            }
            else {
                RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);

                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(tid);
                }
                catch( IOException e ) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                try {
                    return (String) call.getInputStream().readObject();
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
        catch( Exception e ) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public String getLastName(Identifier tid)
            throws RemoteException {
        try {
            if( useNewInvoke ) {
                return (String) ref.invoke(this, getLastNameMethod, new Object[] {
                    tid
                }, -7698924961581065959L);
            }
            else {
                RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);

                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(tid);
                }
                catch( IOException e ) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                try {
                    return (String) call.getInputStream().readObject();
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
        catch( Exception e ) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * No arguments and a String result; on the legacy path it uses index 5.
     */
    public String getLastUpdateID()
            throws RemoteException {
        try {
            if( useNewInvoke ) {
                return (String) ref.invoke(this, getLastUpdateIDMethod, null, 5187035001039981387L);
            }
            else {
                RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);

                ref.invoke(call);
                try {
                    return (String) call.getInputStream().readObject();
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
        catch( Exception e ) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * A primitive long result: the reflective path receives it boxed as a Long and unboxes it,
     * while the legacy path reads it with readLong rather than readObject.
     */
    public long getLastUpdateTime()
            throws RemoteException {
        try {
            if( useNewInvoke ) {
                Object result = ref.invoke(this, getLastUpdateTimeMethod, null, -4563484182286008439L);
                return ((Long) result).longValue();
            }
            else {
                RemoteCall call = ref.newCall(this, operations, 6, interfaceHash);

                ref.invoke(call);
                try {
                    // readLong can throw only IOException, so unlike the object-returning methods
                    // there is no ClassNotFoundException clause.
                    return call.getInputStream().readLong();
                }
                catch( IOException e ) {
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
        catch( Exception e ) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Same long-returning pattern as getLastUpdateTime, using index 7 on the legacy path.
     */
    public long getObjectID()
            throws RemoteException {
        try {
            if( useNewInvoke ) {
                Object result = ref.invoke(this, getObjectIDMethod, null, -4935097130653946901L);
                return ((Long) result).longValue();
            }
            else {
                RemoteCall call = ref.newCall(this, operations, 7, interfaceHash);

                ref.invoke(call);
                try {
                    return call.getInputStream().readLong();
                }
                catch( IOException e ) {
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
        catch( Exception e ) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public String getSocialSecurity(Identifier tid)
            throws RemoteException {
        try {
            if( useNewInvoke ) {
                return (String) ref.invoke(this, getSocialSecurityMethod, new Object[] {
                    tid
                }, 6987474379452941715L);
            }
            else {
                RemoteCall call = ref.newCall(this, operations, 8, interfaceHash);

                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(tid);
                }
                catch( IOException e ) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                try {
                    return (String) call.getInputStream().readObject();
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
        catch( Exception e ) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * The long argument is boxed for the reflective path and written with writeLong on the legacy
     * path. The boolean result arrives as a Boolean or through readBoolean.
     */
    public boolean isChanged(long time)
            throws RemoteException {
        try {
            if( useNewInvoke ) {
                Object result = ref.invoke(this, isChangedMethod, new Object[] {
                    new Long(time)
                }, 8134292890199529291L);
                return ((Boolean) result).booleanValue();
            }
            else {
                // Index 9, the last entry of operations.
                RemoteCall call = ref.newCall(this, operations, 9, interfaceHash);

                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeLong(time);
                }
                catch( IOException e ) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                try {
                    return call.getInputStream().readBoolean();
                }
                catch( IOException e ) {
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
        catch( Exception e ) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
}
