/*
 * Wraps one encoded media unit (its bytes, byte length, timestamp and a TYPE_ code) and offers
 * static checks on NAL units that begin with a four-byte 00 00 00 01 start code. Both constructors
 * copy the caller's buffer, so the caller may reuse it afterwards.
 */
package com.zalletia.display;

public class MediaFrame {
	
	public static final int TYPE_SPS = 0;/*SPS 0*/
	public static final int TYPE_H264 = 1;/*H264 1*/
	public static final int TYPE_AAC_ELD = 2;/*AAC_ELD 2*/
	public static final int TYPE_AAC_LC = 3;/*AAC_LC 3*/
	public static final int TYPE_PCM_48K = 4;/*PCM_48K 4*/
	public static final int TYPE_ALAC = 5;/*ALAC 5*/

	public static final int NALU_TYPE_SLICE =  1;/* P frame*/
	public static final int NALU_TYPE_DPA  =   2;
	public static final int NALU_TYPE_DPB  =   3;
	public static final int NALU_TYPE_DPC  =   4;
	public static final int NALU_TYPE_IDR   =  5;/* I frame */
	public static final int NALU_TYPE_SEI   =  6;/* info frame */
	public static final int NALU_TYPE_SPS  =   7;
	public static final int NALU_TYPE_PPS   =  8;
	public static final int NALU_TYPE_AUD   =  9;//access unit delimiter, 
	public static final int NALU_TYPE_EOSEQ =  10;//end of sequence
	public static final int NALU_TYPE_EOSTREAM =11;//end of stream
	public static final int NALU_TYPE_FILL   =12;

	private byte[] data; /* video frame data */
	private int  data_len;/* video frame data len */
	private long pts;	/* timestamp */
	private int type; /* sps, videoframe, audioframe */
	 
	
	public MediaFrame(byte[] data, int len, int type, long pts) {
		super();
		this.type = type;
		this.pts = pts;
		this.data = new byte[len];
		this.data_len = len;
		// Copies only the first len bytes; a len larger than data.length throws
		// IndexOutOfBoundsException.
		System.arraycopy(data, 0, this.data, 0, len);
	}
	
	
	public MediaFrame(short[] data, int len, int type, long pts) {
		super();
		this.type = type;
		this.pts = pts;
		// Each 16-bit sample becomes two bytes, so 480 samples give 960 bytes.
		int newLen = len * 2;
		this.data = new byte[newLen];
		this.data_len = newLen;
		for(int i=0;i<len;i++)
		{
			// Little-endian order: the sample 0x1234 is stored as 0x34 followed by 0x12.
			this.data[i*2] = (byte) (data[i] >> 0);
			this.data[i*2+1] = (byte) (data[i] >> 8);
		}
	}
	
	public static boolean isNalKeyframe(byte[] nal) {
		int type;
		if (nal == null || nal.length < 5) {
			return false;
		}
		;
		// Only a four-byte start code passes; a three-byte 00 00 01 prefix returns false.
		if ((nal[0] != 0x0) || (nal[1] != 0x0) || (nal[2] != 0x0)
				|| (nal[3] != 0x01)) {
			return false;
		}
		// The NAL type is the low five bits of the header byte, so 0x65 gives 5 (IDR) and 0x67
		// gives 7 (SPS).
		type = (0x1f & nal[4]);
		return (type == NALU_TYPE_IDR);
	}

	public static boolean isNaluSPS(byte[] nal) {
		if (nal == null || nal.length < 5) {
			return false;
		}
		;
		if ((nal[0] != 0x0) || (nal[1] != 0x0) || (nal[2] != 0x0)
				|| (nal[3] != 0x01)) {
			return false;
		}
		int type = (0x1f & nal[4]);
		if (type == NALU_TYPE_SPS) {
			return true;
		}
		return false;
	}
	
	public static boolean isNalVps(byte[] nal) {

		if (nal == null || nal.length < 5)
			return false;
		if ((nal[0] != 0x0) || (nal[1] != 0x0) || (nal[2] != 0x0)
				|| (nal[3] != 0x01))
			return false;
		// Unlike the two checks above, the whole header byte is compared; the 0xff mask keeps a
		// negative byte from sign-extending.
		int type = (0xff & nal[4]);

		if (type == 0x40) {
			return true;
		}

		return false;
	}


	public byte[] getData() {
		return data;
	}
	
	public int getDataLen() {
		return data_len;
	}

	public long getPts() {
		return pts;
	}
	public int getType() {
		return type;
	}
	
	/**
	 * Replaces the array without touching data_len, so getDataLen keeps reporting the earlier
	 * length.
	 */
	public void setData(byte[] data) {
		this.data = data;
	}
	
	public void setPts(long pts) {
		this.pts = pts;
	}
	public void setType(int type) {
		this.type = type;
	}

}
