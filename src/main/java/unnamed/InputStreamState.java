package unnamed;

/**
 * The input buffer state a SessionState holds for its stream.
 */
public class InputStreamState {
}
