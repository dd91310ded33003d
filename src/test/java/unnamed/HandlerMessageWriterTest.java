package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** Writing HLS playlists back out. */
public class HandlerMessageWriterTest {

    private static String write(Playlist playlist) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new HandlerMessageWriter(out, TextEncoding.UTF_8).writeMessage(playlist);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    public void writesMediaPlaylist() throws Exception {
        String text = write(M3uParserTest.parse(M3uParserTest.MEDIA));
        assertEquals("#EXTM3U\n"
                + "#EXT-X-VERSION:4\n"
                + "#EXT-X-PLAYLIST-TYPE:VOD\n"
                + "#EXT-X-KEY:KEYFORMATVERSIONS=\"1\",METHOD=AES-128,URI=\"http://127.0.0.1/key\","
                + "IV=0x000102030405060708090A0B0C0D0E0F,KEYFORMAT=\"identity\"\n"
                + "#EXT-X-TARGETDURATION:10\n"
                + "#EXT-X-START:PRECISE=YES,TIME-OFFSET=12.5\n"
                + "#EXT-X-MEDIA-SEQUENCE:7\n"
                + "#EXTINF:9.5,first\n"
                + "seg 1.ts\n"
                + "#EXT-X-DISCONTINUITY\n"
                + "#EXTINF:10.0,\n"
                + "seg2.ts\n"
                + "#EXT-X-ENDLIST\n", text);
        // An ongoing playlist, without the end tag, is not written back as a finished one.
        assertEquals(text.replace("#EXT-X-ENDLIST\n", ""),
                write(M3uParserTest.parse(M3uParserTest.MEDIA.replace("#EXT-X-ENDLIST\n", ""))));
    }

    /** A master playlist writes its renditions, variants and unknown tags, and reads back the same. */
    @Test
    public void masterPlaylistRoundTrip() throws Exception {
        String text = write(M3uParserTest.parse(M3uParserTest.MASTER));
        Playlist again = M3uParserTest.parse(text);
        assertEquals(M3uParserTest.parse(M3uParserTest.MASTER).getMaster().getVariantList().get(1).getStreamInfo(),
                again.getMaster().getVariantList().get(1).getStreamInfo());
        assertEquals(text, write(again));
        assertEquals(true, text.contains("#EXT-X-SESSION-DATA:DATA-ID=\"a\",VALUE=\"b\"\n"));
    }
}
