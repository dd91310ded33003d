/*
 * Groups encoding state as public fields with no logic of its own. Preallocates an 81920-int
 * coefficient buffer, a 1024-entry offsets table and sixteen EncoderBlock objects created in the
 * constructor, while frameBlocks, scanOrder and levelTable stay null until assigned.
 */
package unnamed;

public class VideoCodecContext {

    public int[] coefficients = new int[81920];
    public int blockCount;
    public EncoderBlock[] blocks = new EncoderBlock[16];
    public int bitOffset;
    public int mbWidth;
    public int mbHeight;
    public int stride;
    public int quantScale;
    public IntTriple[] frameBlocks;
    public int[] offsets = new int[64 * 16];
    public int size;
    public int[] scanOrder;
    public int[] levelTable;
    public int length;

    public VideoCodecContext() {
        // Preallocate memory for blocks
        for (int i = 0; i < 16; i++) {
            blocks[i] = new EncoderBlock();
        }
    }
}
