/*
 * Stand-in, not the real services: one small HTTP server for every ad server the code calls
 * (the mediation's cfg/imp/cus servers, the third-party ad APIs, the geocoder, the in-house ad
 * and LBS servers). stubs/hosts points their host names at 127.0.0.1; this answers each path on
 * ports 80 and 8090 from the data files in stubs/data, in the format the callers parse, and
 * prints one line per request.
 *
 * Run alone: java -cp target/classes standin.StandInServer [dataDir ...]   (default stubs/data)
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer implements HttpHandler {

    /** Paths answered from data/<folder><value of the key parameter>.json|html. */
    private static final String[][] ROUTES = {
        // path, file prefix, key parameter (none: the prefix is the whole name)
        {"/getinfo.ashx", "config/", "appid"},
        {"/AppVersion.ashx", "update/", "appid"},
        {"/custom.ashx", "cus/", "nid"},
        {"/ServiceAD.ashx", "cus/", "nid"},
        {"/Premium.ashx", "cus/", "nid"},
        {"/Recommend.ashx", "cus/", "nid"},
        {"/Exchange.ashx", "cus/exchange", null},
        {"/v1/adlist", "aduu/", "appid"},
        {"/v1/evt", "aduu/evt", null},
        {"/mo/Mogo.ad", "casee/", "appid"},
        {"/ftad/apiadreq", "fractal/", "pid"},
        {"/oapi/reqAd.jsp", "smaato/", "adspace"},
        {"/wqs2s/getad", "weiqian/", "as"},
        {"/a.htm", "ixrilix/", "sp"},
        {"/lbs.htm", "ixrilix/lbs-", "type"},
    };

    /** Every request seen, one line each, as printed. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private static final List<HttpServer> servers = new ArrayList<HttpServer>();
    private final List<File> dataDirs = new ArrayList<File>();

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? args : new String[] {"stubs/data"});
    }

    /** Starts the server on 127.0.0.1:80 and :8090, once; later data folders are looked in after earlier ones. */
    public static synchronized void start(String... dataDirs) throws IOException {
        if (!servers.isEmpty()) {
            return;
        }
        StandInServer handler = new StandInServer();
        for (String dir : dataDirs) {
            handler.dataDirs.add(new File(dir));
        }
        for (int port : new int[] {80, 8090}) {
            HttpServer server;
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
            } catch (BindException e) {
                throw new IOException("port " + port + " is taken (run as root, once per machine)", e);
            }
            server.createContext("/", handler);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            servers.add(server);
        }
        System.out.println("stand-in server on 127.0.0.1:80 and :8090, data " + handler.dataDirs);
    }

    public static synchronized void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            String path = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            Map<String, String> params = parse(query);
            String line = exchange.getRequestMethod() + " " + host + " " + path + (query == null ? "" : "?" + query);
            if ("POST".equals(exchange.getRequestMethod())) {
                String form = new String(readAll(exchange.getRequestBody()), "UTF-8");
                Map<String, String> fields = parse(form);
                params.putAll(fields);
                line += " form" + fields;
            }
            requests.add(line);
            System.out.println("stand-in: " + line);
            answer(exchange, host, path, params);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", new byte[0]);
        }
    }

    private void answer(HttpExchange exchange, String host, String path, Map<String, String> params) throws IOException {
        if (path.equals("/GetIP.ashx")) {
            send(exchange, 200, "text/plain", exchange.getRemoteAddress().getAddress().getHostAddress().getBytes("UTF-8"));
            return;
        }
        if (path.equals("/maps/api/geocode/json")) {
            send(exchange, 200, "application/json; charset=UTF-8", geocode(params.get("latlng")).getBytes("UTF-8"));
            return;
        }
        for (String[] route : ROUTES) {
            if (route[0].equals(path)) {
                String name = route[1];
                if (route[2] != null) {
                    String key = params.get(route[2]);
                    if (key == null) {
                        break;
                    }
                    name += key.split(",")[0];
                }
                if (path.equals("/getinfo.ashx")) {
                    name += "-" + params.get("adtype");
                }
                File file = find(name + ".json");
                String type = "application/json; charset=UTF-8";
                if (file == null) {
                    file = find(name + ".html");
                    type = "text/html; charset=UTF-8";
                }
                if (file == null) {
                    break;
                }
                byte[] body = Files.readAllBytes(file.toPath());
                if (path.equals("/getinfo.ashx") && sameTimestamp(body, params.get("timestamp"))) {
                    body = "[\"empty\"]".getBytes("UTF-8");
                }
                send(exchange, 200, type, body);
                return;
            }
        }
        if (path.endsWith(".ashx") || path.startsWith("/track/")) {
            // stats, reports and tracking: taken and answered with an empty 200
            send(exchange, 200, "text/plain", new byte[0]);
            return;
        }
        File file = find("files" + path);
        if (file == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
        }
    }

    /** The geocoder's reply: the components of the place in data/geocode.json (one a line) nearest to "lat,lng". */
    private String geocode(String latlng) throws IOException {
        String best = null;
        double bestDistance = Double.MAX_VALUE;
        String[] parts = latlng == null ? new String[0] : latlng.split(",");
        try {
            double lat = Math.toRadians(Double.parseDouble(parts[0]));
            double lng = Math.toRadians(Double.parseDouble(parts[1]));
            Matcher m = Pattern.compile("\"lat\":(-?[\\d.]+),\"lng\":(-?[\\d.]+),\"address_components\":(\\[.*\\])\\}")
                    .matcher(new String(Files.readAllBytes(find("geocode.json").toPath()), "UTF-8"));
            while (parts.length == 2 && m.find()) {
                double placeLat = Math.toRadians(Double.parseDouble(m.group(1)));
                double placeLng = Math.toRadians(Double.parseDouble(m.group(2)));
                double distance = Math.acos(Math.min(1, Math.sin(lat) * Math.sin(placeLat)
                        + Math.cos(lat) * Math.cos(placeLat) * Math.cos(lng - placeLng)));
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = m.group(3);
                }
            }
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
            // not two numbers: no match
        }
        // The reply holds a single result that carries only the address_components of the nearest
        // place in the local file, whereas Google's Geocoding API returns results that also carry
        // formatted_address, geometry, place_id and types.
        return best == null ? "{\"status\":\"ZERO_RESULTS\",\"results\":[]}"
                : "{\"status\":\"OK\",\"results\":[{\"address_components\":" + best + "}]}";
    }

    private static boolean sameTimestamp(byte[] config, String timestamp) throws IOException {
        Matcher m = Pattern.compile("\"timestamp\"\\s*:\\s*\"([^\"]*)\"").matcher(new String(config, "UTF-8"));
        return timestamp != null && m.find() && m.group(1).equals(timestamp);
    }

    private File find(String name) {
        if (name.contains("..")) {
            return null;
        }
        for (File dir : dataDirs) {
            File file = new File(dir, name);
            if (file.isFile()) {
                return file;
            }
        }
        return null;
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        if (ext.equals("png") || ext.equals("gif")) {
            return "image/" + ext;
        } else if (ext.equals("jpg")) {
            return "image/jpeg";
        } else if (ext.equals("mp4")) {
            return "video/mp4";
        } else if (ext.equals("apk")) {
            return "application/vnd.android.package-archive";
        } else if (ext.equals("html")) {
            return "text/html; charset=UTF-8";
        }
        return "application/octet-stream";
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (form != null && form.length() > 0) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                } catch (IllegalArgumentException e) {
                    params.put(key, value);
                }
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
