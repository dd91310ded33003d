/*
 * Keeps one ShareMax per name, each owning a handle from LibSharemax, and forwards its public
 * calls to the library with that handle. getOrCreate is the way in: it reuses an entry whose name
 * matches ignoring case, or else allocates a handle and adds a new instance to the shared static
 * list. BelneNexG and BelneNexH are native methods of this class rather than LibSharemax calls.
 * validate, BelneNexJ and BelneNexK need no instance.
 */
package com.belnenex.decoder;

import java.util.ArrayList;

public class ShareMax {

    private String name;
    private long handle;
    /**
     * Registry of every instance made by getOrCreate; entries are only added, never removed.
     */
    private static ArrayList<ShareMax>instances=new ArrayList<ShareMax>();
    static {
        LibSharemax.load();
    }

    /**
     * Private, so instances come only from getOrCreate; the handle is allocated here, at
     * construction.
     */
    private ShareMax(String name)
    {
        this.name=name;
        handle=allocateHandle();
    }

    private long allocateHandle()
    {
        return BelneNexB();
    }

    /**
     * Linear, case-insensitive lookup: after getOrCreate("Mirror"), find("mirror") returns that
     * same instance, and an unknown name gives null.
     */
    public static  ShareMax find(String name)
    {
        for(ShareMax item:instances)
        {
            if(item.name.equalsIgnoreCase(name))
                return item;
        }
        return null;
    }
    /**
     * The lookup and the add run under one class lock, so two threads asking for the same name get
     * one instance.
     */
    public static ShareMax getOrCreate(String name)
    {
        synchronized (ShareMax.class)
        {
            ShareMax instance=find(name);
            if(instance==null)
            {
                instance=new ShareMax(name);
                instances.add(instance);
            }
            return instance;
        }
    }

    public byte[] transformScaled(byte[]data,int len,float flag)
    {
        return BelneNexC(handle,data,len,flag);
    }

    /**
     * Makes the same native call with the same arguments as transformScaled.
     */
    public byte[] transformScaledAlt(byte[]data,int len,float flag)
    {
        return BelneNexC(handle,data,len,flag);
    }

    public byte[] transformFlagged(byte[] data,int len,boolean flag)
    {
        return BelneNexD(handle,data,len,flag);
    }

    public byte[] transformFlaggedAlt(byte[]data,int len,boolean flag)
    {
        return BelneNexE(handle, data,len,flag);
    }

    public  int exchangeKeys(byte[]key,byte[]iv,long ntpTime)
    {
        return BelneNexF(handle,key,iv,ntpTime);
    }

    public int encodeBlock(byte[]in,int len,byte[]out)
    {
        return BelneNexG(handle,in,len,out);
    }

    public int finish(byte[]in,int len)
    {
        return BelneNexH(handle,in,len);
    }

    public int decodeBlock(byte[]in,int len,byte[]out)
    {
        return BelneNexI(handle,in,len,out);
    }

    public  int processNamed(String name,byte[]in,byte[]out)
    {
        return BelneNexL(handle,name,in,out);
    }

    public int processNamedFlagged(String name,boolean flag,byte[]in,byte[]out)
    {
        return BelneNexM(handle,name,flag,in,out);
    }

    /**
     * Behaves like transformFlagged, just as transformFlaggedCopyAlt behaves like
     * transformFlaggedAlt.
     */
    public byte[] transformFlaggedCopy(byte[] data,int len,boolean flag)
    {
        return BelneNexD(handle,data,len,flag);
    }

    public byte[] transformFlaggedCopyAlt(byte[] data,int len,boolean flag)
    {
        return BelneNexE(handle,data,len,flag);
    }

    private static int BelneNexA(String computerSafeCode,String otherSafeCode) {
        return LibSharemax.validate(computerSafeCode, otherSafeCode);
    }

    private long BelneNexB() {
        return LibSharemax.allocateHandle();
    }

    private byte[] BelneNexC(long handle,byte[]data,int len,float flag) {
        return LibSharemax.transformScaled(handle, data, len, flag);
    }

    /**
     * The int parameter named pos receives the len argument of the public callers.
     */
    private byte[] BelneNexD(long handle,byte[]data,int pos,boolean flag) {
        return LibSharemax.transformFlagged(handle, data, pos, flag);
    }

    private byte[] BelneNexE(long handle,byte[]data,int pos,boolean flag) {
        return LibSharemax.transformFlaggedAlt(handle, data, pos, flag);
    }

    private int BelneNexF(long handle,byte[]key,byte[]iv,long ntpTime) {
        return LibSharemax.exchangeKeys(handle, key, iv, ntpTime);
    }

    private native int BelneNexG(long handle,byte[]in,int len,byte[]out);

    private native int BelneNexH(long handle,byte[]in,int len);

    private int BelneNexI(long handle,byte[]in,int len,byte[]out) {
        return LibSharemax.decodeBlock(handle, in, len, out);
    }

    public static native String BelneNexJ();

    public static native String BelneNexK();

    private int BelneNexL(long handle,String name,byte[]in,byte[]out) {
        return LibSharemax.processNamed(handle, name, in, out);
    }

    private int BelneNexM(long handle,String name,boolean flag,byte[]in,byte[]out) {
        return LibSharemax.processNamedFlagged(handle, name, flag, in, out);
    }

    /**
     * Static entry that needs no instance or handle; it returns whatever LibSharemax.validate
     * returns.
     */
    public static int validate(String appCode,String certCode)
    {
        return  BelneNexA(appCode,certCode);
    }
}
