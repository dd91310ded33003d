/*
 * Reads parts of an H.264 Annex B stream: it finds start codes, reads the NAL unit type, decodes
 * Exp-Golomb codes, and gets the picture size from a sequence parameter set. parseSpsResolution
 * drives the rest. It seeks a start code in a ByteBuffer, checks that the NAL type is 7, then
 * reads the SPS fields in their fixed order through readBits, readFlag, readUe and readSe over a
 * BitReader. Most fields are read only to move the reader forward. The trace strings are ignored
 * by every reader here.
 */
package unnamed;

import java.nio.ByteBuffer;

public class H264Utils {
    public static final int ONE = 1;

    /**
     * Maps an Exp-Golomb code number to a signed value: odd k gives (k+1)/2 and even k gives -k/2.
     * For k=3: positive=1, signedNo=1+1=2, sign=+1, so the result is 2. For k=4: positive=0,
     * signedNo=2, sign=-1, so the result is -2. For k=0 the result is 0.
     */
    public static int mapToSigned(int unsignedNo) {
        int positive = unsignedNo & 0x01;
        int signedNo = (unsignedNo >> 1) + positive;
        int sign = (positive << 1) - 1;
        signedNo *= sign;

        return signedNo;
    }


    /**
     * Consumes one header byte and keeps its low five bits; for example 0x67 gives 7.
     */
    public static int readNalUnitType(ByteBuffer nal) {
        int start = nal.get();
        return start & 0x1F;
    }

    public static int readBits(BitReader buf, int size, String trace) {
        return buf.readBits(size);
    }

    /**
     * Matches only the four-byte pattern 00 00 00 01 and returns the index of its first zero, or
     * -1. Only offsets where off+4 is less than the length are tested, so a buffer of exactly four
     * bytes returns -1.
     */
    public static int findStartCode(byte[] buf, int off) {
        if (off + 4 >= buf.length) {
            return -1;
        }
        do {

            if (buf[off] == 0 && buf[off + 1] == 0 && buf[off + 2] == 0 && buf[off + 3] == 1) {
                return off;
            }

            off++;
        } while (off + 4 < buf.length);

        return -1;
    }

    /**
     * Reads delta values only to advance the reader. nextScale is kept in 0..255 by the +256 and
     * %256. Once it reaches 0, no more bits are read and lastScale repeats; for example, lastScale
     * 8 with delta -8 gives 0.
     */
    public static void skipScalingList(BitReader bits, int sizeOfScalingList) {
        int lastScale = 8;
        int nextScale = 8;
        for (int j = 0; j < sizeOfScalingList; j++) {
            if (nextScale != 0) {
                int deltaScale = readSe(bits, "deltaScale");
                nextScale = (lastScale + deltaScale + 256) % 256;
            }
            lastScale = (nextScale == 0) ? lastScale : nextScale;
        }
    }

    /**
     * width and height must each have at least one element. They are written only when parsing
     * reaches the end, and are left unchanged on any early return.
     */
    public static void parseSpsResolution(byte[] data, int[] width, int[] height) {

        ByteBuffer spsData = ByteBuffer.wrap(data);
        // On success the buffer sits just past the 01 byte, so the next get() reads the NAL
        // header.
        if (!seekStartCode(spsData)) {
            return;
        }
        int type = readNalUnitType(spsData);

        if (7 != type) {
            return;
        }

        BitReader bits = new BitReader(spsData);
        int profile_idc = readBits(bits, 8, "SPS: profile_idc");

        readFlag(bits, "SPS: constraint_set_0_flag");
        readFlag(bits, "SPS: constraint_set_1_flag");
        readFlag(bits, "SPS: constraint_set_2_flag");
        readFlag(bits, "SPS: constraint_set_3_flag");

        readBits(bits, 4, "SPS: reserved_zero_4bits");
        readBits(bits, 8, "SPS: level_idc");

        readUe(bits, "SPS: seq_parameter_set_id");

        // Only these profile values carry chroma format, bit depths and scaling matrices before
        // the common fields.
        if (profile_idc == 100 || profile_idc == 110 || profile_idc == 122 || profile_idc == 144) {
            int chromaFormat = readUe(bits, "SPS: chroma_format_idc");
            if (chromaFormat == 3) {
                readFlag(bits, "SPS: residual_color_transform_flag");
            }
            readUe(bits, "SPS: bit_depth_luma_minus8");
            readUe(bits, "SPS: bit_depth_chroma_minus8");
            readFlag(bits, "SPS: qpprime_y_zero_transform_bypass_flag");
            if (readFlag(bits, "SPS: seq_scaling_matrix_present_lag")) {
                // The first six lists have 16 entries (4x4) and the last two have 64 entries
                // (8x8).
                for (int i = 0; i < 8; i++) {
                    boolean seqScalingListPresentFlag = readFlag(bits, "SPS: seqScalingListPresentFlag");
                    if (seqScalingListPresentFlag) {
                        if (i < 6) {
                            skipScalingList(bits, 16);
                        } else {
                            skipScalingList(bits, 64);
                        }
                    }
                }
            }
        }
        readUe(bits, "SPS: log2_max_frame_num_minus4");

        // Type 2 has no extra fields, so neither branch reads anything for it.
        int pic_order_cnt_type = readUe(bits, "SPS: pic_order_cnt_type");
        if (pic_order_cnt_type == 0) {
            readUe(bits, "SPS: log2_max_pic_order_cnt_lsb_minus4");
        } else if (pic_order_cnt_type == 1) {
            readFlag(bits, "SPS: delta_pic_order_always_zero_flag");
            readSe(bits, "SPS: offset_for_non_ref_pic");
            readSe(bits, "SPS: offset_for_top_to_bottom_field");
            int num_ref_frames_in_pic_order_cnt_cycle = readUe(bits, "SPS: num_ref_frames_in_pic_order_cnt_cycle");
            // the H.264 specification limits this value to the range 0..255
            if (num_ref_frames_in_pic_order_cnt_cycle < 0 || num_ref_frames_in_pic_order_cnt_cycle > 255) {
                return;
            }
            int[] offsetForRefFrame = new int[num_ref_frames_in_pic_order_cnt_cycle];
            for (int frmIndex = 0; frmIndex < num_ref_frames_in_pic_order_cnt_cycle; frmIndex++) {
                offsetForRefFrame[frmIndex] = readSe(bits, "SPS: offsetForRefFrame [" + frmIndex + "]");
            }
        }

        readUe(bits, "SPS: num_ref_frames");
        readFlag(bits, "SPS: gaps_in_frame_num_value_allowed_flag");
        int pic_width_in_mbs_minus1 = readUe(bits, "SPS: pic_width_in_mbs_minus1");
        int pic_height_in_map_units_minus1 = readUe(bits, "SPS: pic_height_in_map_units_minus1");
        boolean frame_mbs_only_flag = readFlag(bits, "SPS: frame_mbs_only_flag");
        if (!frame_mbs_only_flag) {
            readFlag(bits, "SPS: mb_adaptive_frame_field_flag");
        }

        readFlag(bits, "SPS: direct_8x8_inference_flag");

        int frameCropLeftOffset;
        int frameCropRightOffset;
        int frameCropTopOffset;
        int frameCropBottomOffset;

        if (readFlag(bits, "SPS: frame_cropping_flag")) {
            frameCropLeftOffset = readUe(bits, "SPS: frame_crop_left_offset");
            frameCropRightOffset = readUe(bits, "SPS: frame_crop_right_offset");
            frameCropTopOffset = readUe(bits, "SPS: frame_crop_top_offset");
            frameCropBottomOffset = readUe(bits, "SPS: frame_crop_bottom_offset");
        } else {
            frameCropLeftOffset = 0;
            frameCropRightOffset = 0;
            frameCropTopOffset = 0;
            frameCropBottomOffset = 0;
        }

        // Each macroblock is 16 pixels wide and each horizontal crop unit removes 2 pixels. For
        // example, pic_width_in_mbs_minus1 = 119 with no crop gives 120*16 = 1920. On the
        // frame-only path, a height field of 67 with bottom crop 4 gives 68*16 - 8 = 1080.
        width[0] = (pic_width_in_mbs_minus1 + 1) * 16 - frameCropLeftOffset * 2 - frameCropRightOffset * 2;
        int picHeightInMapUnits = pic_height_in_map_units_minus1 + 1;
        // field coding doubles the map unit height and the vertical crop unit
        if (!frame_mbs_only_flag) {
            height[0] = picHeightInMapUnits * 2 * 16 - frameCropTopOffset * 4 - frameCropBottomOffset * 4;
        } else {
            height[0] = picHeightInMapUnits * 16 - frameCropTopOffset * 2 - frameCropBottomOffset * 2;
        }
    }

    /**
     * Returns false only when fewer than 32 bits remain, the next bit is 1, and the low 23 bits of
     * the 24-bit peek are zero. The top bit of the peek is shifted out of the int by the <<9.
     */
    public static boolean isInvalidHeader(BitReader reader) {
        if (reader.remaining() >= 32
                || reader.peekBits(1) != 1
                || reader.peekBits(24) << 9 != 0) {
            return true;
        }
        return false;
    }

    /**
     * Any nonzero bit gives true.
     */
    public static boolean readFlag(BitReader buf, String trace) {
        int val = buf.readBit();
        return val == 0 ? false : true;
    }

    /**
     * Counts zero bits up to 31, consuming the terminating bit, then reads cnt suffix bits: the
     * value is 2^cnt - 1 + suffix. For bits 00101: cnt=2, suffix=1, value 4-1+1 = 4. A lone 1
     * gives 0. The cap keeps 1L<<cnt within long range.
     */
    public static int readExpGolomb(BitReader reader) {
        int cnt = 0;
        while (reader.readBit() == 0 && cnt < 31) {
            ++cnt;
        }
        return cnt > 0 ? (int) ((1l << cnt) - ONE + reader.readBits(cnt)) : 0;
    }

    /**
     * When condition is above 1 this reads a ue value. Otherwise it reads one bit and returns it
     * inverted, so 0 gives 1 and 1 gives 0.
     */
    public static int readUeOrFlag(BitReader assertReader, int condition) {
        return condition > 1 ? H264Utils.readExpGolomb(assertReader) : (~assertReader.readBit()) & 0x1;
    }

    public static int readBitsLabeled(BitReader buf, int size, String trace) {
        return readBits(buf, size, trace);
    }

    public static int readUeLabeled(BitReader buf, String trace) {
        return readUe(buf, trace);
    }


    /**
     * val acts as a shift register holding the last four bytes, so it equals 1 exactly when those
     * bytes are 00 00 00 01. Starting from -1 fills the high bits with ones, so fewer than four
     * bytes read can never match. On a match the position is left right after the 01 byte.
     */
    public static boolean seekStartCode(ByteBuffer buf) {
        int val = -1;
        while (buf.hasRemaining()) {
            val = (val << 8) | buf.get() & 0xFF;
            if (val == ONE) {
                return true;
            }
        }
        return false;
    }

    public static int readSe(BitReader buf, String trace) {
        return mapToSigned(readExpGolomb(buf));
    }

    public static int readUe(BitReader buf, String trace) {
        return readExpGolomb(buf);
    }

    /**
     * Returns 0 to 32. The bit that ends the count is consumed as well.
     */
    public static int readLeadingZeros(BitReader buffer, String trace) {
        int value = 0;
        while (buffer.readBit() == 0 && value < 32) {
            value = value + 1;
        }
        return value;
    }
}
