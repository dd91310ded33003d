package unnamed;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.codec.http.DefaultFullHttpRequest;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaders;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.util.ReferenceCountUtil;

import java.nio.charset.Charset;

/**
 * Base of the AirPlay Netty handlers: full requests go to handleRequest (by default on to the next
 * handler), full responses (read on a reverse channel) to handleResponse. Playback results of a
 * request are reported to its sender as events on the reverse channel of its session.
 */
public abstract class BaseHttpHandler extends ChannelInboundHandlerAdapter {

    protected final String expectedContentType = "application/x-apple-binary-plist";

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        if (msg instanceof FullHttpRequest) {
            try {
                handleRequest(ctx, (FullHttpRequest) msg);
            } finally {
                ReferenceCountUtil.release(msg);
            }
        } else if (msg instanceof FullHttpResponse) {
            try {
                handleResponse(ctx, (FullHttpResponse) msg);
            } finally {
                ReferenceCountUtil.release(msg);
            }
        } else {
            ctx.fireChannelRead(msg);
        }
    }

    public void handleRequest(ChannelHandlerContext ctx, FullHttpRequest request) throws Exception {
        ctx.fireChannelRead(request.retain());
    }

    public void handleResponse(ChannelHandlerContext ctx, FullHttpResponse response) throws Exception {
        Logger.debug("BaseHttpHandler", "reverse response " + response.status());
    }

    public DefaultFullHttpResponse newResponse(HttpResponseStatus status, FullHttpRequest request) {
        DefaultFullHttpResponse response = new DefaultFullHttpResponse(request.protocolVersion(), status, Unpooled.buffer());
        String cseq = request.headers().get("CSeq");
        if (cseq != null) {
            response.headers().set("CSeq", cseq);
        }
        response.headers().set("Date", new java.util.Date().toString());
        HttpHeaders.setIntHeader(response, "Content-Length", 0);
        return response;
    }

    public void completeRequest(ChannelHandlerContext ctx, FullHttpRequest request) {
        ctx.writeAndFlush(newResponse(HttpResponseStatus.OK, request));
    }

    /** A play request opens the session's playback: its state is reported as loading. */
    public void acceptRequest(FullHttpRequest request) {
        setResultCode(request, 0);
    }

    /** Reports a player state code (0 loading, 1 playing, 2 paused, 3 stopped) to the session. */
    public void setResultCode(FullHttpRequest request, int code) {
        String[] states = {"loading", "playing", "paused", "stopped"};
        if (code < 0 || code >= states.length) {
            Logger.debug("BaseHttpHandler", "no event for result " + code);
            return;
        }
        String sessionId = request.headers().get("X-Apple-Session-ID");
        IntValue event = new IntValue();
        event.putValue("category", "video");
        event.putValue("sessionID", 1);
        event.putValue("state", states[code]);
        sendEvent(sessionId, event);
    }

    /** Asks the sender, through its reverse channel, for the content of url (an mlhls:// playlist). */
    public void setResultUrl(FullHttpRequest request, String url) {
        String sessionId = request.headers().get("X-Apple-Session-ID");
        IntValue headers = new IntValue();
        headers.putValue("X-Playback-Session-Id", sessionId == null ? "" : sessionId);
        IntValue fcup = new IntValue();
        fcup.putValue("FCUP_Response_ClientInfo", 1);
        fcup.putValue("FCUP_Response_ClientRef", 40030004);
        fcup.putValue("FCUP_Response_RequestID", ReverseHandler.nextRequestId());
        fcup.putValue("FCUP_Response_URL", url);
        fcup.putValue("sessionID", 1);
        fcup.put("FCUP_Response_Headers", headers);
        IntValue event = new IntValue();
        event.putValue("sessionID", 1);
        event.putValue("type", "unhandledURLRequest");
        event.put("request", fcup);
        sendEvent(sessionId, event);
    }

    private void sendEvent(String sessionId, IntValue event) {
        HttpRequestHandler reverse = ReverseHandler.getReverse(sessionId);
        if (reverse == null) {
            Logger.debug("BaseHttpHandler", "no reverse channel for session " + sessionId);
            return;
        }
        byte[] body = event.toPlistString().getBytes(Charset.forName("UTF-8"));
        DefaultFullHttpRequest post = new DefaultFullHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.POST, reverse.path, Unpooled.wrappedBuffer(body));
        post.headers().set("Content-Type", "text/x-apple-plist+xml");
        post.headers().set("X-Apple-Session-ID", sessionId);
        HttpHeaders.setIntHeader(post, "Content-Length", body.length);
        reverse.context.writeAndFlush(post);
    }
}
