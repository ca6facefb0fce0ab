package com.galdetix.gamezonesdk;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The game servers for the tests: answers each path with the JSON set for it and keeps the last
 * form body posted to it. SdkConfig.serverBaseUrl points the SDK here.
 */
final class GameServer implements AutoCloseable {
    final Map<String, String> replies = new ConcurrentHashMap<>();
    final Map<String, String> bodies = new ConcurrentHashMap<>();
    private final HttpServer server;

    GameServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            bodies.put(path, body.toString("UTF-8"));
            String reply = replies.get(path);
            byte[] bytes = (reply == null ? "" : reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : bytes.length);
            if (reply != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
            exchange.close();
        });
        server.start();
        SdkConfig.getInstance().serverBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        SdkConfig.getInstance().serverBaseUrl = null;
        server.stop(0);
    }
}
