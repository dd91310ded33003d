package unnamed;

/**
 * One block slot of a VideoCodecContext (16 are preallocated per context).
 */
public class EncoderBlock {
}
