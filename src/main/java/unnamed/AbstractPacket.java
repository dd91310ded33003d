package unnamed;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * A typed UDP packet: a 4-byte type followed by what encode() gives. send() sends it to address:port.
 */
public abstract class AbstractPacket extends UdpMessage {

    private int type;

    private String address;

    private int port;

    protected AbstractPacket() {
    }

    protected AbstractPacket(UdpMessage meta) {
        copyFrom(meta);
        byte[] data = getData();
        type = ByteCodec.bytesToInt(data, 0, 3);
        byte[] body = new byte[data.length - 4];
        System.arraycopy(data, 4, body, 0, body.length);
        decode(body);
    }

    protected abstract void decode(byte[] data);

    protected abstract byte[] encode();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public byte[] toBytes() {
        byte[] body = encode();
        byte[] bytes = new byte[4 + body.length];
        writeBytes(bytes, ByteCodec.intToBytes(type, 4), 0, 3);
        System.arraycopy(body, 0, bytes, 4, body.length);
        return bytes;
    }

    /** Sends the packet from a new socket, on a thread of its own (callers may be on the main thread). */
    public void send() {
        final byte[] bytes = toBytes();
        new Thread(new Runnable() {
            @Override
            public void run() {
                DatagramSocket socket = null;
                try {
                    socket = new DatagramSocket();
                    socket.setBroadcast(true);
                    socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName(address), port));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (socket != null) {
                        socket.close();
                    }
                }
            }
        }).start();
    }

    /** The bytes from..to (inclusive) of data. */
    protected byte[] readBytes(byte[] data, int from, int to) {
        byte[] bytes = new byte[to - from + 1];
        System.arraycopy(data, from, bytes, 0, bytes.length);
        return bytes;
    }

    /** Copies src into buffer at from..to (inclusive). */
    protected void writeBytes(byte[] buffer, byte[] src, int from, int to) {
        System.arraycopy(src, 0, buffer, from, to - from + 1);
    }
}
