/*
 * Server-side dispatcher for remote calls on an AccountHomeImpl. dispatch first settles which
 * operation is wanted, either from the method hash or by checking the interface hash against a
 * given operation number. It then reads the arguments off the call's input stream in the order the
 * matching stub wrote them, and releases that stream. Finally it runs the matching method on the
 * implementation and writes the return value, if any, to the result stream. The positions in the
 * operations table line up with the cases 0 to 3 in dispatch.
 */
package com.garnoria.bank;

import com.garnoria.lwp.Entity;
import com.garnoria.lwp.Identifier;
import com.garnoria.lwp.SearchCriteria;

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

public final class AccountHomeImpl_Skel implements Skeleton {
    /**
     * Order matters: each entry's index is the operation number handled by the same-numbered case
     * in dispatch and passed by the stub to newCall.
     */
    private static final Operation[] operations = {
        new Operation("com.garnoria.bank.AccountFacade create(com.garnoria.lwp.Identifier, com.garnoria.bank.AccountType, com.garnoria.bank.CustomerFacade)"),
        new Operation("java.util.Collection find(com.garnoria.lwp.Identifier, com.garnoria.lwp.SearchCriteria)"),
        new Operation("com.garnoria.lwp.Entity findByObjectID(com.garnoria.lwp.Identifier, long)"),
        new Operation("void remove(com.garnoria.lwp.Identifier, long)")
    };

    /**
     * Compared with the incoming hash only when the caller supplies a non-negative operation
     * number; the stub sends this same value.
     */
    private static final long interfaceHash = 7369443128739964520L;

    public void dispatch(Remote remote, RemoteCall call, int opnum, long hash) throws Exception {
        // A negative operation number means the method hash selects the operation
        if (opnum < 0) {
            // Each constant here is the hash the stub passes to ref.invoke for one method; an
            // unknown hash is rejected before any argument is read.
            if (hash == -3972423406477297637L) {
                opnum = 0;
            } else if (hash == -1654041537281362797L) {
                opnum = 1;
            } else if (hash == 3482878497241470963L) {
                opnum = 2;
            } else {
                if (hash != 2544650517151448978L) {
                    throw new UnmarshalException("invalid method hash");
                }

                opnum = 3;
            }
        } else {
            // Only numbered calls check the interface hash, so a caller whose operation list
            // differs from this table is refused instead of dispatched to the wrong case.
            if (hash != interfaceHash) {
                throw new SkeletonMismatchException("interface hash mismatch");
            }
        }

        // Throws ClassCastException if the remote object is not an AccountHomeImpl.
        AccountHomeImpl impl = (AccountHomeImpl)remote;
        switch(opnum) {
        case 0:
            Identifier createId;
            AccountType accountType;
            CustomerFacade customer;
            try {
                // Arguments must be read in exactly the order and types the stub wrote them;
                // reading them differently would misalign the stream and fail or mis-cast.
                ObjectInput in = call.getInputStream();
                createId = (Identifier)in.readObject();
                accountType = (AccountType)in.readObject();
                customer = (CustomerFacade)in.readObject();
            } catch(IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch(ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                // Runs in finally so the input stream is released even when reading fails, and
                // always before the implementation method is called.
                call.releaseInputStream();
            }

            // Any exception from the implementation propagates out of dispatch unwrapped; only
            // stream failures become MarshalException or UnmarshalException.
            AccountFacade account = impl.create(createId, accountType, customer);

            try {
                // Passing true marks the reply as a normal return; the value is written after the
                // result stream is obtained.
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(account);
                // The break leaves the switch once the reply is written; without it control would
                // fall into the next case.
                break;
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
        case 1:
            Identifier findId;
            SearchCriteria criteria;
            try {
                ObjectInput in = call.getInputStream();
                findId = (Identifier)in.readObject();
                criteria = (SearchCriteria)in.readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }

            Collection results = impl.find(findId, criteria);

            try {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(results);
                break;
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
        case 2:
            Identifier lookupId;
            long lookupObjectId;
            try {
                ObjectInput in = call.getInputStream();
                lookupId = (Identifier)in.readObject();
                // The object id travels as a primitive long, matching the stub's writeLong, not as
                // a serialized object.
                lookupObjectId = in.readLong();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }

            Entity entity = impl.findByObjectID(lookupId, lookupObjectId);

            try {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(entity);
                break;
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
        case 3:
            Identifier removeId;
            long removeObjectId;
            try {
                ObjectInput in = call.getInputStream();
                removeId = (Identifier)in.readObject();
                removeObjectId = in.readLong();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }

            // remove returns nothing, so no value follows.
            impl.remove(removeId, removeObjectId);

            try {
                // The result stream is still obtained so the caller sees a normal return, even
                // though nothing is written to it.
                call.getResultStream(true);
                break;
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
        default:
            // Reached for any operation number outside 0 to 3, for example 4 sent with the correct
            // interface hash.
            throw new UnmarshalException("invalid method number");
        }
    }

    public Operation[] getOperations() {
        // Returns a copy so callers cannot replace entries in the shared static array that
        // dispatch's numbering depends on.
        return operations.clone();
    }
}
