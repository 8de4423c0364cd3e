/*
 * Stand-in for the app store's details page server, which can't be reached here.
 *
 * It answers GET /store/apps/details?id=PACKAGE with a page that holds the package's published
 * version where the app's update check reads it: the own text of the eighth element matching
 * ".hAyfc .htlgb". A package that the data file does not list gets 404 Not Found. The data file
 * is a properties file of lines PACKAGE=VERSION.
 *
 * Start: java stubs/store/StoreStub.java VERSIONS.properties [PORT]
 * and run the app with -Dstore.details.url=http://127.0.0.1:PORT/store/apps/details?id=
 */
package store;

import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class StoreStub {

    static final String[] LABELS = {"Updated", "Size", "Installs", "Requires Android", "Content Rating",
            "Interactive Elements", "Offered By", "Current Version"};

    /** Serves the details pages on this machine's loopback address; port 0 takes a free one. */
    public static HttpServer start(int port, final Properties versions) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/store/apps/details", exchange -> {
            String id = null;
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("id=")) {
                    id = URLDecoder.decode(pair.substring(3), "UTF-8");
                }
            }
            String version = id == null ? null : versions.getProperty(id);
            byte[] body = (version == null ? "Not Found" : page(id, version)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(version == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    static String page(String id, String version) {
        StringBuilder html = new StringBuilder("<html><head><title>" + id + "</title></head><body><h1>" + id + "</h1>");
        for (String label : LABELS) {
            String value = label.equals("Current Version") ? version : "-";
            html.append("<div class=\"hAyfc\"><div>").append(label).append("</div><span class=\"htlgb\">")
                    .append(value).append("</span></div>");
        }
        return html.append("</body></html>").toString();
    }

    public static void main(String[] args) throws IOException {
        Properties versions = new Properties();
        try (InputStream in = new FileInputStream(args[0])) {
            versions.load(in);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        start(port, versions);
        System.out.println("Store stand-in at http://127.0.0.1:" + port + "/store/apps/details?id=");
    }
}
