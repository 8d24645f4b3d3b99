package org.altarix.android.buzzphrase;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the server that lists withdrawn pictures (Display.REVOKED_RESOURCES_LIST), which
 * can't be had here. It listens on this machine and serves the lines it is given, one a line, at
 * one path; any other path answers 404. The app reaches it as its HTTP proxy, through the Java
 * settings http.proxyHost and http.proxyPort.
 */
public class RevocationServer {
    private final HttpServer server;

    public RevocationServer(int port, String path, String... lines) throws IOException {
        byte[] body = (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }
}
