/*
 * Runs a TCP server that receives raw audio from clients and plays it through one shared
 * AudioTrack. The constructor binds the first free port from 25123 upward. run, on its own thread,
 * creates and starts the track, then accepts clients until stopped and hands each socket to a
 * ConnectionHandler thread. A handler writes bytes to the track only when the client IP matches
 * AirPlayCore's current device or the saved key_audio_device setting. stopAll and releaseTrack set
 * the stopped flag and release the track; stopAll also stops every handler and closes the server
 * socket.
 */
package unnamed;

import android.content.Context;
import android.media.AudioTrack;
import android.os.Process;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class VoicePlayerServer implements Runnable {

    private static final String TAG = "VoicePlayerByTCPSocket";

    /**
     * Volatile because the accept loop reads it while control methods on other threads set it.
     */
    private volatile boolean stopped;
    private AudioTrack audioTrack;
    private ReentrantLock trackLock;
    private int sampleRate;
    private int channelConfig;
    private int audioFormat;

    private ServerSocket serverSocket;
    private CopyOnWriteArrayList<ConnectionHandler> handlers;

    private int port;
    private String address;

    private Context context;

    public VoicePlayerServer(Context context) {
        sampleRate = 22050;
        channelConfig = 4;
        audioFormat = 2;
        port = 25123;
        handlers = new CopyOnWriteArrayList<ConnectionHandler>();
        trackLock = new ReentrantLock();

        // Tries successive ports from 25123 until a ServerSocket binds; getPort reports the port
        // that bound.
        for (; ; ) {
            boolean success = false;
            try {
                serverSocket = new ServerSocket(port);
                Logger.info("belnenex", "AirPlay listen 25123 success");
                success = true;

            } catch (Exception e) {
                ++port;
            }
            if (success)
                break;
        }
        try {
            this.serverSocket.setReuseAddress(true);
            this.serverSocket.setReceiveBufferSize(4096);
            // Accept waits at most 6500 ms, so run's loop wakes to re-check stopped even when no
            // client connects.
            this.serverSocket.setSoTimeout(6500);
        } catch (SocketException e) {
            e.printStackTrace();
        }
        this.context = context;
    }


    /**
     * The stop flag is set first so run does not rebuild the socket. Then the track is released,
     * the handlers are stopped, and the socket is closed last, which also breaks a pending accept.
     */
    public void stopAll() {

        stopped = true;

        try {
            if (audioTrack != null) {
                audioTrack.flush();
                audioTrack.stop();
                audioTrack.release();
                audioTrack = null;
            }
        } catch (Exception e) {
        }

        for (ConnectionHandler handler : handlers) {
            try {
                handler.stopSession();
            } catch (Exception ex) {
            }
        }

        if (serverSocket != null)
            try {
                serverSocket.close();
            } catch (IOException ex1) {
                ex1.printStackTrace();
            }
    }

    public void setAddress(String addr) {
        address = addr;
    }

    /**
     * Unlike stopAll, this leaves the server socket and handler threads open; the accept loop
     * still ends at its next wake-up.
     */
    public void releaseTrack() {
        stopped = true;

        try {
            if (audioTrack != null) {
                audioTrack.flush();
                audioTrack.stop();
                audioTrack.release();
                audioTrack = null;
            }
        } catch (Exception e) {
        }
    }

    public String getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    public boolean isRunning() {
        return !stopped;
    }

    public void pause() {
        try {
            if (audioTrack != null) {
                audioTrack.pause();
            }
        } catch (Exception e) {

        }
    }

    public void play() {
        try {
            if (audioTrack != null) {
                audioTrack.play();
            }
        } catch (Exception e) {

        }
    }

    public void run() {
        Socket client = null;

        Logger.debug("VoicePlayerByTCPSocket", "mVoicePort " + port);
        stopped = false;
        Process.setThreadPriority(-19);
        int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        audioTrack = new AudioTrack(3, sampleRate, channelConfig, audioFormat, bufferSize, 1);
        try {
            audioTrack.play();
        } catch (Exception ex) {
        }
        // Each client gets its own handler thread, which is started before it is recorded for
        // stopAll.
        for (; !stopped; ) {
            try {
                client = serverSocket.accept();
                ConnectionHandler handler = new ConnectionHandler(client);
                handler.startSession();
                handlers.add(handler);
            } catch (Exception e) {
                if (stopped)
                    continue;
                if (e instanceof SocketException) {
                    SocketException socketException = (SocketException) e;
                    // If the socket reports closed while not stopped, a new one is bound on the
                    // same port; other errors, including accept timeouts, just loop again.
                    if (socketException.getMessage().contains("is closed")) {

                        if (serverSocket != null) {
                            try {
                                serverSocket.close();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                            serverSocket = null;
                        }

                        try {
                            serverSocket = new ServerSocket(port);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
        }
        stopped = true;
    }

    /**
     * One reader thread per client; the running and stopping flags coordinate shutdown with
     * stopSession.
     */
    public class ConnectionHandler extends Thread {
        private volatile boolean stopping = false;
        private boolean running = false;

        private Socket socket;

        public ConnectionHandler(Socket client) {

            socket = client;
        }

        public void startSession() {

            running = true;
            stopping = false;
            start();
        }

        public void stopSession() {

            if (running) {
                stopping = true;
                // Closing the socket breaks a blocking read. The loop then polls every 100 ms
                // until run clears stopping on exit, and any exception, such as an interrupt
                // during sleep, ends the wait early.
                while (stopping) {
                    try {

                        socket.close();
                        sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }


        public void run() {

            try {
                Logger.verbose("VoicePlayerByTCPSocket", "startHandlerThread");

                socket.setReceiveBufferSize(65536);
                socket.setKeepAlive(true);
                String clientIP = socket.getInetAddress().getHostAddress();
                byte[] buf = new byte[32768];
                if (running && !stopping) {
                    InputStream is = socket.getInputStream();
                    for (; ; ) {
                        // Reads at most 10240 bytes per chunk into the larger buffer; -1 marks the
                        // end of the stream.
                        int len = is.read(buf, 0, 10240);
                        if (len == -1) {
                            break;
                        }
                        if (len > 10240) {
                            len = 1024;
                        }

                        // Both device addresses are looked up again for every chunk, so a device
                        // change takes effect from the next read.
                        String audioDevice = AirPlayCore.getInstance().getCurrentDevice().ipAddr;
                        String savedAudioDevice = SettingsProvider.getString(context, "key_audio_device");
                        if (clientIP.equalsIgnoreCase(audioDevice)) {
                            synchronized (trackLock) {
                                audioTrack.write(buf, 0, len);
                            }
                        } else if (clientIP.equalsIgnoreCase(savedAudioDevice)) {
                            synchronized (trackLock) {
                                audioTrack.write(buf, 0, len);
                            }
                        } else {
                            // Data from other clients is dropped, and the 100 ms sleep also slows
                            // how fast that socket is drained.
                            sleep(100);
                        }


                    }
                    // At end of stream the track is flushed, discarding queued data that has not
                    // yet played.
                    synchronized (trackLock) {
                        audioTrack.flush();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                socket.close();
            } catch (Exception e) {
            }
            // Clearing stopping here releases a stopSession that is waiting on this handler.
            running = false;
            stopping = false;
        }
    }
}
