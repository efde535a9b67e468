// Stand-in for the plug-in sites that the update checks ask: answers each request with the file at
// <folder>/<host><path>[?<query>], or 404. Reached as an HTTP proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;

public class UpdateSite {
    private final HttpServer server;

    public UpdateSite(File folder, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
            File file = new File(folder, host + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Serves the folder given on the port given until the process ends. */
    public static void main(String[] args) throws IOException {
        UpdateSite site = new UpdateSite(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Update site serving " + args[0] + " on 127.0.0.1:" + site.getPort());
    }
}
