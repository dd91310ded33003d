/*
 * Owns one encoded media frame: a private copy of its bytes, their length, a key-frame flag, a
 * type code and a millisecond timestamp, as built by ScreenMirrorService and queued by FrameQueue.
 * The static helpers test whether a buffer begins with a four-byte Annex B start code followed by
 * an IDR, SPS or PPS NAL header.
 */
package com.belnenex.tvmirror.bean;

public class VideoFrame {
    public static final int FRAME_UNKNOWN = 0;
    public static final int FRAME_I = 1;
    public static final int FRAME_P = 2;
    public static final int FRAME_B = 3;
    public static final int FRAME_OTHER = 4;
    private byte[] data;
    private int size;
    // 该帧是否为关键帧
    private boolean keyFrame;
    // 本帧的时间戳，以ms为单位
    private long timestamp;
    /**
     * I帧、P帧、B帧
     * {@link VideoFrame#FRAME_I}
     * {@link VideoFrame#FRAME_P}
     * {@link VideoFrame#FRAME_B}
     * {@link VideoFrame#FRAME_UNKNOWN}
     */
    private int frameType = FRAME_UNKNOWN;

    public VideoFrame(byte[] data, int size, int frameType, long timestamp, boolean keyFrame) {
        this.keyFrame = keyFrame;
        this.frameType = frameType;
        this.timestamp = timestamp;
        // Copies the first size bytes, so later changes to the caller's buffer do not reach the
        // frame; a size larger than data.length makes arraycopy throw.
        this.data = new byte[size];
        this.size = size;
        System.arraycopy(data, 0, this.data, 0, this.size);
    }

    public VideoFrame(byte[] data, int offset, int size, int frameType, long timestamp, boolean keyFrame) {
        this.keyFrame = keyFrame;
        this.frameType = frameType;
        this.timestamp = timestamp;
        this.data = new byte[size];
        this.size = size;
        System.arraycopy(data, offset, this.data, 0, this.size);
    }

    public VideoFrame(short[] data, int size, int frameType, long timestamp, boolean keyFrame) {
        this.keyFrame = keyFrame;
        this.frameType = frameType;
        this.timestamp = timestamp;
        // Each short becomes two bytes, low byte first: 0x1234 is stored as 0x34 then 0x12, and
        // size counts bytes, twice the number of shorts.
        this.data = new byte[size * 2];
        this.size = size * 2;
        for (int i = 0; i < size; i++) {
            this.data[i * 2] = (byte) (data[i] >> 0);
            this.data[i * 2 + 1] = (byte) (data[i] >> 8);
        }
    }

    public byte[] getData() {
        return data;
    }

    public int getSize() {
        return size;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getFrameType() {

        return frameType;
    }

    public boolean isKeyFrame() {
        return keyFrame;
    }

    /**
     * Replaces the array without touching size, so getSize, which FrameQueue sums into its byte
     * total, keeps the length set by the constructor.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    public void setTimestamp(long pts) {
        this.timestamp = pts;
    }

    public void setFrameType(int videoType) {
        this.frameType = videoType;
    }

    public static final int NAL_SLICE = 1;
    public static final int NAL_SLICE_DATA_A = 2;
    public static final int NAL_SLICE_DATA_B = 3;
    public static final int NAL_SLICE_DATA_C = 4;
    public static final int NAL_IDR = 5;
    public static final int NAL_SEI = 6;
    public static final int NAL_SPS = 7;
    public static final int NAL_PPS = 8;
    public static final int NAL_AUD = 9;
    public static final int NAL_END_SEQUENCE = 10;
    public static final int NAL_END_STREAM = 11;
    public static final int NAL_FILLER = 12;

    /**
     * Null or arrays shorter than five bytes return false without being inspected.
     */
    public static boolean isIdrFrame(byte[] nal) {
        if (nal != null && nal.length >= 5) {
            byte[] pat = new byte[]{0x00, 0x00, 0x00, 0x01, NAL_IDR};
            // The NAL type is the low five bits of the byte after the start code; 0x65 & 0x1F is
            // 5, an IDR slice. A three-byte 00 00 01 start code never matches.
            if ((nal[0] == pat[0] && nal[1] == pat[1] && nal[2] == pat[2] && nal[3] == pat[3]) && (((nal[4] & 0x1F)) == pat[4])) {
                return true;
            }
        }

        return false;
    }

    public static boolean isPpsFrame(byte[] nal) {
        if (nal != null && nal.length >= 5) {
            byte[] pat = new byte[]{0x00, 0x00, 0x00, 0x01, NAL_PPS};
            // Same test with type 8, so a header byte of 0x68 matches.
            if ((nal[0] == pat[0] && nal[1] == pat[1] && nal[2] == pat[2] && nal[3] == pat[3]) && (((nal[4] & 0x1F)) == pat[4])) {
                return true;
            }
        }

        return false;
    }


    public static boolean isSpsFrame(byte[] nal) {
        if (nal != null && nal.length >= 5) {
            byte[] pat = new byte[]{0x00, 0x00, 0x00, 0x01, NAL_SPS};
            // Same test with type 7, so a header byte of 0x67 matches.
            if ((nal[0] == pat[0] && nal[1] == pat[1] && nal[2] == pat[2] && nal[3] == pat[3]) && (((nal[4] & 0x1F)) == pat[4])) {
                return true;
            }
        }

        return false;
    }


}
