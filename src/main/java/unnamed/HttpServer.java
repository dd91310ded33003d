package unnamed;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Small HTTP/1.0 server: one thread accepts on the port, each request is read on its own thread and
 * answered by serve() with a Response, then the connection is closed.
 */
public abstract class HttpServer {

    public enum HttpRequest {
        GET, PUT, POST, DELETE, HEAD, OPTIONS;

        static HttpRequest lookup(String method) {
            for (HttpRequest m : values()) {
                if (m.name().equalsIgnoreCase(method)) {
                    return m;
                }
            }
            return null;
        }
    }

    public static class Response {
        public enum Status {
            OK(200, "OK"), BAD_REQUEST(400, "Bad Request"), NOT_FOUND(404, "Not Found");

            private final int code;
            private final String text;

            Status(int code, String text) {
                this.code = code;
                this.text = text;
            }
        }

        private final Status status;
        private final String mimeType;
        private final InputStream data;

        public Response(Status status, String mimeType, InputStream data) {
            this.status = status;
            this.mimeType = mimeType;
            this.data = data;
        }

        public Response(Status status, String mimeType, String text) {
            this(status, mimeType, new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
        }

        void send(OutputStream out) throws IOException {
            StringBuilder head = new StringBuilder("HTTP/1.0 " + status.code + " " + status.text + "\r\n");
            if (mimeType != null && mimeType.length() > 0) {
                head.append("Content-Type: ").append(mimeType).append("\r\n");
            }
            head.append("Connection: close\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            if (data != null) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = data.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                data.close();
            }
            out.flush();
        }
    }

    private final int port;
    private ServerSocket serverSocket;
    private Thread acceptThread;

    public HttpServer(int port) {
        this.port = port;
    }

    public abstract Response serve(String uri, HttpRequest method, Map<String, String> headers, Map<String, String> parms, Map<String, String> files);

    public void start() throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(port));
        final ServerSocket ss = serverSocket;
        acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!ss.isClosed()) {
                    try {
                        final Socket client = ss.accept();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                handle(client);
                            }
                        }).start();
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        }, "HttpServer-" + port);
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    public void stop() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
            if (acceptThread != null) {
                acceptThread.join();
            }
        } catch (Exception e) {
        }
    }

    private void handle(Socket client) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
            String line = in.readLine();
            String[] parts = line == null ? new String[0] : line.split(" ");
            Response res;
            if (parts.length < 2) {
                res = new Response(Response.Status.BAD_REQUEST, "text/plain", "");
            } else {
                Map<String, String> headers = new HashMap<String, String>();
                while ((line = in.readLine()) != null && line.length() > 0) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
                    }
                }
                Map<String, String> parms = new HashMap<String, String>();
                String uri = parts[1];
                int q = uri.indexOf('?');
                if (q >= 0) {
                    for (String pair : uri.substring(q + 1).split("&")) {
                        int eq = pair.indexOf('=');
                        if (eq > 0) {
                            parms.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                        }
                    }
                }
                res = serve(uri, HttpRequest.lookup(parts[0]), headers, parms, new HashMap<String, String>());
            }
            res.send(client.getOutputStream());
        } catch (Exception e) {
            Logger.error("HttpServer", "request failed", e);
        } finally {
            try {
                client.close();
            } catch (IOException e) {
            }
        }
    }
}
