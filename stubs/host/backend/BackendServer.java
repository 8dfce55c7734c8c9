/*
 * Stand-in for the app's backend servers (the hosts in stubs/hosts), for tests and runs on this machine.
 * HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 with a self-signed key made at start; the JVM that starts
 * it trusts that key through javax.net.ssl.trustStore. It keeps what clients send under target/backend and
 * answers from that and from the data files beside it (pages/, upgrade/, ad/). Endpoints are added with route().
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * ensureStarted must run before route, because route adds its context to the two server fields
 * that ensureStarted creates. Every handler is wrapped so that an exception becomes a 500 carrying
 * its text, and the exchange is always closed afterwards. The key is made again on each start,
 * valid for two days and named for every host in stubs/hosts. The trust-store properties point
 * this JVM at that key, so its own HTTPS clients accept these servers.
 */
public final class BackendServer {

    /** Where the server keeps what clients send, and its key. */
    public static final File DATA_DIR = new File("target/backend");
    private static final File STUB_DIR = new File("stubs/host");
    private static final String STARTED = "backend.server.started";
    private static final char[] PASSWORD = "changeit".toCharArray();

    private static HttpServer http;
    private static HttpsServer https;

    private BackendServer() {
    }

    /**
     * Starts both servers once per JVM (test sandboxes load this class more than once, so the mark is a
     * system property).
     */
    public static synchronized void ensureStarted() throws Exception {
        if (System.getProperty(STARTED) != null) {
            Tracks.awaitSubscriber();
            return;
        }
        DATA_DIR.mkdirs();
        File keyStoreFile = makeKey();
        System.setProperty("javax.net.ssl.trustStore", keyStoreFile.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        route("/", exchange -> {
            if (String.valueOf(exchange.getRequestHeaders().getFirst("Host")).startsWith(LogUpload.HOST)) {
                LogUpload.store(exchange);
            } else {
                page(exchange);
            }
        });
        Upgrade.register();
        Warranty.register();
        Tracks.register();
        Account.register();
        Ads.register();
        Weather.register();
        http.setExecutor(Executors.newCachedThreadPool());
        https.setExecutor(Executors.newCachedThreadPool());
        http.start();
        https.start();
        System.setProperty(STARTED, "true");
        Tracks.awaitSubscriber();
    }

    /** Adds an endpoint on both servers. */
    public static void route(String path, HttpHandler handler) {
        HttpHandler logged = exchange -> {
            try {
                handler.handle(exchange);
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        };
        http.createContext(path, logged);
        https.createContext(path, logged);
    }

    /** The static pages the app's web views load: agreements, privacy, track agreement, help articles. */
    private static void page(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name;
        if (path.contains("privacy") || path.contains("Privacy")) {
            name = "privacy_device";
        } else if (path.contains("user_device") || path.contains("useragreement")) {
            name = "user_device";
        } else if (path.contains("track_device")) {
            name = "track_device";
        } else if (path.endsWith("/article/get")) {
            name = "article-" + query(exchange).get("articleId");
        } else {
            name = null;
        }
        File file = new File(STUB_DIR, "pages/" + name + ".html");
        if (name == null || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "text/html; charset=utf-8", Files.readAllBytes(file.toPath()));
    }

    public static Map<String, String> query(HttpExchange exchange) {
        return form(exchange.getRequestURI().getRawQuery());
    }

    /** Parses a query string or a form body. */
    public static Map<String, String> form(String text) {
        Map<String, String> values = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return values;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    public static byte[] body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    public static void send(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    public static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** A self-signed key for every host of stubs/hosts, made with the JDK's keytool. */
    private static File makeKey() throws Exception {
        File file = new File(DATA_DIR, "server.p12");
        file.delete();
        StringBuilder names = new StringBuilder("ip:127.0.0.1");
        for (String line : Files.readAllLines(new File("stubs/hosts").toPath())) {
            String[] parts = line.replaceAll("#.*", "").trim().split("\\s+");
            for (int i = 1; i < parts.length; i++) {
                names.append(",dns:").append(parts[i]);
            }
        }
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "backend", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "2", "-dname", "CN=localhost", "-ext", "SAN=" + names,
                "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", new String(PASSWORD))
                .redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
        return file;
    }
}
