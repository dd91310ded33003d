/*
 * Mutable public-field holder pairing a byte array with size, flag and timestamp.
 */
package unnamed;

public class DataFrame {
    public byte[] data;
    public int width;
    public int height;
    public boolean enabled;
    public long timestamp;
}
