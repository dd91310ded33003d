package com.zalletia.mms;

/**
 * A decoder fed from an ArrayBufferReader (ArrayAacPlayer). The decoding engine itself comes from
 * the subclass the caller hands to the player.
 */
public abstract class ArrayDecoder extends Decoder {

    /** Reads the stream header from the reader and returns its format. */
    public abstract Info start(ArrayBufferReader reader) throws Exception;

    /** Decodes up to count samples into samples; the returned Info tells how many were written. */
    public abstract Info decode(short[] samples, int count) throws Exception;
}
