/*
 * Runs the receiver's network listeners on a daemon thread. run() starts a MirrorServer, then
 * binds three Netty servers, each with its own single-thread boss and worker groups. The event
 * listener (port 51020) and the AirPlay listener aggregate full HTTP requests before handing them
 * to their handlers, while the mirror listener passes raw bytes to DeviceTracker. run() then
 * blocks on each channel's close future in turn and shuts every event loop group down in its
 * finally block. stopServer(), called from another thread, closes the channels through the public
 * futures that run() assigned, which lets run() go on to that shutdown.
 */
package unnamed;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPromise;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.util.concurrent.EventExecutorGroup;

import java.nio.charset.Charset;

public class AirServer extends Thread {

    private final String deviceName;
    public static final boolean DEBUG = false;
    /**
     * Assigned by run() when each bind starts and read by stopServer(); they stay null until run()
     * reaches those lines.
     */
    public ChannelFuture airPlayFuture = null;
    public ChannelFuture mirrorFuture = null;
    public ChannelFuture airEventFuture = null;
    public AirServer(String deviceName) {
        // Names the thread, and the daemon flag keeps a waiting run() from holding the JVM open.
        super("air_play");
        this.deviceName = deviceName;
        setDaemon(true);
    }

    /**
     * Builds the listener on port 51020: HTTP requests with bodies up to 512 KiB (1024 * 512 =
     * 524,288 bytes) are aggregated into one full message and given to AirEventHandler; bind()
     * returns at once with a future that completes when the socket is bound or fails.
     */
    private ChannelFuture startAirEventServer(int port, EventLoopGroup bossGroup, EventLoopGroup workerGroup) {
        ServerBootstrap b = new ServerBootstrap();

        b.group(bossGroup, workerGroup)
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<Channel>() {
                    @Override
                    public void initChannel(Channel channel) throws Exception {
                        channel.pipeline()
                                .addLast("server_codec", new HttpServerCodec())  // http请求编解码
                                .addLast("aggregator", new HttpObjectAggregator(1024 * 512)) // 接收整块的http报文
                                .addLast("airevent", new AirEventHandler());
                    }
                })
                .option(ChannelOption.SO_BACKLOG, 128)  // 服务连接请求最大等待队列
                .childOption(ChannelOption.SO_KEEPALIVE, true);  // 保持长连接
        return b.bind(port);
    }


    /**
     * No HTTP codec here, so each accepted connection's raw ByteBufs go straight to DeviceTracker.
     */
    private ChannelFuture startMirrorServer(int port, EventLoopGroup bossGroup, EventLoopGroup workerGroup) {
        ServerBootstrap b = new ServerBootstrap();

        b.group(bossGroup, workerGroup)
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<Channel>() {
                    @Override
                    public void initChannel(Channel channel) throws Exception {
                        channel.pipeline().addLast("mirror", new DeviceTracker());
                    }
                })
                .option(ChannelOption.SO_BACKLOG, 128)  // 服务连接请求最大等待队列
                .option(ChannelOption.SO_RCVBUF, 1048576)
                .childOption(ChannelOption.SO_KEEPALIVE, true);  // 保持长连接
        return b.bind(port);
    }


    /**
     * AirPlay HTTP listener: bodies up to 3 MiB (3,145,728 bytes) are aggregated, then the request
     * runs through ReverseHandler, AirPlayVideoHandler and AirPhotoHandler in that order; each
     * later handler sees only what the earlier one fires onward, so reordering changes which
     * handler answers a request.
     */
    private ChannelFuture startAirPlayServer(int port, EventLoopGroup bossGroup, EventLoopGroup workerGroup) {
        ServerBootstrap b = new ServerBootstrap();

        b.group(bossGroup, workerGroup)
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<Channel>() {
                    @Override
                    public void initChannel(Channel channel) throws Exception {
                        channel.pipeline()
                                .addLast("server_codec", new HttpServerCodec())  // http请求编解码
                                .addLast("aggregator", new HttpObjectAggregator(1024 * 1024 * 3)) // 接收整块的http报文
                                .addLast("reverse", new ReverseHandler())
                                .addLast("airplay", new AirPlayVideoHandler())
                                .addLast("airphoto", new AirPhotoHandler());
                    }
                })
                .option(ChannelOption.SO_BACKLOG, 128)  // 服务连接请求最大等待队列
                .childOption(ChannelOption.SO_KEEPALIVE, true);  // 保持长连接
        return b.bind(port);
    }

    /**
     * The body cap is 1024 * 1024 * 1 = 1,048,576 bytes. Full requests reach AirPhotoHandler.
     */
    private ChannelFuture startAirPhotoServer(int port, EventLoopGroup bossGroup, EventLoopGroup workerGroup) {
        ServerBootstrap b = new ServerBootstrap();

        b.group(bossGroup, workerGroup)
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<Channel>() {
                    @Override
                    public void initChannel(Channel channel) throws Exception {
                        // Same HTTP setup as the AirPlay listener, but with a third of its body
                        // cap and only the photo handler after the aggregator.
                        channel.pipeline()
                                .addLast("server_codec", new HttpServerCodec())  // http请求编解码
                                .addLast("aggregator", new HttpObjectAggregator(1024 * 1024 * 1)) // 接收整块的http报文
                                .addLast("airmirror", new AirPhotoHandler());
                    }
                })
                .option(ChannelOption.SO_BACKLOG, 128)  // 服务连接请求最大等待队列
                .childOption(ChannelOption.SO_KEEPALIVE, true);  // 保持长连接
        return b.bind(port);
    }

    public void stopServer() {
        Logger.info("belnenex", "airserver service stopped");
        try {
            // The catch below is empty, so an exception here, or a null future when run() has not
            // assigned it yet, silently skips every close after it.
            MirrorServer.shutdown();
            // Closing a server channel completes its close future and releases the matching sync()
            // in run(); run() waits in the order event, AirPlay, mirror, so it reaches its finally
            // only once all three are closed.
            airEventFuture.channel().close();
            airPlayFuture.channel().close();
            mirrorFuture.channel().close();
        } catch (Exception ex) {
        }
    }

    public void onStart() {

    }

    public void run() {
        // Each listener gets its own one-thread boss group for accepting and one-thread worker
        // group for I/O, so a stalled handler on one listener does not hold up another listener's
        // I/O.
        NioEventLoopGroup airEventBossGroup = new NioEventLoopGroup(1);
        NioEventLoopGroup airEventWorkerGroup = new NioEventLoopGroup(1);

        NioEventLoopGroup airPlayBossGroup = new NioEventLoopGroup(1);
        NioEventLoopGroup airPlayWorkerGroup = new NioEventLoopGroup(1);

        NioEventLoopGroup mirrorBossGroup = new NioEventLoopGroup(1);
        NioEventLoopGroup mirrorWorkerGroup = new NioEventLoopGroup(1);

        EventExecutorGroup photoBossGroup = new NioEventLoopGroup(1);
        EventExecutorGroup photoWorkerGroup = new NioEventLoopGroup(1);
        try {
            Logger.info("belnenex", "airserver service start");
            // Started before any Netty listener is bound.
            mirrorServer = new MirrorServer(AirplayConfig.PORT_MIRROR, 1);
            mirrorServer.startServer();
            // These binds do not block, so the three sockets come up concurrently and a bind error
            // shows only through the returned future.
            airEventFuture = startAirEventServer(51020, airEventBossGroup, airEventWorkerGroup);
            airPlayFuture = startAirPlayServer(AirplayConfig.PORT_AIRPLAY, airPlayBossGroup, airPlayWorkerGroup);
            mirrorFuture = startMirrorServer(AirplayConfig.PORT_MIRROR, mirrorBossGroup, mirrorWorkerGroup);
            // Blocks this thread until the event channel closes, then waits on the AirPlay and
            // mirror channels in turn.
            airEventFuture.channel().closeFuture().sync();
            airPlayFuture.channel().closeFuture().sync();
            mirrorFuture.channel().closeFuture().sync();

        } catch (InterruptedException e) {
            // An interrupt while waiting is printed and falls through to the finally block, which
            // shuts the groups down and with them any channels still registered on them.
            e.printStackTrace();
        } finally {
            // shutdownGracefully() returns without waiting for termination, so run() can end while
            // the loop threads are still draining.
            airEventWorkerGroup.shutdownGracefully();
            airEventBossGroup.shutdownGracefully();

            airPlayWorkerGroup.shutdownGracefully();
            airPlayBossGroup.shutdownGracefully();

            mirrorWorkerGroup.shutdownGracefully();
            mirrorBossGroup.shutdownGracefully();

            photoWorkerGroup.shutdownGracefully();
            photoBossGroup.shutdownGracefully();
        }
    }

    /**
     * Holds the MirrorServer that run() creates and starts.
     */
    public MirrorServer mirrorServer;

    /**
     * Duplex pass-through: reads and writes are forwarded unchanged. Both directions cast msg to
     * ByteBuf, so this handler fits only where raw bytes flow, ahead of any codec, or it throws
     * ClassCastException.
     */
    public static class CharsetHandler extends ChannelDuplexHandler {

        private final String charsetName;

        public CharsetHandler(String charsetName) {
            this.charsetName = charsetName;
        }

        @Override
        public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
            ByteBuf buf = (ByteBuf) msg;
            buf.toString(Charset.defaultCharset());
            super.write(ctx, msg, promise);
        }

        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
            ByteBuf buf = (ByteBuf) msg;
            buf.toString(Charset.defaultCharset());
            super.channelRead(ctx, msg);
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
            super.exceptionCaught(ctx, cause);
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            super.channelInactive(ctx);
        }
    }

}
