/*
 * Decodes a tagged binary stream into a map from tag to decoded value, where each item is a 4-byte
 * tag, a 4-byte size and a payload. parseContainer wraps part of a byte array and runs the
 * constructor's loop over it. typeForTag tells that loop whether a payload is a nested container,
 * a fixed-width number, a timestamp or text. Containers are parsed by a recursive parseContainer
 * call, and getString reads values back by tag. Numbers are read big-endian, the ByteBuffer
 * default.
 */
package unnamed;

import android.util.SparseArray;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Date;

public class DaapParser {
    private static final String DAAP_TAG = "Daap";

    /**
     * Decoded values keyed by tag: Integer, Long, Short, Byte, Date, String or a nested
     * DaapParser; SparseArray.put replaces, so a repeated tag keeps only its last value.
     */
    private final SparseArray<Object> items = new SparseArray<Object>();;

    /**
     * On a size mismatch it moves the buffer past the declared payload, logs both sizes and
     * returns false so the value is not read; for example, an int-typed tag declared with size 2
     * skips 2 bytes.
     */
    private static final boolean checkSize(int actual, int expected,
            ByteBuffer buf) {
        if (actual != expected) {
            ((Buffer) buf).position(buf.position() + actual);
            Logger.debug(DAAP_TAG,
                    String.format("Invalid size: %d/%d", actual, expected));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Private, so instances come only from parseContainer; consumes the buffer from its current
     * position up to its limit, one item per iteration.
     */
    private DaapParser(ByteBuffer buf) {
        // Stops once 8 or fewer bytes remain, since every item starts with an 8-byte header.
        while (buf.position() < buf.limit() - 8) {
            int tag = buf.getInt();
            int size = buf.getInt();
            // A size read as negative, or one longer than what is left, is clamped to the
            // remaining byte count.
            if (size < 0 || size > buf.remaining())
                size = buf.remaining();
            Class<?> type = typeForTag(tag);
            if (type == DaapParser.class) {
                // container content is also read inline by this loop
                items.put(tag, parseContainer(buf.array(), buf.position(), size));
                continue;
            }
            if (type == int.class && checkSize(size, 4, buf)) {
                items.put(tag, buf.getInt());
            } else if (type == long.class && checkSize(size, 8, buf)) {
                items.put(tag, buf.getLong());
            } else if (type == short.class && checkSize(size, 2, buf)) {
                items.put(tag, buf.getShort());
            } else if (type == byte.class && checkSize(size, 1, buf)) {
                items.put(tag, buf.get());
            } else if (type == Date.class && checkSize(size, 4, buf)) {
                // The payload is an unsigned 32-bit count of seconds; masking keeps large values
                // positive, so a raw int of -1 becomes 4294967295 s, then times 1000 for the
                // milliseconds Date expects.
                items.put(tag, new Date((0xFFFFFFFFL & buf.getInt()) * 1000L));
            } else {
                if (type == String.class) {
                    // Text is taken straight from the backing array with the platform default
                    // charset; the position is moved past it right after.
                    items.put(tag, new String(buf.array(), buf.position(), size));
                } else {
                    // Rebuilds the four tag bytes most significant first, the order getInt read
                    // them in, so the warning can print the tag as text.
                    byte[] tagc = new byte[4];
                    for (int i = 0; i < 4; i++) {
                        tagc[3 - i] = (byte)(tag >> ((i) * 8) & 255);
                    }
                    Logger.warn(DAAP_TAG,
                            String.format("Unhandled item: tag=%s, size=%d", new String(tagc), size));
                }
                ((Buffer) buf).position(buf.position() + size);
            }
        }
    }

    /**
     * ByteBuffer.wrap with an offset keeps the whole array as backing store, with position set to
     * offset and limit to offset + length, which is what lets the constructor index buf.array() by
     * position.
     */
    public static DaapParser parseContainer(byte[] buf, int offset, int length) {
        ByteBuffer bb = ByteBuffer.wrap(buf, offset, length);
        return new DaapParser(bb);
    }

    /**
     * Returns toString of the stored value, so numeric items come back as decimal text; returns
     * null for a tag never seen.
     */
    public String getString(int tag) {
        Object obj = items.get(tag);
        if (obj != null) {
            return obj.toString();
        }
        return null;
    }

    /**
     * Tag constants, each equal to the big-endian int that getInt reads from an item header.
     */
    public static final int TAG_MSTT = 1836282996;
    public static final int TAG_MIID = 1835624804;
    public static final int TAG_MINM = 1835626093;
    public static final int TAG_MIKD = 1835625316;
    public static final int TAG_MPER = 1836082546;
    public static final int TAG_MCON = 1835233134;
    public static final int TAG_MCTI = 1835234409;
    public static final int TAG_MPCO = 1836082031;
    public static final int TAG_MSTS = 1836282995;
    public static final int TAG_MIMC = 1835625827;
    public static final int TAG_MRCO = 1836213103;
    public static final int TAG_MTCO = 1836344175;
    public static final int TAG_MLCL = 1835819884;
    public static final int TAG_MLIT = 1835821428;
    public static final int TAG_MBCL = 1835164524;
    public static final int TAG_MDCL = 1835295596;
    public static final int TAG_MSRV = 1836282486;
    public static final int TAG_MSLR = 1836280946;
    public static final int TAG_MPRO = 1836085871;
    public static final int TAG_APRO = 1634759279;
    public static final int TAG_MSAL = 1836278124;
    public static final int TAG_MSUP = 1836283248;
    public static final int TAG_MSPI = 1836281961;
    public static final int TAG_MSEX = 1836279160;
    public static final int TAG_MSBR = 1836278386;
    public static final int TAG_MSQY = 1836282233;
    public static final int TAG_MSIX = 1836280184;
    public static final int TAG_MSRS = 1836282483;
    public static final int TAG_MSTM = 1836282989;
    public static final int TAG_MSDC = 1836278883;
    public static final int TAG_MCCR = 1835230066;
    public static final int TAG_MCNM = 1835232877;
    public static final int TAG_MCNA = 1835232865;
    public static final int TAG_MCTY = 1835234425;
    public static final int TAG_MLOG = 1835822951;
    public static final int TAG_MLID = 1835821412;
    public static final int TAG_MUPD = 1836413028;
    public static final int TAG_MSUR = 1836283250;
    public static final int TAG_MUTY = 1836414073;
    public static final int TAG_MUDL = 1836409964;
    public static final int TAG_AVDB = 1635148898;
    public static final int TAG_ABRO = 1633841775;
    public static final int TAG_ABAL = 1633837420;
    public static final int TAG_ABAR = 1633837426;
    public static final int TAG_ABCP = 1633837936;
    public static final int TAG_ABGN = 1633838958;
    public static final int TAG_ADBS = 1633968755;
    public static final int TAG_ASAL = 1634951532;
    public static final int TAG_ASAR = 1634951538;
    public static final int TAG_ASBT = 1634951796;
    public static final int TAG_ASBR = 1634951794;
    public static final int TAG_ASCM = 1634952045;
    public static final int TAG_ASCO = 1634952047;
    public static final int TAG_ASDA = 1634952289;
    public static final int TAG_ASDM = 1634952301;
    public static final int TAG_ASDC = 1634952291;
    public static final int TAG_ASDN = 1634952302;
    public static final int TAG_ASDB = 1634952290;
    public static final int TAG_ASEQ = 1634952561;
    public static final int TAG_ASFM = 1634952813;
    public static final int TAG_ASGN = 1634953070;
    public static final int TAG_ASDT = 1634952308;
    public static final int TAG_ASRV = 1634955894;
    public static final int TAG_ASSR = 1634956146;
    public static final int TAG_ASSZ = 1634956154;
    public static final int TAG_ASST = 1634956148;
    public static final int TAG_ASSP = 1634956144;
    public static final int TAG_ASTM = 1634956397;
    public static final int TAG_ASTC = 1634956387;
    public static final int TAG_ASTN = 1634956398;
    public static final int TAG_ASUR = 1634956658;
    public static final int TAG_ASYR = 1634957682;
    public static final int TAG_ASDK = 1634952299;
    public static final int TAG_ASUL = 1634956652;
    public static final int TAG_APLY = 1634757753;
    public static final int TAG_ABPL = 1633841260;
    public static final int TAG_APSO = 1634759535;
    public static final int TAG_PRSV = 1886548854;
    public static final int TAG_ARIF = 1634888038;
    public static final int TAG_AENV = 1634029142;
    public static final int TAG_AESP = 1634030416;

    /**
     * DaapParser.class marks a nested container, the primitive classes fix the payload width at 1,
     * 2, 4 or 8 bytes, Date is a 4-byte seconds value and String is raw text; null means unknown,
     * which the constructor logs and skips.
     */
    public static Class<?> typeForTag(int tag) {
        switch (tag) {
        case TAG_ABAL:
        case TAG_ABAR:
        case TAG_ABCP:
        case TAG_ABGN:
        case TAG_ABRO:
        case TAG_ADBS:
        case TAG_APLY:
        case TAG_APSO:
        case TAG_ARIF:
        case TAG_AVDB:
        case TAG_MBCL:
        case TAG_MCCR:
        case TAG_MCON:
        case TAG_MDCL:
        case TAG_MLCL:
        case TAG_MLIT:
        case TAG_MLOG:
        case TAG_MSRV:
        case TAG_MUDL:
        case TAG_MUPD:
        case TAG_PRSV:
            return DaapParser.class;
        case TAG_ABPL:
        case TAG_AESP:
        case TAG_ASCO:
        case TAG_ASDB:
        case TAG_ASDK:
        case TAG_ASRV:
        case TAG_ASUR:
        case TAG_MIKD:
        case TAG_MSAL:
        case TAG_MSBR:
        case TAG_MSEX:
        case TAG_MSIX:
        case TAG_MSLR:
        case TAG_MSPI:
        case TAG_MSQY:
        case TAG_MSRS:
        case TAG_MSUP:
        case TAG_MUTY:
            return byte.class;
        case TAG_AENV:
        case TAG_ASSP:
        case TAG_ASSR:
        case TAG_ASST:
        case TAG_ASSZ:
        case TAG_ASTM:
        case TAG_MCNM:
        case TAG_MCTI:
        case TAG_MIID:
        case TAG_MIMC:
        case TAG_MLID:
        case TAG_MPCO:
        case TAG_MRCO:
        case TAG_MSDC:
        case TAG_MSTM:
        case TAG_MSTT:
        case TAG_MSUR:
        case TAG_MTCO:
            return int.class;
        case TAG_ASBR:
        case TAG_ASBT:
        case TAG_ASDC:
        case TAG_ASDN:
        case TAG_ASTC:
        case TAG_ASTN:
        case TAG_ASYR:
        case TAG_MCTY:
            return short.class;
        case TAG_MPER:
            return long.class;
        case TAG_ASAL:
        case TAG_ASAR:
        case TAG_ASCM:
        case TAG_ASDT:
        case TAG_ASEQ:
        case TAG_ASFM:
        case TAG_ASGN:
        case TAG_ASUL:
        case TAG_MCNA:
        case TAG_MINM:
        case TAG_MSTS:
            return String.class;
        case TAG_ASDA:
        case TAG_ASDM:
            return Date.class;
        default:
            return null;
        }
    }
}
