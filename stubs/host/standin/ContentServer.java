/*
 * Stand-in for the app's content and promo servers, which can't be had here: a small HTTPS server on
 * 127.0.0.1:443 that answers the paths the app calls, from the data files in stubs/server-data
 * (a catalogue of the built-in and the downloadable backgrounds, the packages of the latter, the
 * promo apps of each author, the newest app versions). It keeps view and install counts and install
 * reports while it runs. The app's server names reach it through the hosts file and trust store
 * that the build makes (scripts/stub-tls.sh). Tests and the start command call start() before they
 * open the app.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ContentServer {
    private static final Path DATA = Paths.get("stubs/server-data");
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static ContentServer running;

    private final JSONObject catalogue;
    private final JSONObject apps;
    private final JSONObject versions;
    private final Map<String, byte[]> packages = new HashMap<>();
    private final Map<Integer, Integer> views = new ConcurrentHashMap<>();
    /** Installs by background id. */
    public final Map<Integer, Integer> installs = new ConcurrentHashMap<>();
    /** Each install report as "code appid". */
    public final List<String> installReports = new CopyOnWriteArrayList<>();

    private ContentServer() throws IOException, JSONException {
        catalogue = new JSONObject(read(DATA.resolve("catalogue.json")));
        apps = new JSONObject(read(DATA.resolve("apps.json")));
        versions = new JSONObject(read(DATA.resolve("versions.json")));
        for (JSONObject b : all()) {
            if (b.has("pkgname")) {
                String pkgname = b.getString("pkgname");
                packages.put(pkgname, zip(DATA.resolve("packages").resolve(pkgname.replace(".zip", ""))));
            }
            views.put(backId(b), b.getInt("views"));
            installs.put(backId(b), b.getInt("installs"));
        }
    }

    /**
     * Starts the server once per JVM and returns it; null when another class loader of the same
     * JVM (another Robolectric sandbox) already holds the port.
     */
    public static synchronized ContentServer start() throws Exception {
        if (running != null) {
            return running;
        }
        System.setProperty("java.awt.headless", "true");
        ContentServer server = new ContentServer();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/stub.p12")) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer https;
        try {
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException e) {
            return null;
        }
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        }));
        https.createContext("/", server::handle);
        https.start();
        running = server;
        return server;
    }

    /** The id the app sends for a background: BackgroundInfo.keyHash(). */
    private static int backId(JSONObject b) throws JSONException {
        return b.getString("back_name").hashCode() + b.getString("filename").hashCode();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String file = path.substring(path.lastIndexOf('/') + 1);
            Object answer;
            if (path.equals("/sdapps/Asteroids3d/monthly.json")) {
                answer = list(Comparator.comparingInt((JSONObject b) -> installs.get(backIdOf(b))).reversed());
            } else if (path.equals("/sdapps/Asteroids3d/backgroundlist/last")) {
                answer = list(Comparator.comparing((JSONObject b) -> b.optString("added")).reversed());
            } else if (path.startsWith("/sdapps/Asteroids3d/packages/")) {
                answer = packages.get(file);
            } else if (path.startsWith("/apps/Asteroids3d/asteroids_backimages")) {
                JSONObject b = find(catalogue.getJSONArray("backgrounds"), "filename", file);
                answer = b == null ? null : image(b.getString("color"), path.contains("_hd/") ? 512 : 256, file);
            } else if (path.equals("/getbackinfo")) {
                answer = backInfo(query.get("back_id"));
            } else if (path.equals("/setbackinstalls.php")) {
                answer = install(query.get("back_id"));
            } else if (path.equals("/getdescription")) {
                answer = description(query.get("backid"), query.get("lang"));
            } else if (path.equals("/sdapps/CatLi/author")) {
                answer = authorApps(query.get("author"));
            } else if (path.startsWith("/sdapps/list/") && file.endsWith("0.json") && file.contains("_")) {
                answer = authorApps(file.substring(0, file.lastIndexOf('_')));
            } else if (path.startsWith("/apps/icons/")) {
                JSONObject app = findApp("icon", "https://hosting.example" + path);
                answer = app == null ? null : image(app.getString("color"), 192, file);
            } else if (path.equals("/apps/appversion.php")) {
                answer = appVersion(query.get("appid"));
            } else if (path.equals("/apps/CatLi/installapp.php")) {
                answer = installReport(query.get("code"), query.get("appid"));
            } else {
                answer = null;
            }
            if (answer == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof byte[]) {
                send(exchange, 200, file.endsWith(".zip") ? "application/zip" : "image/" + (file.endsWith(".png") ? "png" : "jpeg"), (byte[]) answer);
            } else {
                send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private int backIdOf(JSONObject b) {
        try {
            return backId(b);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The catalogue as the app's lists read it, in the given order. */
    private JSONObject list(Comparator<JSONObject> order) throws Exception {
        List<JSONObject> sorted = objects("backgrounds");
        sorted.sort(order);
        JSONArray list = new JSONArray();
        for (JSONObject b : sorted) {
            byte[] pkg = packages.get(b.getString("pkgname"));
            list.put(new JSONObject()
                    .put("back_name", b.getString("back_name"))
                    .put("filename", b.getString("filename"))
                    .put("pkglink", catalogue.getString("packageLink"))
                    .put("pkgname", b.getString("pkgname"))
                    .put("backimageid", b.getInt("backimageid"))
                    .put("pkgsize", pkg.length)
                    .put("checksum", md5(pkg)));
        }
        return new JSONObject().put("list", list);
    }

    /** The catalogue's list under the key, as a new list. */
    private List<JSONObject> objects(String key) throws JSONException {
        JSONArray list = catalogue.getJSONArray(key);
        List<JSONObject> objects = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            objects.add(list.getJSONObject(i));
        }
        return objects;
    }

    /** The built-in backgrounds and the downloadable ones. */
    private List<JSONObject> all() throws JSONException {
        List<JSONObject> all = objects("builtIn");
        all.addAll(objects("backgrounds"));
        return all;
    }

    private JSONObject background(String id) throws JSONException {
        for (JSONObject b : all()) {
            if (String.valueOf(backId(b)).equals(id)) {
                return b;
            }
        }
        return null;
    }

    private JSONObject backInfo(String id) throws JSONException {
        JSONObject b = background(id);
        if (b == null) {
            return null;
        }
        int seen = views.merge(backId(b), 1, Integer::sum);
        return new JSONObject().put("installs", String.valueOf(installs.get(backId(b))))
                .put("views", String.valueOf(seen))
                .put("author", b.getString("author"))
                .put("authorlink", b.getString("authorlink"));
    }

    private JSONObject install(String id) throws JSONException {
        JSONObject b = background(id);
        if (b == null) {
            return null;
        }
        installs.merge(backId(b), 1, Integer::sum);
        return new JSONObject().put("backid", id);
    }

    private JSONObject description(String id, String lang) throws JSONException {
        JSONObject b = background(id);
        if (b == null) {
            return null;
        }
        JSONObject texts = b.getJSONObject("description");
        return new JSONObject().put("description", texts.optString(lang, texts.getString("en")));
    }

    private JSONObject authorApps(String author) throws JSONException {
        JSONArray list = apps.getJSONObject("authors").optJSONArray(author);
        if (list == null) {
            return null;
        }
        JSONArray last = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject app = new JSONObject(list.getJSONObject(i).toString());
            app.remove("color");
            last.put(app);
        }
        return new JSONObject().put("last", last);
    }

    private JSONObject findApp(String key, String value) throws JSONException {
        JSONObject authors = apps.getJSONObject("authors");
        for (java.util.Iterator<String> it = authors.keys(); it.hasNext(); ) {
            JSONObject app = find(authors.getJSONArray(it.next()), key, value);
            if (app != null) {
                return app;
            }
        }
        return null;
    }

    private JSONObject appVersion(String appid) throws JSONException {
        for (java.util.Iterator<String> it = versions.keys(); it.hasNext(); ) {
            String packageName = it.next();
            if (String.valueOf(packageName.hashCode()).equals(appid)) {
                return new JSONObject().put("appinfo", new JSONArray().put(versions.getJSONObject(packageName)));
            }
        }
        return null;
    }

    private JSONObject installReport(String code, String appid) throws JSONException {
        JSONObject app = findApp("packagename", appid);
        if (code == null || app == null) {
            return null;
        }
        installReports.add(code + " " + appid);
        return new JSONObject().put("title", app.getString("title"));
    }

    private static JSONObject find(JSONArray list, String key, String value) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString(key).equals(value)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    /** A square image of one colour, PNG or JPEG by the file name. */
    private static byte[] image(String color, int size, String file) throws IOException {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.decode(color));
        g.fillRect(0, 0, size, size);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, file.endsWith(".png") ? "png" : "jpeg", out);
        return out.toByteArray();
    }

    private static byte[] zip(Path folder) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out); Stream<Path> files = Files.list(folder)) {
            for (Path f : (Iterable<Path>) files.sorted()::iterator) {
                zip.putNextEntry(new ZipEntry(f.getFileName().toString()));
                zip.write(Files.readAllBytes(f));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    private static String read(Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
