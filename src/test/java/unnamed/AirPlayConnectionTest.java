package unnamed;

import static org.junit.Assert.assertEquals;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AirPlayConnectionTest {
    private static ByteBuf push(int conv, int frg, int sn, String data) {
        ByteBuf b = Unpooled.buffer();
        b.writeIntLE(conv).writeByte(81).writeByte(frg).writeShortLE(128).writeIntLE(1000 + sn).writeIntLE(sn).writeIntLE(0);
        b.writeIntLE(data.length()).writeBytes(data.getBytes());
        return b;
    }

    @Test
    public void fragmentsArriveOutOfOrderAsOneMessageAndAreAcknowledged() {
        final List<String> messages = new ArrayList<String>();
        final List<ByteBuf> sent = new ArrayList<ByteBuf>();
        SessionListener listener = new SessionListener() {
            public void onSessionOpened(AirPlayConnection c) {}
            public void onSessionClosed(AirPlayConnection c) {}
            public void onError(Throwable t, AirPlayConnection c) { throw new AssertionError(t); }
            public void onDataReceived(ByteBuf data, AirPlayConnection c) { messages.add(data.toString(java.nio.charset.StandardCharsets.US_ASCII)); }
            public void onSessionReady(AirPlayConnection c) {}
        };
        InetSocketAddress peer = new InetSocketAddress("127.0.0.1", 40000);
        AirPlayConnection conn = new AirPlayConnection(new BufferWriter() {
            public void write(ByteBuf buf, ChannelHandlerContext ctx, Object to) { sent.add(buf); }
        }, peer, new InetSocketAddress(51030), listener);
        conn.setHeaderValue(7);

        conn.input(push(7, 0, 1, "world"));
        assertEquals(0, messages.size());
        conn.input(push(7, 1, 0, "hello "));
        conn.input(push(99, 0, 2, "other conversation"));
        assertEquals(1, messages.size());
        assertEquals("hello world", messages.get(0));

        conn.update();
        assertEquals(1, sent.size());
        ByteBuf acks = sent.get(0);
        assertEquals(48, acks.readableBytes());
        int[] ackedSn = {acks.getIntLE(12), acks.getIntLE(36)};
        assertEquals(1, ackedSn[0]);
        assertEquals(0, ackedSn[1]);
        assertEquals(82, acks.getUnsignedByte(4));
        assertEquals(2, acks.getIntLE(16));
        assertEquals("127.0.0.1", conn.getStreamKey());
    }
}
