/*
 * Stand-in for the maker's web server, which can't be had here (not the real server).
 * It listens on 127.0.0.1, serves the files of a folder (android/version_pcs.htm among them) and
 * answers /stat/update_userstat.php by counting the calls per name. The app's URLs stay as they
 * are: the JVM's proxy settings (http.proxyHost=127.0.0.1, http.proxyPort=port()) send them here.
 */
package webstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebServerStandIn {

    private final HttpServer server;
    private final File root;
    private final Map<String, Integer> statCalls = new ConcurrentHashMap<>();

    /** Starts serving root on 127.0.0.1:port (0: any free port). */
    public WebServerStandIn(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** How many times the stat address was called with this name. */
    public int statCount(String name) {
        return statCalls.getOrDefault(name, 0);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // Through a proxy the request line holds the whole URL: only its path is used
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        if (path.equals("/stat/update_userstat.php")) {
            String name = "";
            String query = exchange.getRequestURI().getQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("name=")) name = pair.substring(5);
            }
            body = ("launches counted: " + statCalls.merge(name, 1, Integer::sum)).getBytes(StandardCharsets.UTF_8);
        } else {
            File file = new File(root, path);
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            } else {
                status = 404;
                body = "Not found".getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
