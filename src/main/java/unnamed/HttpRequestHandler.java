/*
 * Wraps a Netty channel context together with the host, port and path it was built for, passes
 * responses to BaseHttpHandler unchanged, and closes the stored channel on demand.
 */
package unnamed;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.FullHttpResponse;

public class HttpRequestHandler extends BaseHttpHandler {

    public final ChannelHandlerContext context;
    public final String host;
    public final int port;
    public final String path;

    /**
     * The argument order puts port before host.
     */
    public HttpRequestHandler(ChannelHandlerContext context, int port, String host, String path) {
        this.context = context;
        this.host = host;
        this.port = port;
        this.path = path;
    }

    @Override
    public void handleResponse(ChannelHandlerContext context, FullHttpResponse response) throws Exception {
        super.handleResponse(context, response);
    }

    public void close() {
        context.close();
    }
}
