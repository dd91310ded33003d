package unnamed;

import io.netty.buffer.ByteBuf;

public interface BufferWriter {
    /**
     * Writes the given object into the supplied ByteBuf using the given context.
     */
    void write(ByteBuf byteBuf, ByteBufContext byteBufContext, Object object);
}
