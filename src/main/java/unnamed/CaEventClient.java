/*
 * Declares a Binder IPC contract of fifteen calls, each taking three ints and returning a boolean;
 * three of them also take a string or a Parcelable. Stub is the receiving side: asInterface hands
 * back the local object when caller and implementation share a process, and otherwise wraps the
 * binder in Proxy. Stub's onTransact unpacks each incoming Parcel by its code and calls the
 * matching abstract method. Proxy is the sending side: each method writes the token and its
 * arguments, makes a blocking transact with the same code, then reads the exception status and a 1
 * or 0 result. Both sides must agree on codes, descriptor and field order.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.telteren.android.tvapi.dtv.vo.CaLockService;
import com.telteren.android.tvapi.dtv.vo.CaStartIPPVBuyDlgInfo;

/**
 * Every boolean result crosses the process boundary as an int, 1 for true and 0 for false. The
 * three leading ints of each call are always sent in the order first, second, third.
 */
public abstract interface CaEventClient extends IInterface
{
  public abstract boolean notifyPurchaseDone(int first, int second, int third) throws RemoteException;

  public abstract boolean onEventStart(int first, int second, int third) throws RemoteException;

  /**
   * lockService may be null: the proxy then writes a 0 flag instead of the object, and the stub
   * passes null on to the implementation.
   */
  public abstract boolean setLockService(int first, int second, int third, CaLockService lockService) throws RemoteException;

  /**
   * message may be null, since Parcel.writeString and readString carry null through unchanged.
   */
  public abstract boolean notifyMessage(int first, int second, int third, String message) throws RemoteException;

  public abstract boolean onEventStop(int first, int second, int third) throws RemoteException;

  public abstract boolean queryEntitlement(int first, int second, int third) throws RemoteException;

  public abstract boolean onEventLock(int first, int second, int third) throws RemoteException;

  /**
   * buyDlgInfo may be null; it travels behind a 1/0 presence flag in the same way as the lock
   * service.
   */
  public abstract boolean showIppvBuyDialog(int first, int second, int third, CaStartIPPVBuyDlgInfo buyDlgInfo) throws RemoteException;

  public abstract boolean onEventError(int first, int second, int third) throws RemoteException;

  public abstract boolean checkParental(int first, int second, int third) throws RemoteException;

  public abstract boolean onPurchaseResult(int first, int second, int third) throws RemoteException;

  public abstract boolean checkRating(int first, int second, int third) throws RemoteException;

  public abstract boolean onCardInserted(int first, int second, int third) throws RemoteException;

  public abstract boolean hideIppvDialog(int first, int second, int third) throws RemoteException;

  public abstract boolean onEventReset(int first, int second, int third) throws RemoteException;

  /**
   * Abstract receiving side: a service subclasses Stub, implements the fifteen methods and hands
   * the Stub out as its IBinder.
   */
  public static abstract class Stub extends Binder
    implements CaEventClient
  {
    /**
     * Names this interface. The same literal is registered by the constructor, written as the
     * token by every proxy call and checked by every stub case, so all copies must change
     * together.
     */
    private static final String DESCRIPTOR = "com.telteren.android.tv.ICaEventClient";
    /**
     * Transaction codes, one per method, each of 1 to 15 used once. The proxy sends and the stub
     * switches on these same numbers, so changing a code on one side only would route calls to a
     * different method.
     */
    public static final int TRANSACTION_checkParental = 11;
    public static final int TRANSACTION_checkRating = 12;
    public static final int TRANSACTION_hideIppvDialog = 3;
    public static final int TRANSACTION_notifyMessage = 4;
    public static final int TRANSACTION_notifyPurchaseDone = 10;
    public static final int TRANSACTION_onCardInserted = 8;
    public static final int TRANSACTION_onEventStop = 9;
    public static final int TRANSACTION_onEventError = 14;
    public static final int TRANSACTION_onEventReset = 15;
    public static final int TRANSACTION_onEventStart = 5;
    public static final int TRANSACTION_onEventLock = 6;
    public static final int TRANSACTION_onPurchaseResult = 7;
    public static final int TRANSACTION_queryEntitlement = 2;
    public static final int TRANSACTION_setLockService = 13;
    public static final int TRANSACTION_showIppvBuyDialog = 1;

    public Stub()
    {
      // Registering this object under the descriptor lets queryLocalInterface find it, which is
      // how asInterface avoids parceling for in-process callers.
      attachInterface(this, "com.telteren.android.tv.ICaEventClient");
    }

    /**
     * Turns a binder received from elsewhere into a usable CaEventClient. Null gives null, and a
     * same-process Stub is returned as is so calls run directly. Anything else is wrapped in a new
     * Proxy that parcels each call.
     */
    public static CaEventClient asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface("com.telteren.android.tv.ICaEventClient");
      // The instanceof check stops a local object registered under this descriptor, but not
      // implementing this interface, from being cast.
      if ((localInterface != null) && ((localInterface instanceof CaEventClient)))
        return (CaEventClient)localInterface;
      return new Proxy(binder);
    }

    @Override
    public IBinder asBinder()
    {
      return this;
    }

    /**
     * Each case checks the token, reads the arguments in the order the proxy wrote them and calls
     * the implementation. It then writes the no-exception marker and the result as 1 or 0, and
     * returns true to mark the code as handled.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      // The cases are not in numeric order; the switch matches by value, so their order here has
      // no effect.
      switch (code)
      {
      // The code Binder reserves for an interface query (IBinder.INTERFACE_TRANSACTION) is
      // answered with the descriptor alone, without a token check.
      case 1598968902:
        reply.writeString("com.telteren.android.tv.ICaEventClient");
        return true;
      case 1:
      {
        // enforceInterface throws when the Parcel's token is not this descriptor, so a call meant
        // for another interface never reaches the implementation.
        data.enforceInterface("com.telteren.android.tv.ICaEventClient");
        int first = data.readInt();
        int second = data.readInt();
        int third = data.readInt();
        CaStartIPPVBuyDlgInfo buyDlgInfo;
        // A nonzero flag means the proxy wrote a CaStartIPPVBuyDlgInfo right after it; zero means
        // null, and nothing more follows.
        if (data.readInt() != 0)
          buyDlgInfo = CaStartIPPVBuyDlgInfo.CREATOR.createFromParcel(data);
        else
          buyDlgInfo = null;
        boolean result = showIppvBuyDialog(first, second, third, buyDlgInfo);
        // The no-exception marker must come before the result, because the proxy's readException
        // consumes it before readInt.
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case 2:
      {
        data.enforceInterface("com.telteren.android.tv.ICaEventClient");
        int first = data.readInt();
        int second = data.readInt();
        int third = data.readInt();
        boolean result = queryEntitlement(first, second, third);
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case 4:
      {
        data.enforceInterface("com.telteren.android.tv.ICaEventClient");
        int first = data.readInt();
        int second = data.readInt();
        int third = data.readInt();
        // The string is read inline as the fourth argument, the position where the proxy wrote it
        // after the three ints.
        boolean result = notifyMessage(first, second, third, data.readString());
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case 5:
      {
        data.enforceInterface("com.telteren.android.tv.ICaEventClient");
        int first = data.readInt();
        int second = data.readInt();
        int third = data.readInt();
        boolean result = onEventStart(first, second, third);
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case 6:
      {
        data.enforceInterface("com.telteren.android.tv.ICaEventClient");
        int first = data.readInt();
        int second = data.readInt();
        int third = data.readInt();
        boolean result = onEventLock(first, second, third);
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case 9:
      {
        data.enforceInterface("com.telteren.android.tv.ICaEventClient");
        int first = data.readInt();
        int second = data.readInt();
        int third = data.readInt();
        boolean result = onEventStop(first, second, third);
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case 7:
      {
        data.enforceInterface("com.telteren.android.tv.ICaEventClient");
        int first = data.readInt();
        int second = data.readInt();
        int third = data.readInt();
        boolean result = onPurchaseResult(first, second, third);
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case 8:
      {
        data.enforceInterface("com.telteren.android.tv.ICaEventClient");
        int first = data.readInt();
        int second = data.readInt();
        int third = data.readInt();
        boolean result = onCardInserted(first, second, third);
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case 10:
      {
        data.enforceInterface("com.telteren.android.tv.ICaEventClient");
        int first = data.readInt();
        int second = data.readInt();
        int third = data.readInt();
        boolean result = notifyPurchaseDone(first, second, third);
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case 3:
      {
        data.enforceInterface("com.telteren.android.tv.ICaEventClient");
        int first = data.readInt();
        int second = data.readInt();
        int third = data.readInt();
        boolean result = hideIppvDialog(first, second, third);
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case 11:
      {
        data.enforceInterface("com.telteren.android.tv.ICaEventClient");
        int first = data.readInt();
        int second = data.readInt();
        int third = data.readInt();
        boolean result = checkParental(first, second, third);
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case 12:
      {
        data.enforceInterface("com.telteren.android.tv.ICaEventClient");
        int first = data.readInt();
        int second = data.readInt();
        int third = data.readInt();
        boolean result = checkRating(first, second, third);
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case 15:
      {
        data.enforceInterface("com.telteren.android.tv.ICaEventClient");
        int first = data.readInt();
        int second = data.readInt();
        int third = data.readInt();
        boolean result = onEventReset(first, second, third);
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case 13:
      {
        data.enforceInterface("com.telteren.android.tv.ICaEventClient");
        int first = data.readInt();
        int second = data.readInt();
        int third = data.readInt();
        CaLockService lockService;
        // Same presence flag as the dialog info: nonzero is followed by a CaLockService, and zero
        // stands for null.
        if (data.readInt() != 0)
          lockService = CaLockService.CREATOR.createFromParcel(data);
        else
          lockService = null;
        boolean result = setLockService(first, second, third, lockService);
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case 14:
      {
        data.enforceInterface("com.telteren.android.tv.ICaEventClient");
        int first = data.readInt();
        int second = data.readInt();
        int third = data.readInt();
        boolean result = onEventError(first, second, third);
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      default:
        // Codes not handled here go to Binder's default handling, which covers its own system
        // codes and returns false for unknown ones.
        return super.onTransact(code, data, reply, flags);
      }
    }

    /**
     * Client-side implementation that keeps no state besides the binder and turns each method call
     * into one synchronous transaction.
     */
    public static class Proxy
      implements CaEventClient
    {
      /**
       * Binder handle to the remote Stub; every call goes through its transact, and asBinder
       * returns it so the proxy can be passed on.
       */
      private IBinder mRemote;

      public Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      @Override
      public IBinder asBinder()
      {
        return this.mRemote;
      }

      @Override
      public boolean checkParental(int first, int second, int third)
        throws RemoteException
      {
        // Both Parcels come from the shared pool and go back through recycle in the finally block,
        // also when transact or readException throws. They must not be used after the method
        // returns.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          // The token must come first because the stub's enforceInterface reads it before any
          // argument.
          data.writeInterfaceToken("com.telteren.android.tv.ICaEventClient");
          data.writeInt(first);
          data.writeInt(second);
          data.writeInt(third);
          // Code 11 matches the stub's checkParental case; flags 0 makes the call block until the
          // reply arrives.
          this.mRemote.transact(11, data, reply, 0);
          // readException rethrows any exception the remote side wrote into the reply. Otherwise
          // it skips the no-exception marker so readInt sees the result.
          reply.readException();
          return reply.readInt() != 0;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public boolean checkRating(int first, int second, int third)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ICaEventClient");
          data.writeInt(first);
          data.writeInt(second);
          data.writeInt(third);
          // Code 12 reaches the stub's checkRating case; any nonzero reply int counts as true.
          this.mRemote.transact(12, data, reply, 0);
          reply.readException();
          return reply.readInt() != 0;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      /**
       * Returns the same descriptor string the stub registers; it is not one of the interface
       * methods.
       */
      public String getInterfaceDescriptor()
      {
        return "com.telteren.android.tv.ICaEventClient";
      }

      @Override
      public boolean hideIppvDialog(int first, int second, int third)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ICaEventClient");
          data.writeInt(first);
          data.writeInt(second);
          data.writeInt(third);
          // Code 3 selects the stub's hideIppvDialog case.
          this.mRemote.transact(3, data, reply, 0);
          reply.readException();
          return reply.readInt() != 0;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public boolean notifyMessage(int first, int second, int third, String message)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ICaEventClient");
          data.writeInt(first);
          data.writeInt(second);
          data.writeInt(third);
          // The string is written after the three ints, where the stub's case 4 reads it back.
          data.writeString(message);
          this.mRemote.transact(4, data, reply, 0);
          reply.readException();
          return reply.readInt() != 0;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public boolean notifyPurchaseDone(int first, int second, int third)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ICaEventClient");
          data.writeInt(first);
          data.writeInt(second);
          data.writeInt(third);
          // Code 10 selects notifyPurchaseDone on the stub side.
          this.mRemote.transact(10, data, reply, 0);
          reply.readException();
          return reply.readInt() != 0;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public boolean onCardInserted(int first, int second, int third)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ICaEventClient");
          data.writeInt(first);
          data.writeInt(second);
          data.writeInt(third);
          // Code 8 selects onCardInserted on the stub side.
          this.mRemote.transact(8, data, reply, 0);
          reply.readException();
          return reply.readInt() != 0;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public boolean onEventError(int first, int second, int third)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ICaEventClient");
          data.writeInt(first);
          data.writeInt(second);
          data.writeInt(third);
          // Code 14 selects onEventError, the last case in the stub's switch.
          this.mRemote.transact(14, data, reply, 0);
          reply.readException();
          return reply.readInt() != 0;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public boolean onEventLock(int first, int second, int third)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ICaEventClient");
          data.writeInt(first);
          data.writeInt(second);
          data.writeInt(third);
          // Code 6 selects onEventLock.
          this.mRemote.transact(6, data, reply, 0);
          reply.readException();
          return reply.readInt() != 0;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public boolean onEventReset(int first, int second, int third)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ICaEventClient");
          data.writeInt(first);
          data.writeInt(second);
          data.writeInt(third);
          // Code 15, the highest code, selects onEventReset.
          this.mRemote.transact(15, data, reply, 0);
          reply.readException();
          return reply.readInt() != 0;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public boolean onEventStart(int first, int second, int third)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ICaEventClient");
          data.writeInt(first);
          data.writeInt(second);
          data.writeInt(third);
          // Code 5 selects onEventStart.
          this.mRemote.transact(5, data, reply, 0);
          reply.readException();
          return reply.readInt() != 0;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public boolean onEventStop(int first, int second, int third)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ICaEventClient");
          data.writeInt(first);
          data.writeInt(second);
          data.writeInt(third);
          // Code 9 selects onEventStop, which the stub's switch places between cases 6 and 7.
          this.mRemote.transact(9, data, reply, 0);
          reply.readException();
          return reply.readInt() != 0;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public boolean onPurchaseResult(int first, int second, int third)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ICaEventClient");
          data.writeInt(first);
          data.writeInt(second);
          data.writeInt(third);
          // Code 7 selects onPurchaseResult.
          this.mRemote.transact(7, data, reply, 0);
          reply.readException();
          return reply.readInt() != 0;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public boolean queryEntitlement(int first, int second, int third)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ICaEventClient");
          data.writeInt(first);
          data.writeInt(second);
          data.writeInt(third);
          // Code 2 selects queryEntitlement.
          this.mRemote.transact(2, data, reply, 0);
          reply.readException();
          return reply.readInt() != 0;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public boolean setLockService(int first, int second, int third, CaLockService lockService)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ICaEventClient");
          data.writeInt(first);
          data.writeInt(second);
          data.writeInt(third);
          // The stub's case 13 expects a 1 flag followed by the object, or a lone 0 for null.
          // Without the flag, the stub would read the object's first int as the flag.
          if (lockService != null)
          {
            data.writeInt(1);
            // Flags 0 writes the object as a plain call argument rather than as a return value.
            lockService.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.mRemote.transact(13, data, reply, 0);
          reply.readException();
          return reply.readInt() != 0;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public boolean showIppvBuyDialog(int first, int second, int third, CaStartIPPVBuyDlgInfo buyDlgInfo)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ICaEventClient");
          data.writeInt(first);
          data.writeInt(second);
          data.writeInt(third);
          // Same 1/0 presence flag as setLockService, read back by the stub's case 1.
          if (buyDlgInfo != null)
          {
            data.writeInt(1);
            buyDlgInfo.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Code 1, the lowest, selects showIppvBuyDialog.
          this.mRemote.transact(1, data, reply, 0);
          reply.readException();
          return reply.readInt() != 0;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
