/*
 * Defines a two-call Binder interface for CEC events, with its Stub and Proxy pair. A caller gets
 * a CecEventClient from Stub.asInterface: in the same process that is the Stub object itself,
 * otherwise a Proxy that writes the interface token and one int into a Parcel and sends a
 * synchronous transaction. On the receiving side Stub.onTransact checks the token, reads the int,
 * calls the subclass's implementation and writes back a no-exception marker followed by the
 * boolean as 1 or 0. The Proxy reads them back in the same order.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CecEventClient extends IInterface {
	public boolean onCecEvent(int option) throws RemoteException;

	public boolean onCecStatus(int status) throws RemoteException;

	public static abstract class Stub extends Binder implements CecEventClient {
		/**
		 * Both sides must use this exact string: the Proxy writes it as the interface token, and
		 * onTransact rejects calls whose token differs.
		 */
		private static final String DESCRIPTOR = "com.telteren.android.tv.ICecEventClient";

		/**
		 * Transaction codes are positional, so the Proxy and onTransact must agree; inserting a
		 * method between these two would shift the codes.
		 */
		public static final int TRANSACTION_onCecEvent = IBinder.FIRST_CALL_TRANSACTION;

		public static final int TRANSACTION_onCecStatus = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static CecEventClient asInterface(IBinder obj) {
			// A null binder yields null. queryLocalInterface finds the Stub that the constructor
			// registered through attachInterface only within the same process, so local calls skip
			// marshalling.
			if ((obj == null)) {
				return null;
			}
			android.os.IInterface iin = (android.os.IInterface) obj
					.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof CecEventClient))) {
				return ((CecEventClient) iin);
			}
			return new CecEventClient.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			// Answers the framework's descriptor query.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_onCecEvent: {
				// enforceInterface throws SecurityException on a mismatched token before any
				// argument is read.
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				boolean _result = this.onCecEvent(_arg0);
				reply.writeNoException();
				reply.writeInt(((_result) ? (1) : (0)));
				return true;
			}
			case TRANSACTION_onCecStatus: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				boolean _result = this.onCecStatus(_arg0);
				reply.writeNoException();
				reply.writeInt(((_result) ? (1) : (0)));
				return true;
			}
			}
			// Codes not handled above fall back to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		public static class Proxy implements CecEventClient {
			private IBinder remote;

			public Proxy(IBinder remote) {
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
			public boolean onCecEvent(int option) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(option);
					// Flags 0 make this a blocking two-way call; readException rethrows an
					// exception reported by the remote side before the result int is read.
					remote.transact(Stub.TRANSACTION_onCecEvent, _data, _reply,
							0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					// Both Parcels are recycled even when transact or readException throws.
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean onCecStatus(int status) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(status);
					remote.transact(Stub.TRANSACTION_onCecStatus, _data, _reply,
							0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}
	}
}
