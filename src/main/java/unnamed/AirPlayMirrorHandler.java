/*
 * Reassembles length-prefixed packets that arrive in arbitrary Netty chunks and forwards each
 * complete one to AirPlayCore under the owner's stream key. onBuffer appends each chunk to one
 * accumulation buffer, consumes every complete packet in it, and compacts any trailing partial
 * packet to the front so the next chunk can finish it. Type 256 packets become SPS and PPS arrays
 * sent as extra data, type 257 packets become media frames, and other types are skipped.
 */
package unnamed;

import com.zalletia.display.MediaFrame;

import io.netty.buffer.ByteBuf;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AirPlayMirrorHandler
{
    public ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * Caps both the accumulation buffer's capacity and the largest packet length accepted before
     * parsing stops.
     */
    private final int bufferSize = 2097152;
    private final int frameType = 257;
    private final int spsPpsType = 256;
    /**
     * Little-endian order makes getInt read each packet's length field in that byte order.
     */
    private ByteBuffer buffer = ByteBuffer.allocate(bufferSize).order(ByteOrder.LITTLE_ENDIAN);

    private AirPlayConnection owner;
    private String streamKey;
    private final String logTag = "AirPlayKMirrorHandler";

    /**
     * One scratch array reused for every packet, so its contents are overwritten by the next
     * packet parsed.
     */
    private byte[] frameBuffer = new byte[bufferSize];
    /**
     * Nonzero only after a packet header gave an out-of-range length; from then on every onBuffer
     * call returns at once.
     */
    private int pendingLength = 0;

    public void release() {
        if (owner != null) {
            owner.release();
        }
    }

    public AirPlayMirrorHandler(AirPlayConnection owner) {
        this.streamKey = owner.getStreamKey();
        this.owner = owner;
        Logger.log(logTag, "AirPlayKMirrorHandler create " + owner + " - " + owner.hashCode());
    }

    public void onBuffer(ByteBuf byteBuf) {
        if (pendingLength != 0) {
            Logger.log(logTag, "AirPlayKMirrorHandler parse error data length!!!!");
            return;
        }
        int length = byteBuf.readableBytes();
        // A chunk larger than the free space is dropped whole rather than stored in part, which
        // keeps the buffer holding only whole chunks.
        if (length < 0 || length > buffer.remaining()) {
            Logger.log(logTag, "AirPlayKMirrorHandler data length exceeds buffer capacity: " + length);
            return;
        }
        buffer.put(byteBuf.array(), byteBuf.arrayOffset(), length);

        ((Buffer) buffer).limit(buffer.position());
        ((Buffer) buffer).rewind();
        // Each packet: 4-byte length, 2-byte type, 2 bytes skipped, then payload
        while (true) {
            int tmpPos = buffer.position();
            if (buffer.remaining() >= 8) {
                int packetLen = buffer.getInt();
                short subType = buffer.getShort();
                ((Buffer) buffer).position(tmpPos + 8);
                // For example, a header saying 100 with 60 bytes left rewinds to the header start
                // and waits for more data.
                if (buffer.remaining() >= packetLen) {
                    if (packetLen < 0 || packetLen > bufferSize) {
                        pendingLength = packetLen;
                        return;
                    }
                    // The outer limit is saved so it can be restored after slicing, letting the
                    // loop see the rest of the data.
                    int pos = buffer.limit();
                    ((Buffer) buffer).limit(buffer.position() + packetLen);
                    ByteBuffer sliceBuffer = buffer.slice();
                    if (subType == spsPpsType) {
                        Logger.log(logTag, "this is k sps pps " + packetLen);
                        sliceBuffer.get(frameBuffer, 0, packetLen);
                        // The payload is taken to begin with a 4-byte prefix. If the returned
                        // index is 16 in a 30-byte packet, the SPS is bytes 4 to 15 (12 bytes) and
                        // the PPS is bytes 20 to 29 (10 bytes).
                        int spsEnd = H264Utils.findStartCode(frameBuffer, 4);
                        if (spsEnd > 4) {
                            byte[] sps = new byte[spsEnd - 4];
                            byte[] pps = new byte[packetLen - spsEnd - 4];
                            System.arraycopy(frameBuffer, 4, sps, 0, sps.length);
                            System.arraycopy(frameBuffer, spsEnd + 4, pps, 0, pps.length);
                            AirPlayCore.getInstance().sendExtraData(streamKey, sps, pps);
                        }
                    } else if (subType == frameType) {
                        sliceBuffer.get(frameBuffer, 0, packetLen);
                        MediaFrame frame = new MediaFrame(frameBuffer, packetLen, 1, 0L);
                        AirPlayCore.getInstance().sendMediaFrame(streamKey, frame);
                    }
                    ((Buffer) buffer).limit(pos);
                    ((Buffer) buffer).position(tmpPos + 8 + packetLen);
                    // An exact end of data leaves nothing to keep, so compact leaves the buffer
                    // empty.
                    if (buffer.remaining() == 0) {
                        break;
                    }
                } else {
                    ((Buffer) buffer).position(tmpPos);
                    break;
                }
            } else {
                ((Buffer) buffer).position(tmpPos);
                break;
            }
        }
        // Moves unread bytes to index 0 and sets position after them, so the next put appends to
        // the partial packet.
        buffer.compact();
    }

    public boolean isOwnedBy(AirPlayConnection connection) {
        // Ownership is decided by equal hash codes alone.
        return connection.hashCode() == owner.hashCode();
    }

    public String getStreamKey() {
        return streamKey;
    }

    @Override
    public String toString() {
        return owner.toString() + " " + owner.hashCode();
    }

}
