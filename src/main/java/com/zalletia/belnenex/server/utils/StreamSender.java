/*
 * Splits outgoing frames into packets of up to 1400 payload bytes behind a 44-byte big-endian
 * header and passes each packet to the PacketListener. onPacket reassembles such packets into
 * frames, and onData extracts length-prefixed pictures from a raw byte stream. Both receive paths
 * report through listener.onFrame with a buffer that is reused afterwards, so the listener has to
 * consume it within the call. sendBuffer and picBuffer are static and shared by every instance,
 * while the fragment and picture progress fields belong to each instance. The listener must be set
 * before onData finishes a picture, since that path calls it without a null check.
 */
package com.zalletia.belnenex.server.utils;

import android.util.Log;

import java.net.SocketAddress;

public class StreamSender {

    /**
     * Holds the payload of the frame onPacket is reassembling; it is emptied after each onFrame
     * report.
     */
    private static final ExpandableByteStream sendBuffer = new ExpandableByteStream(512000);

    /**
     * Holds the picture being collected by onData.
     */
    private static final ExpandableByteStream picBuffer = new ExpandableByteStream(1024 * 1024);
    private static final int HEADER_FLAG = 0x01;
    /**
     * Cleared when a fragment arrives out of sequence, so the next reported frame is flagged
     * false; set again after each report.
     */
    private boolean ready;
    /**
     * Sequence number of the last fragment accepted for the current frame; 0 while a frame is
     * starting.
     */
    private int fragIndex;
    private int lastFlag;
    private PacketListener listener;
    /**
     * frame_len of the previous packet, used when a new frame starts before the old one finished.
     */
    private int frameLength;

    private boolean complete = false;
    private int expectedSize = 0;
    /**
     * Keeps up to 16 KiB of the bytes that followed a finished picture, scanned for the next
     * marker on the following onData call.
     */
    private byte[] headerBuffer = new byte[1024 * 16];
    private int bufferedCount = 0;
    private boolean pendingHeader = false;


    public StreamSender() {
        ready = true;
    }

    /**
     * Big-endian 4-byte read; the masks remove sign extension from each promoted byte, so 00 00 01
     * 2C gives 300.
     */
    public static int readInt(byte[] data, int ptr) {
        int a = (data[ptr] << 24) & 0xFF000000;
        ptr += 1;
        int v2 = data[ptr];
        int b = (v2 << 16) & 0x00FF0000;
        ptr += 1;
        v2 = data[ptr];
        int c = (v2 << 8) & 0x0000FF00;
        ptr += 1;
        int d = data[ptr] & 0x000000FF;
        return a | b | c | d;
    }

    /**
     * Big-endian 8-byte read; XOR acts as OR here because the shifted value's low 8 bits are zero.
     */
    public static long readLong(byte[] data, int ptr) {
        long value = 0L;
        for (int i = ptr; i < ptr + 8; i++) {
            value = (value << 8) ^ (long) (0xFF & data[i]);
        }
        return value;
    }

    /**
     * Builds the Knuth-Morris-Pratt partial-match table: fail[p] is the length of the longest
     * proper prefix of the pattern that also ends at p, so {1,2,1,2} gives {0,0,1,2}.
     */
    private static int[] buildFailureTable(byte[] bytes) {
        int[] fail = new int[bytes.length];
        int pos = 1;
        int index = 0;
        while (pos < bytes.length) {
            while (index > 0 && bytes[index] != bytes[pos]) {
                index = fail[index - 1];
            }
            // 如果相等，则为部分匹配值为index加1
            if (bytes[index] == bytes[pos]) {
                index++;
            }
            fail[pos] = index;
            pos++;
        }
        return fail;
    }

    /**
     * Returns the first index in bytesA where bytesB starts, or -1, falling back through the table
     * on a mismatch instead of rescanning. Example: A {1,2,1,2,3} and B {1,2,3} return 2. An empty
     * bytesB with a non-empty bytesA fails on bytesB[0].
     */
    public static int indexOf(byte[] bytesA, byte[] bytesB) {
        int[] fail = buildFailureTable(bytesB);
        int j = 0;
        int i = 0;
        while (i < bytesA.length) {
            while (j > 0 && bytesB[j] != bytesA[i]) {
                j = fail[j - 1];
            }
            if (bytesB[j] == bytesA[i]) {
                j++;
            }
            if (j == bytesB.length) {
                return i - bytesB.length + 1;
            }
            i++;

        }
        return -1;
    }

    /**
     * Big-endian writes that readInt and readLong read back.
     */
    public static void writeInt(byte[] data, int ptr, int v) {
        data[ptr] = (byte) ((v >> 24) & 0xFF);
        ptr += 1;
        data[ptr] = (byte) ((v >> 16) & 0xFF);
        ptr += 1;
        data[ptr] = (byte) ((v >> 8) & 0xFF);
        ptr += 1;
        data[ptr] = (byte) (v & 0xFF);
    }

    public static void writeLong(byte[] buffer, int index, long v) {
        int[] shifts = {56, 48, 40, 32, 24, 16, 8, 0};
        for (int i = 0; i < shifts.length; i++) {
            buffer[index + i] = (byte) ((v >> shifts[i]) & 0xFF);
        }
    }

    public PacketListener getListener() {
        return listener;
    }


    /**
     * Drops any picture in progress and any saved header bytes, so onData looks for a fresh
     * marker; onPacket state is left as is.
     */
    public void reset() {
        complete = false;
        pendingHeader = false;
    }


    /**
     * buffer must hold at least 1444 bytes and is overwritten for each packet. Header: flag at 0,
     * the value 1 at 4, timestamp at 8, frame length at 16, packet index at 20, last index at 24,
     * win_pid at 28, payload length at 36, flag argument at 40, payload from 44.
     */
    public void sendFrame(long win_pid, long timestamp, int flag, byte[] buffer, byte[] frame, SocketAddress addr) {
        int frame_len = frame.length;
        int packetCount = frame_len / 1400;
        int rem = frame.length % 1400;
        // Example: 3000 bytes gives packetCount 2, rem 200 and lastIdx 2, sent as 1400+1400+200.
        // 2800 bytes gives lastIdx 1 and no tail packet, and an empty frame sends nothing.
        int lastIdx = rem > 0 ? packetCount : packetCount - 1;
        for (int i = 0; i < packetCount; i++) {
            writeInt(buffer, 0, HEADER_FLAG);
            writeInt(buffer, 4, 1);
            writeLong(buffer, 8, timestamp);
            writeInt(buffer, 16, frame_len);
            writeInt(buffer, 20, i);
            writeInt(buffer, 24, lastIdx);
            writeLong(buffer, 28, win_pid);
            writeInt(buffer, 36, 1400);
            writeInt(buffer, 40, flag);
            System.arraycopy(frame, i * 1400, buffer, 44, 1400);
            if (listener != null) {
                listener.onSend(buffer, addr);
            }
        }
        if (rem > 0) {
            writeInt(buffer, 0, HEADER_FLAG);
            writeInt(buffer, 4, 1);
            writeLong(buffer, 8, timestamp);
            writeInt(buffer, 16, frame_len);
            writeInt(buffer, 20, packetCount);
            writeInt(buffer, 24, lastIdx);
            writeLong(buffer, 28, win_pid);
            writeInt(buffer, 36, rem);
            writeInt(buffer, 40, flag);
            System.arraycopy(frame, packetCount * 1400, buffer, 44, rem);
            if (listener != null) {
                listener.onSend(buffer, addr);
            }
        }
    }


    public void setListener(PacketListener l) {
        listener = l;
    }


    /**
     * Reassembles the layout written by sendFrame, tracking the expected sequence in fragIndex.
     * Example: a 3000-byte frame arriving as 0, 1, 2 appends 1400, 1400 and 200 bytes and reports
     * true, since 3000 matches frame_len. If packet 1 is lost, packet 2 still closes the frame but
     * reports false, with only 1600 bytes buffered.
     */
    public void onPacket(String ip_addr, byte[] packet) {
        if (packet == null || packet.length < 44) {
            return;
        }
        int flag = StreamSender.readInt(packet, 0);
        int len_0 = StreamSender.readInt(packet, 4);
        long timestamp = StreamSender.readLong(packet, 8);
        int frame_len = StreamSender.readInt(packet, 16);
        int cur_seq = StreamSender.readInt(packet, 20);
        int last_seq = StreamSender.readInt(packet, 24);
        long win_pid = StreamSender.readLong(packet, 28);
        int len_1 = StreamSender.readInt(packet, 36);
        int streamType = StreamSender.readInt(packet, 40);
        // Rejects a payload length that would read past the packet.
        if (len_1 < 0 || len_1 > packet.length - 44) {
            return;
        }
        if (flag == HEADER_FLAG) {
            // Last fragment, or a single-packet frame where 0 equals last_seq: report the buffered
            // frame and start over. Packets with any other flag fall through untouched.
            if ((fragIndex == 0 || fragIndex > 0 && fragIndex < last_seq) && last_seq == cur_seq) {
                fragIndex = 0;
                sendBuffer.write(packet, 44, len_1);
                // True only when no gap was seen and the buffered size equals the announced
                // length; lastFlag still holds the stream type of the preceding packet here.
                int candidate_val = ready && frame_len == sendBuffer.size() ? 1 : 0;
                if (listener != null) {
                    listener.onFrame(len_0, lastFlag, sendBuffer, candidate_val == 1, ip_addr, timestamp);
                }
                ready = true;
                sendBuffer.reset();
            } else if (cur_seq == 0 && fragIndex == 0) {
                // First fragment of a multi-packet frame.
                sendBuffer.write(packet, 44, len_1);
            } else if (cur_seq > 0 && cur_seq == fragIndex + 1) {
                // Next fragment in order.
                fragIndex = cur_seq;
                sendBuffer.write(packet, 44, len_1);
            } else if (cur_seq == 0 && fragIndex > 0) {
                // A new frame began before the previous one's last fragment arrived, so the
                // partial frame is reported and the new fragment starts a fresh buffer.
                fragIndex = cur_seq;
                // True only if the buffer exceeds the previous frameLength by more than 2500
                // bytes, so a frameLength of 3000 needs over 5500 buffered bytes.
                int candidate_val = ready && (frameLength - sendBuffer.size()) < -2500 ? 1 : 0;
                if (listener != null) {
                    listener.onFrame(len_0, lastFlag, sendBuffer, candidate_val == 1, ip_addr, timestamp);
                }
                ready = true;
                sendBuffer.reset();
                sendBuffer.write(packet, 44, len_1);
            } else {
                // Out-of-order fragment: its number is kept and the frame is marked so that its
                // report says false.
                fragIndex = cur_seq;
                ready = false;
            }
            // Saved after each packet so that handling of the next packet sees them.
            frameLength = frame_len;
            lastFlag = streamType;
        }
    }

    /**
     * Collects one picture from a stream that carries a marker, a 4-byte big-endian size starting
     * 4 bytes past the marker, and then the picture bytes from 8 bytes past it, split across
     * arbitrary chunks.
     */
    public void onData(byte[] data, int len) {

        if (!complete) {

            if (pendingHeader) {
                // Bytes left over from the previous picture are searched first; the picture takes
                // the rest of them and fills up from the current chunk.
                int idx = indexOf(headerBuffer, Constants.magicBytes);
                if (idx > -1 && idx + 8 <= headerBuffer.length && bufferedCount >= 8) {
                    expectedSize = StreamSender.readInt(headerBuffer, idx + 4);
                    picBuffer.reset();
                    // Sizes below 0 or above 768 KiB (786432 bytes) are taken as a false match,
                    // and the marker is ignored.
                    if (expectedSize < 0 || expectedSize > 768 * 1024) {
                        Log.d("stream_debug", "this is not pic header,skip \n");
                        expectedSize = 0;
                    } else {
                        // Copies only what was buffered after the size field, capped at the
                        // picture size.
                        int picSize = Math.min(bufferedCount - idx - 8, expectedSize);
                        if (picSize > 0) {
                            picBuffer.write(headerBuffer, idx + 8,
                                    picSize);
                        }
                        if (len > 0) {
                            picBuffer.write(data, 0, Math.max(0, Math.min(len, expectedSize - picBuffer.size())));
                        }
                        complete = true;
                    }
                }
                pendingHeader = false;
            } else {
                // With no leftover bytes, the marker is looked for in the new chunk itself.
                int idx = indexOf(data, Constants.magicBytes);
                if (idx > -1 && idx + 8 <= data.length && len >= 8) {
                    expectedSize = StreamSender.readInt(data, idx + 4);
                    picBuffer.reset();
                    if (expectedSize < 0 || expectedSize > 768 * 1024) {
                        Log.d("stream_debug", "this is not pic header,skip \n");
                        expectedSize = 0;
                        return;
                    } else {
                        int picSize = Math.min(len - idx - 8, expectedSize);
                        if (picSize > 0) {
                            picBuffer.write(data, idx + 8, picSize);
                        }
                        complete = true;
                    }

                }
            }

        } else {
            // Takes only the bytes still missing. Example: expectedSize 10000, 9000 already held
            // and len 1500 gives readSize 1000, and the other 500 bytes go to headerBuffer.
            int readSize = expectedSize - picBuffer.size() > len ? len : expectedSize - picBuffer.size();
            if (readSize < 0) {
                readSize = 0;
            }
            picBuffer.write(data, 0, readSize);
            if (readSize < len) {
                // At most 16 KiB of the surplus is kept.
                int restSize = Math.min(len - readSize, headerBuffer.length);
                System.arraycopy(data, readSize, headerBuffer, 0, restSize);
                bufferedCount = restSize;
                pendingHeader = true;
            }
        }

        if (complete) {
            // A size of 0 is accepted too, so such a header reports an empty picture at once; the
            // listener gets the loopback address and zeros for the other fields.
            if (picBuffer.size() == expectedSize) {
                complete = false;
                listener.onFrame(0, 0, picBuffer, true,"127.0.0.1",0);
            }
        }


    }

    /**
     * onSend receives the packet buffer that sendFrame reuses. onFrame receives a reassembled
     * frame with the flag computed by onPacket, which empties sendBuffer as soon as onFrame
     * returns, or a picture from onData with the flag set to true.
     */
    public interface PacketListener {
        void onSend(byte[] buffer, SocketAddress addr);

        void onFrame(int lp_win_pid, int flag, ExpandableByteStream sendBuffer, boolean ret, String ip_addr, long timestamp);

    }

}
