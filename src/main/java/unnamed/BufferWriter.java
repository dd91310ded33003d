/*
 * Writes an object into a Netty ByteBuf for a channel context.
 */
package unnamed;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

public interface BufferWriter {
    void write(ByteBuf byteBuf, ChannelHandlerContext byteBufContext, Object object);
}
