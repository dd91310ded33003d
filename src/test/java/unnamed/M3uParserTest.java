package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Parsing HLS playlists as the AirPlay video handler does: master, media, and plain M3U. */
public class M3uParserTest {

    static final String MASTER = "#EXTM3U\n"
            + "#EXT-X-INDEPENDENT-SEGMENTS\n"
            + "#EXT-X-MEDIA:URI=\"http://127.0.0.1:52333/audio.m3u8\",TYPE=AUDIO,GROUP-ID=\"castlink\",DEFAULT=YES,AUTOSELECT=YES\n"
            + "#EXT-X-SESSION-DATA:DATA-ID=\"a\",VALUE=\"b\"\n"
            + "#EXT-X-STREAM-INF:BANDWIDTH=761688,RESOLUTION=640x360,CODECS=\"avc1.4d401e,mp4a.40.2\",AUDIO=\"castlink\"\n"
            + "http://127.0.0.1:52333/video360.m3u8\n"
            + "#EXT-X-STREAM-INF:BANDWIDTH=2500000,RESOLUTION=1280x720,CODECS=\"avc1.4d401f\",AUDIO=\"castlink\"\n"
            + "http://127.0.0.1:52333/video720.m3u8\n";

    static final String MEDIA = "#EXTM3U\n"
            + "#EXT-X-VERSION:4\n"
            + "#EXT-X-PLAYLIST-TYPE:VOD\n"
            + "#EXT-X-TARGETDURATION:10\n"
            + "#EXT-X-MEDIA-SEQUENCE:7\n"
            + "#EXT-X-START:TIME-OFFSET=12.5,PRECISE=YES\n"
            + "#EXT-X-KEY:METHOD=AES-128,URI=\"http://127.0.0.1/key\",IV=0x000102030405060708090A0B0C0D0E0F\n"
            + "#EXTINF:9.5,first\n"
            + "seg%201.ts\n"
            + "#EXT-X-DISCONTINUITY\n"
            + "#EXTINF:10.0,\n"
            + "seg2.ts\n"
            + "#EXT-X-ENDLIST\n";

    static Playlist parse(String text, PlaylistFormat format, RequestOptions options) throws Exception {
        return new M3uParser(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), format,
                TextEncoding.UTF_8, options).parse();
    }

    static Playlist parse(String text) throws Exception {
        return parse(text, PlaylistFormat.EXT_M3U, RequestOptions.DEFAULT);
    }

    @Test
    public void masterPlaylistGivesVariantsAndRenditions() throws Exception {
        Playlist playlist = parse(MASTER);
        assertFalse(playlist.hasMediaPlaylist());
        List<PlaylistData> variants = playlist.getMaster().getVariantList();
        assertEquals(2, variants.size());
        VideoConfig hd = variants.get(1).getStreamInfo();
        assertEquals("http://127.0.0.1:52333/video720.m3u8", variants.get(1).getUri());
        assertEquals(1280, hd.getDetails().width);
        assertEquals(2500000, hd.getMode());
        assertEquals(Arrays.asList("avc1.4d401e", "mp4a.40.2"), variants.get(0).getStreamInfo().getList());
        assertEquals("castlink", hd.getToken());
        MediaData audio = playlist.getMaster().getMediaList().get(0);
        assertEquals(MediaType.AUDIO, audio.getType());
        assertEquals("castlink", audio.getGroupId());
        assertEquals("http://127.0.0.1:52333/audio.m3u8", audio.getUri());
        assertTrue(audio.isDefault());
        assertEquals(Arrays.asList("#EXT-X-SESSION-DATA:DATA-ID=\"a\",VALUE=\"b\""), playlist.getMaster().getExtraTags());
    }

    @Test
    public void mediaPlaylistGivesTracksWithKeyAndStart() throws Exception {
        Playlist playlist = parse(MEDIA);
        assertEquals(4, playlist.getCompatibilityVersion());
        MediaPlaylist media = playlist.getMediaPlaylist();
        assertEquals(10, media.getTargetDuration());
        assertEquals(7, media.getMediaSequenceNumber());
        assertEquals(PlaylistType.VOD, media.getPlaylistType());
        assertEquals(12.5f, media.getStartData().getLevel(), 0f);
        assertTrue(media.getStartData().isEnabled());
        List<TrackData> tracks = media.getTracks();
        assertEquals(2, tracks.size());
        assertEquals("seg 1.ts", tracks.get(0).getUri());
        assertEquals(9.5f, tracks.get(0).getTrackInfo().value, 0f);
        assertEquals("first", tracks.get(0).getTrackInfo().label);
        assertFalse(tracks.get(0).isHasDiscontinuity());
        assertTrue(tracks.get(1).isHasDiscontinuity());
        // the key applies to every later track
        assertTrue(tracks.get(1).isEncrypted());
        assertEquals("http://127.0.0.1/key", tracks.get(1).getEncryptionData().getLabel());
        assertEquals(16, tracks.get(0).getEncryptionData().getBytes().size());
    }

    @Test
    public void plainM3uGivesTracksWithUriOnly() throws Exception {
        Playlist playlist = parse("# a comment\nhttp://127.0.0.1/a.mp3\n\nhttp://127.0.0.1/b.mp3\n",
                PlaylistFormat.M3U, RequestOptions.DEFAULT);
        List<TrackData> tracks = playlist.getMediaPlaylist().getTracks();
        assertEquals(2, tracks.size());
        assertEquals("http://127.0.0.1/b.mp3", tracks.get(1).getUri());
        assertNull(tracks.get(1).getTrackInfo());
    }

    @Test
    public void byteOrderMarkIsSkippedAndEndListStopsReading() throws Exception {
        Playlist playlist = parse("\uFEFF#EXTM3U\n#EXT-X-TARGETDURATION:5\n#EXTINF:5,\na.ts\n#EXT-X-ENDLIST\n not read \n");
        assertEquals(1, playlist.getMediaPlaylist().getTracks().size());
    }

    private static void assertParseError(PlaylistErrorType expected, String text, RequestOptions options) throws Exception {
        try {
            parse(text, PlaylistFormat.EXT_M3U, options);
            fail("expected " + expected);
        } catch (ParseException e) {
            assertEquals(e.getMessage(), expected, e.getType());
        }
    }

    @Test
    public void tagRulesRejectBadPlaylists() throws Exception {
        RequestOptions lenient = RequestOptions.DEFAULT;
        assertParseError(PlaylistErrorType.MASTER_IN_MEDIA, "#EXTM3U\n#EXTINF:5,\n#EXT-X-STREAM-INF:BANDWIDTH=1\n", lenient);
        assertParseError(PlaylistErrorType.MEDIA_IN_MASTER, "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=1\n#EXT-X-TARGETDURATION:5\n", lenient);
        assertParseError(PlaylistErrorType.MULTIPLE_EXT_TAG_INSTANCES, "#EXTM3U\n#EXT-X-TARGETDURATION:5\n#EXT-X-TARGETDURATION:6\n", lenient);
        assertParseError(PlaylistErrorType.MISSING_EXT_TAG_SEPARATOR, "#EXTM3U\n#EXT-X-TARGETDURATION\n", lenient);
        assertParseError(PlaylistErrorType.MISSING_ENCRYPTION_URI, "#EXTM3U\n#EXT-X-KEY:METHOD=AES-128\n", lenient);
        assertParseError(PlaylistErrorType.INVALID_IV_SIZE, "#EXTM3U\n#EXT-X-KEY:METHOD=AES-128,URI=\"k\",IV=0x0102\n", lenient);
        assertParseError(PlaylistErrorType.MULTIPLE_ATTRIBUTE_NAME_INSTANCES, "#EXTM3U\n#EXT-X-START:TIME-OFFSET=1,TIME-OFFSET=2\n", lenient);
        assertParseError(PlaylistErrorType.REQUIRES_PROTOCOL_VERSION_4_OR_HIGHER, "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-I-FRAMES-ONLY\n", lenient);
        assertParseError(PlaylistErrorType.WHITESPACE_IN_TRACK, "#EXTM3U\n#EXTINF:5,\n a.ts\n", lenient);
        assertParseError(PlaylistErrorType.UNKNOWN_PLAYLIST_TYPE, "#EXTM3U\na.ts\n", lenient);
    }

    @Test
    public void validationChecksTargetDurationAndStreamInfo() throws Exception {
        try {
            parse("#EXTM3U\n#EXT-X-TARGETDURATION:5\n#EXTINF:9,\na.ts\n");
            fail();
        } catch (ServiceException2 e) {
            assertTrue(e.getFailures().contains(HlsParseError.TRACK_EXCEEDS_TARGET_DURATION));
        }
        try {
            parse("#EXTM3U\n#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",NAME=\"a\"\nvideo.m3u8\n");
            fail();
        } catch (ServiceException2 e) {
            assertTrue(e.getFailures().contains(HlsParseError.VARIANT_MISSING_STREAM_INFO));
        }
    }
}
