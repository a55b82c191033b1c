/*
 * Defines a one-method Binder interface whose only call, ping, takes no arguments and returns
 * nothing, with a stub for the receiving side and a proxy for the caller. A local implementation
 * extends ModeClientStub and answers in onTransact. A caller in another process gets a
 * ModeClientProxy from asInterface, and that proxy marshals each ping into a transaction. Both
 * sides must share the same descriptor string and transaction code.
 */
package com.tormelin.setting.settingservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ModeClient extends IInterface {
	public static abstract class ModeClientStub extends Binder implements
			ModeClient {
		/**
		 * The proxy writes this token first and the stub checks it with enforceInterface, so a
		 * parcel carrying another token is rejected.
		 */
		private static final String DESCRIPTOR = "com.tormelin.setting.settingservice.ModeClient";
		static final int TRANSACTION_ping = Binder.FIRST_CALL_TRANSACTION;

		public ModeClientStub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an ModeClient interface, generating a
		 * proxy if needed.
		 */
		public static ModeClient asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// When the binder lives in this process, queryLocalInterface returns the stub itself,
			// so calls go straight to it without parceling.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof ModeClient))) {
				return ((ModeClient) iin);
			}
			return new ModeClientProxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_ping: {
				data.enforceInterface(DESCRIPTOR);
				this.ping();
				reply.writeNoException();
				return true;
			}
			}
			// Any other code falls back to Binder's own handling of the standard system
			// transactions.
			return super.onTransact(code, data, reply, flags);
		}

		private static class ModeClientProxy implements ModeClient {
			private IBinder remote;

			ModeClientProxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void ping() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_ping, data, reply, 0);
					// Rethrows an exception the stub wrote into the reply; the finally block
					// recycles both parcels even when transact throws.
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}

	public void ping() throws RemoteException;
}
