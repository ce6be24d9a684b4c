/*
 * Client-side proxy that forwards deposit, transfer and withdraw calls for a remote
 * account-transaction session through the inherited RemoteRef. The static initializer checks once
 * whether RemoteRef offers the reflective invoke that takes a Method and a per-method hash. If it
 * does, the initializer caches the three Method handles and sets useNewInvoke. Each call then
 * either hands boxed arguments to that invoke, or, on the older path, opens a RemoteCall by
 * operation index and interface hash and writes the arguments to its stream itself. Declared and
 * runtime exceptions pass through unchanged, and any other checked exception is wrapped in
 * UnexpectedException.
 */
package com.garnoria.bank;

import com.garnoria.lwp.Session;

import java.io.IOException;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class AccountTransactionSession_Stub extends RemoteStub implements AccountTransaction, Session, Remote
{
    /**
     * Array order is part of the protocol: the older call path picks entries by index, 0 for
     * deposit, 1 for transfer and 2 for withdraw, so reordering would route calls to the wrong
     * remote method.
     */
    private final static Operation[] operations = { new Operation("void deposit(com.garnoria.lwp.Identifier, com.garnoria.bank.AccountFacade, double)"), new Operation("void transfer(com.garnoria.lwp.Identifier, com.garnoria.bank.AccountFacade, com.garnoria.bank.AccountFacade, double)"), new Operation("void withdraw(com.garnoria.lwp.Identifier, com.garnoria.bank.AccountFacade, double)") };
    
    /**
     * Sent with every older-path call together with the operation index; the receiving skeleton
     * compares such a hash with its own and rejects a mismatch, as CustomerEntity_Skel.dispatch
     * does.
     */
    private final static long interfaceHash = -8759539149529679422L;

    /**
     * Fixed serialization version, so a stub sent between processes deserializes against this
     * class.
     */
    private final static long serialVersionUID = 2;
    
    /**
     * Written only by the static initializer and read by every call to choose between the two
     * invocation paths.
     */
    private static boolean useNewInvoke;
    /**
     * Used only when useNewInvoke is true; if a lookup fails, not all of them are set and the flag
     * is reset to false.
     */
    private static java.lang.reflect.Method depositMethod;
    private static java.lang.reflect.Method transferMethod;
    private static java.lang.reflect.Method withdrawMethod;

    /**
     * Class cache filled lazily by the ternary pattern in the initializer, so a class named
     * several times, such as AccountFacade twice in transfer's signature, is loaded only once.
     */
    static Class remoteRefClass;
    static Class remoteClass;
    static Class methodClass;
    static Class objectArrayClass;
    static Class accountTransactionClass;
    static Class identifierClass;
    static Class accountFacadeClass;
    
    static {
        try {
            // fails on runtimes without RemoteRef.invoke(Remote, Method, Object[], long)
            ((remoteRefClass != null) ? remoteRefClass : (remoteRefClass = loadClass("java.rmi.server.RemoteRef"))).getMethod("invoke", new Class[] { ((remoteClass != null) ? remoteClass : (remoteClass = loadClass("java.rmi.Remote"))), ((methodClass != null) ? methodClass : (methodClass = loadClass("java.lang.reflect.Method"))), ((objectArrayClass != null) ? objectArrayClass : (objectArrayClass = loadClass("[Ljava.lang.Object;"))), Long.TYPE });
            
            // Set before the method lookups, so if any of them throws NoSuchMethodException the
            // catch below turns it back off and no call uses a partly filled set of handles.
            useNewInvoke = true;
            depositMethod = ((accountTransactionClass != null) ? accountTransactionClass : (accountTransactionClass = loadClass("com.garnoria.bank.AccountTransaction"))).getMethod("deposit", new Class[] { ((identifierClass != null) ? identifierClass : (identifierClass = loadClass("com.garnoria.lwp.Identifier"))), ((accountFacadeClass != null) ? accountFacadeClass : (accountFacadeClass = loadClass("com.garnoria.bank.AccountFacade"))), Double.TYPE });
            transferMethod = ((accountTransactionClass != null) ? accountTransactionClass : (accountTransactionClass = loadClass("com.garnoria.bank.AccountTransaction"))).getMethod("transfer", new Class[] { ((identifierClass != null) ? identifierClass : (identifierClass = loadClass("com.garnoria.lwp.Identifier"))), ((accountFacadeClass != null) ? accountFacadeClass : (accountFacadeClass = loadClass("com.garnoria.bank.AccountFacade"))), ((accountFacadeClass != null) ? accountFacadeClass : (accountFacadeClass = loadClass("com.garnoria.bank.AccountFacade"))), Double.TYPE });
            withdrawMethod = ((accountTransactionClass != null) ? accountTransactionClass : (accountTransactionClass = loadClass("com.garnoria.bank.AccountTransaction"))).getMethod("withdraw", new Class[] { ((identifierClass != null) ? identifierClass : (identifierClass = loadClass("com.garnoria.lwp.Identifier"))), ((accountFacadeClass != null) ? accountFacadeClass : (accountFacadeClass = loadClass("com.garnoria.bank.AccountFacade"))), Double.TYPE });
        }
        catch( NoSuchMethodException ex ) {
            useNewInvoke = false;
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an Error so it can be used inside the static
     * initializer's expressions; a missing class therefore makes initialization of this stub fail.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch( ClassNotFoundException ex ) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    
    
    /**
     * Passes no RemoteRef to the superclass, while all three call methods go through the inherited
     * ref.
     */
    public AccountTransactionSession_Stub()
    {
    }
    
    
    
    public AccountTransactionSession_Stub(RemoteRef remoteRef)
    {
        super(remoteRef);
    }
    
    
    /**
     * Calls deposit on the remote object and returns only after the remote call completes, so
     * server-side failures reach the caller as the exceptions declared here.
     */
    public void deposit(com.garnoria.lwp.Identifier tid, com.garnoria.bank.AccountFacade account, double amount) throws InsufficientFundsException, com.garnoria.lwp.TransactionException, RemoteException
    {
        try {
            if( useNewInvoke ) {
                // The amount is boxed because the reflective invoke takes an Object array; the
                // long literal is the method hash that identifies deposit to the receiving side.
                ref.invoke(this, depositMethod, new Object[] { tid, account, new Double(amount) }, -1088702182900119377L);
            } else {
                // Operation index 0 is the deposit entry in operations.
                RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
                
                try {
                    ObjectOutput output = call.getOutputStream();
            
                    // Written in parameter order as two objects and then a raw double; the
                    // receiving side must read the same types in the same order.
                    output.writeObject(tid);
                    output.writeObject(account);
                    output.writeDouble(amount);
                } catch( IOException ex ) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
            
                ref.invoke(call);
                // Reached only if invoke returns normally; done then finishes the call.
                ref.done(call);
            }
        }
        catch( RuntimeException ex ) {
            throw ex;
        }
        catch( RemoteException ex ) {
            throw ex;
        }
        catch( InsufficientFundsException ex ) {
            throw ex;
        }
        catch( com.garnoria.lwp.TransactionException ex ) {
            throw ex;
        }
        catch( Exception ex ) {
            // A checked exception not listed in the throws clause cannot be rethrown directly, so
            // it is wrapped instead.
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }
    

    /**
     * Marshalled like deposit, but with four arguments: the transaction identifier, both accounts
     * and the amount.
     */
    public void transfer(com.garnoria.lwp.Identifier tid, com.garnoria.bank.AccountFacade fromAccount, com.garnoria.bank.AccountFacade toAccount, double amount) throws InsufficientFundsException, com.garnoria.lwp.TransactionException, RemoteException
    {
        try {
            if( useNewInvoke ) {
                ref.invoke(this, transferMethod, new Object[] { tid, fromAccount, toAccount, new Double(amount) }, 5245201530212037434L);
            } else {
                // Index 1 selects the transfer entry in operations.
                RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
                
                try {
                    ObjectOutput output = call.getOutputStream();
            
                    // The source account is written before the destination, matching the parameter
                    // order of the remote signature.
                    output.writeObject(tid);
                    output.writeObject(fromAccount);
                    output.writeObject(toAccount);
                    output.writeDouble(amount);
                } catch( IOException ex ) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
            
                ref.invoke(call);
                ref.done(call);
            }
        }
        catch( RuntimeException ex ) {
            throw ex;
        }
        catch( RemoteException ex ) {
            throw ex;
        }
        catch( InsufficientFundsException ex ) {
            throw ex;
        }
        catch( com.garnoria.lwp.TransactionException ex ) {
            throw ex;
        }
        catch( Exception ex ) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }
    
    
    /**
     * Same marshalling as deposit, using withdraw's method hash on the reflective path and index 2
     * on the older path.
     */
    public void withdraw(com.garnoria.lwp.Identifier tid, com.garnoria.bank.AccountFacade account, double amount) throws InsufficientFundsException, com.garnoria.lwp.TransactionException, RemoteException
    {
        try {
            if( useNewInvoke ) {
                ref.invoke(this, withdrawMethod, new Object[] { tid, account, new Double(amount) }, -5970875252554976047L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
                
                try {
                    ObjectOutput output = call.getOutputStream();
            
                    output.writeObject(tid);
                    output.writeObject(account);
                    output.writeDouble(amount);
                } catch( IOException ex ) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
            
                ref.invoke(call);
                ref.done(call);
            }
        }
        catch( RuntimeException ex ) {
            throw ex;
        }
        catch( RemoteException ex ) {
            throw ex;
        }
        catch( InsufficientFundsException ex ) {
            throw ex;
        }
        catch( com.garnoria.lwp.TransactionException ex ) {
            throw ex;
        }
        catch( Exception ex ) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }
}
