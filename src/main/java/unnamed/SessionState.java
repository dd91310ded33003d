/*
 * Groups a codec context, an index starting at zero and an input stream state.
 */
package unnamed;

public class SessionState {
    public VideoCodecContext config;
    public int index = 0;
    public InputStreamState buffer = new InputStreamState();
}
