/*
 * Defines a Binder remote-call contract with a server-side Stub that decodes incoming transactions
 * and a client-side Proxy that encodes them. A caller gets an ITvPvr from Stub.asInterface. In the
 * same process it receives the Stub implementation itself; otherwise it gets a Proxy wrapping the
 * IBinder. Each Proxy method writes the interface token and its arguments into pooled Parcels,
 * sends them synchronously under a fixed code, rethrows any remote exception and then reads the
 * result. Stub.onTransact reverses those steps: it checks the token, calls the abstract method and
 * writes the reply. Both sides must keep the same codes, argument order and encodings for every
 * method.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.telteren.android.tvapi.common.vo.CaptureThumbnailResult;
import com.telteren.android.tvapi.common.vo.PvrFileInfo;
import com.telteren.android.tvapi.common.vo.VideoWindowType;

// Method names carry the binder transaction code they are sent with.
public interface ITvPvr
  extends IInterface
{
  /**
   * Passes a binder object across the call. The Proxy writes it with writeStrongBinder and the
   * Stub reads it with readStrongBinder, so a null argument arrives as null.
   */
  public abstract void runCommand80(IBinder binder)
    throws RemoteException;
  
  public abstract void runCommand3()
    throws RemoteException;
  
  /**
   * The int result travels as one 32-bit value after the reply's no-exception header, so any value
   * the implementation returns, negative ones included, reaches the caller unchanged.
   */
  public abstract int queryInt44()
    throws RemoteException;
  
  /**
   * A boolean result crosses the wire as an int, 1 for true and 0 for false, and the Proxy treats
   * any non-zero value as true.
   */
  public abstract boolean queryFlag12()
    throws RemoteException;
  
  public abstract void runCommand28()
    throws RemoteException;
  
  public abstract void runCommand20()
    throws RemoteException;
  
  public abstract int queryInt59()
    throws RemoteException;
  
  public abstract void runCommand31()
    throws RemoteException;
  
  public abstract int queryInt5()
    throws RemoteException;
  
  public abstract int queryInt52()
    throws RemoteException;
  
  /**
   * Sends one int and then waits for the reply even though nothing is returned, so an exception
   * raised by the implementation still reaches the caller.
   */
  public abstract void runCommand66(int value)
    throws RemoteException;
  
  public abstract int queryInt65()
    throws RemoteException;
  
  /**
   * One int in and a string out. The string is read with readString, so the caller gets null
   * whenever the implementation returned null.
   */
  public abstract String queryString61(int value)
    throws RemoteException;
  
  public abstract int queryInt1()
    throws RemoteException;
  
  /**
   * The string is written before the int and the Stub reads them in that same order. Swapping the
   * order on either side would misread both values.
   */
  public abstract boolean queryFlag63(String text, int value)
    throws RemoteException;
  
  /**
   * The flag is sent as int 1 or 0. The Stub turns any non-zero int back into true.
   */
  public abstract void runCommand68(boolean flag)
    throws RemoteException;
  
  public abstract boolean queryFlag38()
    throws RemoteException;
  
  public abstract boolean queryFlag37()
    throws RemoteException;
  
  public abstract void runCommand19()
    throws RemoteException;
  
  /**
   * Travels under code 48, which its name does not carry. The reply holds a presence int and, when
   * that int is non-zero, the object's parcelled fields, so a null result on the server arrives as
   * null.
   */
  public abstract CaptureThumbnailResult captureThumbnail()
    throws RemoteException;
  
  public abstract int queryInt30()
    throws RemoteException;
  
  public abstract boolean queryFlag16()
    throws RemoteException;
  
  public abstract void runCommand2()
    throws RemoteException;
  
  /**
   * The boolean argument goes out as int 1 or 0 and the int result comes back as a plain 32-bit
   * value.
   */
  public abstract int queryInt10(boolean flag)
    throws RemoteException;
  
  /**
   * A null string argument is written and read back as null, so an implementation can receive null
   * here.
   */
  public abstract boolean queryFlag58(String text)
    throws RemoteException;
  
  public abstract boolean queryFlag67()
    throws RemoteException;
  
  public abstract String queryString43()
    throws RemoteException;
  
  /**
   * One string in and one int out. The string is the only value after the interface token.
   */
  public abstract int queryInt13(String text)
    throws RemoteException;
  
  public abstract boolean queryFlag73()
    throws RemoteException;
  
  /**
   * One int in and a boolean out, the boolean carried as an int in the reply.
   */
  public abstract boolean queryFlag62(int value)
    throws RemoteException;
  
  /**
   * Sent under code 54. first is written before second and both are read back in that order. The
   * result uses the same presence-int scheme as captureThumbnail, so null is a possible return.
   */
  public abstract PvrFileInfo getPvrFileInfo(int first, int second)
    throws RemoteException;
  
  /**
   * Sent under code 41. The object goes first behind a presence int, then the two ints. The Stub
   * reaches the ints only after createFromParcel has consumed exactly what writeToParcel wrote.
   */
  public abstract void setVideoWindowType(VideoWindowType type, int first, int second)
    throws RemoteException;
  
  public abstract String queryString71()
    throws RemoteException;
  
  /**
   * String in and string out. Either value may be null, because readString and writeString both
   * carry null.
   */
  public abstract String queryString57(String text)
    throws RemoteException;
  
  public abstract void runCommand22()
    throws RemoteException;
  
  public abstract void runCommand24()
    throws RemoteException;
  
  public abstract boolean queryFlag76()
    throws RemoteException;
  
  public abstract int queryInt8()
    throws RemoteException;
  
  /**
   * One string in and one int out, the same wire shape as queryInt13 under a different code.
   */
  public abstract int queryInt64(String text)
    throws RemoteException;
  
  /**
   * The string is written first and the int second, the same layout as queryFlag63, queryFlag77
   * and queryInt78. Only the transaction code tells these four methods apart.
   */
  public abstract int queryInt14(String text, int value)
    throws RemoteException;
  
  public abstract int queryInt6()
    throws RemoteException;
  
  public abstract String queryString42()
    throws RemoteException;
  
  public abstract void runCommand4()
    throws RemoteException;
  
  public abstract void runCommand27()
    throws RemoteException;
  
  public abstract boolean queryFlag39()
    throws RemoteException;
  
  public abstract int queryInt45()
    throws RemoteException;
  
  /**
   * Same argument layout as queryFlag63, string then int, with the boolean result read as
   * readInt() != 0.
   */
  public abstract boolean queryFlag77(String text, int value)
    throws RemoteException;
  
  public abstract int queryInt32()
    throws RemoteException;
  
  public abstract int queryInt50()
    throws RemoteException;
  
  /**
   * The only method with a long argument. It is written with writeLong and read with readLong, so
   * all 64 bits arrive.
   */
  public abstract void runCommand47(long value)
    throws RemoteException;
  
  /**
   * Same wire shape as runCommand80, a single strong binder, so only the transaction code
   * separates the two.
   */
  public abstract void runCommand79(IBinder binder)
    throws RemoteException;
  
  /**
   * One int in and a boolean out. The Stub writes the boolean as 1 or 0.
   */
  public abstract boolean queryFlag29(int value)
    throws RemoteException;
  
  public abstract int queryInt53()
    throws RemoteException;
  
  public abstract void runCommand9()
    throws RemoteException;
  
  public abstract boolean queryFlag75()
    throws RemoteException;
  
  public abstract void runCommand23()
    throws RemoteException;
  
  public abstract void runCommand18()
    throws RemoteException;
  
  public abstract int queryInt26()
    throws RemoteException;
  
  public abstract boolean queryFlag40()
    throws RemoteException;
  
  public abstract void runCommand34()
    throws RemoteException;
  
  public abstract int queryInt7()
    throws RemoteException;
  
  public abstract void runCommand33()
    throws RemoteException;
  
  /**
   * Same shape as queryString61, an int in and a possibly null string out, under code 60.
   */
  public abstract String queryString60(int value)
    throws RemoteException;
  
  /**
   * Same shape as queryString57, a string in and a string out, under code 56.
   */
  public abstract String queryString56(String text)
    throws RemoteException;
  
  /**
   * Two ints in, first then second on the wire, with no result beyond the exception header.
   */
  public abstract void runCommand21(int first, int second)
    throws RemoteException;
  
  /**
   * String then int in and an int out, the same argument layout as queryInt14.
   */
  public abstract int queryInt78(String text, int value)
    throws RemoteException;
  
  public abstract int queryInt51()
    throws RemoteException;
  
  public abstract void runCommand17()
    throws RemoteException;
  
  /**
   * The boolean is sent as int 1 or 0 and nothing comes back but the exception header.
   */
  public abstract void runCommand74(boolean flag)
    throws RemoteException;
  
  public abstract int queryInt49()
    throws RemoteException;
  
  /**
   * Same encoding as runCommand74, one boolean carried as an int, under code 15.
   */
  public abstract void runCommand15(boolean flag)
    throws RemoteException;
  
  /**
   * One int in and a boolean out, the same shape as queryFlag29 and queryFlag62.
   */
  public abstract boolean queryFlag46(int value)
    throws RemoteException;
  
  /**
   * One int in and no result, the same shape as runCommand66 under code 25.
   */
  public abstract void runCommand25(int value)
    throws RemoteException;
  
  public abstract boolean queryFlag11()
    throws RemoteException;
  
  public abstract void runCommand70()
    throws RemoteException;
  
  /**
   * Puts the int before the string, the reverse of the other methods that mix a string and an int.
   * The Stub reads the int and then the string to match.
   */
  public abstract void runCommand72(int value, String text)
    throws RemoteException;
  
  public abstract boolean queryFlag35()
    throws RemoteException;
  
  /**
   * One string in and a boolean out. A null string is carried as null.
   */
  public abstract boolean queryFlag69(String text)
    throws RemoteException;
  
  /**
   * One int in and one int out, each a plain 32-bit value.
   */
  public abstract int queryInt55(int value)
    throws RemoteException;
  
  public abstract boolean queryFlag36()
    throws RemoteException;
  
  /**
   * Server base class. It is a Binder that is also its own ITvPvr, so a subclass supplies the
   * abstract methods and onTransact routes each incoming code to them.
   */
  public static abstract class Stub
    extends Binder
    implements ITvPvr
  {
    /**
     * One transaction code per method, covering 1 to 80 with no gaps. These values, the case
     * labels in onTransact and the literals in Proxy must stay equal, or a call lands on the wrong
     * method with a parcel of the wrong shape.
     */
    public static final int TRANSACTION_runCommand80 = 80;
    public static final int TRANSACTION_runCommand3 = 3;
    public static final int TRANSACTION_queryInt44 = 44;
    public static final int TRANSACTION_queryFlag12 = 12;
    public static final int TRANSACTION_runCommand28 = 28;
    public static final int TRANSACTION_runCommand20 = 20;
    public static final int TRANSACTION_queryInt59 = 59;
    public static final int TRANSACTION_runCommand31 = 31;
    public static final int TRANSACTION_queryInt5 = 5;
    public static final int TRANSACTION_queryInt52 = 52;
    public static final int TRANSACTION_runCommand66 = 66;
    public static final int TRANSACTION_queryInt65 = 65;
    public static final int TRANSACTION_queryString61 = 61;
    public static final int TRANSACTION_queryInt1 = 1;
    public static final int TRANSACTION_queryFlag63 = 63;
    public static final int TRANSACTION_runCommand68 = 68;
    public static final int TRANSACTION_queryFlag38 = 38;
    public static final int TRANSACTION_queryFlag37 = 37;
    public static final int TRANSACTION_runCommand19 = 19;
    /**
     * captureThumbnail, getPvrFileInfo and setVideoWindowType use codes 48, 54 and 41, which fill
     * the gaps left between the numbered names.
     */
    public static final int TRANSACTION_captureThumbnail = 48;
    public static final int TRANSACTION_queryInt30 = 30;
    public static final int TRANSACTION_queryFlag16 = 16;
    public static final int TRANSACTION_runCommand2 = 2;
    public static final int TRANSACTION_queryInt10 = 10;
    public static final int TRANSACTION_queryFlag58 = 58;
    public static final int TRANSACTION_queryFlag67 = 67;
    public static final int TRANSACTION_queryString43 = 43;
    public static final int TRANSACTION_queryInt13 = 13;
    public static final int TRANSACTION_queryFlag73 = 73;
    public static final int TRANSACTION_queryFlag62 = 62;
    public static final int TRANSACTION_getPvrFileInfo = 54;
    public static final int TRANSACTION_setVideoWindowType = 41;
    public static final int TRANSACTION_queryString71 = 71;
    public static final int TRANSACTION_queryString57 = 57;
    public static final int TRANSACTION_runCommand22 = 22;
    public static final int TRANSACTION_runCommand24 = 24;
    public static final int TRANSACTION_queryFlag76 = 76;
    public static final int TRANSACTION_queryInt8 = 8;
    public static final int TRANSACTION_queryInt64 = 64;
    public static final int TRANSACTION_queryInt14 = 14;
    public static final int TRANSACTION_queryInt6 = 6;
    public static final int TRANSACTION_queryString42 = 42;
    public static final int TRANSACTION_runCommand4 = 4;
    public static final int TRANSACTION_runCommand27 = 27;
    public static final int TRANSACTION_queryFlag39 = 39;
    public static final int TRANSACTION_queryInt45 = 45;
    public static final int TRANSACTION_queryFlag77 = 77;
    public static final int TRANSACTION_queryInt32 = 32;
    public static final int TRANSACTION_queryInt50 = 50;
    public static final int TRANSACTION_runCommand47 = 47;
    public static final int TRANSACTION_runCommand79 = 79;
    public static final int TRANSACTION_queryFlag29 = 29;
    public static final int TRANSACTION_queryInt53 = 53;
    public static final int TRANSACTION_runCommand9 = 9;
    public static final int TRANSACTION_queryFlag75 = 75;
    public static final int TRANSACTION_runCommand23 = 23;
    public static final int TRANSACTION_runCommand18 = 18;
    public static final int TRANSACTION_queryInt26 = 26;
    public static final int TRANSACTION_queryFlag40 = 40;
    public static final int TRANSACTION_runCommand34 = 34;
    public static final int TRANSACTION_queryInt7 = 7;
    public static final int TRANSACTION_runCommand33 = 33;
    public static final int TRANSACTION_queryString60 = 60;
    public static final int TRANSACTION_queryString56 = 56;
    public static final int TRANSACTION_runCommand21 = 21;
    public static final int TRANSACTION_queryInt78 = 78;
    public static final int TRANSACTION_queryInt51 = 51;
    public static final int TRANSACTION_runCommand17 = 17;
    public static final int TRANSACTION_runCommand74 = 74;
    public static final int TRANSACTION_queryInt49 = 49;
    public static final int TRANSACTION_runCommand15 = 15;
    public static final int TRANSACTION_queryFlag46 = 46;
    public static final int TRANSACTION_runCommand25 = 25;
    public static final int TRANSACTION_queryFlag11 = 11;
    public static final int TRANSACTION_runCommand70 = 70;
    public static final int TRANSACTION_runCommand72 = 72;
    public static final int TRANSACTION_queryFlag35 = 35;
    public static final int TRANSACTION_queryFlag69 = 69;
    public static final int TRANSACTION_queryInt55 = 55;
    public static final int TRANSACTION_queryFlag36 = 36;
    /**
     * Interface token text. The constructor, asInterface, onTransact and Proxy each spell out the
     * same text as a literal, so a rename must change every copy together.
     */
    private static final String DESCRIPTOR = "com.telteren.android.tv.ITvPvr";
    
    /**
     * Registers this object as the local implementation under the descriptor. This is what lets
     * asInterface in the same process find it through queryLocalInterface.
     */
    public Stub()
    {
      attachInterface(this, "com.telteren.android.tv.ITvPvr");
    }
    
    /**
     * Turns a raw IBinder into an ITvPvr. Null stays null, a same-process binder yields its Stub
     * so calls skip parcelling, and any other binder gets a new Proxy.
     */
    public static ITvPvr asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      // The instanceof check handles a local object that is registered under this descriptor but
      // does not implement ITvPvr. Such an object falls through to a Proxy.
      IInterface iinterface = binder.queryLocalInterface("com.telteren.android.tv.ITvPvr");
      if ((iinterface != null) && ((iinterface instanceof ITvPvr))) {
        return (ITvPvr)iinterface;
      }
      // A new Proxy is made on each call, so two results for the same binder are distinct objects
      // that share one underlying IBinder.
      return new Proxy(binder);
    }
    
    /**
     * The Stub is itself the binder, so it returns this. Proxy returns its wrapped remote instead.
     */
    @Override
    public IBinder asBinder()
    {
      return this;
    }
    
    /**
     * Handles one incoming call. Each case checks the token, reads the arguments in the order the
     * Proxy wrote them, calls the implementation, and writes the no-exception header followed by
     * any result. Returning true reports the code as handled.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      // Shared slots for int, boolean and string results. The cases reuse them because the whole
      // switch body is one scope.
      int result;
      boolean flag;
      String text;
      switch (code)
      {
      // Codes this interface does not define go to Binder's own handling.
      default: 
        return super.onTransact(code, data, reply, flags);
      // interface descriptor query
      case 1598968902: 
        // This reply has no exception header and the case checks no token, so the caller reads the
        // descriptor string straight from the reply.
        reply.writeString("com.telteren.android.tv.ITvPvr");
        return true;
      case 1: 
        // Every numbered case starts with enforceInterface, which reads the token the Proxy wrote
        // and throws SecurityException on a mismatch before any argument is read.
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        result = queryInt1();
        // The header is written only after the implementation returns. If the implementation
        // throws, this line and the result write are never reached.
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      case 2: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        runCommand2();
        reply.writeNoException();
        return true;
      case 3: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        runCommand3();
        reply.writeNoException();
        return true;
      case 4: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        runCommand4();
        reply.writeNoException();
        return true;
      case 5: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        result = queryInt5();
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      case 6: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        result = queryInt6();
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      case 7: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        result = queryInt7();
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      case 8: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        result = queryInt8();
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      case 9: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        runCommand9();
        reply.writeNoException();
        return true;
      case 10: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        // A boolean argument arrives as an int and any non-zero value becomes true. Both 1 and 7
        // map to true; only 0 maps to false.
        result = queryInt10(data.readInt() != 0);
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      case 11: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        flag = queryFlag11();
        reply.writeNoException();
        // The boolean result is written as 1 or 0, matching the Proxy's readInt() != 0.
        reply.writeInt(flag ? 1 : 0);
        return true;
      case 12: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        flag = queryFlag12();
        reply.writeNoException();
        reply.writeInt(flag ? 1 : 0);
        return true;
      case 13: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        // readString can return null, and that null is handed to the implementation unchanged.
        result = queryInt13(data.readString());
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      case 14: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        // Java evaluates arguments left to right, so the string is read before the int, matching
        // the Proxy's write order. Moving these reads into locals must keep that order.
        result = queryInt14(data.readString(), data.readInt());
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      case 15: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        runCommand15(data.readInt() != 0);
        reply.writeNoException();
        return true;
      case 16: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        flag = queryFlag16();
        reply.writeNoException();
        reply.writeInt(flag ? 1 : 0);
        return true;
      case 17: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        runCommand17();
        reply.writeNoException();
        return true;
      case 18: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        runCommand18();
        reply.writeNoException();
        return true;
      case 19: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        runCommand19();
        reply.writeNoException();
        return true;
      case 20: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        runCommand20();
        reply.writeNoException();
        return true;
      case 21: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        // The two reads follow the Proxy's write order. For runCommand21(3, 4) the parcel holds 3
        // then 4, and the implementation receives 3 as first.
        runCommand21(data.readInt(), data.readInt());
        reply.writeNoException();
        return true;
      case 22: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        runCommand22();
        reply.writeNoException();
        return true;
      case 23: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        runCommand23();
        reply.writeNoException();
        return true;
      case 24: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        runCommand24();
        reply.writeNoException();
        return true;
      case 25: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        runCommand25(data.readInt());
        reply.writeNoException();
        return true;
      case 26: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        result = queryInt26();
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      case 27: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        runCommand27();
        reply.writeNoException();
        return true;
      case 28: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        runCommand28();
        reply.writeNoException();
        return true;
      case 29: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        flag = queryFlag29(data.readInt());
        reply.writeNoException();
        reply.writeInt(flag ? 1 : 0);
        return true;
      case 30: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        result = queryInt30();
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      case 31: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        runCommand31();
        reply.writeNoException();
        return true;
      case 32: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        result = queryInt32();
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      case 33: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        runCommand33();
        reply.writeNoException();
        return true;
      case 34: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        runCommand34();
        reply.writeNoException();
        return true;
      case 35: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        flag = queryFlag35();
        reply.writeNoException();
        reply.writeInt(flag ? 1 : 0);
        return true;
      case 36: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        flag = queryFlag36();
        reply.writeNoException();
        reply.writeInt(flag ? 1 : 0);
        return true;
      case 37: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        flag = queryFlag37();
        reply.writeNoException();
        reply.writeInt(flag ? 1 : 0);
        return true;
      case 38: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        flag = queryFlag38();
        reply.writeNoException();
        reply.writeInt(flag ? 1 : 0);
        return true;
      case 39: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        flag = queryFlag39();
        reply.writeNoException();
        reply.writeInt(flag ? 1 : 0);
        return true;
      case 40: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        flag = queryFlag40();
        reply.writeNoException();
        reply.writeInt(flag ? 1 : 0);
        return true;
      case 41: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        VideoWindowType windowType;
        // The presence int decides whether an object follows. A 0 means the caller passed null and
        // nothing more is read for it.
        if (data.readInt() != 0) {
          // createFromParcel consumes the object's fields and leaves the read position at the two
          // ints that follow.
          windowType = VideoWindowType.CREATOR.createFromParcel(data);
        } else {
          windowType = null;
        }
        // Worked case: setVideoWindowType(null, 3, 4) arrives as 0, 3, 4 after the token, so
        // windowType is null, first is 3 and second is 4.
        setVideoWindowType(windowType, data.readInt(), data.readInt());
        reply.writeNoException();
        return true;
      case 42: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        text = queryString42();
        reply.writeNoException();
        reply.writeString(text);
        return true;
      case 43: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        text = queryString43();
        reply.writeNoException();
        reply.writeString(text);
        return true;
      case 44: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        result = queryInt44();
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      case 45: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        result = queryInt45();
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      case 46: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        flag = queryFlag46(data.readInt());
        reply.writeNoException();
        reply.writeInt(flag ? 1 : 0);
        return true;
      case 47: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        // Read with readLong to match the Proxy's writeLong, taking all 64 bits.
        runCommand47(data.readLong());
        reply.writeNoException();
        return true;
      case 48: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        CaptureThumbnailResult thumbnail = captureThumbnail();
        reply.writeNoException();
        // The result object goes after the header behind a presence int, so the Proxy can tell a
        // null result from a real object.
        if (thumbnail != null)
        {
          reply.writeInt(1);
          // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the object as being
          // written as a return value.
          thumbnail.writeToParcel(reply, 1);
          return true;
        }
        // A null result is sent as a lone 0, which the Proxy turns back into null.
        reply.writeInt(0);
        return true;
      case 49: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        result = queryInt49();
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      case 50: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        result = queryInt50();
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      case 51: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        result = queryInt51();
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      case 52: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        result = queryInt52();
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      case 53: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        result = queryInt53();
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      case 54: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        // first is read before second, by the same left-to-right rule as the other two-argument
        // cases.
        PvrFileInfo fileInfo = getPvrFileInfo(data.readInt(), data.readInt());
        reply.writeNoException();
        if (fileInfo != null)
        {
          reply.writeInt(1);
          // Same presence-int-then-fields layout as captureThumbnail, so the Proxy decodes both
          // results the same way.
          fileInfo.writeToParcel(reply, 1);
          return true;
        }
        reply.writeInt(0);
        return true;
      case 55: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        result = queryInt55(data.readInt());
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      case 56: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        text = queryString56(data.readString());
        reply.writeNoException();
        reply.writeString(text);
        return true;
      case 57: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        text = queryString57(data.readString());
        reply.writeNoException();
        reply.writeString(text);
        return true;
      case 58: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        flag = queryFlag58(data.readString());
        reply.writeNoException();
        reply.writeInt(flag ? 1 : 0);
        return true;
      case 59: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        result = queryInt59();
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      case 60: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        text = queryString60(data.readInt());
        reply.writeNoException();
        reply.writeString(text);
        return true;
      case 61: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        text = queryString61(data.readInt());
        reply.writeNoException();
        reply.writeString(text);
        return true;
      case 62: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        flag = queryFlag62(data.readInt());
        reply.writeNoException();
        reply.writeInt(flag ? 1 : 0);
        return true;
      case 63: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        flag = queryFlag63(data.readString(), data.readInt());
        reply.writeNoException();
        reply.writeInt(flag ? 1 : 0);
        return true;
      case 64: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        result = queryInt64(data.readString());
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      case 65: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        result = queryInt65();
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      case 66: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        runCommand66(data.readInt());
        reply.writeNoException();
        return true;
      case 67: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        flag = queryFlag67();
        reply.writeNoException();
        reply.writeInt(flag ? 1 : 0);
        return true;
      case 68: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        runCommand68(data.readInt() != 0);
        reply.writeNoException();
        return true;
      case 69: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        flag = queryFlag69(data.readString());
        reply.writeNoException();
        reply.writeInt(flag ? 1 : 0);
        return true;
      case 70: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        runCommand70();
        reply.writeNoException();
        return true;
      case 71: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        text = queryString71();
        reply.writeNoException();
        reply.writeString(text);
        return true;
      case 72: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        // The int is read before the string here, the reverse of cases 14, 63, 77 and 78, matching
        // the order runCommand72's Proxy writes them in.
        runCommand72(data.readInt(), data.readString());
        reply.writeNoException();
        return true;
      case 73: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        flag = queryFlag73();
        reply.writeNoException();
        reply.writeInt(flag ? 1 : 0);
        return true;
      case 74: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        runCommand74(data.readInt() != 0);
        reply.writeNoException();
        return true;
      case 75: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        flag = queryFlag75();
        reply.writeNoException();
        reply.writeInt(flag ? 1 : 0);
        return true;
      case 76: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        flag = queryFlag76();
        reply.writeNoException();
        reply.writeInt(flag ? 1 : 0);
        return true;
      case 77: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        flag = queryFlag77(data.readString(), data.readInt());
        reply.writeNoException();
        reply.writeInt(flag ? 1 : 0);
        return true;
      case 78: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        result = queryInt78(data.readString(), data.readInt());
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      case 79: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        // The binder is read as a strong reference. It is null when the caller sent null.
        runCommand79(data.readStrongBinder());
        reply.writeNoException();
        return true;
      case 80: 
        data.enforceInterface("com.telteren.android.tv.ITvPvr");
        // Same decoding as case 79; only the implementation method that is called differs.
        runCommand80(data.readStrongBinder());
        reply.writeNoException();
        return true;
      }
    }
    
    /**
     * Client side. Each method marshals its arguments into a fresh Parcel and sends it over
     * mRemote with flags 0, so the call blocks until the server replies, then unmarshals the
     * result. The only field is the remote binder.
     */
    public static class Proxy
      implements ITvPvr
    {
      /**
       * The remote binder that every call goes through. It is set once in the constructor and
       * returned by asBinder.
       */
      private IBinder mRemote;
      
      /**
       * Expects a non-null binder. asInterface never passes null, and every method dereferences
       * mRemote without a check.
       */
      public Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }
      
      /**
       * Sets the pattern every method below repeats: obtain two pooled parcels, write the token
       * and then the arguments, transact, rethrow any remote exception, read the result, and
       * recycle both parcels in finally.
       */
      @Override
      public void runCommand80(IBinder binder)
        throws RemoteException
      {
        // Parcels come from a shared pool and must go back through recycle exactly once. The
        // finally block does this even when transact or readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          // The token must be written first, because the Stub's enforceInterface reads it before
          // any argument.
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          // A null binder is allowed here and is read back as null on the Stub side.
          data.writeStrongBinder(binder);
          // Flags 0 makes this a two-way call. The thread blocks until the Stub has run the method
          // and filled the reply.
          this.mRemote.transact(80, data, reply, 0);
          // Rethrows an exception recorded in the reply. When the header reports no exception, the
          // read position moves past it so later reads start at the result.
          reply.readException();
          return;
        }
        finally
        {
          // reply is recycled before data. Neither may be used after this, which is why results
          // are read into locals inside the try block.
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Token only, under code 3. The reply is still read so that a server-side exception is
       * rethrown here.
       */
      @Override
      public void runCommand3()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(3, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Reads the single int that follows the no-exception header, under code 44.
       */
      @Override
      public int queryInt44()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(44, data, reply, 0);
          reply.readException();
          // The value is copied into a local before finally recycles reply, because a recycled
          // parcel must not be read.
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Any non-zero int in the reply counts as true; the Stub writes only 1 or 0.
       */
      @Override
      public boolean queryFlag12()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(12, data, reply, 0);
          reply.readException();
          boolean result = reply.readInt() != 0;
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Token only, under code 28. The call returns once the server has finished.
       */
      @Override
      public void runCommand28()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(28, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Same no-argument, no-result shape as runCommand28, under code 20.
       */
      @Override
      public void runCommand20()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(20, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * No arguments and an int result, under code 59.
       */
      @Override
      public int queryInt59()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(59, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Token only, under code 31, with nothing read back but the exception header.
       */
      @Override
      public void runCommand31()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(31, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * No arguments and an int result, under code 5.
       */
      @Override
      public int queryInt5()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(5, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * No arguments and an int result, under code 52.
       */
      @Override
      public int queryInt52()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(52, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Writes the one int after the token. The Stub reads it back with readInt under code 66.
       */
      @Override
      public void runCommand66(int value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          data.writeInt(value);
          this.mRemote.transact(66, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * No arguments and an int result, under code 65.
       */
      @Override
      public int queryInt65()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(65, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Writes one int and reads back a string, which is null if the server returned null.
       */
      @Override
      public String queryString61(int value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          data.writeInt(value);
          this.mRemote.transact(61, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * No arguments and an int result under code 1, the lowest code in the table.
       */
      @Override
      public int queryInt1()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(1, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * The string is written before the int, the order case 63 reads them in.
       */
      @Override
      public boolean queryFlag63(String text, int value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          data.writeString(text);
          data.writeInt(value);
          this.mRemote.transact(63, data, reply, 0);
          reply.readException();
          boolean result = reply.readInt() != 0;
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Sends the flag as a hand-built int, then waits for the reply under code 68.
       */
      @Override
      public void runCommand68(boolean flag)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          // Boolean to int by hand: true writes 1 and false keeps 0.
          int i = 0;
          if (flag) {
            i = 1;
          }
          data.writeInt(i);
          this.mRemote.transact(68, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * No arguments; the boolean comes back as an int compared against 0.
       */
      @Override
      public boolean queryFlag38()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(38, data, reply, 0);
          reply.readException();
          boolean result = reply.readInt() != 0;
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Same shape as queryFlag38, under code 37.
       */
      @Override
      public boolean queryFlag37()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(37, data, reply, 0);
          reply.readException();
          boolean result = reply.readInt() != 0;
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Token only, under code 19.
       */
      @Override
      public void runCommand19()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(19, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Sent under code 48. The result comes back behind a presence int.
       */
      @Override
      public CaptureThumbnailResult captureThumbnail()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(48, data, reply, 0);
          reply.readException();
          // Reads the presence int first. A 0 means the server returned null and no object bytes
          // follow.
          if (reply.readInt() != 0)
          {
            // The object is created while reply is still valid. Returning from inside try runs the
            // finally block only afterwards.
            return CaptureThumbnailResult.CREATOR.createFromParcel(reply);
          }
          return null;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * No arguments and an int result, under code 30.
       */
      @Override
      public int queryInt30()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(30, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * No arguments and a boolean result, under code 16.
       */
      @Override
      public boolean queryFlag16()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(16, data, reply, 0);
          reply.readException();
          boolean result = reply.readInt() != 0;
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Token only, under code 2.
       */
      @Override
      public void runCommand2()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(2, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Converts the boolean to 1 or 0 before sending, then reads an int result under code 10.
       */
      @Override
      public int queryInt10(boolean flag)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          int i = 0;
          if (flag) {
            i = 1;
          }
          data.writeInt(i);
          this.mRemote.transact(10, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Writes the string, null included, and reads a boolean back under code 58.
       */
      @Override
      public boolean queryFlag58(String text)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          data.writeString(text);
          this.mRemote.transact(58, data, reply, 0);
          reply.readException();
          boolean result = reply.readInt() != 0;
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * No arguments and a boolean result, under code 67.
       */
      @Override
      public boolean queryFlag67()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(67, data, reply, 0);
          reply.readException();
          boolean result = reply.readInt() != 0;
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * No arguments and a string result, which may be null, under code 43.
       */
      @Override
      public String queryString43()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(43, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Writes one string and reads an int back under code 13.
       */
      @Override
      public int queryInt13(String text)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          data.writeString(text);
          this.mRemote.transact(13, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * No arguments and a boolean result, under code 73.
       */
      @Override
      public boolean queryFlag73()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(73, data, reply, 0);
          reply.readException();
          boolean result = reply.readInt() != 0;
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Writes one int and reads a boolean back under code 62.
       */
      @Override
      public boolean queryFlag62(int value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          data.writeInt(value);
          this.mRemote.transact(62, data, reply, 0);
          reply.readException();
          boolean result = reply.readInt() != 0;
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Sent under code 54 with first and second in that order. The result is decoded like
       * captureThumbnail's.
       */
      @Override
      public PvrFileInfo getPvrFileInfo(int first, int second)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          data.writeInt(first);
          data.writeInt(second);
          this.mRemote.transact(54, data, reply, 0);
          reply.readException();
          // A 0 presence int means the server had no object to return, so null is returned.
          if (reply.readInt() != 0)
          {
            return PvrFileInfo.CREATOR.createFromParcel(reply);
          }
          return null;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Sent under code 41. The argument object is written behind a presence int and followed by
       * the two ints.
       */
      @Override
      public void setVideoWindowType(VideoWindowType type, int first, int second)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          // Writes presence int 1 and then the object's fields, or a lone 0 for null. The Stub
          // makes the same choice when reading.
          if (type != null)
          {
            data.writeInt(1);
            // Flag 0 here, unlike the Stub's return-value flag 1, because the object is an
            // argument.
            type.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // The ints follow the object. With a non-null type the data after the token is 1, the
          // type's fields, first, then second.
          data.writeInt(first);
          data.writeInt(second);
          this.mRemote.transact(41, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * No arguments and a string result, under code 71.
       */
      @Override
      public String queryString71()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(71, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Writes one string and reads a string back under code 57.
       */
      @Override
      public String queryString57(String text)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          data.writeString(text);
          this.mRemote.transact(57, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Token only, under code 22.
       */
      @Override
      public void runCommand22()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(22, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Token only, under code 24.
       */
      @Override
      public void runCommand24()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(24, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * No arguments and a boolean result, under code 76.
       */
      @Override
      public boolean queryFlag76()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(76, data, reply, 0);
          reply.readException();
          boolean result = reply.readInt() != 0;
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * No arguments and an int result, under code 8.
       */
      @Override
      public int queryInt8()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(8, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Writes one string and reads an int back under code 64.
       */
      @Override
      public int queryInt64(String text)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          data.writeString(text);
          this.mRemote.transact(64, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Returns the wrapped remote, so asInterface(proxy.asBinder()) builds a new Proxy over the
       * same binder.
       */
      @Override
      public IBinder asBinder()
      {
        return this.mRemote;
      }
      
      /**
       * String first, then int, read back in that order by case 14.
       */
      @Override
      public int queryInt14(String text, int value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          data.writeString(text);
          data.writeInt(value);
          this.mRemote.transact(14, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * No arguments and an int result, under code 6.
       */
      @Override
      public int queryInt6()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(6, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * No arguments and a string result, under code 42.
       */
      @Override
      public String queryString42()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(42, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Token only, under code 4.
       */
      @Override
      public void runCommand4()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(4, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Token only, under code 27.
       */
      @Override
      public void runCommand27()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(27, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * No arguments and a boolean result, under code 39.
       */
      @Override
      public boolean queryFlag39()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(39, data, reply, 0);
          reply.readException();
          boolean result = reply.readInt() != 0;
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * No arguments and an int result, under code 45.
       */
      @Override
      public int queryInt45()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(45, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * String then int, the same layout as queryFlag63, sent under code 77.
       */
      @Override
      public boolean queryFlag77(String text, int value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          data.writeString(text);
          data.writeInt(value);
          this.mRemote.transact(77, data, reply, 0);
          reply.readException();
          boolean result = reply.readInt() != 0;
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * No arguments and an int result, under code 32.
       */
      @Override
      public int queryInt32()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(32, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * No arguments and an int result, under code 50.
       */
      @Override
      public int queryInt50()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(50, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Sends a single long under code 47.
       */
      @Override
      public void runCommand47(long value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          // writeLong stores all 64 bits, so a value such as 5000000000, too large for an int,
          // arrives intact.
          data.writeLong(value);
          this.mRemote.transact(47, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Writes one strong binder under code 79, the same layout as runCommand80.
       */
      @Override
      public void runCommand79(IBinder binder)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          data.writeStrongBinder(binder);
          this.mRemote.transact(79, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Writes one int and reads a boolean back under code 29.
       */
      @Override
      public boolean queryFlag29(int value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          data.writeInt(value);
          this.mRemote.transact(29, data, reply, 0);
          reply.readException();
          boolean result = reply.readInt() != 0;
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * No arguments and an int result, under code 53.
       */
      @Override
      public int queryInt53()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(53, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Returns the same descriptor text that every transaction writes as its token.
       */
      public String getInterfaceDescriptor()
      {
        return "com.telteren.android.tv.ITvPvr";
      }
      
      /**
       * Token only, under code 9.
       */
      @Override
      public void runCommand9()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(9, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * No arguments and a boolean result, under code 75.
       */
      @Override
      public boolean queryFlag75()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(75, data, reply, 0);
          reply.readException();
          boolean result = reply.readInt() != 0;
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Token only, under code 23.
       */
      @Override
      public void runCommand23()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(23, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Token only, under code 18.
       */
      @Override
      public void runCommand18()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(18, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * No arguments and an int result, under code 26.
       */
      @Override
      public int queryInt26()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(26, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * No arguments and a boolean result, under code 40.
       */
      @Override
      public boolean queryFlag40()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(40, data, reply, 0);
          reply.readException();
          boolean result = reply.readInt() != 0;
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Token only, under code 34.
       */
      @Override
      public void runCommand34()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(34, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * No arguments and an int result, under code 7.
       */
      @Override
      public int queryInt7()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(7, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Token only, under code 33.
       */
      @Override
      public void runCommand33()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(33, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Writes one int and reads a string back, null included, under code 60.
       */
      @Override
      public String queryString60(int value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          data.writeInt(value);
          this.mRemote.transact(60, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Writes one string and reads a string back under code 56.
       */
      @Override
      public String queryString56(String text)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          data.writeString(text);
          this.mRemote.transact(56, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * first is written before second, matching case 21's two reads.
       */
      @Override
      public void runCommand21(int first, int second)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          data.writeInt(first);
          data.writeInt(second);
          this.mRemote.transact(21, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * String then int, read back an int under code 78.
       */
      @Override
      public int queryInt78(String text, int value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          data.writeString(text);
          data.writeInt(value);
          this.mRemote.transact(78, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * No arguments and an int result, under code 51.
       */
      @Override
      public int queryInt51()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(51, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Token only, under code 17.
       */
      @Override
      public void runCommand17()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(17, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Converts the boolean to 1 or 0 and sends it under code 74.
       */
      @Override
      public void runCommand74(boolean flag)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          int i = 0;
          if (flag) {
            i = 1;
          }
          data.writeInt(i);
          this.mRemote.transact(74, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * No arguments and an int result, under code 49.
       */
      @Override
      public int queryInt49()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(49, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Converts the boolean to 1 or 0 and sends it under code 15.
       */
      @Override
      public void runCommand15(boolean flag)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          int i = 0;
          if (flag) {
            i = 1;
          }
          data.writeInt(i);
          this.mRemote.transact(15, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Writes one int and reads a boolean back under code 46.
       */
      @Override
      public boolean queryFlag46(int value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          data.writeInt(value);
          this.mRemote.transact(46, data, reply, 0);
          reply.readException();
          boolean result = reply.readInt() != 0;
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Writes one int under code 25 and returns once the reply arrives.
       */
      @Override
      public void runCommand25(int value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          data.writeInt(value);
          this.mRemote.transact(25, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * No arguments and a boolean result, under code 11.
       */
      @Override
      public boolean queryFlag11()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(11, data, reply, 0);
          reply.readException();
          boolean result = reply.readInt() != 0;
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Token only, under code 70.
       */
      @Override
      public void runCommand70()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(70, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Sent under code 72 with the int first.
       */
      @Override
      public void runCommand72(int value, String text)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          // Among the methods that mix a string and an int, only this one writes the int first.
          // Case 72 reads it back in that order.
          data.writeInt(value);
          data.writeString(text);
          this.mRemote.transact(72, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * No arguments and a boolean result, under code 35.
       */
      @Override
      public boolean queryFlag35()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(35, data, reply, 0);
          reply.readException();
          boolean result = reply.readInt() != 0;
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Writes one string and reads a boolean back under code 69.
       */
      @Override
      public boolean queryFlag69(String text)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          data.writeString(text);
          this.mRemote.transact(69, data, reply, 0);
          reply.readException();
          boolean result = reply.readInt() != 0;
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Writes one int and reads an int back under code 55.
       */
      @Override
      public int queryInt55(int value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          data.writeInt(value);
          this.mRemote.transact(55, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * No arguments and a boolean result, under code 36, the last method of the Proxy.
       */
      @Override
      public boolean queryFlag36()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.telteren.android.tv.ITvPvr");
          this.mRemote.transact(36, data, reply, 0);
          reply.readException();
          boolean result = reply.readInt() != 0;
          return result;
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
