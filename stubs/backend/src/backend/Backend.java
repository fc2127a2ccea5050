// Stand-in for the app's own servers (catalogue, config, update check, news, radio, schedule,
// horoscope pages, contact form and channel reports), which can't be had here. It listens on
// 127.0.0.1:18089 in the test JVM and answers from the files in stubs/backend/data; the TV and
// radio catalogues are sent in the encoding the app's Logger.d reads, with the app's own log_key.
// The update check is answered only over HTTPS, on 127.0.0.1:18443, with the self-signed
// certificate in data/backend.p12, which start() makes the JVM's trust store.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {
    public static final int PORT = 18089;
    public static final int TLS_PORT = 18443;
    private static final String UPDATE = "/canlitv/update.php";
    private static final File KEY_STORE = new File("stubs/backend/data/backend.p12");
    private static final char[] KEY_STORE_PASSWORD = "backend".toCharArray();
    private static final File DATA = new File("stubs/backend/data");
    private static final File STRINGS = new File("src/main/res/values/strings.xml");
    /** Forms a POST must carry, by the script that takes it. */
    private static final Map<String, String[]> REQUIRED = new HashMap<>();

    static {
        REQUIRED.put("/canlitv/contact.php", new String[]{"name", "email", "message"});
        REQUIRED.put("/canlitv/report_error.php", new String[]{"app", "osver", "ver", "channel_name", "channel_id"});
    }

    private static HttpServer server;
    private static HttpsServer tlsServer;
    private static final Map<String, List<Map<String, String>>> received = new ConcurrentHashMap<>();
    private static final Map<String, String> replaced = new ConcurrentHashMap<>();
    private static volatile CountDownLatch gate;

    private Backend() {
    }

    /** Starts the server once per process; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", Backend::handle);
        server.start();
        System.setProperty("javax.net.ssl.trustStore", KEY_STORE.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(KEY_STORE_PASSWORD));
        tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", TLS_PORT), 0);
        tlsServer.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        tlsServer.setExecutor(Executors.newCachedThreadPool());
        tlsServer.createContext(UPDATE, Backend::handle);
        tlsServer.start();
    }

    private static SSLContext tlsContext() throws IOException {
        try (FileInputStream in = new FileInputStream(KEY_STORE)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, KEY_STORE_PASSWORD);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, KEY_STORE_PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            tlsServer.stop(0);
            server = null;
        }
    }

    /** The forms posted to a path, oldest first. */
    public static List<Map<String, String>> received(String path) {
        return received.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>());
    }

    /** Serves other content for one data file until reset(), as a changed server would. */
    public static void replace(String dataFile, String content) {
        replaced.put(dataFile, content);
    }

    /** Keeps requests waiting until release(), as a slow network would. */
    public static void hold() {
        gate = new CountDownLatch(1);
    }

    public static void release() {
        CountDownLatch current = gate;
        gate = null;
        if (current != null) {
            current.countDown();
        }
    }

    public static void reset() {
        release();
        replaced.clear();
        received.clear();
    }

    /** Base64 of the log_key-XORed Base64 of the text: what the app's Logger.d decodes. */
    public static String encode(String text) throws IOException {
        byte[] inner = Base64.getEncoder().encode(text.getBytes(StandardCharsets.UTF_8));
        byte[] key = appString("log_key").getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < inner.length; i++) {
            inner[i] ^= key[i % key.length];
        }
        return Base64.getEncoder().encodeToString(inner);
    }

    private static String appString(String name) throws IOException {
        String xml = new String(Files.readAllBytes(STRINGS.toPath()), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("<string name=\"" + name + "\">(.*?)</string>").matcher(xml);
        if (!m.find()) {
            throw new IOException("no string " + name);
        }
        return m.group(1);
    }

    private static String read(String dataFile) throws IOException {
        String content = replaced.get(dataFile);
        if (content != null) {
            return content;
        }
        File file = new File(DATA, dataFile);
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        CountDownLatch current = gate;
        if (current != null) {
            try {
                current.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String body;
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                Map<String, String> form = parseForm(new String(readAll(exchange), StandardCharsets.UTF_8));
                String[] required = REQUIRED.get(path);
                body = "{\"ok\":true}";
                if (required == null) {
                    status = 404;
                    body = "";
                } else {
                    for (String field : required) {
                        if (form.get(field) == null || form.get(field).trim().isEmpty()) {
                            status = 400;
                            body = "{\"error\":\"" + field + " is required\"}";
                        }
                    }
                    if (status == 200) {
                        received(path).add(form);
                    }
                }
            } else if (path.equals(UPDATE) && !(exchange instanceof HttpsExchange)) {
                body = null;
            } else if (path.equals("/canlitv/channels.php")) {
                body = encode(read("channels.json"));
            } else if (path.equals("/canlitv/radio.php")) {
                body = "{\"" + appString("key_radio") + "\":\"" + encode(read("radio.json")) + "\"}";
            } else if (path.startsWith("/canlitv/") && path.endsWith(".php")) {
                body = read(path.substring("/canlitv/".length(), path.length() - ".php".length()) + ".json");
            } else {
                body = read("www" + path);
            }
        } catch (IOException e) {
            status = 500;
            body = e.toString();
        }
        if (body == null) {
            status = 404;
            body = "";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = exchange.getRequestBody().read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }
}
