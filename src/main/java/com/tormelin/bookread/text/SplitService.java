/*
 * Defines the binder interface a client uses to drive chapter splitting: register a progress
 * callback, start identification, cancel it and stop the service. ServiceStub turns incoming
 * transactions into calls on a local implementation. ServiceProxy, which asInterface returns for a
 * binder that is not local, writes each call into a parcel with the interface token and a numbered
 * code. Both sides must agree on the descriptor and the codes. Each proxy call is synchronous, and
 * an exception written by the service is rethrown from readException.
 */
package com.tormelin.bookread.text;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Remote interface of the smart chapter split service.
 */
public interface SplitService extends IInterface {

    /**
     * Binder stub of the split service.
     */
    public abstract class ServiceStub extends Binder
            implements com.tormelin.bookread.text.SplitService {
        /**
         * Interface token written by the proxy and checked by enforceInterface on every call, so
         * both sides must use this exact string.
         */
        private static final String DESCRIPTOR = "com.tormelin.bookread.text.SmartSplitChapterService";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION and must match between stub and proxy;
         * changing their order sends calls to the wrong method.
         */
        static final int TRANSACTION_registerClient = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_startIdentify = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_cancel = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_exit = IBinder.FIRST_CALL_TRANSACTION + 3;

        /**
         * Converts an IBinder to this interface, using a proxy if it isn't local.
         */
        public static com.tormelin.bookread.text.SplitService asInterface(android.os.IBinder obj) {
            // A null binder yields null rather than a proxy.
            if (obj == null) {
                return null;
            }
            // In the same process the binder already is the stub, so it is returned directly and
            // calls skip parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof com.tormelin.bookread.text.SplitService)) {
                return (com.tormelin.bookread.text.SplitService) iin;
            }
            // Any other binder, including a remote one, is wrapped in a proxy.
            return new ServiceProxy(obj);
        }

        public ServiceStub() {
            // Registers this object under the descriptor so that queryLocalInterface can find it
            // in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * To consume the parcel to retreive related data to request the service
         * api by Binder way.
         */
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case TRANSACTION_registerClient: {
                    // Rejects a parcel whose token is not this descriptor before any argument is
                    // read.
                    data.enforceInterface(DESCRIPTOR);
                    // The callback stub's asInterface gives a callback proxy for a remote client
                    // and null for a null binder.
                    com.tormelin.bookread.text.ServiceCallback _arg0 = com.tormelin.bookread.text.ServiceCallback.ClientStub.asInterface(data.readStrongBinder());
                    this.registerClient(_arg0);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_startIdentify: {
                    data.enforceInterface(DESCRIPTOR);
                    this.startIdentify();
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_cancel: {
                    data.enforceInterface(DESCRIPTOR);
                    this.cancel();
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_exit: {
                    data.enforceInterface(DESCRIPTOR);
                    this.exit();
                    reply.writeNoException();
                    return true;
                }

                // Answers the standard descriptor query without checking a token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                default:
                    break;
            }
            // Unknown codes go to Binder, which handles its own system codes and returns false for
            // the rest.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * To support the interface proxy object...
         */
        private static class ServiceProxy implements com.tormelin.bookread.text.SplitService {
            private android.os.IBinder mRemote;

            /**
             * Remote binder that receives every transaction this proxy sends.
             */
            ServiceProxy(android.os.IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return this.mRemote;
            }

            public String getDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void registerClient(com.tormelin.bookread.text.ServiceCallback cb) throws android.os.RemoteException {
                // Each call obtains a request and a reply parcel and recycles both in finally,
                // even when transact or readException throws.
                android.os.Parcel _request = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _request.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, which the stub side turns back
                    // into null.
                    _request.writeStrongBinder((cb != null) ? cb.asBinder()
                            : null);
                    this.mRemote.transact(TRANSACTION_registerClient, _request, _reply, 0);
                    // Rethrows an exception that the service wrote into the reply; a normal return
                    // means the service wrote no exception.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _request.recycle();
                }
            }

            @Override
            public void startIdentify() throws android.os.RemoteException {
                android.os.Parcel _request = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _request.writeInterfaceToken(DESCRIPTOR);
                    // startIdentify, cancel and exit send only the token and carry no arguments.
                    this.mRemote.transact(TRANSACTION_startIdentify, _request, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _request.recycle();
                }
            }


            public void cancel() throws android.os.RemoteException {
                android.os.Parcel _request = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _request.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_cancel, _request, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _request.recycle();
                }
            }


            public void exit() throws android.os.RemoteException {
                android.os.Parcel _request = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _request.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_exit, _request, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _request.recycle();
                }
            }
        }
    }

    /**
     * Registers the client callback with the service.
     *
     * @param client client callback.
     * @throws RemoteException Default exception type by Binder consumer.
     */
    void registerClient(com.tormelin.bookread.text.ServiceCallback client) throws android.os.RemoteException;
    
    /**
     * Starts identifying the chapters.
     * 
     * @throws RemoteException
     */
    void startIdentify() throws android.os.RemoteException;

    /**
     * Cancels the running identification.
     * 
     * @throws RemoteException
     *             Default support of the interface of android.os.IInterface.
     */
    void cancel() throws android.os.RemoteException;

    /**
     * Exits the split service.
     * 
     * @throws RemoteException
     *             Default support of the interface of android.os.IInterface.
     */
    void exit() throws android.os.RemoteException;
}
