package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AirPlayHttpServerTest {
    private AirPlayHttpServer server;
    private File dir;
    private final String[] paths = {AirplayConfig.YOUTUBE_M3U8_PATH, AirplayConfig.AUDIO_M3U8_PATH, AirplayConfig.VIDEO_M3U8_PATH};

    @Before
    public void setUp() throws Exception {
        dir = java.nio.file.Files.createTempDirectory("m3u8").toFile();
        AirplayConfig.YOUTUBE_M3U8_PATH = write("youtube.m3u8", "#EXTM3U\n#master\n");
        AirplayConfig.AUDIO_M3U8_PATH = write("audio.m3u8", "#EXTM3U\n#audio\n");
        AirplayConfig.VIDEO_M3U8_PATH = new File(dir, "missing.m3u8").getPath();
        server = new AirPlayHttpServer();
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
        AirplayConfig.YOUTUBE_M3U8_PATH = paths[0];
        AirplayConfig.AUDIO_M3U8_PATH = paths[1];
        AirplayConfig.VIDEO_M3U8_PATH = paths[2];
    }

    private String write(String name, String text) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return f.getPath();
    }

    private String get(String path) throws Exception {
        try (Socket s = new Socket("127.0.0.1", 52333)) {
            OutputStream out = s.getOutputStream();
            out.write(("GET " + path + " HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            InputStream in = s.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            for (int n; (n = in.read(b)) != -1; ) buf.write(b, 0, n);
            return buf.toString("UTF-8");
        }
    }

    @Test
    public void playlistsAreServedFromTheConfiguredFiles() throws Exception {
        String youtube = get("/youtube.m3u8?session=1");
        assertTrue(youtube.startsWith("HTTP/1.0 200 OK"));
        assertTrue(youtube.contains("Content-Type: application/x-mpegURL"));
        assertTrue(youtube.endsWith("#EXTM3U\n#master\n"));
        assertTrue(get("/audio.m3u8").endsWith("#audio\n"));
    }

    @Test
    public void missingPlaylistAnswersEmptyOkAndStopFreesThePort() throws Exception {
        String video = get("/video.m3u8");
        assertTrue(video.startsWith("HTTP/1.0 200 OK"));
        assertTrue(video.endsWith("\r\n\r\n"));
        server.stop();
        new java.net.ServerSocket(52333).close();
        server = new AirPlayHttpServer();
        server.start();
    }
}
