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
    private static final Operation[] operations = {
        new Operation("com.garnoria.bank.CustomerFacade create(com.garnoria.lwp.Identifier, "
            + "java.lang.String, java.lang.String, java.lang.String)"),
        new Operation("java.util.Collection find(com.garnoria.lwp.Identifier, "
            + "com.garnoria.lwp.SearchCriteria)"),
        new Operation("com.garnoria.lwp.Entity findByObjectID(com.garnoria.lwp.Identifier, long)"),
        new Operation("void remove(com.garnoria.lwp.Identifier, long)")
    };
    
    private static final long interfaceHash = -4007668373204342002L;

    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash) throws Exception {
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
            if( hash != interfaceHash ) {
                throw new SkeletonMismatchException("interface hash mismatch");
            }

        }
        CustomerHomeImpl server = (CustomerHomeImpl) obj;
        switch (opnum) {
            case 0:
                Identifier i0;
                String s0;
                String s1;
                String s2;

                try {
                    ObjectInput in = call.getInputStream();
                    i0 = (Identifier) in.readObject();
                    s0 = (String) in.readObject();
                    s1 = (String) in.readObject();
                    s2 = (String) in.readObject();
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
                CustomerFacade result_1 = server.create(i0, s0, s1, s2);

                try {
                    call.getResultStream(true).writeObject(result_1);
                }
                catch( IOException e ) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            case 1:
                Identifier i1;
                SearchCriteria sc;

                try {
                    ObjectInput in = call.getInputStream();
                    i1 = (Identifier) in.readObject();
                    sc = (SearchCriteria) in.readObject();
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
                Collection result_2 = server.find(i1, sc);

                try {
                    call.getResultStream(true).writeObject(result_2);
                }
                catch( IOException e ) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            case 2:
                Identifier i2;
                long l0;

                try {
                    ObjectInput in = call.getInputStream();
                    i2 = (Identifier) in.readObject();
                    l0 = in.readLong();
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
                Entity result_3 = server.findByObjectID(i2, l0);

                try {
                    call.getResultStream(true).writeObject(result_3);
                }
                catch( IOException e ) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            case 3:
                Identifier i3;
                long l1;

                try {
                    ObjectInput in = call.getInputStream();
                    i3 = (Identifier) in.readObject();
                    l1 = in.readLong();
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
                server.remove(i3, l1);

                try {
                    call.getResultStream(true);
                }
                catch( IOException e ) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            default:
                throw new UnmarshalException("invalid method number");
        }
    }

    public Operation[] getOperations() {
        return operations.clone();
    }

}
