package unnamed;

import com.zalletia.belnenex.server.CifsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.ExecutorService;

/**
 * One control connection to CifsServer: its commands are read and handled by an InputHandler on the
 * server's executor; replies go back through write.
 */
public class ClientSession {

    private final String id;
    private final Socket socket;

    public ClientSession(String id, CifsServer server, ExecutorService executor, Socket socket) {
        this.id = id;
        this.socket = socket;
        executor.execute(new InputHandler(server, this, socket));
    }

    public synchronized void write(byte[] data) {
        try {
            OutputStream out = socket.getOutputStream();
            out.write(data);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        SessionManager.getInstance().removeClient(id, this);
    }
}
