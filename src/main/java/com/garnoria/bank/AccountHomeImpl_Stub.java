/*
 * Client-side proxy that forwards AccountHome and Home calls to a remote object through the
 * RemoteRef that RemoteStub holds. The static initializer checks whether RemoteRef offers
 * invoke(Remote, Method, Object[], long). If it does, useNewInvoke is set and each method passes
 * its reflected Method and method hash. Otherwise each method opens a call with newCall, using its
 * index in operations and interfaceHash, writes its arguments, invokes, reads the result and calls
 * done. In both paths runtime, remote and declared checked exceptions are rethrown unchanged, and
 * any other checked exception is wrapped in UnexpectedException.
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

public final class AccountHomeImpl_Stub extends RemoteStub implements AccountHome, Home, Remote {
    /**
     * Same order as the skeleton's table; the index given to newCall selects the skeleton case.
     */
    private static final Operation[] operations = {
        new Operation("com.garnoria.bank.AccountFacade create(com.garnoria.lwp.Identifier, com.garnoria.bank.AccountType, com.garnoria.bank.CustomerFacade)"),
        new Operation("java.util.Collection find(com.garnoria.lwp.Identifier, com.garnoria.lwp.SearchCriteria)"),
        new Operation("com.garnoria.lwp.Entity findByObjectID(com.garnoria.lwp.Identifier, long)"),
        new Operation("void remove(com.garnoria.lwp.Identifier, long)")
    };

    private static final long interfaceHash = 7369443128739964520L;
    /**
     * Fixes the serialized form's version for this stub class.
     */
    private static final long serialVersionUID = 2L;
    /**
     * Written only by the static initializer; false means every method uses the newCall path.
     */
    private static boolean useNewInvoke;
    /**
     * These four Method objects are filled by the static initializer and read only when
     * useNewInvoke is true.
     */
    private static Method createMethod;
    private static Method findMethod;
    private static Method findByObjectIDMethod;
    private static Method removeMethod;
    /**
     * Class cache for the static initializer: each ternary loads a class on first use and reuses
     * the stored value afterwards.
     */
    static Class remoteRefClass;
    static Class remoteClass;
    static Class methodClass;
    static Class objectArrayClass;
    static Class accountHomeClass;
    static Class identifierClass;
    static Class accountTypeClass;
    static Class customerFacadeClass;
    static Class homeClass;
    static Class searchCriteriaClass;

    /**
     * Builds the stub through RemoteStub's no-argument constructor, without supplying a RemoteRef.
     */
    public AccountHomeImpl_Stub() {
    }

    /**
     * RemoteStub keeps this reference, and every method here forwards through it as this.ref.
     */
    public AccountHomeImpl_Stub(RemoteRef ref) {
        super(ref);
    }

    /**
     * Turns the checked ClassNotFoundException into an Error so it can be used inside the
     * initializer's expressions; such an error escapes the static initializer and the class fails
     * to initialize.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public AccountFacade create(Identifier identifier, AccountType type, CustomerFacade facade) throws TransactionException, RemoteException {
        try {
            if (useNewInvoke) {
                // The hash passed here is the one the skeleton maps to case 0.
                return (AccountFacade)this.ref.invoke(this, createMethod, new Object[]{identifier, type, facade}, -3972423406477297637L);
            }

            // Index 0 is create's position in operations; interfaceHash lets the skeleton refuse a
            // mismatched table.
            RemoteCall call = this.ref.newCall(this, operations, 0, interfaceHash);

            try {
                // Arguments are written in the order the skeleton reads them back in case 0.
                ObjectOutput out = call.getOutputStream();
                out.writeObject(identifier);
                out.writeObject(type);
                out.writeObject(facade);
            } catch (IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }

            // Sends the call and waits for the reply; the return value is read from the same call
            // afterwards.
            this.ref.invoke(call);

            try {
                return (AccountFacade)call.getInputStream().readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } finally {
                // Runs in finally, so the call is released whether reading the result succeeds or
                // fails.
                this.ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (TransactionException e) {
            throw e;
        } catch (Exception e) {
            // The narrower catch clauses above come first, so exceptions the method declares pass
            // through unchanged and only other checked exceptions are wrapped here.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public Collection find(Identifier identifier, SearchCriteria criteria) throws FindException, TransactionException, RemoteException {
        try {
            if (useNewInvoke) {
                return (Collection)this.ref.invoke(this, findMethod, new Object[]{identifier, criteria}, -1654041537281362797L);
            }

            // Index 1 selects find in the skeleton.
            RemoteCall call = this.ref.newCall(this, operations, 1, interfaceHash);

            try {
                ObjectOutput out = call.getOutputStream();
                out.writeObject(identifier);
                out.writeObject(criteria);
            } catch (IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);

            try {
                return (Collection)call.getInputStream().readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } finally {
                this.ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (FindException e) {
            // FindException is caught before the general Exception clause so it reaches the caller
            // unwrapped.
            throw e;
        } catch (TransactionException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public Entity findByObjectID(Identifier identifier, long objectId) throws FindException, PersistenceException, RemoteException {
        try {
            if (useNewInvoke) {
                // The long is boxed because the reflective invoke takes an Object array.
                return (Entity)this.ref.invoke(this, findByObjectIDMethod, new Object[]{identifier, new Long(objectId)}, 3482878497241470963L);
            }

            RemoteCall call = this.ref.newCall(this, operations, 2, interfaceHash);

            try {
                ObjectOutput out = call.getOutputStream();
                out.writeObject(identifier);
                // Written as a primitive long so the skeleton's readLong in case 2 reads it back.
                out.writeLong(objectId);
            } catch (IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);

            try {
                return (Entity)call.getInputStream().readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } finally {
                this.ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (FindException e) {
            throw e;
        } catch (PersistenceException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public void remove(Identifier identifier, long objectId) throws TransactionException, RemoteException {
        try {
            if (useNewInvoke) {
                // The returned value is ignored because remove is void.
                this.ref.invoke(this, removeMethod, new Object[]{identifier, new Long(objectId)}, 2544650517151448978L);
            } else {
                RemoteCall call = this.ref.newCall(this, operations, 3, interfaceHash);

                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(identifier);
                    out.writeLong(objectId);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }

                // No result is read here because remove returns nothing.
                this.ref.invoke(call);
                // Reached only when invoke returns normally; nothing is read before the call is
                // released.
                this.ref.done(call);
            }

        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (TransactionException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    static {
        try {
            // getMethod throws NoSuchMethodException when RemoteRef lacks the four-argument invoke
            // overload, which sends control to the catch clause below.
            Class cls = remoteRefClass != null ? remoteRefClass : (remoteRefClass = loadClass("java.rmi.server.RemoteRef"));
            cls.getMethod("invoke", remoteClass != null ? remoteClass : (remoteClass = loadClass("java.rmi.Remote")), methodClass != null ? methodClass : (methodClass = loadClass("java.lang.reflect.Method")), objectArrayClass != null ? objectArrayClass : (objectArrayClass = loadClass("[Ljava.lang.Object;")), Long.TYPE);
            useNewInvoke = true;
            cls = accountHomeClass != null ? accountHomeClass : (accountHomeClass = loadClass("com.garnoria.bank.AccountHome"));
            // create is looked up on AccountHome, while find, findByObjectID and remove are looked
            // up on Home.
            createMethod = cls.getMethod("create", identifierClass != null ? identifierClass : (identifierClass = loadClass("com.garnoria.lwp.Identifier")), accountTypeClass != null ? accountTypeClass : (accountTypeClass = loadClass("com.garnoria.bank.AccountType")), customerFacadeClass != null ? customerFacadeClass : (customerFacadeClass = loadClass("com.garnoria.bank.CustomerFacade")));
            cls = homeClass != null ? homeClass : (homeClass = loadClass("com.garnoria.lwp.Home"));
            findMethod = cls.getMethod("find", identifierClass != null ? identifierClass : (identifierClass = loadClass("com.garnoria.lwp.Identifier")), searchCriteriaClass != null ? searchCriteriaClass : (searchCriteriaClass = loadClass("com.garnoria.lwp.SearchCriteria")));
            cls = homeClass != null ? homeClass : (homeClass = loadClass("com.garnoria.lwp.Home"));
            findByObjectIDMethod = cls.getMethod("findByObjectID", identifierClass != null ? identifierClass : (identifierClass = loadClass("com.garnoria.lwp.Identifier")), Long.TYPE);
            cls = homeClass != null ? homeClass : (homeClass = loadClass("com.garnoria.lwp.Home"));
            removeMethod = cls.getMethod("remove", identifierClass != null ? identifierClass : (identifierClass = loadClass("com.garnoria.lwp.Identifier")), Long.TYPE);
        } catch (NoSuchMethodException e) {
            // Leaves every method on the newCall path, using operation indices and interfaceHash.
            useNewInvoke = false;
        }

    }
}
