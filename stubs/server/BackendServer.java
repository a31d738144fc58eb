// Stand-in for the app's backend, which can't be had here. It serves each top-level member of a
// JSON data file that the operator edits (read anew on every request) at /<member>, and the files
// beside the data file at their relative paths. Run: java ... server.BackendServer PORT DATA_FILE
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class BackendServer {

    private final HttpServer server;

    public BackendServer(int port, final Path dataFile) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(1);
            JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            if (data.has(name)) {
                send(exchange, 200, "application/json", data.get(name).toString().getBytes(StandardCharsets.UTF_8));
            } else {
                sendFile(exchange, dataFile.toAbsolutePath().getParent(), name);
            }
        });
        server.start();
    }

    /** The base URL the app is pointed at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Sends the file at the relative path under the folder, or 404. */
    static void sendFile(HttpExchange exchange, Path folder, String relative) throws IOException {
        Path file = folder.resolve(relative).normalize();
        if (file.startsWith(folder) && Files.isRegularFile(file)) {
            send(exchange, 200, URLConnection.guessContentTypeFromName(file.toString()), Files.readAllBytes(file));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Backend stand-in at " + backend.url());
    }
}
