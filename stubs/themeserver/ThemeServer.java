/*
 * Stand-in for the theme server (http://themeserver.example/). It answers GET /themes?lang=xx with
 * <theme pname dname ic vcode/> elements built from catalogue.txt, serves the icon files that the
 * catalogue names at their paths, and answers 404 to anything else. The app reaches it through the
 * proxy setting of AppUtils.getHttpClient(), so the host name is never looked up.
 *
 * Start: java -cp target/classes themeserver.ThemeServer [port] [folder of catalogue.txt]
 */
package themeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ThemeServer {

    private final HttpServer server;
    private final Path folder;
    private final List<String[]> themes = new ArrayList<String[]>();

    public ThemeServer(final int port, final Path folder) throws IOException {
        this.folder = folder;
        for (final String line : Files.readAllLines(folder.resolve("catalogue.txt"), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                themes.add(line.split("\t", -1));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(final HttpExchange exchange) throws IOException {
        // A proxy request carries the absolute URL; only its path and query count.
        final String path = exchange.getRequestURI().getPath();
        final String query = exchange.getRequestURI().getQuery();
        byte[] body = null;
        String type = "image/png";
        if (path.equals("/themes")) {
            body = themesXml(query != null && query.startsWith("lang=") ? query.substring(5) : "")
                    .getBytes(StandardCharsets.UTF_8);
            type = "text/xml; charset=utf-8";
        } else {
            for (final String[] theme : themes) {
                if (path.equals("/" + theme[2])) {
                    body = Files.readAllBytes(folder.resolve(theme[2]));
                }
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String themesXml(final String lang) {
        final StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<themes>\n");
        for (final String[] theme : themes) {
            final Map<String, String> names = new HashMap<String, String>();
            for (final String entry : theme[4].split(",")) {
                final int eq = entry.indexOf('=');
                if (eq > 0) {
                    names.put(entry.substring(0, eq), entry.substring(eq + 1));
                }
            }
            final String name = names.containsKey(lang) ? names.get(lang) : theme[3];
            xml.append("  <theme pname=\"").append(escape(theme[0]))
                .append("\" dname=\"").append(escape(name))
                .append("\" ic=\"").append(escape(theme[2]))
                .append("\" vcode=\"").append(escape(theme[1])).append("\"/>\n");
        }
        return xml.append("</themes>\n").toString();
    }

    private static String escape(final String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    public static void main(final String[] args) throws IOException {
        final ThemeServer server = new ThemeServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Paths.get(args.length > 1 ? args[1] : "stubs/themeserver"));
        System.out.println("Theme server stand-in on 127.0.0.1:" + server.getPort());
    }
}
