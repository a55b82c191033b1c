/*
 * Declares the Binder interface a caller uses to hand its ModeClient callback to the service and
 * to ask it to stop, with a stub for the receiving side and a proxy for the caller. registerClient
 * sends the callback as a strong binder. The stub turns that binder back into a ModeClient through
 * ModeClientStub.asInterface, so the service can ping it later. Stub and proxy agree on DESCRIPTOR
 * and on two transaction codes, starting at FIRST_CALL_TRANSACTION and one apart.
 */
package com.tormelin.setting.settingservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ModeService extends IInterface {
	static abstract class ModeServiceStub extends Binder implements ModeService {
		/**
		 * Both sides must keep this numbering; swapping the codes on one side only would deliver
		 * registerClient as stop and the reverse.
		 */
		static final int TRANSACTION_registerClient = Binder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_stop = Binder.FIRST_CALL_TRANSACTION + 1;
		private static final String DESCRIPTOR = "com.tormelin.setting.settingservice.ModeService";

		public ModeServiceStub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static ModeService asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof ModeService))) {
				return ((ModeService) iin);
			}
			return new ModeServiceProxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		private static class ModeServiceProxy implements ModeService {
			private IBinder remote;

			ModeServiceProxy(IBinder remote) {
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
			public void registerClient(ModeClient mode) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// A null callback goes out as a null binder; the stub's asInterface turns that
					// back into null, so registerClient receives null.
					data.writeStrongBinder((((mode != null)) ? (mode.asBinder())
							: (null)));
					remote.transact(TRANSACTION_registerClient, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void stop() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_stop, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_registerClient:
				// The token is read before the binder because the proxy wrote them in that order,
				// and a parcel must be read in the order it was written.
				data.enforceInterface(DESCRIPTOR);
				this.registerClient(ModeClient.ModeClientStub.asInterface(data
						.readStrongBinder()));
				reply.writeNoException();
				return true;
			case TRANSACTION_stop:
				data.enforceInterface(DESCRIPTOR);
				this.stop();
				reply.writeNoException();
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}
	}

	public void registerClient(ModeClient mode) throws RemoteException;

	public void stop() throws RemoteException;
}
