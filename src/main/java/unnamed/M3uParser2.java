/*
 * Parses an M3U stream line by line into a Playlist that holds a single media playlist. Each line
 * is checked for surrounding whitespace. Blank lines and lines starting with '#' are skipped, and
 * the rest go to a MasterLineParser that fills a PlaylistBuilder. The collected tracks are wrapped
 * and validated, and any ParseException gets the buffered input attached before it is rethrown.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class M3uParser2 extends StreamReader {

    public M3uParser2(InputStream in, TextEncoding textEncoding) {
        super(in, textEncoding);
    }

    private boolean isComment(String line) {
        return line.indexOf("#") == 0;
    }

    private void validateTrackLine(String line) throws ParseException {
        if (isComment(line)) {
            // Comments can be anything
            return;
        }

        // Non-comment lines with leading or trailing whitespace are rejected, and the error
        // carries the line length; for example, " a.mp3" gives 6.
        if (line.length() != line.trim().length()) {
            throw ParseException.create(PlaylistErrorType.WHITESPACE_IN_TRACK, line, "" + line.length());
        }
    }

    @Override
    public Playlist parse() throws IOException, ParseException, ServiceException2 {
        checkAvailable();

        PlaylistBuilder builder = new PlaylistBuilder(config);
        MasterLineParser mediaPlaylistParser = new MasterLineParser();

        try {
            builder.ensureMasterPlaylist();

            while (buffer.hasNextLine()) {
                String line = buffer.readLine();
                // This check runs before the blank check; an empty line passes because its trimmed
                // length is also zero.
                validateTrackLine(line);
                if (line.length() == 0) {
                    continue;
                }
                if (isComment(line)) {
                    continue;
                }
                mediaPlaylistParser.onMessage(line, builder);
            }

            MediaPlaylist mediaPlaylist = new MediaPlaylist.Builder().withTracks(builder.getMasterPlaylist().tracks).build();
            Playlist playlist = new Playlist.Builder().withMediaPlaylist(mediaPlaylist).build();

            PlaylistValidation validation = PlaylistValidation.from(playlist);
            if (!validation.isValid()) {
                throw new ServiceException2(buffer.getContent(), validation.getErrors());
            }

            return playlist;
        } catch (ParseException e) {
            e.setInput(buffer.getContent());
            throw e;
        }
    }
}
