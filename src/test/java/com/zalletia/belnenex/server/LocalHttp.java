package com.zalletia.belnenex.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Test helper: a small HTTP server on 127.0.0.1 that answers GET with the bytes put under a path. */
public class LocalHttp implements AutoCloseable {
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** When false, replies carry no Content-Length and the body ends when the connection closes. */
    public volatile boolean sendLength = true;
    private final ServerSocket socket;

    public LocalHttp() throws Exception {
        socket = new ServerSocket(0, 20, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            while (!socket.isClosed()) {
                try (Socket s = socket.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    String path = in.readLine().split(" ")[1];
                    for (String l = in.readLine(); l != null && !l.isEmpty(); l = in.readLine()) { }
                    byte[] body = files.get(path);
                    OutputStream out = s.getOutputStream();
                    out.write(((body == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK")
                            + (sendLength ? "\r\nContent-Length: " + (body == null ? 0 : body.length) : "")
                            + "\r\nConnection: close\r\n\r\n").getBytes());
                    if (body != null) out.write(body);
                } catch (Exception e) {
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + socket.getLocalPort() + path;
    }

    @Override
    public void close() throws Exception {
        socket.close();
    }
}
