package unnamed;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.FullHttpRequest;

import java.nio.ByteBuffer;

/**
 * Last handler of the AirPlay pipeline: the photo requests the airplay handler has answered and
 * passed on. PUT /photo caches and/or shows a picture, PUT /slideshows starts a slide show, and
 * /stop from the Photos sender stops the picture.
 */
public class AirPhotoHandler extends BaseHttpHandler {

    @Override
    public void handleRequest(ChannelHandlerContext ctx, FullHttpRequest request) throws Exception {
        String uri = request.uri();
        if (uri.startsWith("/photo")) {
            String key = request.headers().get("X-Apple-AssetKey");
            String action = request.headers().get("X-Apple-AssetAction");
            ByteBuffer data = null;
            if (request.content().readableBytes() > 0) {
                byte[] bytes = new byte[request.content().readableBytes()];
                request.content().getBytes(0, bytes);
                data = ByteBuffer.wrap(bytes);
            }
            AirPlayCore.getInstance().showPhoto(key, !"cacheOnly".equals(action), data);
        } else if (uri.startsWith("/slideshows")) {
            byte[] bytes = new byte[request.content().readableBytes()];
            request.content().getBytes(0, bytes);
            IntValue settings = (IntValue) ((IntValue) PlistParser.parse(bytes)).get("settings");
            AirPlayCore.getInstance().startSlideShow(settings.get("theme").toString(),
                    ((SessionValue) settings.get("slideDuration")).intValue());
        } else if (uri.equals("/stop")) {
            AirPlayCore.getInstance().stopPhoto();
        }
    }
}
