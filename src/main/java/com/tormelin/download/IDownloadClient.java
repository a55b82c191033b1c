/*
 * Defines a Binder channel that carries download events to a client and the code that moves them
 * across it. asInterface gives a caller either the local object or a DownloadClientProxy, whose
 * methods write an interface token and their arguments into a Parcel and send them under a fixed
 * transaction code. On the receiving side DownloadClientStub.onTransact reads the arguments back
 * in the same order and calls the matching abstract method. Each call is two-way: the proxy waits
 * for the reply and rethrows any exception recorded in it, so codes and argument order must stay
 * identical on both sides.
 */
package com.tormelin.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Each method can throw RemoteException because a proxied call may fail in transport even when the
 * receiver's own code does not.
 */
public interface IDownloadClient extends IInterface {
    void onCancelled() throws RemoteException;

    void onFinished(int id, String url) throws RemoteException;

    void onStarted(int id, String url, int status) throws RemoteException;

    void onProgress(int id, String url, long progress) throws RemoteException;

    /**
     * current and total travel as two separate longs, written and read in that order.
     */
    void onProgressDetail(int id, String url, long current, long total) throws RemoteException;

    void onFailed(int id, String url) throws RemoteException;

    void onPaused(int id, String url) throws RemoteException;

    void onResumed(int id, String url) throws RemoteException;

    void onError(int id, String url) throws RemoteException;

    public abstract static class DownloadClientStub extends Binder implements IDownloadClient {
        /**
         * Every token check and descriptor reply below repeats this same literal, so all copies
         * must stay identical or enforceInterface will reject the calls.
         */
        private static final String DESCRIPTOR = "com.tormelin.download.DownloadClient";
        /**
         * onTransact and the proxy use these codes as bare literals; onStarted is 1 although it is
         * declared third, so a code belongs to a method by name, not by position.
         */
        static final int TRANSACTION_onStarted = 1;
        static final int TRANSACTION_onCancelled = 2;
        static final int TRANSACTION_onFinished = 3;
        static final int TRANSACTION_onFailed = 4;
        static final int TRANSACTION_onPaused = 5;
        static final int TRANSACTION_onResumed = 6;
        static final int TRANSACTION_onProgress = 7;
        static final int TRANSACTION_onProgressDetail = 8;
        static final int TRANSACTION_onError = 9;

        /**
         * Registering this object under the descriptor lets queryLocalInterface on this binder
         * return it, so in-process callers skip parceling altogether.
         */
        public DownloadClientStub() {
            this.attachInterface(this, "com.tormelin.download.DownloadClient");
        }

        /**
         * A null binder yields null; a binder living in this process yields the stub itself; any
         * other binder, where the query returns null, is wrapped in a new proxy.
         */
        public static IDownloadClient asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.tormelin.download.DownloadClient");
                return iin != null && iin instanceof IDownloadClient ? (IDownloadClient)iin : new DownloadClientProxy(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case handles exactly one code and returns true to mark the transaction as
            // handled.
            switch(code) {
                case 1:
                    // Checks that the caller wrote the same interface token; a mismatch makes
                    // enforceInterface throw instead of reading further.
                    data.enforceInterface("com.tormelin.download.DownloadClient");
                    // Reads must follow the proxy's write order exactly, here int id, string url,
                    // then int status; swapping two reads would misinterpret the bytes.
                    this.onStarted(data.readInt(), data.readString(), data.readInt());
                    // Marks the reply as exception-free, which lets the proxy's readException
                    // return normally.
                    reply.writeNoException();
                    return true;
                case 2:
                    // onCancelled carries only the token, so nothing is read after the check.
                    data.enforceInterface("com.tormelin.download.DownloadClient");
                    this.onCancelled();
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("com.tormelin.download.DownloadClient");
                    this.onFinished(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface("com.tormelin.download.DownloadClient");
                    this.onFailed(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface("com.tormelin.download.DownloadClient");
                    this.onPaused(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface("com.tormelin.download.DownloadClient");
                    this.onResumed(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                case 7:
                    data.enforceInterface("com.tormelin.download.DownloadClient");
                    this.onProgress(data.readInt(), data.readString(), data.readLong());
                    reply.writeNoException();
                    return true;
                case 8:
                    data.enforceInterface("com.tormelin.download.DownloadClient");
                    // The first long read is current and the second is total, mirroring the
                    // proxy's writes.
                    this.onProgressDetail(data.readInt(), data.readString(), data.readLong(), data.readLong());
                    reply.writeNoException();
                    return true;
                case 9:
                    data.enforceInterface("com.tormelin.download.DownloadClient");
                    this.onError(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                // For this code the stub writes back only the descriptor, with no token check and
                // no method call.
                case 1598968902:
                    reply.writeString("com.tormelin.download.DownloadClient");
                    return true;
                // Codes not listed here go to Binder's own handling.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Sends every interface call across the wrapped binder; a caller gets one only through
         * asInterface when the binder is not local.
         */
        private static class DownloadClientProxy implements IDownloadClient {
            private IBinder remote;

            DownloadClientProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return "com.tormelin.download.DownloadClient";
            }

            @Override
            public void onStarted(int id, String url, int status) throws RemoteException {
                // Both parcels come from Parcel's pool and are recycled in finally, so they return
                // to the pool even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.tormelin.download.DownloadClient");
                    data.writeInt(id);
                    data.writeString(url);
                    data.writeInt(status);
                    // Flags 0 makes this a blocking two-way call; the caller waits until the
                    // receiver's onTransact has finished.
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows any exception the receiving side recorded in the reply instead of
                    // writeNoException.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void onCancelled() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.tormelin.download.DownloadClient");
                    // No arguments follow the token, matching case 2, which reads nothing.
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void onFinished(int id, String url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.tormelin.download.DownloadClient");
                    data.writeInt(id);
                    data.writeString(url);
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void onFailed(int id, String url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.tormelin.download.DownloadClient");
                    data.writeInt(id);
                    data.writeString(url);
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void onPaused(int id, String url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.tormelin.download.DownloadClient");
                    data.writeInt(id);
                    data.writeString(url);
                    this.remote.transact(5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void onResumed(int id, String url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.tormelin.download.DownloadClient");
                    data.writeInt(id);
                    data.writeString(url);
                    this.remote.transact(6, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void onProgress(int id, String url, long progress) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.tormelin.download.DownloadClient");
                    data.writeInt(id);
                    data.writeString(url);
                    // progress goes out as a long, matching the readLong in case 7.
                    data.writeLong(progress);
                    this.remote.transact(7, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void onProgressDetail(int id, String url, long current, long total) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.tormelin.download.DownloadClient");
                    data.writeInt(id);
                    data.writeString(url);
                    data.writeLong(current);
                    data.writeLong(total);
                    this.remote.transact(8, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void onError(int id, String url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.tormelin.download.DownloadClient");
                    data.writeInt(id);
                    data.writeString(url);
                    this.remote.transact(9, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }
}
