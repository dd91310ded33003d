package unnamed;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.FullHttpRequest;

/**
 * Event channel (the eventPort named in the mirroring SETUP reply): each request the sender makes on
 * it is acknowledged.
 */
public class AirEventHandler extends BaseHttpHandler {

    @Override
    public void handleRequest(ChannelHandlerContext ctx, FullHttpRequest request) throws Exception {
        Logger.info("castlink", "airevent " + request.method() + " " + request.uri());
        completeRequest(ctx, request);
    }
}
