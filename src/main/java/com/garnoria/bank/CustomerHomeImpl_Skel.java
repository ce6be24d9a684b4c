/*
 * Receives incoming remote calls on the server side and routes each to the matching method of a
 * CustomerHomeImpl. dispatch first resolves which of the four operations is wanted, either from a
 * per-method hash or from a position checked against the interface hash. It then reads that
 * operation's arguments from the call's input stream, releases the stream, invokes the server
 * object and writes any result to a normal result stream. The argument order and types read here
 * must match what CustomerHomeImpl_Stub writes for the same operation.
 */
package com.garnoria.bank;

import com.garnoria.lwp.Entity;
import com.garnoria.lwp.Identifier;
import com.garnoria.lwp.SearchCriteria;

import java.io.IOException;
import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.Collection;

public final class CustomerHomeImpl_Skel implements Skeleton {
    /**
     * Positions in this table are the operation numbers used by dispatch and by the stub's
     * operation-number path: 0 is create, 1 find, 2 findByObjectID and 3 remove, so reordering
     * entries would send calls to the wrong method.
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
     * Identifies the whole remote interface; a caller that picks an operation by position must
     * send this exact value, and the stub holds the same constant.
     */
    private static final long interfaceHash = -4007668373204342002L;

    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash) throws Exception {
        // A negative opnum means the caller named the method by its hash rather than by position;
        // for example a hash of -6544225841055660558L becomes opnum 0, the create case, and an
        // unknown hash is rejected before any argument is read.
        if( opnum < 0 ) {
            if( hash == -6544225841055660558L ) {
                opnum = 0;
            }
            else if( hash == -1654041537281362797L ) {
                opnum = 1;
            }
            else if( hash == 3482878497241470963L ) {
                opnum = 2;
            }
            else if( hash == 2544650517151448978L ) {
                opnum = 3;
            }
            else {
                throw new UnmarshalException("invalid method hash");
            }
        }
        else {
            // For a positional call, a differing interface hash means stub and skeleton disagree
            // on the interface, so the call is refused before any arguments are read.
            if( hash != interfaceHash ) {
                throw new SkeletonMismatchException("interface hash mismatch");
            }

        }
        // The dispatched object must be a CustomerHomeImpl; any other type fails here with a
        // ClassCastException.
        CustomerHomeImpl server = (CustomerHomeImpl) obj;
        switch (opnum) {
            case 0:
                Identifier createId;
                String firstName;
                String lastName;
                String socialSecurity;

                try {
                    // Arguments are read in exactly the order the stub writes them: identifier,
                    // first name, last name, then the social security string.
                    ObjectInput in = call.getInputStream();
                    createId = (Identifier) in.readObject();
                    firstName = (String) in.readObject();
                    lastName = (String) in.readObject();
                    socialSecurity = (String) in.readObject();
                }
                catch( IOException e ) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch( ClassNotFoundException e ) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    // Runs whether or not reading succeeded, so the input stream is released
                    // before the server method runs or before the unmarshal error propagates.
                    call.releaseInputStream();
                }
                // Exceptions thrown by the server method are not caught here and leave dispatch
                // unchanged.
                CustomerFacade customer = server.create(createId, firstName, lastName, socialSecurity);

                try {
                    // Passing true opens the stream for a normal return rather than an exceptional
                    // one.
                    call.getResultStream(true).writeObject(customer);
                }
                catch( IOException e ) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            case 1:
                Identifier findId;
                SearchCriteria criteria;

                try {
                    ObjectInput in = call.getInputStream();
                    findId = (Identifier) in.readObject();
                    criteria = (SearchCriteria) in.readObject();
                }
                catch( IOException e ) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch( ClassNotFoundException e ) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                Collection results = server.find(findId, criteria);

                try {
                    call.getResultStream(true).writeObject(results);
                }
                catch( IOException e ) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            case 2:
                Identifier lookupId;
                long lookupObjectId;

                try {
                    ObjectInput in = call.getInputStream();
                    lookupId = (Identifier) in.readObject();
                    // The object id travels as a primitive long through readLong, matching the
                    // stub's writeLong, so the two sides must keep the same primitive encoding.
                    lookupObjectId = in.readLong();
                }
                catch( IOException e ) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch( ClassNotFoundException e ) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                Entity entity = server.findByObjectID(lookupId, lookupObjectId);

                try {
                    call.getResultStream(true).writeObject(entity);
                }
                catch( IOException e ) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            case 3:
                Identifier removeId;
                long removeObjectId;

                try {
                    ObjectInput in = call.getInputStream();
                    removeId = (Identifier) in.readObject();
                    removeObjectId = in.readLong();
                }
                catch( IOException e ) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch( ClassNotFoundException e ) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                server.remove(removeId, removeObjectId);

                try {
                    // remove returns nothing, yet the result stream is still opened so the caller
                    // receives a normal, empty reply that marks success.
                    call.getResultStream(true);
                }
                catch( IOException e ) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            default:
                // Reached only for a positional opnum outside 0 to 3 that already passed the
                // interface hash check.
                throw new UnmarshalException("invalid method number");
        }
    }

    public Operation[] getOperations() {
        // Returns a copy so callers cannot change the shared static table that defines the
        // operation numbers.
        return operations.clone();
    }

}
