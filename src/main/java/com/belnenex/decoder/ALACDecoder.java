/*
 * Exposes static native entry points of the alac_decoder library; no handle is held here, so any
 * decoder state lives in the library and is shared by all callers.
 */
package com.belnenex.decoder;

public class ALACDecoder {
		static {
				System.loadLibrary("alac_decoder");
		}


		public static native int decodeFrame(byte[] Buffer, int BufferSize, int[] outBuffer);

    public static native int decodeByteFrame(byte[] Buffer, int BufferSize, byte[] outBuffer);

		public static native void setupAlac(int frameLength, int compatibleVersion,
                                        int bitDepth, int pb, int mb, int kb, int numChannels, int maxRun, int maxFrameBytes,
                                        int avgBitRate, int sampleRate);

		public static native void createAlac(int bitDepth, int numChannels);
}
