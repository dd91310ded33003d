package com.zalletia.registration;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Stand-in for the licence servers (auto-auth, licence-key auth and serial-number report hosts). A small HTTP
 * server on 127.0.0.1; the app reaches it when the system property "registration.server" holds its address
 * (AuthRequest.SERVER_PROPERTY). It reads each posted form and always refuses, never answering OK:
 * a serial-number report gets ERROR "Device Not Allowed", a request with a licence key CUSTOM "auth fail",
 * any other request CUSTOM "need auth".
 */
public class LicenceServer implements HttpHandler {
    private final HttpServer server;
    private final List<Map<String, String>> requests = new ArrayList<Map<String, String>>();

    public LicenceServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** The address to put in the "registration.server" property. */
    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The forms received so far, oldest first. */
    public synchronized List<Map<String, String>> getRequests() {
        return new ArrayList<Map<String, String>>(requests);
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) != -1) {
            body.write(buf, 0, len);
        }
        Map<String, String> form = new LinkedHashMap<String, String>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        synchronized (this) {
            requests.add(form);
        }
        String reply;
        if ("send_serial_number".equals(form.get(RegisterKeys.action))) {
            reply = "{\"status\":\"ERROR\",\"errorMsg\":\"Device Not Allowed\"}";
        } else if (form.get(RegisterKeys.userAuthKey) != null) {
            reply = "{\"status\":\"CUSTOM\",\"errorMsg\":\"auth fail\"}";
        } else {
            reply = "{\"status\":\"CUSTOM\",\"errorMsg\":\"need auth\"}";
        }
        byte[] out = reply.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }
}
