/*
 * Wraps a native AAC decoder from the aac_decoder library: a constructor gets a native handle,
 * decode passes each buffer through it, and finalize releases the handle.
 */
package com.belnenex.decoder;

import unnamed.Logger;

public class AACDecoder {
    private final String tag = "AACDecoder";

    static {
        System.loadLibrary("aac_decoder");
    }
    /**
     * Native decoder handle, where zero means none; finalize checks it and zeroes it, so the
     * handle is released at most once.
     */
    private long handle;
    public AACDecoder(int format)
    {
        handle=0;
        handle=initdecoder(format);
    }
    public AACDecoder()
    {
        handle=0;
        handle=initdecoder(0);
        Logger.log("castapp","AACDecoder initdecoder.......");
    }
    public int decode(byte[] data,int len,byte[] out)
    {
        return aacdecode(handle,data,len,out);
    }
    @Override
    public void finalize() throws Throwable {
        try {
            if (handle != 0) {
                uninitdecoder(handle);
                handle = 0;
            }
        } finally {
            super.finalize();
        }
    }
    private native long initdecoder(int format);
    private native int aacdecode(long handle,byte[] data,int len,byte[]out);
    private native int uninitdecoder(long handle);
}
