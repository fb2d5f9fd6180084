// Stand-in for the ad server at http://api.adserver.example (an ad service): serves a random ad of
// a unit from a data file (one "unit<TAB>JSON object" a line) and records each click.
// Run: java stubs/adserver/AdServer.java PORT [DATA_FILE], then point the app at it with
// -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class AdServer {
    /** Each recorded click as "ad_unit_id ad_id". */
    public static final List<String> CLICKS = Collections.synchronizedList(new ArrayList<String>());

    public static HttpServer start(int port, Path data) throws IOException {
        final List<String[]> ads = new ArrayList<>();
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            int tab = line.indexOf('\t');
            if (tab > 0) {
                ads.add(new String[]{line.substring(0, tab), line.substring(tab + 1)});
            }
        }
        final Random random = new Random();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/ad/random", exchange -> {
            List<String> found = new ArrayList<>();
            for (String[] ad : ads) {
                if (ad[0].equals(query(exchange, "ad_unit_id"))) {
                    found.add(ad[1]);
                }
            }
            reply(exchange, "{\"result\": " + (found.isEmpty() ? "null" : found.get(random.nextInt(found.size()))) + "}");
        });
        server.createContext("/api/ad/click", exchange -> {
            String click = query(exchange, "ad_unit_id") + " " + query(exchange, "ad_id");
            CLICKS.add(click);
            System.out.println("click: " + click);
            reply(exchange, "{\"result\": \"recorded\"}");
        });
        server.start();
        return server;
    }

    private static String query(HttpExchange exchange, String name) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(name)) {
                return URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8");
            }
        }
        return "";
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        start(port, Paths.get(args.length > 1 ? args[1] : "stubs/adserver/ads.tsv"));
        System.out.println("Ad server stand-in on 127.0.0.1:" + port);
    }
}
