/*
 * Keeps a named copy of a byte array's first length bytes.
 */
package unnamed;

public class TaggedBuffer
{
    public byte[] data; 
    public int length;  
    public String name; 

    public TaggedBuffer(String name, int length, byte[] data)
    {
        this.name = name;
        this.data = new byte[length];
        this.length = length;
        // Throws if data is shorter than length.
        System.arraycopy(data, 0, this.data, 0, this.length);
    }
}
