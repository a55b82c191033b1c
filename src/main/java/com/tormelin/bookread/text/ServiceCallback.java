package com.tormelin.bookread.text;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ServiceCallback extends IInterface {
	/**
	 * Binder stub of the split chapter client callback.
	 */
	public abstract class ClientStub extends Binder implements com.tormelin.bookread.text.ServiceCallback {
		/**
		 * This string must match on both sides of the binder, because enforceInterface checks the
		 * token written by writeInterfaceToken.
		 */
		private static final String DESCRIPTOR = "com.tormelin.bookread.text.SmartSplitChapterClient";

		/**
		 * The codes must be numbered the same in stub and proxy. Reordering them would dispatch
		 * onProgress as onStatus.
		 */
		static final int TRANSACTION_onProgress = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_onStatus = IBinder.FIRST_CALL_TRANSACTION + 1;

		/**
		 * Convert a IBinder object (in the same process) to an instance of this
		 * interface, if it isn't local, return a proxy object.
		 */
		public static com.tormelin.bookread.text.ServiceCallback asInterface(IBinder obj) {
			// A null binder maps to a null callback, so a client may register null.
			if (obj == null) {
				return null;
			}
			// In the same process the local object is returned directly and calls skip parceling.
			// Otherwise calls go through ClientProxy.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof com.tormelin.bookread.text.ServiceCallback) {
				return (com.tormelin.bookread.text.ServiceCallback) iin;
			}
			return new ClientProxy(obj);
		}

		public ClientStub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * To retreive the Binder implementation through the interface
		 */
		@Override
		public IBinder asBinder() {
			return this;
		}

		/**
		 * To handle the requests from a client.
		 */
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
				case TRANSACTION_onProgress : {
					// This throws SecurityException if the caller wrote a different interface
					// token.
					data.enforceInterface(DESCRIPTOR);
					int _percent = data.readInt();
					this.onProgress(_percent);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_onStatus : {
					data.enforceInterface(DESCRIPTOR);
					int _status = data.readInt();
					this.onStatus(_status);
					reply.writeNoException();
					return true;
				}
				// This answers the framework's descriptor query, which needs no interface token.
				case INTERFACE_TRANSACTION : {
					reply.writeString(DESCRIPTOR);
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Implementation of the com.tormelin.bookread.text.ServiceCallback
		 * interface.Defining a Proxy object to handle the client requests.
		 */
		private static class ClientProxy implements com.tormelin.bookread.text.ServiceCallback {
			private IBinder mRemote;

			/**
			 * Special constructor to construct the object.It needs a IBinder
			 * object in order to create interface proxy object.
			 */
			ClientProxy(IBinder remote) {
				mRemote = remote;
			}

			/**
			 * To retreive the Binder the Proxy object holds.
			 */
			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			/**
			 * Get the interface name of the current Proxy object.
			 * 
			 * @return interface name.
			 */
			public String getDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void onProgress(int percent) throws RemoteException {
				Parcel _request = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_request.writeInterfaceToken(DESCRIPTOR);
					_request.writeInt(percent);
					// Flags 0 make the call synchronous, so the caller blocks until the client's
					// onProgress returns.
					mRemote.transact(TRANSACTION_onProgress, _request, _reply,
							0);
					// This rethrows an exception that the remote side wrote into the reply.
					_reply.readException();
				} finally {
					// Both parcels go back to the pool on every path, including a failed transact.
					_reply.recycle();
					_request.recycle();
				}
			}

			@Override
			public void onStatus(int status) throws RemoteException {
				Parcel _request = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_request.writeInterfaceToken(DESCRIPTOR);
					_request.writeInt(status);
					mRemote.transact(TRANSACTION_onStatus, _request, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_request.recycle();
				}
			}
		}
	}

	public void onProgress(int percent) throws RemoteException;
	
	public void onStatus(int status) throws RemoteException;
}
