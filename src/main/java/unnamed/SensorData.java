/*
 * Carries one sensor reading as a 20-byte packet body: x, y, z, accuracy and sensor type in 4-byte
 * slots at offsets 0, 4, 8, 12 and 16. decode and encode are the two directions of that layout.
 * updateFromEvent fills the fields from an Android SensorEvent before encoding.
 */
package unnamed;

import android.hardware.SensorEvent;

public class SensorData extends AbstractPacket {
    private int accuracy;
    private int sensorType;
    private float x;
    private float y;
    private float z;

    @Override
    protected void decode(byte[] data) {
        // These slot offsets must match the ones encode writes, so any layout change has to touch
        // both methods together.
        this.x = ByteCodec.bytesToFloat(readBytes(data, 0, 3));
        this.y = ByteCodec.bytesToFloat(readBytes(data, 4, 7));
        this.z = ByteCodec.bytesToFloat(readBytes(data, 8, 11));
        this.accuracy = ByteCodec.bytesToInt(data, 12, 15);
        this.sensorType = ByteCodec.bytesToInt(data, 16, 19);
    }

    @Override
    protected byte[] encode() {
        // Fixed size of 20 bytes: five 4-byte slots.
        byte[] buffer = new byte[20];
        writeBytes(buffer, ByteCodec.floatToBytes(this.x), 0, 3);
        writeBytes(buffer, ByteCodec.floatToBytes(this.y), 4, 7);
        writeBytes(buffer, ByteCodec.floatToBytes(this.z), 8, 11);
        writeBytes(buffer, ByteCodec.intToBytes(this.accuracy, 4), 12, 15);
        writeBytes(buffer, ByteCodec.intToBytes(this.sensorType, 4), 16, 19);
        return buffer;
    }

    public SensorData(UdpMessage meta) {
        super(meta);
    }

    public int getAccuracy() {
        return this.accuracy;
    }

    public int getSensorType() {
        return this.sensorType;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public float getZ() {
        return this.z;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public void setSensorType(int sensorType) {
        this.sensorType = sensorType;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setZ(float z) {
        this.z = z;
    }

	/**
	 * Builds an empty reading tagged with packet type i; the fields stay zero until
	 * updateFromEvent or the setters fill them.
	 */
	public SensorData(int i) {
		setType(i);
	}

	/**
	 * Reads only the first three event values, so the event must carry at least three; accuracy
	 * comes from the event and the type from its sensor.
	 */
	void updateFromEvent(SensorEvent event) {
		float[] vs = event.values;
		x = vs[0];
		y = vs[1];
		z = vs[2];
		accuracy = event.accuracy;
		sensorType = event.sensor.getType();
	}

}
