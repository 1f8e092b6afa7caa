package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * STAND-IN for the ad SDK's server, which is not rebuilt here. It answers on loopback, reached
 * as an HTTP proxy (the JVM's http.proxyHost/http.proxyPort), so the SDK's URLs stay as written.
 * It serves an inventory of ads read from a properties file:
 * <pre>
 * rsd=list title      t=list lifetime in seconds      r=seconds before the next request
 * ads=ID1,ID2
 * ID1.csd=..  ID1.e=..  ID1.t=show mode  ID1.dt=1 landscape, 2 portrait, 3 both
 * ID1.lu=landscape picture URL  ID1.lufile=its file   ID1.pu=portrait URL  ID1.pufile=its file
 * ID1.tu=landing URL  ID1.v=download URL  ID1.p=seconds on screen  ID1.d=report URL
 * ID1.n=how many times it may be shown
 * </pre>
 * /req answers the inventory; a resource URL answers its file (files are relative to the
 * inventory's folder); /shw and /clk count a showing of the ad whose picture was served last
 * (the SDK's reports carry no query) and answer how many showings it has left; any other path
 * answers 404.
 * Run: java stubs/adserver/AdServer.java INVENTORY.properties PORT
 */
public final class AdServer {

    private final Properties inventory = new Properties();
    private final File folder;
    private final Map<String, String> files = new HashMap<>();
    private final Map<String, String> fileOwner = new HashMap<>();
    private final Map<String, Integer> shown = new HashMap<>();
    private String lastServedAd;
    private HttpServer server;

    public AdServer(File inventoryFile) throws IOException {
        try (InputStream in = new FileInputStream(inventoryFile)) {
            inventory.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
        }
        folder = inventoryFile.getAbsoluteFile().getParentFile();
        for (String id : ids()) {
            for (String kind : new String[] {"lu", "pu"}) {
                String url = inventory.getProperty(id + "." + kind);
                String file = inventory.getProperty(id + "." + kind + "file");
                if (url != null && file != null) {
                    files.put(java.net.URI.create(url).getPath(), file);
                    fileOwner.put(java.net.URI.create(url).getPath(), id);
                }
            }
        }
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (String id : inventory.getProperty("ads", "").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    /** Starts listening on 127.0.0.1; port 0 takes a free one. Returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** How many showings and clicks of the ad were reported. */
    public synchronized int reports(String id) {
        return shown.getOrDefault(id, 0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/req")) {
            reply(exchange, 200, list().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/shw") || path.equals("/clk")) {
            reply(exchange, 200, report().getBytes(StandardCharsets.UTF_8));
        } else if (files.containsKey(path)) {
            lastServedAd = fileOwner.get(path);
            reply(exchange, 200, Files.readAllBytes(new File(folder, files.get(path)).toPath()));
        } else {
            reply(exchange, 404, "{\"c\":404}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private String list() {
        List<Object> ads = new ArrayList<>();
        for (String id : ids()) {
            Map<String, Object> urls = new LinkedHashMap<>();
            urls.put("l", inventory.getProperty(id + ".lu"));
            urls.put("p", inventory.getProperty(id + ".pu"));
            Map<String, Object> ad = new LinkedHashMap<>();
            ad.put("id", id);
            for (String key : new String[] {"csd", "e", "tu", "v", "d"}) {
                ad.put(key, inventory.getProperty(id + "." + key));
            }
            for (String key : new String[] {"t", "dt", "p"}) {
                String value = inventory.getProperty(id + "." + key);
                ad.put(key, value == null ? null : Integer.valueOf(value.trim()));
            }
            ad.put("u", urls);
            ads.add(ad);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("c", 0);
        reply.put("rsd", inventory.getProperty("rsd"));
        reply.put("t", Long.valueOf(inventory.getProperty("t", "0").trim()));
        reply.put("d", ads);
        return json(reply);
    }

    private String report() {
        String id = lastServedAd;
        if (id == null) {
            return "{\"c\":1}";
        }
        int count = shown.merge(id, 1, Integer::sum);
        int limit = Integer.parseInt(inventory.getProperty(id + ".n", String.valueOf(Integer.MAX_VALUE)).trim());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("r", Integer.valueOf(inventory.getProperty("r", "30").trim()));
        data.put("n", Math.max(0, limit - count));
        data.put("id", id);
        data.put("e", inventory.getProperty(id + ".e"));
        data.put("csd", inventory.getProperty(id + ".csd"));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("c", 0);
        reply.put("d", data);
        return json(reply);
    }

    /** JSON of a map, list, number or string; a map's null values are left out. */
    @SuppressWarnings("unchecked")
    private static String json(Object v) {
        if (v instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                if (e.getValue() != null) {
                    sb.append(sb.length() == 1 ? "" : ",").append(quote(e.getKey())).append(':').append(json(e.getValue()));
                }
            }
            return sb.append('}').toString();
        }
        if (v instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object item : (List<Object>) v) {
                sb.append(sb.length() == 1 ? "" : ",").append(json(item));
            }
            return sb.append(']').toString();
        }
        return v instanceof Number ? v.toString() : quote(v.toString());
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                sb.append('\\').append(ch);
            } else if (ch < 0x20) {
                sb.append(String.format("\\u%04x", (int) ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.append('"').toString();
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        AdServer server = new AdServer(new File(args[0]));
        int port = server.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("ad server stand-in on 127.0.0.1:" + port
                + " (run the app's JVM with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port + ")");
    }
}
