/*
 * Locates four-byte 00 00 00 01 start codes in a byte array and can cut out the bytes from the
 * first such code up to the second.
 */
package com.belnenex.tvmirror.server;

public class NalParser {
    private byte[] extractFirstNal(byte[] b) {
        int startIndex = findStartCode(b, 0, b.length);
        byte[] header = null;
        if (startIndex >= 0) {
            int secondIndex = findStartCode(b, startIndex + 4, b.length - 4);
            if (secondIndex > 0) {
                header = new byte[secondIndex - startIndex];
                System.arraycopy(b, startIndex, header, 0, header.length);
                return header;
            }
        }

        return header;
    }

    /**
     * size is an end bound, not a length: candidate positions run from start to size - 5, so with
     * start 0 and size 10 positions 0 to 5 are checked.
     */
    public static int findStartCode(byte[] b, int start, int size) {
        if (start + 4 >= size) {
            return -1;
        }

        int i = start;
        do {
            if (!(b[i] == 0 && b[i + 1] == 0 && b[i + 2] == 0 && b[i + 3] == 0x01)) {
                i++;
            } else {
                return i;
            }
        } while (i + 4 < size);

        return -1;
    }
}
