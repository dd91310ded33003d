package com.belnenex.tvmirror.server;

/**
 * Receives encoder output. Types: 512 codec config, 513 key frame, 514 other frame. The data array
 * is reused, so only size bytes are valid and must be copied before returning.
 */
public interface PacketListener {
    void onPacket(byte[] data, int size, int type);
}
