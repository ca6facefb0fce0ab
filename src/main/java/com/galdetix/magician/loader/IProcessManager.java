package com.galdetix.magician.loader;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The main process's process manager, reached from the other processes over Binder (written the
 * way AIDL generates an interface: a Stub that serves it and a proxy that calls it).
 */
public interface IProcessManager extends IInterface {

    void registerProcess(String processName, int processIndex, IBinder binder) throws RemoteException;

    void unregisterReceivers() throws RemoteException;

    ProcessComponent queryComponent(String processName) throws RemoteException;

    void registerAllReceivers() throws RemoteException;

    abstract class ProcessManagerStub extends Binder implements IProcessManager {
        private static final String DESCRIPTOR = "com.galdetix.magician.loader.IProcessManager";
        static final int TRANSACTION_registerProcess = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_unregisterReceivers = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_queryComponent = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_registerAllReceivers = IBinder.FIRST_CALL_TRANSACTION + 3;

        public ProcessManagerStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the binder lives in this process, otherwise a proxy over it.
         */
        public static IProcessManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IProcessManager) {
                return (IProcessManager) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_registerProcess:
                    data.enforceInterface(DESCRIPTOR);
                    registerProcess(data.readString(), data.readInt(), data.readStrongBinder());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterReceivers:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterReceivers();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_queryComponent:
                    data.enforceInterface(DESCRIPTOR);
                    ProcessComponent component = queryComponent(data.readString());
                    reply.writeNoException();
                    reply.writeStrongBinder(component != null ? component.asBinder() : null);
                    return true;
                case TRANSACTION_registerAllReceivers:
                    data.enforceInterface(DESCRIPTOR);
                    registerAllReceivers();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IProcessManager {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerProcess(String processName, int processIndex, IBinder binder) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(processName);
                data.writeInt(processIndex);
                data.writeStrongBinder(binder);
                call(TRANSACTION_registerProcess, data).recycle();
            }

            @Override
            public void unregisterReceivers() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                call(TRANSACTION_unregisterReceivers, data).recycle();
            }

            @Override
            public ProcessComponent queryComponent(String processName) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(processName);
                Parcel reply = call(TRANSACTION_queryComponent, data);
                try {
                    return ProcessComponent.ProcessComponentProxy.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void registerAllReceivers() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                call(TRANSACTION_registerAllReceivers, data).recycle();
            }

            /**
             * Sends the call and returns the reply past its exception header; the caller recycles it.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RuntimeException | RemoteException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
