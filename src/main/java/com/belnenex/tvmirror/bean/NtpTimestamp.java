/*
 * Holds an NTP timestamp as unsigned 32-bit seconds since 1900 plus a 32-bit binary fraction. It
 * converts between that form, Java milliseconds, doubles and the 8-byte layout read and written in
 * a ByteBuffer in the buffer's byte order. Factory methods return fresh instances, while
 * currentSeconds and readSeconds reuse one shared instance and return only its seconds value.
 */
package com.belnenex.tvmirror.bean;

import java.nio.ByteBuffer;
import java.util.Date;

public class NtpTimestamp {
    private static NtpTimestamp shared = new NtpTimestamp();
    private long seconds;
    private long fraction;

    // NTP 时间从 1900-1-1 开始，unix 时间戳从 1970-1-1 开始，两者相差 2208988800 秒
    private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;

    private NtpTimestamp() {
    }

    public static NtpTimestamp fromMillis(long ntpMillis) {
        NtpTimestamp ntp = new NtpTimestamp();
        ntp.setMillis(ntpMillis);
        return ntp;
    }

    public static NtpTimestamp fromBuffer(ByteBuffer buffer, int offset) {
        NtpTimestamp ntp = new NtpTimestamp();
        ntp.readFrom(buffer, offset);
        return ntp;
    }

    public static double currentSeconds() {
        shared.setNow();
        return shared.toSeconds();
    }

    public static double readSeconds(ByteBuffer byteBuffer, int position) {
        shared.readFrom(byteBuffer, position);
        return shared.toSeconds();
    }

    public static NtpTimestamp now() {
        NtpTimestamp ntp = new NtpTimestamp();
        ntp.setNow();
        return ntp;
    }

    public Date toDate() {
        final long ntpMillis = toMillis();
        final long unixMillis = ntpMillis - (OFFSET_1900_TO_1970 * 1000);
        return new Date(unixMillis);
    }

    public double toSeconds() {
        double sec = seconds;
        // Divides the fraction by 2^32, so a fraction of 0x80000000 adds 0.5 seconds.
        return sec + ((double) fraction / 0x100000000L);
    }

    public long toMillis() {
        return seconds * 1000 + (fraction * 1000) / 0x100000000L;
    }

    public void readFrom(ByteBuffer buffer, int offset) {
        // Masking with 0xFFFFFFFFL keeps both fields unsigned, so an int read as negative becomes
        // a value up to 4294967295.
        seconds = buffer.getInt(offset) & 0xFFFFFFFFL;
        fraction = buffer.getInt(offset + 4) & 0xFFFFFFFFL;
    }

    public void setMillis(long ntpMillis) {
        seconds = ntpMillis / 1000;
        double fraction = ntpMillis % 1000;
        // Scales the millisecond remainder to units of 1/2^32 second; 500 ms gives 0.5 times 2^32,
        // which is 2147483648.
        this.fraction = (long) ((fraction / 1000) * 0x100000000L);
    }

    public void setNow() {
        final long unixMillis = System.currentTimeMillis();
        final long ntpMillis = unixMillis + (OFFSET_1900_TO_1970 * 1000);
        setMillis(ntpMillis);
    }

    public void writeTo(ByteBuffer buffer, int offset) {
        buffer.putInt(offset, (int) seconds);
        buffer.putInt(offset + 4, (int) fraction);
    }
}
