package unnamed;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.zalletia.belnenex.server.WebUserDao;
import com.zalletia.belnenex.server.utils.Constants;
import com.zalletia.belnenex.server.utils.Md5Util;
import com.zalletia.belnenex.server.utils.MimeTypeUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.concurrent.ExecutorService;

/**
 * The web file server (AppDownloadServer): serves the shared storage over HTTP to users of the
 * web-server user table (HTTP basic login, password stored as MD5), and the web page (RemoteRequestHandler).
 */
public class CacheConfig implements Runnable {

    private static final String TAG = "CacheConfig";

    public static int serverPort = Constants.portC;

    private final Context context;

    private final ExecutorService executor;

    private final RemoteRequestHandler pageHandler;

    private volatile ServerSocket serverSocket;

    private volatile boolean stopped;

    public static class CacheEntry {
        public int id;
        public String userName;
        public String userPasswd;
        public int uid;
    }

    public CacheConfig(Context context, ExecutorService executor) {
        this.context = context;
        this.executor = executor;
        this.pageHandler = new RemoteRequestHandler(context);
    }

    @Override
    public void run() {
        while (!stopped) {
            try {
                serverSocket = bind();
                Log.d(TAG, "web server on " + serverPort);
                while (!stopped) {
                    final Socket client = serverSocket.accept();
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            serve(client);
                        }
                    });
                }
            } catch (Exception e) {
                // a closed socket (stop, or onIpChanged) ends the accept loop; rebind unless stopped
            }
        }
    }

    private ServerSocket bind() throws IOException {
        while (true) {
            try {
                return new ServerSocket(serverPort);
            } catch (IOException e) {
                if (++serverPort > Constants.portC + 100) {
                    throw e;
                }
            }
        }
    }

    public void stop() {
        stopped = true;
        closeSocket();
    }

    /** Listens again, on the new address. */
    public void onIpChanged() {
        closeSocket();
    }

    private void closeSocket() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private CacheEntry login(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        String pair = new String(Base64.decode(authorization.substring(6).trim(), Base64.DEFAULT));
        int colon = pair.indexOf(':');
        if (colon < 0) {
            return null;
        }
        return WebUserDao.getInstance(context).findUser(pair.substring(0, colon), Md5Util.md5OfString(pair.substring(colon + 1)));
    }

    private void serve(Socket client) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream()));
            String requestLine = reader.readLine();
            String authorization = null;
            String line;
            while ((line = reader.readLine()) != null && line.length() > 0) {
                if (line.toLowerCase().startsWith("authorization:")) {
                    authorization = line.substring(14).trim();
                }
            }
            OutputStream out = client.getOutputStream();
            if (requestLine == null || !requestLine.startsWith("GET ")) {
                respond(out, "405 Method Not Allowed", "text/plain", null, 0);
            } else if (login(authorization) == null) {
                out.write(("HTTP/1.1 401 Unauthorized\r\nWWW-Authenticate: Basic realm=\"share\"\r\n"
                        + "Content-Length: 0\r\nConnection: close\r\n\r\n").getBytes());
            } else {
                String path = URLDecoder.decode(requestLine.split(" ")[1], "UTF-8");
                byte[] page = pageHandler.getPage(path);
                File file = new File(Environment.getExternalStorageDirectory(), path);
                if (page != null) {
                    respond(out, "200 OK", "text/html; charset=utf-8", new java.io.ByteArrayInputStream(page), page.length);
                } else if (path.contains("..") || !file.isFile()) {
                    respond(out, "404 Not Found", "text/plain", null, 0);
                } else {
                    respond(out, "200 OK", MimeTypeUtils.getMimeType(file.getName()), new FileInputStream(file), file.length());
                }
            }
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                client.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void respond(OutputStream out, String status, String type, InputStream body, long length) throws IOException {
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + length
                + "\r\nConnection: close\r\n\r\n").getBytes());
        if (body != null) {
            byte[] buffer = new byte[16 * 1024];
            int len;
            while ((len = body.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            body.close();
        }
    }
}
