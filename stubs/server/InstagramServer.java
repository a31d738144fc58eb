// Stand-in for Instagram's post pages, which can't be had here. A post is a folder named by its
// code under the posts folder, holding image.jpg, optionally video.mp4 (a video post) and
// caption.txt. /p/<code>/ answers the post's JSON as the app's downloader reads it, and
// /media/<code>/<file> the files. Run: java ... server.InstagramServer PORT POSTS_FOLDER
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InstagramServer {

    private static final Pattern POST = Pattern.compile("/p/([^/]+)/?");

    private final HttpServer server;

    public InstagramServer(int port, Path posts) throws IOException {
        final Path folder = posts.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/media/", exchange ->
                BackendServer.sendFile(exchange, folder, exchange.getRequestURI().getPath().substring("/media/".length())));
        server.createContext("/p/", exchange -> {
            Matcher m = POST.matcher(exchange.getRequestURI().getPath());
            Path post = m.matches() ? folder.resolve(m.group(1)).normalize() : folder;
            if (post.equals(folder) || !post.startsWith(folder) || !Files.exists(post.resolve("image.jpg"))) {
                BackendServer.send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String media = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/media/" + m.group(1) + "/";
            // Only display_url, is_video, video_url and one caption edge are set here, while
            // Instagram's own post JSON carries many more fields, so the app can read nothing else
            // from this stub.
            JsonObject shortcodeMedia = new JsonObject();
            shortcodeMedia.addProperty("display_url", media + "image.jpg");
            boolean video = Files.exists(post.resolve("video.mp4"));
            shortcodeMedia.addProperty("is_video", video);
            if (video) {
                shortcodeMedia.addProperty("video_url", media + "video.mp4");
            }
            JsonArray edges = new JsonArray();
            if (Files.exists(post.resolve("caption.txt"))) {
                JsonObject node = new JsonObject();
                node.addProperty("text", new String(Files.readAllBytes(post.resolve("caption.txt")), StandardCharsets.UTF_8).trim());
                JsonObject edge = new JsonObject();
                edge.add("node", node);
                edges.add(edge);
            }
            JsonObject caption = new JsonObject();
            caption.add("edges", edges);
            shortcodeMedia.add("edge_media_to_caption", caption);
            JsonObject graphql = new JsonObject();
            graphql.add("shortcode_media", shortcodeMedia);
            JsonObject body = new JsonObject();
            body.add("graphql", graphql);
            BackendServer.send(exchange, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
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

    public static void main(String[] args) throws IOException {
        InstagramServer instagram = new InstagramServer(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Instagram stand-in at " + instagram.url());
    }
}
