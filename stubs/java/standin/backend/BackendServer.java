// Stand-in for the app's .aspx backend and the security gateway: https on 127.0.0.1:443.
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    interface Handler { Object handle(Req r) throws Exception; }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Random RANDOM = new Random();
    static final Map<String, Handler> ROUTES = new HashMap<>();
    static State live;
    private static HttpServer https;

    static {
        Accounts.register(ROUTES);
        Bills.register(ROUTES);
        Loans.register(ROUTES);
        Money.register(ROUTES);
    }

    public static synchronized void start() {
        if (https != null) return;
        if (live == null) reset();
        try {
            ExecutorService pool = Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "standin-backend");
                t.setDaemon(true);
                return t;
            });
            char[] pass = System.getProperty("standin.storepass", "changeit").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/stubs/keystore.p12"))) {
                keys.load(in, pass);
            }
            // Default providers: under Robolectric TLS is Conscrypt's (SunJSSE's engine fails to initialise there).
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            secure.setHttpsConfigurator(new HttpsConfigurator(ssl));
            secure.createContext("/", BackendServer::serve);
            secure.setExecutor(pool);
            secure.start();
            https = secure;
        } catch (Exception e) {
            https = null;
            throw new IllegalStateException("stand-in backend did not start", e);
        }
    }

    public static synchronized void reset() {
        try (Reader in = new InputStreamReader(new FileInputStream(System.getProperty("standin.seed", "stubs/seed.json")), UTF_8)) {
            State s = GSON.fromJson(in, State.class);
            for (Map.Entry<String, State.Merchant> e : s.merchants.entrySet()) {
                State.Merchant m = e.getValue();
                m.id = e.getKey();
                m.pwd = encrypt(m.pwd);
                m.txpwd = m.txpwd.isEmpty() ? "" : encrypt(m.txpwd);
            }
            for (Map.Entry<String, State.Clerk> e : s.clerks.entrySet()) e.getValue().id = e.getKey();
            for (Map.Entry<String, State.Project> e : s.projects.entrySet()) e.getValue().id = e.getKey();
            live = s;
        } catch (Exception e) {
            throw new IllegalStateException("seed not loaded", e);
        }
    }

    public static State state() {
        return live;
    }

    public static synchronized String lastSms(String phone) {
        return live.sms.get(phone);
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stand-in backend on 127.0.0.1:443");
        Thread.currentThread().join();
    }

    static void serve(HttpExchange ex) {
        byte[] out;
        int code = 200;
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = read(ex.getRequestBody());
            if ("GET".equals(ex.getRequestMethod()) && path.endsWith(".apk")) {
                out = apk();
                type = "application/vnd.android.package-archive";
            } else if ("GET".equals(ex.getRequestMethod()) && path.matches(".*\\.(png|jpg)")) {
                out = png(path.hashCode());
                type = "image/png";
            } else if (path.endsWith("/mgw.htm")) {
                synchronized (BackendServer.class) {
                    out = Gateway.handle(ex.getRequestHeaders().getFirst("Operation-Type"), new String(body, UTF_8)).getBytes(UTF_8);
                }
            } else {
                Handler h = ROUTES.get(path.substring(1).replaceFirst("\\.aspx$", ""));
                if (h == null) throw new IllegalArgumentException("no such page " + path);
                Req r = new Req("https://" + ex.getRequestHeaders().getFirst("Host"),
                        ex.getRequestHeaders().getFirst("Content-Type"), body);
                synchronized (BackendServer.class) {
                    out = GSON.toJson(h.handle(r)).getBytes(UTF_8);
                }
            }
        } catch (Exception e) {
            code = e instanceof IllegalArgumentException ? 404 : 500;
            out = GSON.toJson(answer("-100", String.valueOf(e))).getBytes(UTF_8);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception ignored) {
        } finally {
            ex.close();
        }
    }

    /** One request: form fields (url-encoded or multipart), uploaded files, and the scheme and host it came to. */
    static class Req {
        final Map<String, String> form = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final String base;

        Req(String base, String contentType, byte[] body) throws Exception {
            this.base = base;
            if (contentType != null && contentType.startsWith("multipart/")) {
                String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
                Pattern name = Pattern.compile("(?:^|[; ])name=\"([^\"]*)\"");
                for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
                    int split = part.indexOf("\r\n\r\n");
                    Matcher m = name.matcher(split < 0 ? "" : part.substring(0, split));
                    if (!m.find() || !part.endsWith("\r\n")) continue;
                    byte[] value = part.substring(split + 4, part.length() - 2).getBytes(ISO_8859_1);
                    if (part.substring(0, split).contains("filename=")) files.put(m.group(1), value);
                    else form.put(m.group(1), new String(value, UTF_8));
                }
            } else {
                for (String pair : new String(body, UTF_8).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }

        String p(String key) {
            String v = form.get(key);
            return v == null ? "" : v.trim();
        }
    }

    static Map<String, Object> answer(String state, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("state", state);
        m.put("data", data);
        return m;
    }

    static Map<String, Object> ok(Object data) {
        return answer("1", data);
    }

    /** A JSON object of key, value pairs; a null value is sent as "". */
    static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) m.put((String) pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
        return m;
    }

    /** A positive amount with at most two decimals, else null. */
    static BigDecimal amount(String s) {
        try {
            BigDecimal v = new BigDecimal(s);
            return v.signum() > 0 && v.scale() <= 2 ? v : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String money(BigDecimal v) {
        BigDecimal r = v.setScale(2, RoundingMode.HALF_UP);
        return r.signum() == 0 ? "0" : r.stripTrailingZeros().toPlainString();
    }

    static LocalDate day(int offset) {
        return LocalDate.now().plusDays(offset);
    }

    static String date(int offset) {
        return day(offset).toString();
    }

    /** Coder.encrypt: md5 of the hex HMAC-SHA512 of the text, keyed by the md5 of the app's key. */
    static String encrypt(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA512");
        mac.init(new SecretKeySpec(md5("YOUR_HMAC_KEY").getBytes(UTF_8), "HmacSHA512"));
        return md5(hex(mac.doFinal(text.getBytes(UTF_8))));
    }

    static String md5(String text) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8)));
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** A 48x48 PNG of one colour. */
    static byte[] png(int rgb) throws Exception {
        int size = 48;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < size; y++) {
                z.write(0);
                for (int x = 0; x < size; x++) z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws Exception {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(ISO_8859_1));
        crc.update(data);
        out.writeInt(data.length);
        out.write(type.getBytes(ISO_8859_1));
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    /** The latest version's package: a small unsigned zip. */
    static byte[] apk() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write((live.version.apkname + " " + live.version.code).getBytes(UTF_8));
        }
        return bytes.toByteArray();
    }
}
