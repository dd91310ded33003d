/*
 * Collects written bytes in a private array that grows on demand, then hands them out as a copy,
 * as a String or as a write to another stream. Each write calls ensureCapacity, which calls grow
 * only when the array is too short, and every public method is synchronized on the instance. reset
 * only zeroes the count, so the array and its capacity are kept for reuse.
 */
package com.zalletia.belnenex.server.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class ExpandableByteStream extends OutputStream {

    /**
     * The buffer where data is stored.
     */
    private byte buf[];

    /**
     * The number of valid bytes in the buffer.
     */
    private int count;

    public ExpandableByteStream() {
        this(32);
    }

    public ExpandableByteStream(int size) {
        if (size < 0) {
            throw new IllegalArgumentException("Negative initial size: " + size);
        }
        buf = new byte[size];
    }

    /**
     * Comparing by subtraction lets a count + len that wrapped negative still reach grow. For
     * example, Integer.MIN_VALUE + 5 against a length of 100 gives a positive difference, and grow
     * then throws OutOfMemoryError.
     */
    private void ensureCapacity(int minCapacity) {
        // overflow-conscious code
        if (minCapacity - buf.length > 0) {
            grow(minCapacity);
        }
    }

    private void grow(int minCapacity) {
        // overflow-conscious code
        int oldCapacity = buf.length;
        // Doubling is tried first: capacity 32 needing 40 becomes 64, but needing 100 becomes 100.
        // An initial size of 0 doubles to 0, so the first write(int) grows the array to exactly 1.
        int newCapacity = oldCapacity << 1;
        if (newCapacity - minCapacity < 0) {
            newCapacity = minCapacity;
        }
        // A negative result means doubling overflowed; capacity is capped at Integer.MAX_VALUE
        // unless the request itself overflowed.
        if (newCapacity < 0) {
            if (minCapacity < 0) {
                throw new OutOfMemoryError();
            }
            newCapacity = Integer.MAX_VALUE;
        }
        buf = Arrays.copyOf(buf, newCapacity);
    }

    @Override
    public synchronized void write(int b) {
        ensureCapacity(count + 1);
        buf[count] = (byte) b;
        count += 1;
    }

    @Override
    public synchronized void write(byte b[], int off, int len) {
        if ((off < 0) || (off > b.length) || (len < 0) ||
                ((off + len) - b.length > 0)) {
            throw new IndexOutOfBoundsException();
        }
        ensureCapacity(count + len);
        System.arraycopy(b, off, buf, count, len);
        count += len;
    }

    public synchronized void writeTo(OutputStream out) throws IOException {
        out.write(buf, 0, count);
    }

    public synchronized void reset() {
        count = 0;
    }

    public synchronized byte toByteArray()[] {
        return Arrays.copyOf(buf, count);
    }

    public synchronized int size() {
        return count;
    }

    @Override
    public synchronized String toString() {
        // Decodes with the platform default charset; toString2 takes a named one.
        return new String(buf, 0, count);
    }

    /**
     * Returns the live array, not a copy. It may be longer than size(), only the first size()
     * bytes are valid, and a later grow swaps in a new array.
     */
    public synchronized byte[] getBuffer(){
       return buf;
    }

    public synchronized String toString2(String charsetName)
            throws UnsupportedEncodingException {
        return new String(buf, 0, count, charsetName);
    }

}
