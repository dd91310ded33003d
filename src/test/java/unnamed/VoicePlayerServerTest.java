package unnamed;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

/** The voice PCM receiver (25123, or the next free port): the sound of the chosen audio device is played on an AudioTrack. */
@RunWith(RobolectricTestRunner.class)
public class VoicePlayerServerTest {
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    private final ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> {
        synchronized (played) {
            played.write(data, 0, data.length);
        }
    };
    private VoicePlayerServer server;

    @After
    public void tearDown() throws Exception {
        ShadowAudioTrack.removeAudioDataListener(listener);
        server.stopAll();
        for (int i = 0; ; i++) {
            try {
                new ServerSocket(server.getPort()).close();
                return;
            } catch (java.net.BindException e) {
                if (i == 100) throw e;
                Thread.sleep(20);
            }
        }
    }

    @Test
    public void pcmFromTheAudioDeviceReachesTheAudioTrack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AirPlayCore.initInstance(app);
        SettingsProvider.putString(app, "key_audio_device", "127.0.0.1");
        ShadowAudioTrack.addAudioDataListener(listener);
        server = new VoicePlayerServer(app);
        new Thread(server).start();

        byte[] pcm = new byte[30000];
        for (int i = 0; i < pcm.length; i++) pcm[i] = (byte) (i * 31);
        try (Socket s = new Socket("127.0.0.1", server.getPort())) {
            OutputStream out = s.getOutputStream();
            out.write(pcm);
            out.flush();
            for (int i = 0; i < 100 && played.size() < pcm.length; i++) Thread.sleep(20);
        }
        synchronized (played) {
            assertArrayEquals(pcm, played.toByteArray());
        }
    }
}
