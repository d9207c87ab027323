/*
 * Stand-in for the cloud server, which can't be had here: a small working replacement of the REST
 * server the cloud SDK (com.jaldevex.cloud, com.evrabex.wisecloudurl) talks to. Built on the JDK's
 * com.sun.net.httpserver, bound to 127.0.0.1, data in memory (CloudStore), routes in CloudApi.
 * Own code, written from what the SDK managers send and parse.
 *
 * The app reaches it through its own URL setting: pref "my_url" = getBaseUrl(), e.g.
 * "http://127.0.0.1:18080/api/public/" (the managers append paths such as "login" or "group/1"
 * directly, so the trailing '/' is needed; "/public/" is the part the icon URLs strip).
 *
 * Start on its own:  java -cp <classes>:<jackson jars> stubs.cloud.WiSeCloudServer 18080
 * In-process:        WiSeCloudServer s = WiSeCloudServer.start(0); ... s.getBaseUrl(); ... s.stop();
 */
package stubs.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class WiSeCloudServer {

    /** Path prefix of every API call; the app's base URL ends with it. */
    public static final String API_PATH = "/api/public/";

    private final HttpServer http;
    private final ExecutorService workers;
    private final CloudApi api;

    private WiSeCloudServer(HttpServer http, ExecutorService workers, CloudApi api) {
        this.http = http;
        this.workers = workers;
        this.api = api;
    }

    /** Starts a server on 127.0.0.1; port 0 picks any free port. */
    public static WiSeCloudServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService workers = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloud-stand-in");
            t.setDaemon(true);
            return t;
        });
        WiSeCloudServer server = new WiSeCloudServer(http, workers, new CloudApi());
        http.createContext("/", server::handle);
        http.setExecutor(workers);
        http.start();
        server.api.setBaseUrl(server.getBaseUrl());
        return server;
    }

    /** The value for the app's "my_url" preference. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + API_PATH;
    }

    public void stop() {
        http.stop(0);
        workers.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("usage: java stubs.cloud.WiSeCloudServer <port>");
            System.exit(2);
        }
        WiSeCloudServer server = start(Integer.parseInt(args[0]));
        System.out.println("Cloud stand-in listening; app URL (pref my_url): " + server.getBaseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            CloudApi.Reply reply;
            if (!path.startsWith(API_PATH)) {
                reply = api.notFound(path);
            } else {
                Map<String, String> headers = new LinkedHashMap<>();
                for (String name : new String[]{"token", "phoneId", "phoneID", "organizationId", "customerId",
                        "appId", "subOrganizationId", "start", "limit", "Content-Type", "accept"}) {
                    String v = ex.getRequestHeaders().getFirst(name);
                    if (v != null) headers.put(name.toLowerCase(), v);
                }
                String body;
                try (InputStream in = ex.getRequestBody()) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                reply = api.dispatch(ex.getRequestMethod(), path.substring(API_PATH.length()),
                        query(ex.getRequestURI().getRawQuery()), headers, body);
            }
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            ex.sendResponseHeaders(reply.httpCode, reply.bytes.length == 0 ? -1 : reply.bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.bytes);
            }
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }
}
