package unnamed;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpResponseStatus;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * "/reverse" (PTTH/1.0 upgrade): answers 101 Switching Protocols, then turns the connection around
 * so that this side sends the event requests of the session and reads the sender's responses.
 */
public class ReverseHandler extends BaseHttpHandler {

    private static final Map<String, HttpRequestHandler> reverses = new ConcurrentHashMap<String, HttpRequestHandler>();
    private static final AtomicInteger requestId = new AtomicInteger(0);

    public static HttpRequestHandler getReverse(String sessionId) {
        return sessionId == null ? null : reverses.get(sessionId);
    }

    public static int nextRequestId() {
        return requestId.incrementAndGet();
    }

    @Override
    public void handleResponse(ChannelHandlerContext ctx, FullHttpResponse response) throws Exception {
        ctx.fireChannelRead(response.retain());
    }

    @Override
    public void handleRequest(final ChannelHandlerContext ctx, FullHttpRequest request) throws Exception {
        if (!request.uri().startsWith("/reverse")) {
            super.handleRequest(ctx, request);
            return;
        }
        final String sessionId = request.headers().get("X-Apple-Session-ID");
        String purpose = request.headers().get("X-Apple-Purpose");
        Logger.info("castlink", "reverse session " + sessionId + " purpose " + purpose);
        DefaultFullHttpResponse response = newResponse(HttpResponseStatus.SWITCHING_PROTOCOLS, request);
        response.headers().set("Upgrade", "PTTH/1.0");
        response.headers().set("Connection", "Upgrade");
        ctx.writeAndFlush(response).addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) {
                if (!future.isSuccess()) {
                    return;
                }
                ChannelPipeline pipeline = ctx.pipeline();
                pipeline.replace("server_codec", "client_codec", new HttpClientCodec());
                InetSocketAddress peer = (InetSocketAddress) ctx.channel().remoteAddress();
                final HttpRequestHandler reverse = new HttpRequestHandler(ctx, peer.getPort(), peer.getAddress().getHostAddress(), "/event");
                pipeline.remove("airplay");
                pipeline.replace("airphoto", "event", reverse);
                if (sessionId != null) {
                    reverses.put(sessionId, reverse);
                    ctx.channel().closeFuture().addListener(new ChannelFutureListener() {
                        @Override
                        public void operationComplete(ChannelFuture f) {
                            reverses.remove(sessionId, reverse);
                        }
                    });
                }
            }
        });
    }
}
