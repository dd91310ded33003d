package unnamed;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;
import io.netty.buffer.Unpooled;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * One KCP mirror session, kept by AirPlayPacketThread per sender address: datagrams go in with
 * input(), update() sends the acknowledgements and ends a session that has been silent longer
 * than its timeout. Whole messages go to the SessionListener.
 */
public class AirPlayConnection {
    private final BufferWriter output;
    private final InetSocketAddress remote;
    private final InetSocketAddress local;
    private final SessionListener listener;
    private Kcp kcp;
    private int mtu = 1400;
    private int queueLimit = 128;
    private int retryCount;
    private int interval;
    private int latency;
    private int jitter;
    private int frameWidth;
    private int frameHeight;
    private boolean traceEnabled;
    private long timeout;
    private long lastReceived;
    private boolean opened;
    private boolean ready;
    private volatile boolean closed;

    public AirPlayConnection(BufferWriter output, InetSocketAddress remote, InetSocketAddress local, SessionListener listener) {
        this.output = output;
        this.remote = remote;
        this.local = local;
        this.listener = listener;
    }

    public void setTiming(int retryCount, int interval, int latency, int jitter) {
        this.retryCount = retryCount;
        this.interval = interval;
        this.latency = latency;
        this.jitter = jitter;
    }

    public void setFrameSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
    }

    public void setMtu(int mtu) {
        this.mtu = mtu;
    }

    /** The conversation id, read from the first datagram of the session. */
    public void setHeaderValue(int conv) {
        kcp = new Kcp(conv, output, remote);
        kcp.setMtu(mtu);
        kcp.setWindow(queueLimit);
    }

    public void setQueueLimit(int limit) {
        queueLimit = limit;
        if (kcp != null) {
            kcp.setWindow(limit);
        }
    }

    public void setEnabled(boolean enable) {
        traceEnabled = enable;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void input(ByteBuf data) {
        try {
            lastReceived = System.currentTimeMillis();
            if (!opened) {
                opened = true;
                listener.onSessionOpened(this);
            }
            if (!kcp.input(data)) {
                Logger.warn("AirPlayKThread", "datagram of another conversation from " + remote);
            }
            for (byte[] message = kcp.receive(); message != null; message = kcp.receive()) {
                if (!ready) {
                    ready = true;
                    listener.onSessionReady(this);
                }
                listener.onDataReceived(Unpooled.wrappedBuffer(message), this);
            }
        } catch (Exception e) {
            listener.onError(e, this);
        } finally {
            data.release();
        }
    }

    public void update() {
        if (closed) {
            return;
        }
        kcp.flush();
        if (timeout > 0 && System.currentTimeMillis() - lastReceived > timeout) {
            Logger.info("AirPlayKThread", "session timeout " + this);
            release();
        }
    }

    public boolean isClosed() {
        return closed;
    }

    public AirPlayConnection getPeer() {
        return this;
    }

    public InetSocketAddress remoteAddress() {
        return remote;
    }

    /** The sender's IP: the key its frames are routed by. */
    public String getStreamKey() {
        return remote.getAddress().getHostAddress();
    }

    public void release() {
        if (!closed) {
            closed = true;
            listener.onSessionClosed(this);
        }
    }

    @Override
    public String toString() {
        return "AirPlayConnection " + remote + " -> " + local;
    }

    /**
     * Receiving side of one KCP conversation (ARQ over UDP). Segments carry a 24-byte little-endian
     * header: conv, cmd, frg, wnd, ts, sn, una, len. Data segments (PUSH) are acknowledged and put
     * back in order; a message is the run of segments whose fragment count goes down to 0. The
     * acknowledgements go out through the BufferWriter, to the user object (the peer address).
     */
    static class Kcp {
        public static final int CMD_PUSH = 81;
        public static final int CMD_ACK = 82;
        public static final int CMD_WASK = 83;
        public static final int CMD_WINS = 84;
        public static final int HEADER_SIZE = 24;

        private final int conv;
        private final BufferWriter output;
        private final Object user;
        private int mtu = 1400;
        private int rcvWnd = 128;
        private int rcvNxt;
        private boolean probeAsk;
        private final TreeMap<Integer, byte[][]> rcvBuf = new TreeMap<Integer, byte[][]>();
        private final List<byte[][]> rcvQueue = new ArrayList<byte[][]>();
        private final List<int[]> ackList = new ArrayList<int[]>();

        Kcp(int conv, BufferWriter output, Object user) {
            this.conv = conv;
            this.output = output;
            this.user = user;
        }

        public void setMtu(int mtu) {
            this.mtu = mtu;
        }

        public void setWindow(int rcvWnd) {
            this.rcvWnd = rcvWnd;
        }

        /** Reads the segments of one datagram; returns false if it is not of this conversation. */
        public boolean input(ByteBuf data) {
            while (data.readableBytes() >= HEADER_SIZE) {
                int segConv = data.readIntLE();
                int cmd = data.readUnsignedByte();
                int frg = data.readUnsignedByte();
                data.readUnsignedShortLE();
                int ts = data.readIntLE();
                int sn = data.readIntLE();
                data.readIntLE();
                int len = data.readIntLE();
                if (segConv != conv || len < 0 || data.readableBytes() < len) {
                    return false;
                }
                if (cmd == CMD_PUSH) {
                    if (sn - (rcvNxt + rcvWnd) < 0) {
                        ackList.add(new int[]{sn, ts});
                        if (sn - rcvNxt >= 0 && !rcvBuf.containsKey(sn)) {
                            byte[] payload = new byte[len];
                            data.readBytes(payload);
                            rcvBuf.put(sn, new byte[][]{payload, {(byte) frg}});
                            len = 0;
                        }
                    }
                } else if (cmd == CMD_WASK) {
                    probeAsk = true;
                }
                data.skipBytes(len);
            }
            while (!rcvBuf.isEmpty() && rcvBuf.firstKey() == rcvNxt && rcvQueue.size() < rcvWnd) {
                rcvQueue.add(rcvBuf.remove(rcvNxt));
                rcvNxt++;
            }
            return true;
        }

        /** The next whole message, or null while its last fragment has not arrived. */
        public byte[] receive() {
            int count = 0;
            int size = 0;
            for (byte[][] seg : rcvQueue) {
                count++;
                size += seg[0].length;
                if (seg[1][0] == 0) {
                    byte[] message = new byte[size];
                    int pos = 0;
                    for (int i = 0; i < count; i++) {
                        byte[] part = rcvQueue.remove(0)[0];
                        System.arraycopy(part, 0, message, pos, part.length);
                        pos += part.length;
                    }
                    return message;
                }
            }
            return null;
        }

        /** Sends the pending acknowledgements (and a window answer if asked), packed up to the MTU. */
        public void flush() {
            ByteBuf buf = null;
            int wnd = Math.max(0, rcvWnd - rcvQueue.size());
            List<int[]> segs = new ArrayList<int[]>(ackList);
            ackList.clear();
            if (probeAsk) {
                segs.add(new int[]{0, 0, CMD_WINS});
                probeAsk = false;
            }
            for (int[] ack : segs) {
                if (buf == null) {
                    buf = ByteBufAllocator.DEFAULT.buffer(mtu);
                } else if (buf.readableBytes() + HEADER_SIZE > mtu) {
                    output.write(buf, null, user);
                    buf = ByteBufAllocator.DEFAULT.buffer(mtu);
                }
                buf.writeIntLE(conv);
                buf.writeByte(ack.length > 2 ? ack[2] : CMD_ACK);
                buf.writeByte(0);
                buf.writeShortLE(wnd);
                buf.writeIntLE(ack[1]);
                buf.writeIntLE(ack[0]);
                buf.writeIntLE(rcvNxt);
                buf.writeIntLE(0);
            }
            if (buf != null) {
                output.write(buf, null, user);
            }
        }
}
}
