package unnamed;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.DatagramPacket;
import io.netty.channel.socket.nio.NioDatagramChannel;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * UDP side of the mirror port: KCP datagrams go to an AirPlayPacketThread, and each session's
 * messages to its own AirPlayMirrorHandler.
 */
public class MirrorServer implements SessionListener {
    private static MirrorServer current;

    private final int port;
    private final int threads;
    private final Map<AirPlayConnection, AirPlayMirrorHandler> handlers = new ConcurrentHashMap<AirPlayConnection, AirPlayMirrorHandler>();
    private NioEventLoopGroup group;
    private Channel channel;
    private AirPlayPacketThread packetThread;

    public MirrorServer(int port, int threads) {
        this.port = port;
        this.threads = threads;
    }

    public void startServer() throws InterruptedException {
        group = new NioEventLoopGroup(threads);
        packetThread = new AirPlayPacketThread(new BufferWriter() {
            @Override
            public void write(ByteBuf byteBuf, ChannelHandlerContext ctx, Object object) {
                channel.writeAndFlush(new DatagramPacket(byteBuf, (InetSocketAddress) object));
            }
        }, this, new InetSocketAddress(port));
        packetThread.setTimeout(10000);
        packetThread.start();
        channel = new Bootstrap().group(group)
                .channel(NioDatagramChannel.class)
                .handler(new SimpleChannelInboundHandler<DatagramPacket>() {
                    @Override
                    protected void channelRead0(ChannelHandlerContext ctx, DatagramPacket packet) {
                        packetThread.enqueue(packet.retain());
                    }
                })
                .bind(port).sync().channel();
        current = this;
    }

    public void stopServer() {
        packetThread.shutdown();
        if (channel != null) {
            channel.close().syncUninterruptibly();
        }
        group.shutdownGracefully();
    }

    public static void shutdown() {
        MirrorServer server = current;
        current = null;
        if (server != null) {
            server.stopServer();
        }
    }

    @Override
    public void onSessionOpened(AirPlayConnection connection) {
        handlers.put(connection, new AirPlayMirrorHandler(connection));
    }

    @Override
    public void onSessionClosed(AirPlayConnection connection) {
        AirPlayMirrorHandler handler = handlers.remove(connection);
        if (handler != null) {
            handler.executor.shutdown();
        }
    }

    @Override
    public void onError(Throwable throwable, AirPlayConnection connection) {
        Logger.error("AirPlayKThread", "mirror session " + connection, throwable);
    }

    @Override
    public void onDataReceived(ByteBuf data, AirPlayConnection connection) {
        AirPlayMirrorHandler handler = handlers.get(connection);
        if (handler != null) {
            handler.onBuffer(data);
        }
    }

    @Override
    public void onSessionReady(AirPlayConnection connection) {
        Logger.info("AirPlayKThread", "mirror session ready " + connection);
    }
}
