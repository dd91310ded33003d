/*
 * Wraps a DatagramPacket with a source label and timestamp, copying out only the datagram's valid
 * bytes when first asked. The buffer constructor makes a packet ready for receiving; copyFrom
 * makes this message share another's packet and byte array.
 */
package unnamed;

import java.net.DatagramPacket;
import java.net.InetAddress;

/**
 * Simple UDP message.
 */
public class UdpMessage {

    private DatagramPacket packet = null;

    private String source = "";

    private long timestamp;

    private byte[] data = null;

    protected UdpMessage() {
    }

    public UdpMessage(byte[] buffer, int size) {
        this.packet = new DatagramPacket(buffer, size);
    }

    /**
     * Copies packet.getLength() bytes from offset 0; for example, a 1500-byte buffer holding a
     * 120-byte datagram gives a 120-byte array. The copy is cached, so later reuse of the packet
     * buffer does not change it.
     */
    public byte[] getData() {
        if (data != null) {
            return data;
        } else {
            final DatagramPacket packet = getPacket();
            final int size = packet.getLength();
            data = new byte[size];
            System.arraycopy(packet.getData(), 0, data, 0, size);
            return data;
        }
    }

    public DatagramPacket getPacket() {
        return packet;
    }

    public String getSource() {
        return source;
    }

    /**
     * Needs a packet whose address is set, as after a receive.
     */
    public String getRemoteHost() {
        return getPacket().getAddress().getHostAddress();
    }

    public InetAddress getRemoteAddress() {
        return getPacket().getAddress();
    }

    public int getRemotePort() {
        return getPacket().getPort();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void copyFrom(UdpMessage src) {
        packet = src.getPacket();
        source = src.getSource();
        timestamp = src.getTimestamp();
        // Calling src.getData fixes src's cached copy, and both messages then share that array.
        data = src.getData();
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        final byte[] msg = getData();
        // Decodes with the platform default charset.
        return new String(msg);
    }
}
