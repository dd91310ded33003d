/*
 * Declares a Binder remote interface for querying and controlling an electronic program guide
 * service, along with the classes that carry its calls between processes. A caller gets a TvEpg
 * from TvEpgStub.asInterface, which returns the local object when the service is in the same
 * process and otherwise wraps the IBinder in a Proxy. Each Proxy method writes the interface token
 * and its arguments into a Parcel, sends them under a numbered transaction code, then reads an
 * exception status and the result. On the service side, onTransact switches on that code, checks
 * the token, reads the arguments in the same order, calls the abstract method the service
 * implements, and writes the reply. The two sides share no state beyond that Parcel layout, so
 * argument order, codes and null markers must match exactly on both.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.telteren.android.tvapi.common.vo.PresentFollowingEventInfo;
import com.telteren.android.tvapi.dtv.atsc.vo.AtscEpgEventInfo;
import com.telteren.android.tvapi.dtv.atsc.vo.AtscProgramInfo;
import com.telteren.android.tvapi.dtv.vo.DtvEitInfo;
import com.telteren.android.tvapi.dtv.vo.EpgEventInfo;
import com.telteren.android.tvapi.dtv.vo.EpgFirstMatchHdCast;
import com.telteren.android.tvapi.dtv.vo.EpgHdSimulcast;

import java.util.List;

/**
 * Every method declares RemoteException because a call reached through a Proxy crosses a Binder
 * boundary and can fail on the way there or back.
 */
public abstract interface TvEpg extends IInterface
{
  public abstract AtscEpgEventInfo getAtscEventById(long id)
    throws RemoteException;

  public abstract String getEventText(int first, int second,
      long value, int third) throws RemoteException;

  public abstract boolean isScheduled(int first, int second,
      int third, int fourth) throws RemoteException;

  public abstract boolean isEpgReady() throws RemoteException;

  /**
   * The boolean travels as an int of 1 or 0 in the Parcel, and any nonzero value read back becomes
   * true.
   */
  public abstract PresentFollowingEventInfo getPresentFollowingEvent(
      int first, int second, boolean flag, int third)
      throws RemoteException;

  public abstract AtscEpgEventInfo getAtscEventNow(int first,
      int second, int third, int fourth, long value)
      throws RemoteException;

  public abstract DtvEitInfo getEitInfo(boolean flag)
      throws RemoteException;

  public abstract boolean isStarted() throws RemoteException;

  public abstract AtscEpgEventInfo getCurrentAtscEvent() throws RemoteException;

  public abstract boolean isUpdating() throws RemoteException;

  /**
   * programInfo may be null: the Proxy then sends a 0 marker instead of the object's contents, and
   * the Stub passes null to the implementation.
   */
  public abstract void setProgramInfo(AtscProgramInfo programInfo,
      int value) throws RemoteException;

  public abstract void reset() throws RemoteException;

  public abstract AtscEpgEventInfo getAtscEventAt(int first,
      int second, int third, int fourth, long value)
      throws RemoteException;

  public abstract int getEventIndex(int first, int second, long value)
      throws RemoteException;

  public abstract EpgFirstMatchHdCast getFirstMatchHdCast(int first,
      int second, long value) throws RemoteException;

  /**
   * When returned through a Proxy, the list and its elements are rebuilt from the reply Parcel, so
   * changing them does not affect the service's copies.
   */
  public abstract List<EpgEventInfo> getEpgEvents(int first, int second,
      long value, int third) throws RemoteException;

  public abstract List<EpgHdSimulcast> getHdSimulcastList(int first,
      int second, long value, int third) throws RemoteException;

  public abstract EpgEventInfo getEpgEvent(int first, int second,
      long value) throws RemoteException;

  public abstract int getProgramIndex(long value, boolean flag)
      throws RemoteException;

  public abstract int countEvents(int first, int second,
      int third, int fourth, long value) throws RemoteException;

  /**
   * Service-side base class: a service extends it, implements the TvEpg methods and returns the
   * instance as its IBinder, and onTransact unpacks incoming transactions and dispatches them to
   * those methods.
   */
  public static abstract class TvEpgStub extends Binder implements TvEpg
  {
    /**
     * This is the interface token that every Proxy call writes and the Stub checks with
     * enforceInterface. The same literal also appears at each of those uses, so a change to the
     * name has to be made everywhere it appears.
     */
    private static final String DESCRIPTOR = "com.telteren.android.tv.ITvEpg";
    /**
     * These transaction codes are shared with the Proxy, which passes the same numbers as
     * literals. For example, getEpgEvent is sent as 2 and is dispatched by the
     * TRANSACTION_getEpgEvent case. The codes start at 1, which equals
     * IBinder.FIRST_CALL_TRANSACTION.
     */
    public static final int TRANSACTION_getAtscEventNow = 1;
    public static final int TRANSACTION_getEpgEvent = 2;
    public static final int TRANSACTION_getAtscEventAt = 3;
    public static final int TRANSACTION_setProgramInfo = 4;
    public static final int TRANSACTION_isStarted = 5;
    public static final int TRANSACTION_countEvents = 6;
    public static final int TRANSACTION_getEventIndex = 7;
    public static final int TRANSACTION_getFirstMatchHdCast = 8;
    public static final int TRANSACTION_isScheduled = 9;
    public static final int TRANSACTION_reset = 10;
    public static final int TRANSACTION_getAtscEventById = 11;
    public static final int TRANSACTION_getCurrentAtscEvent = 12;
    public static final int TRANSACTION_getProgramIndex = 13;
    public static final int TRANSACTION_getEitInfo = 14;
    public static final int TRANSACTION_getEpgEvents = 15;
    public static final int TRANSACTION_getEventText = 16;
    public static final int TRANSACTION_getPresentFollowingEvent = 17;
    public static final int TRANSACTION_isUpdating = 18;
    public static final int TRANSACTION_isEpgReady = 19;
    public static final int TRANSACTION_getHdSimulcastList = 20;

    public TvEpgStub() {
      // Registers this object under the descriptor so that queryLocalInterface on this Binder
      // returns it, which lets asInterface skip marshalling for callers in the same process.
      attachInterface(this, "com.telteren.android.tv.ITvEpg");
    }

    /**
     * Returns null for a null binder. Returns the local implementation when the binder belongs to
     * this process and was registered under this descriptor. Otherwise it creates a new Proxy on
     * every call, and that Proxy marshals each method call.
     */
    public static TvEpg asInterface(IBinder binder) {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface("com.telteren.android.tv.ITvEpg");
      // The instanceof check covers a local interface registered under this descriptor that does
      // not implement TvEpg; that case falls through to a Proxy.
      if ((localInterface != null) && ((localInterface instanceof TvEpg))) {
        return (TvEpg)localInterface;
      }
      return new Proxy(binder);
    }

    @Override
    public IBinder asBinder() {
      // The Stub is itself the Binder, so it returns itself.
      return this;
    }

    /**
     * Runs in the service process for each incoming call. It returns true for the codes it handles
     * and passes anything else to Binder.onTransact.
     */
    @Override
    public boolean onTransact(int code, Parcel data,
        Parcel reply, int flags) throws RemoteException {
      switch (code) {
      // Answers the descriptor query with the interface name; this case reads no token and no
      // arguments.
      case INTERFACE_TRANSACTION: {
        reply.writeString("com.telteren.android.tv.ITvEpg");
        return true;
      }
      case TRANSACTION_getAtscEventNow: {
        // Throws SecurityException when the Parcel does not start with this interface's token, so
        // a Parcel meant for another interface is not misread. The arguments are then read in the
        // exact order the Proxy wrote them: four ints, then a long.
        data.enforceInterface("com.telteren.android.tv.ITvEpg");
        AtscEpgEventInfo eventInfo = getAtscEventNow(data
            .readInt(), data.readInt(), data.readInt(),
            data.readInt(), data.readLong());
        // writeNoException must come before the result because the Proxy calls readException first
        // and only then reads the value.
        reply.writeNoException();
        // A leading int marks presence: 1 means a serialized object follows and 0 means null,
        // which the Proxy turns back into a null return.
        if (eventInfo != null) {
          reply.writeInt(1);
          // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the object as a
          // method's return value.
          eventInfo.writeToParcel(reply, 1);
        } else {
          reply.writeInt(0);
        }
        return true;
      }
      case TRANSACTION_getEpgEvent: {
        data.enforceInterface("com.telteren.android.tv.ITvEpg");
        EpgEventInfo eventInfo = getEpgEvent(data.readInt(),
            data.readInt(), data.readLong());
        reply.writeNoException();
        if (eventInfo != null) {
          reply.writeInt(1);
          eventInfo.writeToParcel(reply, 1);
        } else {
          reply.writeInt(0);
        }
        return true;
      }
      case TRANSACTION_getAtscEventAt: {
        data.enforceInterface("com.telteren.android.tv.ITvEpg");
        AtscEpgEventInfo eventInfo = getAtscEventAt(data
            .readInt(), data.readInt(), data.readInt(),
            data.readInt(), data.readLong());
        reply.writeNoException();
        if (eventInfo != null) {
          reply.writeInt(1);
          eventInfo.writeToParcel(reply, 1);
        } else {
          reply.writeInt(0);
        }
        return true;
      }
      case TRANSACTION_setProgramInfo: {
        data.enforceInterface("com.telteren.android.tv.ITvEpg");
        AtscProgramInfo programInfo;
        // The Proxy writes 1 before a non-null AtscProgramInfo and 0 for null, so the marker is
        // read first to decide whether to unparcel an object.
        if (data.readInt() != 0)
          programInfo = AtscProgramInfo.CREATOR
              .createFromParcel(data);
        else
          programInfo = null;
        // The int argument sits after the object in the Parcel. This readInt runs only after the
        // object has been consumed; reading it earlier would return the wrong field.
        setProgramInfo(programInfo, data.readInt());
        reply.writeNoException();
        return true;
      }
      case TRANSACTION_isStarted: {
        data.enforceInterface("com.telteren.android.tv.ITvEpg");
        boolean result = isStarted();
        reply.writeNoException();
        // Booleans go out as 1 or 0, and the Proxy treats any nonzero value as true.
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case TRANSACTION_countEvents: {
        data.enforceInterface("com.telteren.android.tv.ITvEpg");
        int result = countEvents(data.readInt(), data.readInt(),
            data.readInt(), data.readInt(), data
                .readLong());
        reply.writeNoException();
        // Counts and indexes are returned as a plain int with no presence marker.
        reply.writeInt(result);
        return true;
      }
      case TRANSACTION_getEventIndex: {
        data.enforceInterface("com.telteren.android.tv.ITvEpg");
        int result = getEventIndex(data.readInt(), data.readInt(),
            data.readLong());
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case TRANSACTION_getFirstMatchHdCast: {
        data.enforceInterface("com.telteren.android.tv.ITvEpg");
        EpgFirstMatchHdCast hdCast = getFirstMatchHdCast(
            data.readInt(), data.readInt(), data
                .readLong());
        reply.writeNoException();
        if (hdCast != null) {
          reply.writeInt(1);
          hdCast.writeToParcel(reply, 1);
        } else {
          reply.writeInt(0);
        }
        return true;
      }
      case TRANSACTION_isScheduled: {
        data.enforceInterface("com.telteren.android.tv.ITvEpg");
        boolean result = isScheduled(data.readInt(), data
            .readInt(), data.readInt(), data.readInt());
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case TRANSACTION_reset: {
        data.enforceInterface("com.telteren.android.tv.ITvEpg");
        reset();
        reply.writeNoException();
        return true;
      }
      case TRANSACTION_getAtscEventById: {
        data.enforceInterface("com.telteren.android.tv.ITvEpg");
        AtscEpgEventInfo eventInfo = getAtscEventById(data
            .readLong());
        reply.writeNoException();
        if (eventInfo != null) {
          reply.writeInt(1);
          eventInfo.writeToParcel(reply, 1);
        } else {
          reply.writeInt(0);
        }
        return true;
      }
      case TRANSACTION_getCurrentAtscEvent: {
        data.enforceInterface("com.telteren.android.tv.ITvEpg");
        AtscEpgEventInfo eventInfo = getCurrentAtscEvent();
        reply.writeNoException();
        if (eventInfo != null) {
          reply.writeInt(1);
          eventInfo.writeToParcel(reply, 1);
        } else {
          reply.writeInt(0);
        }
        return true;
      }
      case TRANSACTION_getProgramIndex: {
        data.enforceInterface("com.telteren.android.tv.ITvEpg");
        // Here the long comes first and the boolean second, matching the Proxy's writeLong then
        // writeInt. The int is turned back into a boolean by comparing it with zero.
        int result = getProgramIndex(data.readLong(), data.readInt() != 0);
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case TRANSACTION_getEitInfo: {
        data.enforceInterface("com.telteren.android.tv.ITvEpg");
        DtvEitInfo eitInfo = getEitInfo(data.readInt() != 0);
        reply.writeNoException();
        if (eitInfo != null) {
          reply.writeInt(1);
          eitInfo.writeToParcel(reply, 1);
        } else {
          reply.writeInt(0);
        }
        return true;
      }
      case TRANSACTION_getEpgEvents: {
        data.enforceInterface("com.telteren.android.tv.ITvEpg");
        // writeTypedList writes the element count and then each element. A null list is written as
        // count -1, which the Proxy's createTypedArrayList turns back into null rather than an
        // empty list.
        List events = getEpgEvents(data.readInt(), data
            .readInt(), data.readLong(), data
            .readInt());
        reply.writeNoException();
        reply.writeTypedList(events);
        return true;
      }
      case TRANSACTION_getEventText: {
        data.enforceInterface("com.telteren.android.tv.ITvEpg");
        String str = getEventText(data.readInt(), data
            .readInt(), data.readLong(), data
            .readInt());
        reply.writeNoException();
        // writeString accepts null, so a null text result reaches the Proxy as null without any
        // marker int.
        reply.writeString(str);
        return true;
      }
      case TRANSACTION_getPresentFollowingEvent: {
        data.enforceInterface("com.telteren.android.tv.ITvEpg");
        // The first two ints are read into locals to follow the Proxy's write order: two ints, the
        // boolean as an int, then the last int. For example, a Proxy call with (5, 7, true, 2)
        // writes 5, 7, 1, 2, and the implementation receives 5, 7, true, 2.
        int first = data.readInt();
        int second = data.readInt();
        PresentFollowingEventInfo eventInfo = getPresentFollowingEvent(first, second,
            data.readInt() != 0, data.readInt());
        reply.writeNoException();
        if (eventInfo != null) {
          reply.writeInt(1);
          eventInfo.writeToParcel(reply, 1);
        } else {
          reply.writeInt(0);
        }
        return true;
      }
      case TRANSACTION_isUpdating: {
        data.enforceInterface("com.telteren.android.tv.ITvEpg");
        boolean result = isUpdating();
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case TRANSACTION_isEpgReady: {
        data.enforceInterface("com.telteren.android.tv.ITvEpg");
        boolean result = isEpgReady();
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case TRANSACTION_getHdSimulcastList: {
        data.enforceInterface("com.telteren.android.tv.ITvEpg");
        List simulcasts = getHdSimulcastList(data.readInt(),
            data.readInt(), data.readLong(), data
                .readInt());
        reply.writeNoException();
        reply.writeTypedList(simulcasts);
        return true;
      }
      default:
        // Codes not listed above go to Binder.onTransact, which handles the platform's built-in
        // codes and returns false for the rest.
        return super.onTransact(code, data, reply, flags);
      }
    }

    /**
     * Client-side implementation used when the Binder lives in another process. It holds no state
     * besides the IBinder, and each TvEpg method makes one blocking round trip.
     */
    public static class Proxy implements TvEpg
    {
      /**
       * The target of every transact call, also returned by asBinder so the proxy's binder can be
       * passed on or given back to asInterface.
       */
      private IBinder remote;

      public Proxy(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public AtscEpgEventInfo getCurrentAtscEvent()
        throws RemoteException
      {
        // Both Parcels come from the platform pool. They are recycled in the finally block even
        // when transact or readException throws, so a failed call does not leak them.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.telteren.android.tv.ITvEpg");
          // Code 12 must match TRANSACTION_getCurrentAtscEvent in the Stub. Flags of 0 make this a
          // two-way call that waits for the service's reply.
          this.remote.transact(12, data, reply, 0);
          // Rethrows an exception the service wrote in place of writeNoException. It has to run
          // before the result is read, because that status comes first in the reply.
          reply.readException();
          // Reads the presence marker and unparcels the event only when the marker is nonzero; 0
          // gives null.
          return reply.readInt() != 0 ? AtscEpgEventInfo.CREATOR.createFromParcel(reply) : null;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public AtscEpgEventInfo getAtscEventById(long id)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.telteren.android.tv.ITvEpg");
          data.writeLong(id);
          this.remote.transact(11, data, reply, 0);
          reply.readException();
          return reply.readInt() != 0 ? AtscEpgEventInfo.CREATOR.createFromParcel(reply) : null;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public EpgEventInfo getEpgEvent(int first, int second, long value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.telteren.android.tv.ITvEpg");
          data.writeInt(first);
          data.writeInt(second);
          data.writeLong(value);
          // Writes int, int, long and sends them under code 2. The Stub reads them in that same
          // order, so reordering any write here would shift every value it receives.
          this.remote.transact(2, data, reply, 0);
          reply.readException();
          return reply.readInt() != 0 ? EpgEventInfo.CREATOR.createFromParcel(reply) : null;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public String getEventText(int first, int second, long value, int third)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.telteren.android.tv.ITvEpg");
          data.writeInt(first);
          data.writeInt(second);
          data.writeLong(value);
          data.writeInt(third);
          this.remote.transact(16, data, reply, 0);
          reply.readException();
          // Returns whatever readString yields, including null, since this reply has no presence
          // marker.
          String str = reply.readString();
          return str;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public List<EpgEventInfo> getEpgEvents(int first, int second, long value, int third)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.telteren.android.tv.ITvEpg");
          data.writeInt(first);
          data.writeInt(second);
          data.writeLong(value);
          data.writeInt(third);
          this.remote.transact(15, data, reply, 0);
          reply.readException();
          // Builds a new list of EpgEventInfo from the count and elements written by
          // writeTypedList. A count of -1 gives null, so callers may need to handle a null list.
          List<EpgEventInfo> events = reply.createTypedArrayList(EpgEventInfo.CREATOR);
          return events;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public boolean isScheduled(int first, int second, int third, int fourth)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.telteren.android.tv.ITvEpg");
          data.writeInt(first);
          data.writeInt(second);
          data.writeInt(third);
          data.writeInt(fourth);
          this.remote.transact(9, data, reply, 0);
          reply.readException();
          // Any nonzero int counts as true, matching the 1 or 0 that the Stub writes.
          int result = reply.readInt();
          return result != 0;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public AtscEpgEventInfo getAtscEventAt(int first, int second, int third, int fourth, long value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.telteren.android.tv.ITvEpg");
          data.writeInt(first);
          data.writeInt(second);
          data.writeInt(third);
          data.writeInt(fourth);
          data.writeLong(value);
          // Uses the same argument layout as getAtscEventNow but sends code 3 instead of 1; the
          // Stub tells the two calls apart only by that code.
          this.remote.transact(3, data, reply, 0);
          reply.readException();
          return reply.readInt() != 0 ? AtscEpgEventInfo.CREATOR.createFromParcel(reply) : null;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public boolean isEpgReady()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.telteren.android.tv.ITvEpg");
          this.remote.transact(19, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result != 0;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public List<EpgHdSimulcast> getHdSimulcastList(int first, int second, long value, int third)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.telteren.android.tv.ITvEpg");
          data.writeInt(first);
          data.writeInt(second);
          data.writeLong(value);
          data.writeInt(third);
          this.remote.transact(20, data, reply, 0);
          reply.readException();
          // The list is built the same way as in getEpgEvents, but with EpgHdSimulcast.CREATOR,
          // which has to match the element type the Stub wrote.
          List<EpgHdSimulcast> simulcasts = reply.createTypedArrayList(EpgHdSimulcast.CREATOR);
          return simulcasts;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public int countEvents(int first, int second, int third, int fourth, long value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.telteren.android.tv.ITvEpg");
          data.writeInt(first);
          data.writeInt(second);
          data.writeInt(third);
          data.writeInt(fourth);
          data.writeLong(value);
          // The count comes back as a plain int after the exception status, with no marker.
          this.remote.transact(6, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public AtscEpgEventInfo getAtscEventNow(int first, int second, int third, int fourth, long value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.telteren.android.tv.ITvEpg");
          data.writeInt(first);
          data.writeInt(second);
          data.writeInt(third);
          data.writeInt(fourth);
          data.writeLong(value);
          this.remote.transact(1, data, reply, 0);
          reply.readException();
          return reply.readInt() != 0 ? AtscEpgEventInfo.CREATOR.createFromParcel(reply) : null;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public DtvEitInfo getEitInfo(boolean flag)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.telteren.android.tv.ITvEpg");
          // true is written as 1 and false as 0, and the Stub reads any nonzero value as true.
          data.writeInt(flag ? 1 : 0);
          this.remote.transact(14, data, reply, 0);
          reply.readException();
          return reply.readInt() != 0 ? DtvEitInfo.CREATOR.createFromParcel(reply) : null;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public int getEventIndex(int first, int second, long value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.telteren.android.tv.ITvEpg");
          data.writeInt(first);
          data.writeInt(second);
          data.writeLong(value);
          this.remote.transact(7, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public int getProgramIndex(long value, boolean flag)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.telteren.android.tv.ITvEpg");
          data.writeLong(value);
          data.writeInt(flag ? 1 : 0);
          // Writes the long first and then the flag as an int, the same order the Stub reads for
          // code 13.
          this.remote.transact(13, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public boolean isStarted()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.telteren.android.tv.ITvEpg");
          this.remote.transact(5, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result != 0;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public boolean isUpdating()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.telteren.android.tv.ITvEpg");
          this.remote.transact(18, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result != 0;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public IBinder asBinder() {
        // Returns the wrapped remote binder rather than the proxy itself, so asInterface on it
        // creates a new Proxy in this process.
        return this.remote;
      }

      @Override
      public EpgFirstMatchHdCast getFirstMatchHdCast(int first, int second, long value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.telteren.android.tv.ITvEpg");
          data.writeInt(first);
          data.writeInt(second);
          data.writeLong(value);
          this.remote.transact(8, data, reply, 0);
          reply.readException();
          return reply.readInt() != 0 ? EpgFirstMatchHdCast.CREATOR.createFromParcel(reply) : null;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public PresentFollowingEventInfo getPresentFollowingEvent(int first, int second, boolean flag, int third)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.telteren.android.tv.ITvEpg");
          data.writeInt(first);
          data.writeInt(second);
          // The boolean sits third, between the ints, matching the order in which the Stub reads
          // its locals and then the remaining two ints.
          data.writeInt(flag ? 1 : 0);
          data.writeInt(third);
          this.remote.transact(17, data, reply, 0);
          reply.readException();
          return reply.readInt() != 0 ? PresentFollowingEventInfo.CREATOR.createFromParcel(reply) : null;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      public String getInterfaceDescriptor() {
        // Returns the same descriptor string that every method here writes as its interface token.
        return "com.telteren.android.tv.ITvEpg";
      }

      @Override
      public void setProgramInfo(AtscProgramInfo programInfo, int value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.telteren.android.tv.ITvEpg");
          // Writes the 1 or 0 presence marker that the Stub reads before deciding whether to
          // unparcel an AtscProgramInfo.
          if (programInfo != null) {
            data.writeInt(1);
            // Flag 0 marks an ordinary argument write, unlike the return-value flag 1 that the
            // Stub uses for results.
            programInfo.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }
          // Written after the object, so the Stub reads it only after unparceling the program
          // info.
          data.writeInt(value);
          // Code 4 still waits for a reply because flags is 0, which lets readException report a
          // failure thrown by the service's setProgramInfo.
          this.remote.transact(4, data, reply, 0);
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void reset()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.telteren.android.tv.ITvEpg");
          // reset sends only the token, and the reply holds just the exception status, so
          // readException is the only read.
          this.remote.transact(10, data, reply, 0);
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
