/*
 * Defines a Binder IPC interface of seven event callbacks, plus the stub and proxy that carry them
 * between processes. Each callback takes a message type, some take two more ints, and each returns
 * a boolean. asInterface hands out the local object when it is in the same process and otherwise a
 * proxy. The proxy writes the interface token and arguments into a Parcel and transacts with a
 * numeric code. On the receiving side, onTransact checks the token, reads the ints in the same
 * order, calls the matching method and writes the result back as 1 or 0.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface TvEventClient extends IInterface {

	public abstract boolean handleEvent(int messageType) throws RemoteException;

	public abstract boolean handleEventRange(int messageType, int minValue,
			int maxValue) throws RemoteException;

	public abstract boolean handleEventTriple(int messageType,
			int minValue, int maxValue) throws RemoteException;

	public abstract boolean handleEventStatus(int messageType, int minValue,
			int maxValue) throws RemoteException;

	public abstract boolean handleEventFlag(int messageType) throws RemoteException;

	public abstract boolean handleEventCode(int messageType) throws RemoteException;

	public abstract boolean handleEventMode(int messageType, int minValue,
			int maxValue) throws RemoteException;

	/**
	 * Base class for the receiving side: a subclass implements the seven methods, and incoming
	 * calls reach them through onTransact.
	 */
	public abstract static class TvEventClientStub extends Binder implements
			TvEventClient {
		/**
		 * Interface token written by every proxy call and checked by enforceInterface; both sides
		 * must use the same string, or the call is rejected.
		 */
		private static final String DESCRIPTOR = "com.telteren.android.tv.ITvEventClient";
		/**
		 * Transaction codes shared by stub and proxy; renumbering one side alone would route calls
		 * to the wrong method.
		 */
		public static final int TRANSACTION_handleEventTriple = 1;
		public static final int TRANSACTION_handleEvent = 2;
		public static final int TRANSACTION_handleEventFlag = 3;
		public static final int TRANSACTION_handleEventCode = 4;
		public static final int TRANSACTION_handleEventRange = 5;
		public static final int TRANSACTION_handleEventMode = 6;
		public static final int TRANSACTION_handleEventStatus = 7;

		/**
		 * Registers this object as the local implementation for DESCRIPTOR, which is what lets
		 * queryLocalInterface return it in asInterface.
		 */
		public TvEventClientStub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns null for a null binder, the object itself when it lives in this process, and
		 * otherwise a proxy around the binder, so callers use the result the same way in every
		 * case.
		 */
		public static TvEventClient asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof TvEventClient)
				return (TvEventClient) iin;

			return new TvEventClientProxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			// Answers the standard descriptor query without checking an interface token.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_handleEventTriple: {
				data.enforceInterface(DESCRIPTOR);
				// Reads the three ints in the order the proxy wrote them; swapping two reads would
				// swap the arguments without any error.
				int messageType = data.readInt();
				int msgParm = data.readInt();
				int msgParm1 = data.readInt();
				boolean result = this
						.handleEventTriple(messageType, msgParm, msgParm1);
				// writeNoException goes before the result, matching the proxy's readException
				// followed by readInt.
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case TRANSACTION_handleEvent: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				boolean _result2 = this.handleEvent(_arg0);
				reply.writeNoException();
				reply.writeInt(_result2 ? 1 : 0);
				return true;
			}
			case TRANSACTION_handleEventFlag: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				boolean _result4 = this.handleEventFlag(_arg0);
				reply.writeNoException();
				reply.writeInt(_result4 ? 1 : 0);
				return true;
			}
			case TRANSACTION_handleEventCode: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				boolean _result5 = this.handleEventCode(_arg0);
				reply.writeNoException();
				reply.writeInt(_result5 ? 1 : 0);
				return true;
			}
			case TRANSACTION_handleEventRange: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				int _argv0 = data.readInt();
				int _argv1 = data.readInt();
				boolean _result6 = this.handleEventRange(_arg0, _argv0, _argv1);
				reply.writeNoException();
				reply.writeInt(_result6 ? 1 : 0);
				return true;
			}
			case TRANSACTION_handleEventMode: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				int _argv0 = data.readInt();
				int _argv1 = data.readInt();
				boolean _result7 = this.handleEventMode(_arg0, _argv0, _argv1);
				reply.writeNoException();
				reply.writeInt(_result7 ? 1 : 0);
				return true;
			}
			case TRANSACTION_handleEventStatus: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				int _argv0 = data.readInt();
				int _argv1 = data.readInt();
				boolean _result8 = this.handleEventStatus(_arg0, _argv0, _argv1);
				reply.writeNoException();
				reply.writeInt(_result8 ? 1 : 0);
				return true;
			}

			}

			// Unknown codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);

		}

		/**
		 * Client side used when the target lives in another process; with flags 0 each transact
		 * blocks until the remote side replies.
		 */
		public static class TvEventClientProxy implements TvEventClient {
			private IBinder remote;

			public TvEventClientProxy(IBinder obj) {
				this.remote = obj;
			}

			@Override
			public IBinder asBinder() {
				return this.remote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public boolean handleEventTriple(int messageType,
					int minValue, int maxValue) throws RemoteException {
				// Both parcels come from the pool and are recycled in finally, even when transact
				// or readException throws.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(messageType);
					data.writeInt(minValue);
					data.writeInt(maxValue);
					this.remote.transact(TRANSACTION_handleEventTriple, data,
							reply, 0);
					// Rethrows an exception reported by the remote method before the result is
					// read; any nonzero int counts as true.
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Same sequence as handleEventTriple with a different code; the three ints go out in
			 * parameter order.
			 */
			@Override
			public boolean handleEventRange(int messageSubId, int minValue,
					int maxValue) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(messageSubId);
					data.writeInt(minValue);
					data.writeInt(maxValue);
					this.remote.transact(TRANSACTION_handleEventRange, data,
							reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean handleEventMode(int messageSubId, int minValue,
					int maxValue) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(messageSubId);
					data.writeInt(minValue);
					data.writeInt(maxValue);
					this.remote.transact(TRANSACTION_handleEventMode, data,
							reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean handleEventStatus(int messageType, int minValue,
					int maxValue) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(messageType);
					data.writeInt(minValue);
					data.writeInt(maxValue);
					this.remote.transact(TRANSACTION_handleEventStatus, data,
							reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Single-argument calls write only the message type after the token.
			 */
			@Override
			public boolean handleEvent(int messageType) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(messageType);
					this.remote.transact(TRANSACTION_handleEvent, data, reply,
							0);
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean handleEventFlag(int messageType) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(messageType);
					this.remote.transact(TRANSACTION_handleEventFlag, data,
							reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean handleEventCode(int messageType) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(messageType);
					this.remote.transact(TRANSACTION_handleEventCode, data,
							reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

		}
	}
}
