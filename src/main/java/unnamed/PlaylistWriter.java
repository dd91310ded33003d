/*
 * Its only content writer throws UnsupportedOperationException, so passing any playlist to
 * writeContent fails instead of producing output.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public class PlaylistWriter extends MessageWriter {

    public PlaylistWriter(OutputStream outputStream, TextEncoding charsetSource) {
        super(outputStream, charsetSource);
    }

    @Override
    public void writeContent(Playlist playlist) throws IOException {
        throw new UnsupportedOperationException();
    }
}
