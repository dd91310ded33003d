package unnamed;

import com.belnenex.decoder.ShareMax;
import com.zalletia.display.DisplayDevice;
import com.zalletia.display.MediaFrame;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Mirror stream on TCP 51030. Each packet is a 128-byte header (payload size and type, little
 * endian) and its payload: type 1 carries the codec data (avcC: SPS and PPS), type 0 an encrypted
 * frame of length-prefixed NAL units, decrypted by the sender's session and handed on with start
 * codes. The channels are kept by sender IP so a device's stream can be closed.
 */
public class DeviceTracker extends ByteToMessageDecoder {

    private static final Map<String, ChannelHandlerContext> streams = new ConcurrentHashMap<String, ChannelHandlerContext>();

    private String ip;

    public static void remove(DisplayDevice device) {
        ChannelHandlerContext ctx = device == null ? null : streams.remove(device.ipAddr);
        if (ctx != null) {
            ctx.close();
        }
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        ip = ((InetSocketAddress) ctx.channel().remoteAddress()).getAddress().getHostAddress();
        streams.put(ip, ctx);
        super.channelActive(ctx);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        streams.remove(ip, ctx);
        super.channelInactive(ctx);
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
        while (in.readableBytes() >= 128) {
            int size = in.getIntLE(in.readerIndex());
            int type = in.getShortLE(in.readerIndex() + 4);
            if (size < 0 || size > Integer.MAX_VALUE - 128) {
                in.skipBytes(in.readableBytes());
                ctx.close();
                return;
            }
            if (in.readableBytes() < 128 + size) {
                return;
            }
            in.skipBytes(128);
            byte[] payload = new byte[size];
            in.readBytes(payload);
            if (type == 1) {
                onCodecData(payload);
            } else if (type == 0) {
                onFrame(payload);
            }
        }
    }

    private void onCodecData(byte[] avcc) {
        int spsLen = ((avcc[6] & 0xff) << 8) | (avcc[7] & 0xff);
        byte[] sps = new byte[spsLen];
        System.arraycopy(avcc, 8, sps, 0, spsLen);
        int ppsAt = 8 + spsLen + 1;
        int ppsLen = ((avcc[ppsAt] & 0xff) << 8) | (avcc[ppsAt + 1] & 0xff);
        byte[] pps = new byte[ppsLen];
        System.arraycopy(avcc, ppsAt + 2, pps, 0, ppsLen);
        AirPlayCore.getInstance().sendExtraData(ip, sps, pps);
    }

    private void onFrame(byte[] payload) {
        byte[] frame = new byte[payload.length];
        ShareMax.getOrCreate(ip).decodeBlock(payload, payload.length, frame);
        for (int pos = 0; pos + 4 <= frame.length; ) {
            int nalLen = ((frame[pos] & 0xff) << 24) | ((frame[pos + 1] & 0xff) << 16) | ((frame[pos + 2] & 0xff) << 8) | (frame[pos + 3] & 0xff);
            frame[pos] = 0;
            frame[pos + 1] = 0;
            frame[pos + 2] = 0;
            frame[pos + 3] = 1;
            pos += 4 + nalLen;
        }
        AirPlayCore.getInstance().sendMediaFrame(ip, new MediaFrame(frame, frame.length, 1, 0L));
    }
}
