// Stand-in for the photo API and its image host: an HTTP server on this machine that serves
// GET /api/Categories/all and /api/Images/all (the lines of categories.txt and images.txt joined
// by commas) and GET /ImageDir/... (the files under ImageDir), reading its data folder on every request.
package photoapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class PhotoApiServer {
    public static HttpServer start(File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/api/Categories/all", exchange -> send(exchange, records(new File(folder, "categories.txt"))));
        server.createContext("/api/Images/all", exchange -> send(exchange, records(new File(folder, "images.txt"))));
        server.createContext("/ImageDir/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            send(exchange, file.isFile() ? Files.readAllBytes(file.toPath()) : null);
        });
        server.start();
        return server;
    }

    private static byte[] records(File file) throws IOException {
        String joined = String.join(",", Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)).trim();
        return joined.getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }
}
