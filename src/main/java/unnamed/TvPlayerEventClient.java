/*
 * Carries player events and track queries across a Binder boundary as 24 numbered transactions,
 * each taking int arguments and answering with a boolean; one call also takes a nullable
 * HbbtvEventInfo. Callers get an instance through Stub.asInterface, which yields either the local
 * implementation or a Proxy. The Proxy writes the descriptor token and the arguments into a Parcel
 * and calls transact with a code. On the receiving side, Stub.onTransact checks the token, reads
 * the arguments back in the same order, calls the abstract method and writes the boolean back as 1
 * or 0. Proxy and Stub must agree on codes, argument order and the descriptor string.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.telteren.android.tvapi.common.vo.HbbtvEventInfo;

/**
 * Every method returns a boolean and declares RemoteException, which a Proxy call throws when the
 * Binder transaction fails. The int arguments pass through unchanged, so what they mean is decided
 * by the implementing side.
 */
public interface TvPlayerEventClient extends IInterface {
	public abstract boolean hasAudioTrack(int arg0) throws RemoteException;

	public abstract boolean setAudioTrack(int arg0, int arg1)
			throws RemoteException;

	public abstract boolean isSubtitleEnabled(int arg0) throws RemoteException;

	public abstract boolean setSubtitleTrack(int arg0, int arg1)
			throws RemoteException;

	public abstract boolean onPlaybackStatus(int arg0, int arg1)
			throws RemoteException;

	public abstract boolean isPlaybackPaused(int arg0) throws RemoteException;

	public abstract boolean onPlayerState(int arg0, int arg1)
			throws RemoteException;

	public abstract boolean onHbbtvEvent(int arg0, HbbtvEventInfo arg1)
			throws RemoteException;

	public abstract boolean onSeekComplete(int arg0, int arg1)
			throws RemoteException;

	public abstract boolean onBufferUpdate(int arg0, int arg1, int arg2)
			throws RemoteException;

	public abstract boolean onStreamError(int arg0) throws RemoteException;

	public abstract boolean onVideoSize(int arg0) throws RemoteException;

	public abstract boolean onAudioEvent(int arg0, int arg1)
			throws RemoteException;

	public abstract boolean onPlaybackEnd(int arg0) throws RemoteException;

	public abstract boolean onStop(int arg0) throws RemoteException;

	public abstract boolean onProgress(int arg0, int arg1, int arg2)
			throws RemoteException;

	public abstract boolean onPrepared(int arg0, int arg1)
			throws RemoteException;

	public abstract boolean onStart(int arg0) throws RemoteException;

	public abstract boolean onPause(int arg0) throws RemoteException;

	public abstract boolean onSourceChanged(int arg0, int arg1)
			throws RemoteException;

	public abstract boolean onCaptionEvent(int arg0) throws RemoteException;

	public abstract boolean onTimedText(int arg0, int arg1)
			throws RemoteException;

	public abstract boolean onSeekStart(int arg0) throws RemoteException;

	public abstract boolean onMetadata(int arg0, int arg1)
			throws RemoteException;

	/**
	 * Server-side base: subclass it, implement the 24 interface methods and hand asBinder() to the
	 * peer. Incoming calls arrive in onTransact, which decodes them and dispatches to those
	 * methods on the implementing object.
	 */
	public static abstract class Stub extends Binder implements
			TvPlayerEventClient {
		/**
		 * Identifies this interface on the wire: the Proxy writes it as the interface token and
		 * every Stub case enforces it. Both ends must carry the identical string, or
		 * enforceInterface throws and the call fails.
		 */
		private static final String DESCRIPTOR = "com.telteren.android.tv.ITvPlayerEventClient";
		/**
		 * Transaction codes shared by Stub and Proxy; they do not follow declaration order. Any
		 * change must be made on both sides at once, since a peer built with the old table would
		 * dispatch code 12, for example, to a different method.
		 */
		public static final int TRANSACTION_onPlayerState = 1;
		public static final int TRANSACTION_onHbbtvEvent = 2;
		public static final int TRANSACTION_onProgress = 3;
		public static final int TRANSACTION_setSubtitleTrack = 4;
		public static final int TRANSACTION_onStart = 5;
		public static final int TRANSACTION_onPrepared = 6;
		public static final int TRANSACTION_onSeekComplete = 7;
		public static final int TRANSACTION_onPlaybackEnd = 8;
		public static final int TRANSACTION_onSeekStart = 9;
		public static final int TRANSACTION_hasAudioTrack = 10;
		public static final int TRANSACTION_onAudioEvent = 11;
		public static final int TRANSACTION_setAudioTrack = 12;
		public static final int TRANSACTION_onVideoSize = 13;
		public static final int TRANSACTION_onMetadata = 14;
		public static final int TRANSACTION_isPlaybackPaused = 15;
		public static final int TRANSACTION_onSourceChanged = 16;
		public static final int TRANSACTION_onStreamError = 17;
		public static final int TRANSACTION_onCaptionEvent = 18;
		public static final int TRANSACTION_onPlaybackStatus = 19;
		public static final int TRANSACTION_onPause = 20;
		public static final int TRANSACTION_onStop = 21;
		public static final int TRANSACTION_isSubtitleEnabled = 22;
		public static final int TRANSACTION_onTimedText = 23;
		public static final int TRANSACTION_onBufferUpdate = 24;

		/**
		 * Registering this object under DESCRIPTOR lets queryLocalInterface return it when caller
		 * and implementation share a process. asInterface can then skip the Proxy, and calls
		 * become plain method calls with no parceling.
		 */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);//void android.os.Binder.attachInterface(IInterface owner, String descriptor);
		}

        /**
         * Converts a binder received from another component into this interface. A null binder
         * yields null, so callers must check the result before use.
         */
        public static TvPlayerEventClient asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Non-null only when the binder is an object in this process registered under the same
            // descriptor, as the constructor does.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof test guards against a local object registered under this descriptor
            // that does not implement the interface; such a binder falls through and is wrapped in
            // a Proxy.
            if (iin != null && iin instanceof TvPlayerEventClient) {
                return (TvPlayerEventClient) iin;
            }
            // Any other binder, typically a handle into another process, is wrapped so that each
            // method call becomes a transact with the matching code.
            return new Proxy(obj);
        }

		/**
		 * The Stub is itself the Binder, so it returns itself; a Proxy returns the remote handle
		 * it wraps instead.
		 */
		@Override
		public IBinder asBinder() {
			return this;
		}

		/**
		 * Dispatches one incoming call by code, and every case follows the same sequence: enforce
		 * the token, read the ints in the order the Proxy wrote them, call the implementation,
		 * write the no-exception header, then write the result as 1 or 0. Returning true tells
		 * Binder the code was handled.
		 */
		@Override
		public boolean onTransact(final int code, final Parcel data,
				final Parcel reply, final int flags) throws RemoteException {
			// Holds the implementation's answer for whichever case runs; each case writes it back
			// as an int.
			boolean result;
			switch (code) {
			// Framework descriptor query, answered with no interface token check.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// Two ints read as arg0 then arg1, matching Proxy.onPlayerState; reading them in the
			// other order would silently swap the values.
			case TRANSACTION_onPlayerState: {
				// Throws if the caller's token differs from DESCRIPTOR before any argument is
				// read, so data meant for another interface never reaches the implementation.
				data.enforceInterface(DESCRIPTOR);
				final int arg0 = data.readInt();
				final int arg1 = data.readInt();
				result = this.onPlayerState(arg0, arg1);
				// Proxy calls readException before readInt, so this header must come first;
				// otherwise the proxy would read the reply out of step.
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			// A flag int comes before the object: 0 means the caller passed null, and any other
			// value means an HbbtvEventInfo follows and is rebuilt through its CREATOR. For
			// example, a Proxy call with null writes 0, and the implementation here receives null.
			case TRANSACTION_onHbbtvEvent: {
				data.enforceInterface(DESCRIPTOR);
				final int arg0 = data.readInt();
				HbbtvEventInfo arg1;
				if (data.readInt() != 0) {
					arg1 = HbbtvEventInfo.CREATOR.createFromParcel(data);
				} else {
					arg1 = null;
				}
				result = this.onHbbtvEvent(arg0, arg1);
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			// Three ints in the order arg0, arg1, arg2, mirroring Proxy.onProgress; onBufferUpdate
			// under code 24 uses the same three-int layout.
			case TRANSACTION_onProgress: {
				data.enforceInterface(DESCRIPTOR);
				final int arg0 = data.readInt();
				final int arg1 = data.readInt();
				final int arg2 = data.readInt();
				result = this.onProgress(arg0, arg1, arg2);
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case TRANSACTION_setSubtitleTrack: {
				data.enforceInterface(DESCRIPTOR);
				final int arg0 = data.readInt();
				final int arg1 = data.readInt();
				result = this.setSubtitleTrack(arg0, arg1);
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			// Single-int calls such as this one read only arg0, but their reply layout is the same
			// as for every other code.
			case TRANSACTION_onStart: {
				data.enforceInterface(DESCRIPTOR);
				final int arg0 = data.readInt();
				result = this.onStart(arg0);
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case TRANSACTION_onPrepared: {
				data.enforceInterface(DESCRIPTOR);
				final int arg0 = data.readInt();
				final int arg1 = data.readInt();
				result = this.onPrepared(arg0, arg1);
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case TRANSACTION_onSeekComplete: {
				data.enforceInterface(DESCRIPTOR);
				final int arg0 = data.readInt();
				final int arg1 = data.readInt();
				result = this.onSeekComplete(arg0, arg1);
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case TRANSACTION_onPlaybackEnd: {
				data.enforceInterface(DESCRIPTOR);
				final int arg0 = data.readInt();
				result = this.onPlaybackEnd(arg0);
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case TRANSACTION_onSeekStart: {
				data.enforceInterface(DESCRIPTOR);
				final int arg0 = data.readInt();
				result = this.onSeekStart(arg0);
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case TRANSACTION_hasAudioTrack: {
				data.enforceInterface(DESCRIPTOR);
				final int arg0 = data.readInt();
				result = this.hasAudioTrack(arg0);
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case TRANSACTION_onAudioEvent: {
				data.enforceInterface(DESCRIPTOR);
				final int arg0 = data.readInt();
				final int arg1 = data.readInt();
				result = this.onAudioEvent(arg0, arg1);
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case TRANSACTION_setAudioTrack: {
				data.enforceInterface(DESCRIPTOR);
				final int arg0 = data.readInt();
				final int arg1 = data.readInt();
				result = this.setAudioTrack(arg0, arg1);
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case TRANSACTION_onVideoSize: {
				data.enforceInterface(DESCRIPTOR);
				final int arg0 = data.readInt();
				result = this.onVideoSize(arg0);
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case TRANSACTION_onMetadata: {
				data.enforceInterface(DESCRIPTOR);
				final int arg0 = data.readInt();
				final int arg1 = data.readInt();
				result = this.onMetadata(arg0, arg1);
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case TRANSACTION_isPlaybackPaused: {
				data.enforceInterface(DESCRIPTOR);
				final int arg0 = data.readInt();
				result = this.isPlaybackPaused(arg0);
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case TRANSACTION_onSourceChanged: {
				data.enforceInterface(DESCRIPTOR);
				final int arg0 = data.readInt();
				final int arg1 = data.readInt();
				result = this.onSourceChanged(arg0, arg1);
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case TRANSACTION_onStreamError: {
				data.enforceInterface(DESCRIPTOR);
				final int arg0 = data.readInt();
				result = this.onStreamError(arg0);
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case TRANSACTION_onCaptionEvent: {
				data.enforceInterface(DESCRIPTOR);
				final int arg0 = data.readInt();
				result = this.onCaptionEvent(arg0);
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case TRANSACTION_onPlaybackStatus: {
				data.enforceInterface(DESCRIPTOR);
				final int arg0 = data.readInt();
				final int arg1 = data.readInt();
				result = this.onPlaybackStatus(arg0, arg1);
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case TRANSACTION_onPause: {
				data.enforceInterface(DESCRIPTOR);
				final int arg0 = data.readInt();
				result = this.onPause(arg0);
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case TRANSACTION_onStop: {
				data.enforceInterface(DESCRIPTOR);
				final int arg0 = data.readInt();
				result = this.onStop(arg0);
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case TRANSACTION_isSubtitleEnabled: {
				data.enforceInterface(DESCRIPTOR);
				final int arg0 = data.readInt();
				result = this.isSubtitleEnabled(arg0);
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case TRANSACTION_onTimedText: {
				data.enforceInterface(DESCRIPTOR);
				final int arg0 = data.readInt();
				final int arg1 = data.readInt();
				result = this.onTimedText(arg0, arg1);
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			// Last of the 24 interface codes; the Proxy writes its three ints in the order read
			// here.
			case TRANSACTION_onBufferUpdate: {
				data.enforceInterface(DESCRIPTOR);
				final int arg0 = data.readInt();
				final int arg1 = data.readInt();
				final int arg2 = data.readInt();
				result = this.onBufferUpdate(arg0, arg1, arg2);
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			}
			// Codes not matched above, including a code from a peer built with a larger table, go
			// to Binder's own onTransact instead of reaching any interface method.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Client-side view of a remote Stub: each method writes its arguments into a freshly
		 * obtained Parcel, performs a blocking transact with flags 0 and decodes the boolean
		 * reply.
		 */
		public static class Proxy implements TvPlayerEventClient {
			/**
			 * Binder handle of the remote Stub, supplied by asInterface; every call goes through
			 * it, and asBinder returns it.
			 */
			private IBinder mRemote;

			public Proxy(final IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			/**
			 * Returns the same descriptor that each call writes as its interface token.
			 */
			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			/**
			 * Sends arg0 under code 10 and returns true when the remote implementation answered
			 * true.
			 */
			@Override
			public boolean hasAudioTrack(final int arg0) throws RemoteException {
				// Both parcels come from the framework pool and must be given back with recycle;
				// the finally block does this even when transact or readException throws.
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				boolean result;
				try {
					// Must be written first, because the Stub's enforceInterface reads it before
					// any argument.
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(arg0);
					// Flags 0 makes this a two-way call: the thread blocks until the remote side
					// has filled reply, and a dead remote process surfaces as a RemoteException.
					mRemote.transact(TRANSACTION_hasAudioTrack, data, reply, 0);
					//public boolean transact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
					reply.readException();
					// readException has already rethrown any exception the remote side recorded in
					// the reply, so this line runs only on a normal reply. The Stub writes 1 or 0,
					// and any nonzero value counts as true.
					result = reply.readInt() != 0;
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Code 12 with arg0 then arg1. Swapping these two writes would swap what the
			 * implementation receives, since the Stub reads in write order.
			 */
			@Override
			public boolean setAudioTrack(final int arg0, final int arg1)
					throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				boolean result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(arg0);
					data.writeInt(arg1);
					mRemote.transact(TRANSACTION_setAudioTrack, data, reply, 0);
					reply.readException();
					result = reply.readInt() != 0;
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Code 22, one int; the same write, transact, readException, readInt sequence as
			 * hasAudioTrack.
			 */
			@Override
			public boolean isSubtitleEnabled(final int arg0)
					throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				boolean result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(arg0);
					mRemote.transact(TRANSACTION_isSubtitleEnabled, data, reply,
							0);
					reply.readException();
					result = reply.readInt() != 0;
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Code 4, two ints in the order arg0, arg1; the remote boolean is returned unchanged.
			 */
			@Override
			public boolean setSubtitleTrack(final int arg0, final int arg1)
					throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				boolean result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(arg0);
					data.writeInt(arg1);
					mRemote.transact(TRANSACTION_setSubtitleTrack, data, reply,
							0);
					reply.readException();
					result = reply.readInt() != 0;
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Code 19, two ints in the order arg0, arg1.
			 */
			@Override
			public boolean onPlaybackStatus(final int arg0, final int arg1)
					throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				boolean result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(arg0);
					data.writeInt(arg1);
					mRemote.transact(TRANSACTION_onPlaybackStatus, data, reply,
							0);
					reply.readException();
					result = reply.readInt() != 0;
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Code 15, one int; a true answer comes back as 1 and becomes true through the nonzero
			 * test.
			 */
			@Override
			public boolean isPlaybackPaused(final int arg0)
					throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				boolean result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(arg0);
					mRemote.transact(TRANSACTION_isPlaybackPaused, data, reply,
							0);
					reply.readException();
					result = reply.readInt() != 0;
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Code 1, two ints, decoded by the Stub's first case.
			 */
			@Override
			public boolean onPlayerState(final int arg0, final int arg1)
					throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				boolean result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(arg0);
					data.writeInt(arg1);
					mRemote.transact(TRANSACTION_onPlayerState, data, reply, 0);
					reply.readException();
					result = reply.readInt() != 0;
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Code 2; the only call that carries an object, encoded as a presence flag followed by
			 * the object's own parcel data.
			 */
			@Override
			public boolean onHbbtvEvent(final int arg0,
					final HbbtvEventInfo arg1) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				boolean result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(arg0);
					// Null is sent as a single 0 with no object bytes. A non-null value is sent as
					// 1 followed by its writeToParcel output, which the Stub reads back through
					// HbbtvEventInfo.CREATOR, so those two must agree on layout.
					if (arg1 != null) {
						data.writeInt(1);
						arg1.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					mRemote.transact(TRANSACTION_onHbbtvEvent, data, reply, 0);
					reply.readException();
					result = reply.readInt() != 0;
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Code 7, two ints in the order arg0, arg1.
			 */
			@Override
			public boolean onSeekComplete(final int arg0, final int arg1)
					throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				boolean result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(arg0);
					data.writeInt(arg1);
					mRemote.transact(TRANSACTION_onSeekComplete, data, reply, 0);
					reply.readException();
					result = reply.readInt() != 0;
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Code 24, three ints in the order arg0, arg1, arg2, matching the Stub's last case.
			 */
			@Override
			public boolean onBufferUpdate(final int arg0, final int arg1,
					final int arg2) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				boolean result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(arg0);
					data.writeInt(arg1);
					data.writeInt(arg2);
					mRemote.transact(TRANSACTION_onBufferUpdate, data, reply, 0);
					reply.readException();
					result = reply.readInt() != 0;
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Code 17, one int.
			 */
			@Override
			public boolean onStreamError(final int arg0) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				boolean result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(arg0);
					mRemote.transact(TRANSACTION_onStreamError, data, reply, 0);
					reply.readException();
					result = reply.readInt() != 0;
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Code 13, one int.
			 */
			@Override
			public boolean onVideoSize(final int arg0) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				boolean result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(arg0);
					mRemote.transact(TRANSACTION_onVideoSize, data, reply, 0);
					reply.readException();
					result = reply.readInt() != 0;
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Code 11, two ints in the order arg0, arg1.
			 */
			@Override
			public boolean onAudioEvent(final int arg0, final int arg1)
					throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				boolean result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(arg0);
					data.writeInt(arg1);
					mRemote.transact(TRANSACTION_onAudioEvent, data, reply, 0);
					reply.readException();
					result = reply.readInt() != 0;
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Code 8, one int.
			 */
			@Override
			public boolean onPlaybackEnd(final int arg0) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				boolean result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(arg0);
					mRemote.transact(TRANSACTION_onPlaybackEnd, data, reply, 0);
					reply.readException();
					result = reply.readInt() != 0;
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Code 21, one int.
			 */
			@Override
			public boolean onStop(final int arg0) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				boolean result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(arg0);
					mRemote.transact(TRANSACTION_onStop, data, reply, 0);
					reply.readException();
					result = reply.readInt() != 0;
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Code 3, three ints; the same layout as onBufferUpdate but under a different code.
			 */
			@Override
			public boolean onProgress(final int arg0, final int arg1, final int arg2)
					throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				boolean result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(arg0);
					data.writeInt(arg1);
					data.writeInt(arg2);
					mRemote.transact(TRANSACTION_onProgress, data, reply, 0);
					reply.readException();
					result = reply.readInt() != 0;
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Code 6, two ints in the order arg0, arg1.
			 */
			@Override
			public boolean onPrepared(final int arg0, final int arg1)
					throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				boolean result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(arg0);
					data.writeInt(arg1);
					mRemote.transact(TRANSACTION_onPrepared, data, reply, 0);
					reply.readException();
					result = reply.readInt() != 0;
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Code 5, one int.
			 */
			@Override
			public boolean onStart(final int arg0) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				boolean result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(arg0);
					mRemote.transact(TRANSACTION_onStart, data, reply, 0);
					reply.readException();
					result = reply.readInt() != 0;
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Code 20, one int.
			 */
			@Override
			public boolean onPause(final int arg0) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				boolean result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(arg0);
					mRemote.transact(TRANSACTION_onPause, data, reply, 0);
					reply.readException();
					result = reply.readInt() != 0;
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Code 16, two ints in the order arg0, arg1.
			 */
			@Override
			public boolean onSourceChanged(final int arg0, final int arg1)
					throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				boolean result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(arg0);
					data.writeInt(arg1);
					mRemote.transact(TRANSACTION_onSourceChanged, data, reply, 0);
					reply.readException();
					result = reply.readInt() != 0;
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Code 18, one int.
			 */
			@Override
			public boolean onCaptionEvent(final int arg0) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				boolean result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(arg0);
					mRemote.transact(TRANSACTION_onCaptionEvent, data, reply, 0);
					reply.readException();
					result = reply.readInt() != 0;
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Code 23, two ints in the order arg0, arg1.
			 */
			@Override
			public boolean onTimedText(final int arg0, final int arg1)
					throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				boolean result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(arg0);
					data.writeInt(arg1);
					mRemote.transact(TRANSACTION_onTimedText, data, reply, 0);
					reply.readException();
					result = reply.readInt() != 0;
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Code 9, one int.
			 */
			@Override
			public boolean onSeekStart(final int arg0) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				boolean result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(arg0);
					mRemote.transact(TRANSACTION_onSeekStart, data, reply, 0);
					reply.readException();
					result = reply.readInt() != 0;
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Code 14, two ints; like every Proxy method, it blocks until the remote side replies.
			 */
			@Override
			public boolean onMetadata(final int arg0, final int arg1)
					throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				boolean result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(arg0);
					data.writeInt(arg1);
					mRemote.transact(TRANSACTION_onMetadata, data, reply, 0);
					reply.readException();
					result = reply.readInt() != 0;
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
