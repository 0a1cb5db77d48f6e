/*
 * Serves the app's /rest/ calls on a loopback port, reached through the JVM's proxy settings, from
 * in-memory maps and from catalogues read out of JSON files, and answers a few outside requests
 * for time, location, exchange rates and images with local values. start() builds the single
 * instance and points the http and https proxy properties and the trust store at it. A CONNECT
 * request is answered with 200 and then unwrapped to TLS using the bundled key. Each connection
 * carries one request through exchange and route and is then closed. route is synchronized on the
 * instance, and version and capture lock the same object, so all state changes are serialized.
 */
package standin;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stands in for the app's REST backend (every /rest/... path, whatever the host) and for the outside
 * services it calls (worldtimeapi.org, ip-api.com, api.exchangeratesapi.io, image hosts), as
 * shared/BACKEND.md describes. It runs in-process on 127.0.0.1 and is reached through the JVM proxy
 * settings; https arrives as CONNECT and is answered over TLS with the key in stubs/backend/standin.jks.
 * State lives in memory for the run; catalogues come from stubs/backend/data.
 */
public final class Backend {
    static final String DIR = "stubs/backend/", PASS = "standin";
    /** The key secret of the gateway key rzp_test_standin, shared with the gateway stand-in (com.razorpay.Razorpay), which signs with it. */
    static final String KEY_SECRET = "standin_key_secret";
    static final ZoneId ZONE = ZoneId.of("Asia/Kolkata");
    static final String[] KINDS = {"workoutDone", "mealItem", "activityItem", "waterItem"};
    static final Map<String, Object> PROFILE = obj("id", "", "goal", "gainmuscle", "env", "Home", "exp", "intermediate",
            "userHeight", "175", "userCurrentWeight", "0", "userTargetWeight", "0", "userCurrentFat", "4", "userTargetFat", "1", "userId", "");
    static final Map<String, String[]> WEEK = Map.of(
            "beginner", new String[]{"Mixed", "", "Mixed", "", "Mixed", "", ""},
            "intermediate", new String[]{"chestBack", "legs", "", "shoulderAbs", "bicepTricep", "", ""},
            "advance", new String[]{"chest", "back", "legs", "shoulder", "arms", "", ""});
    /** Equipment rows of each split: exercise_id code and count. */
    static final Map<String, String> PARTS = Map.of("Mixed", "ch1 ba1 le1 sh1 bi1 tr1", "chestBack", "ch3 ba3", "legs", "le4 ca2",
            "shoulderAbs", "sh3 ab2", "bicepTricep", "bi3 tr3", "chest", "ch4", "back", "ba4", "shoulder", "sh4", "arms", "bi2 tr2 fo1");
    static final Map<String, String> CITIES = Map.of("IN", "Bengaluru", "US", "New York", "GB", "London", "DE", "Berlin",
            "AE", "Dubai", "AU", "Sydney", "SG", "Singapore", "CA", "Toronto");

    private static Backend running;

    private final ServerSocket server;
    private final SSLContext tls;
    private final Object exercises, foods, activities, plans, stores, version, rates;
    private final Map<Integer, Map<String, Object>> users = new LinkedHashMap<>(), profiles = new HashMap<>(),
            levels = new HashMap<>(), ads = new HashMap<>();
    private final Map<Integer, String> passwords = new HashMap<>();
    private final Map<Integer, String> otps = new ConcurrentHashMap<>();
    private final Map<Integer, Map<String, List<Map<String, Object>>>> history = new HashMap<>();
    private final Map<String, Map<String, Object>> orders = new HashMap<>(), captured = new HashMap<>();
    private final Map<Integer, List<Map<String, Object>>> subscriptions = new HashMap<>();
    private final Random random = new Random();
    private int seq;

    /**
     * Starts the stand-in once (later calls return the same one) and points the JVM at it: http and https
     * proxy, no proxy exceptions, and the stand-in's key as trust store. Returns its port.
     */
    public static synchronized int start() {
        try {
            if (running == null) running = new Backend();
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
        String port = String.valueOf(running.server.getLocalPort());
        for (String p : new String[]{"http", "https"}) {
            System.setProperty(p + ".proxyHost", "127.0.0.1");
            System.setProperty(p + ".proxyPort", port);
        }
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("javax.net.ssl.trustStore", new File(DIR + "standin.jks").getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "JKS");
        HttpsURLConnection.setDefaultSSLSocketFactory(running.tls.getSocketFactory());
        return running.server.getLocalPort();
    }

    /** The code the last generateOtp made for this user and not yet validated, or null. */
    public static String lastOtp(int userId) {
        return running == null ? null : running.otps.get(userId);
    }

    /** For tests: what GET /rest/currentVersion answers from now on (version.json's values at start). */
    @SuppressWarnings("unchecked")
    public static void version(String version, String mandatory) {
        synchronized (running) {
            ((Map<String, Object>) running.version).putAll(Map.of("version", version, "mandatory", mandatory));
        }
    }

    /**
     * The gateway's record of a payment it captured for an order (amount in paise), as verifyPayment looks it up; returns the
     * payment id. Only tests call it, acting as the gateway: the app's gateway stand-in never takes a payment.
     */
    public static String capture(String orderId, long amount) {
        synchronized (running) {
            String id = "pay_" + (running.captured.size() + 1);
            running.captured.put(id, obj("orderId", orderId, "amount", amount));
            return id;
        }
    }

    private Backend() throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(DIR + "standin.jks")) {
            ks.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        exercises = load("exercises");
        foods = load("foods");
        activities = load("activities");
        plans = load("plans");
        stores = load("stores");
        version = load("version");
        rates = load("rates");
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::accept, "backend-standin");
        t.setDaemon(true);
        t.start();
    }

    private static Object load(String name) throws IOException {
        return Json.parse(Files.readString(Paths.get(DIR + "data/" + name + ".json")));
    }

    private void accept() {
        while (true) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s));
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket c = s) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            String line = line(in);
            if (!line.startsWith("CONNECT ")) {
                exchange(line, in, c.getOutputStream());
                return;
            }
            while (!line(in).isEmpty()) ;
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(ISO_8859_1));
            c.getOutputStream().flush();
            try (SSLSocket t = (SSLSocket) tls.getSocketFactory().createSocket(c, line.split(" ")[1].split(":")[0], c.getPort(), true)) {
                t.setUseClientMode(false);
                InputStream tin = new BufferedInputStream(t.getInputStream());
                exchange(line(tin), tin, t.getOutputStream());
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) throw new EOFException();
            if (c != '\r') b.append((char) c);
        }
        return b.toString();
    }

    /** Reads one request (absolute or origin-form target) and writes the answer. */
    private void exchange(String requestLine, InputStream in, OutputStream out) throws IOException {
        String[] rl = requestLine.split(" ");
        Map<String, String> h = new HashMap<>();
        for (String l; !(l = line(in)).isEmpty(); ) {
            int k = l.indexOf(':');
            if (k > 0) h.put(l.substring(0, k).trim().toLowerCase(Locale.ROOT), l.substring(k + 1).trim());
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(h.get("transfer-encoding"))) {
            for (int n; (n = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) body.write(in.readNBytes(n));
            while (!line(in).isEmpty()) ;
        } else body.write(in.readNBytes(Integer.parseInt(h.getOrDefault("content-length", "0"))));
        String target = rl[1];
        if (target.startsWith("http")) {
            int p = target.indexOf('/', target.indexOf("//") + 2);
            target = p < 0 ? "/" : target.substring(p);
        }
        int q = target.indexOf('?');
        Map<String, String> params = new HashMap<>();
        if (q >= 0) for (String kv : target.substring(q + 1).split("&")) {
            int e = kv.indexOf('=');
            if (!kv.isEmpty()) params.put(decode(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : decode(kv.substring(e + 1)));
        }
        int code = 200;
        Object r;
        try {
            r = route(rl[0], q < 0 ? target : target.substring(0, q), params, body.toString(UTF_8));
        } catch (Http e) {
            code = e.code;
            r = e.getMessage();
        } catch (RuntimeException e) {
            code = 400;
            r = "Bad request: " + e;
        }
        byte[] b = r instanceof byte[] ? (byte[]) r : (r instanceof String ? (String) r : Json.write(r)).getBytes(UTF_8);
        String type = r instanceof byte[] ? "image/png" : r instanceof String ? "text/plain; charset=utf-8" : "application/json; charset=utf-8";
        out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type + "\r\nContent-Length: "
                + b.length + "\r\nConnection: close\r\n\r\n").getBytes(ISO_8859_1));
        if (!rl[0].equals("HEAD")) out.write(b);
        out.flush();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** An error answer: status and plain-text body. */
    static final class Http extends RuntimeException {
        final int code;

        Http(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    @SuppressWarnings("unchecked")
    private synchronized Object route(String method, String path, Map<String, String> q, String text) throws IOException {
        Matcher size = Pattern.compile("/(\\d+)/(\\d+)").matcher(path);
        // Image hosts serve real pictures; here any path of two numbers, such as /300/200, gets a
        // PNG of that size, each side capped at 2000, filled with one colour taken from the path's
        // hash code.
        if (size.matches()) return png(Math.min(2000, Integer.parseInt(size.group(1))), Math.min(2000, Integer.parseInt(size.group(2))), path);
        // Any other picture path, such as one ending in /picture or .jpg, gets a 64 by 64 PNG of
        // one colour rather than the hosted image.
        if (path.endsWith("/picture") || path.matches(".*\\.(png|jpe?g|gif)")) return png(64, 64, path);
        if (!path.startsWith("/rest/")) return outside(path, q);
        String r = path.substring(5);
        Object in = text.isBlank() ? null : Json.parse(text);
        Map<String, Object> b = in instanceof Map ? (Map<String, Object>) in : new LinkedHashMap<>();
        switch (method + " " + r) {
            case "POST /users":
                return signUp(b);
            case "GET /users/login": {
                Map<String, Object> u = userWith("email", q.getOrDefault("email", ""));
                if (u == null || !passwords.get(id(u.get("id"))).equals(q.get("password")))
                    throw new Http(404, "Invalid email or password");
                return u;
            }
            case "POST /users/changePassword": {
                Map<String, Object> u = userWith("email", str(b.get("email")));
                String pw = str(b.containsKey("newPassword") ? b.get("newPassword") : b.get("password"));
                if (u == null) throw new Http(404, "User not found for email: " + b.get("email"));
                if (pw.isEmpty()) throw new Http(400, "password is required");
                passwords.put(id(u.get("id")), pw);
                return u;
            }
            case "GET /users/validateReferral":
                return String.valueOf(userWith("referralCode", q.getOrDefault("code", "")) != null);
            case "PUT /users/addCoins":
            case "PUT /users/removeCoins": {
                Map<String, Object> u = user(id(b.get("userId")));
                int n = id(b.get("coins")) * (r.endsWith("addCoins") ? 1 : -1);
                u.put("coins", Math.max(0, id(u.get("coins")) + n));
                return u;
            }
            case "GET /currentVersion":
                return version;
            case "GET /exercises":
                return exercises;
            case "GET /foods":
                return foods;
            case "GET /activities":
                return activities;
            case "GET /stores":
                return stores;
            case "POST /history":
                for (Object o : list(in)) {
                    Map<String, Object> h = (Map<String, Object>) o;
                    int uid = userId(h.get("user_id"));
                    for (String k : KINDS) for (Object item : list(h.get(k))) add(uid, k, item, dateOf(h));
                }
                return "saved";
            case "POST /history/today": {
                int uid = userId(b.get("user_id"));
                for (Object item : list(b.get("mealItem"))) add(uid, "mealItem", item, dateOf(b));
                Map<String, Object> day = history(uid, dateOf(b));
                day.put("id", b.get("id"));
                return day;
            }
            case "PUT /history/updateFood":
                return update("mealItem", b);
            case "PUT /history/updateActivity":
                return update("activityItem", b);
            case "PUT /history/updateWater":
                return update("waterItem", b);
            case "DELETE /history/deleteFood":
                return delete("mealItem", q);
            case "DELETE /history/deleteActivity":
                return delete("activityItem", q);
            case "DELETE /history/deleteWater":
                return delete("waterItem", q);
            case "POST /history/addWater": {
                int uid = userId(b.get("userId"));
                String date = dateOf(b);
                for (Map<String, Object> w : items(uid, "waterItem"))
                    if (date.equals(w.get("date"))) {
                        w.put("consumed", b.get("consumed"));
                        w.put("target", b.get("target"));
                        return w;
                    }
                return add(uid, "waterItem", b, date);
            }
            case "GET /userProfile": {
                Map<String, Object> p = profiles.get(id(q.get("userId")));
                if (p == null) throw new Http(404, "No profile for user id: " + q.get("userId"));
                return p;
            }
            case "POST /userProfile":
            case "PUT /userProfile": {
                int uid = userId(b.get("userId"));
                Map<String, Object> p = profiles.computeIfAbsent(uid, k -> new LinkedHashMap<>(PROFILE));
                b.forEach((k, v) -> {
                    if (v != null && PROFILE.containsKey(k)) p.put(k, str(v));
                });
                p.put("id", String.valueOf(uid));
                p.put("userId", String.valueOf(uid));
                return p;
            }
            case "GET /trainingProgram":
                return program(id(q.get("userId")));
            case "POST /ads": {
                int uid = userId(b.get("user_id"));
                Map<String, Object> old = ads.get(uid);
                if (old != null && old.get("ad_time").equals(str(b.get("ad_time"))))
                    throw new Http(409, "Ad time already stored for " + old.get("ad_time"));
                ads.put(uid, obj("user_id", uid, "ad_time", str(b.get("ad_time"))));
                return ads.get(uid);
            }
            case "GET /payment/apiKey":
                return "rzp_test_standin";
            case "POST /payment/orderId":
                return order(b);
            case "POST /payment/verifyPayment": {
                Map<String, Object> o = orders.get(str(b.get("orderId"))), p = captured.get(str(b.get("razorpayPaymentId")));
                boolean ok = o != null && "created".equals(o.get("status")) && id(o.get("userId")) == id(b.get("userId")) && p != null
                        && p.get("orderId").equals(o.get("orderId")) && num(p.get("amount")) == num(o.get("amount"))
                        && sign(o.get("orderId") + "|" + b.get("razorpayPaymentId")).equals(str(b.get("razorpaySignature")));
                if (ok) o.put("status", "paid");
                return String.valueOf(ok);
            }
            case "POST /subscriptions":
                return subscribe(b);
            case "GET /otp/generateOtp":
            case "POST /otp/generateOtp": {
                int uid = userId(q.get("userId"));
                otps.put(uid, String.valueOf(1000 + random.nextInt(9000)));
                return "OTP sent";
            }
            case "GET /otp/validateOtp":
            case "POST /otp/validateOtp": {
                int uid = id(q.get("userId"));
                return String.valueOf(q.getOrDefault("otpnum", "").equals(otps.get(uid)) && otps.remove(uid) != null);
            }
        }
        String[] p = r.split("/");
        if (method.equals("GET") && r.matches("/plans/[^/]+")) return plans;
        if (method.equals("GET") && r.matches("/history/\\d+")) return history(userId(p[2]), null);
        if (method.equals("POST") && r.matches("/users/\\d+/fitnessLevel")) {
            int uid = userId(p[2]);
            levels.put(uid, obj("muscularStrength", str(b.get("muscularStrength")), "aerobicCapacity", str(b.get("aerobicCapacity")),
                    "flexibility", str(b.get("flexibility")), "userId", String.valueOf(uid)));
            return levels.get(uid);
        }
        if (method.equals("GET") && r.matches("/ads/\\d+")) {
            Map<String, Object> a = ads.get(id(p[2]));
            if (a == null) throw new Http(404, "User not found for id: " + p[2]);
            return a;
        }
        if (method.equals("GET") && r.matches("/subscriptions/\\d+")) {
            String now = now();
            Map<String, Object> active = null;
            for (Map<String, Object> s : subscriptions.getOrDefault(id(p[2]), List.of()))
                if (str(s.get("end_date")).compareTo(now) > 0) active = s;
            if (active == null) throw new Http(404, "No active subscription");
            return active;
        }
        throw new Http(404, "No route for " + method + " " + path);
    }

    private Object outside(String path, Map<String, String> q) {
        if (path.startsWith("/api/timezone/")) {
            // worldtimeapi.org answers for the zone named in the path and returns more fields,
            // such as day_of_week and dst; here every /api/timezone/... path gets the current
            // Kolkata time with a fixed +05:30 offset and only four fields.
            ZonedDateTime t = ZonedDateTime.now(ZONE);
            return obj("datetime", t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSxxx")), "timezone", "Asia/Kolkata",
                    "utc_offset", "+05:30", "unixtime", t.toEpochSecond());
        }
        if (path.startsWith("/json")) {
            // ip-api.com locates the caller's address and also returns region, coordinates and
            // more; here the country comes from the standin.country property, else the JVM locale,
            // else IN, the city comes from CITIES, and query is always 127.0.0.1.
            String cc = System.getProperty("standin.country", Locale.getDefault().getCountry());
            if (cc.isEmpty()) cc = "IN";
            return obj("status", "success", "countryCode", cc, "city", CITIES.getOrDefault(cc, ""), "query", "127.0.0.1");
        }
        if (path.equals("/latest")) {
            Map<?, ?> table = (Map<?, ?>) rates;
            String base = q.getOrDefault("base", "EUR").toUpperCase(Locale.ROOT);
            if (!table.containsKey(base)) return obj("error", obj("code", "invalid_base", "info", base + " is not supported"));
            Map<String, Object> out = new LinkedHashMap<>();
            // Without a symbols parameter the real latest endpoint lists every currency; here an
            // absent symbols gives only INR. Each rate is the file's value for the symbol divided
            // by the base's value, rounded to four places: 90 over 1.08 gives 83.3333.
            for (String s : q.getOrDefault("symbols", "INR").toUpperCase(Locale.ROOT).split(","))
                if (table.containsKey(s)) out.put(s, Math.round(10000 * num(table.get(s)) / num(table.get(base))) / 10000.0);
            return obj("base", base, "date", LocalDate.now(ZONE).toString(), "rates", out);
        }
        throw new Http(404, "No route for " + path);
    }

    private static byte[] png(int w, int h, String seed) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] px = new int[w * h];
        Arrays.fill(px, seed.hashCode() & 0xffffff);
        img.setRGB(0, 0, w, h, px, 0, w);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private Map<String, Object> signUp(Map<String, Object> b) {
        String email = str(b.get("email")).trim();
        if (email.isEmpty() || str(b.get("password")).isEmpty()) throw new Http(400, "email and password are required");
        if (userWith("email", email) != null) throw new Http(409, "User already exists with email: " + email);
        String code;
        do {
            StringBuilder c = new StringBuilder();
            for (int i = 0; i < 6; i++) c.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
            code = c.toString();
        } while (userWith("referralCode", code) != null);
        int id = users.size() + 1;
        // the invite's promise: a sign-up with a valid referral code starts with 100 coins
        int coins = str(b.get("referralCode")).isBlank() || userWith("referralCode", str(b.get("referralCode"))) == null ? 0 : 100;
        users.put(id, obj("id", id, "firstName", str(b.get("firstName")), "lastName", str(b.get("lastName")), "age", id(b.get("age")),
                "gender", str(b.get("gender")), "email", email, "phoneNo", str(b.get("phoneNo")), "referralCode", code, "coins", coins,
                "verified", "Yes", "additionalInfo", str(b.get("additionalInfo"))));
        passwords.put(id, str(b.get("password")));
        return users.get(id);
    }

    private Map<String, Object> userWith(String key, String value) {
        for (Map<String, Object> u : users.values()) if (str(u.get(key)).equalsIgnoreCase(value.trim())) return u;
        return null;
    }

    private Map<String, Object> user(int id) {
        Map<String, Object> u = users.get(id);
        if (u == null) throw new Http(404, "User not found for id: " + id);
        return u;
    }

    private int userId(Object o) {
        user(id(o));
        return id(o);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : o == null ? List.of() : List.of(o);
    }

    private List<Map<String, Object>> items(int uid, String kind) {
        return history.computeIfAbsent(uid, k -> new HashMap<>()).computeIfAbsent(kind, k -> new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> add(int uid, String kind, Object item, String date) {
        Map<String, Object> m = new LinkedHashMap<>((Map<String, Object>) item);
        m.put("id", ++seq);
        m.put("date", date);
        if (kind.equals("workoutDone")) {
            for (Object e : (List<Object>) m.computeIfAbsent("exercises", k -> new ArrayList<>()))
                for (Object s : (List<Object>) ((Map<String, Object>) e).computeIfAbsent("setItem", k -> new ArrayList<>()))
                    ((Map<String, Object>) s).putIfAbsent("weightUsed", "");
        } else m.put("userId", uid);
        items(uid, kind).add(m);
        return m;
    }

    /** The user's history, or only the items of one date; each list ordered by date, oldest first. */
    private Map<String, Object> history(int uid, String date) {
        Map<String, Object> h = obj("date", date == null ? LocalDate.now(ZONE).toString() : date, "id", 0, "user_id", String.valueOf(uid));
        for (String k : KINDS) {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> m : items(uid, k)) if (date == null || date.equals(m.get("date"))) l.add(m);
            l.sort(Comparator.comparing(m -> str(m.get("date"))));
            h.put(k, l);
        }
        return h;
    }

    private Map<String, Object> find(String kind, int id) {
        for (Map<String, List<Map<String, Object>>> h : history.values())
            for (Map<String, Object> m : h.getOrDefault(kind, List.of())) if (id(m.get("id")) == id) return m;
        throw new Http(404, "No " + kind + " with id: " + id);
    }

    private Map<String, Object> update(String kind, Map<String, Object> b) {
        Map<String, Object> m = find(kind, id(b.get("id")));
        b.forEach((k, v) -> {
            if (v != null && !k.equals("id") && !k.equals("userId")) m.put(k, v);
        });
        return m;
    }

    private String delete(String kind, Map<String, String> q) {
        Map<String, Object> m = find(kind, id(q.get("id")));
        for (Map<String, List<Map<String, Object>>> h : history.values()) h.getOrDefault(kind, new ArrayList<>()).remove(m);
        return "deleted";
    }

    /** Seven days from the split of the user's level (fitness level, else profile exp); see BACKEND.md §3. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> program(int uid) {
        user(uid);
        Map<String, Object> profile = profiles.getOrDefault(uid, PROFILE), level = levels.get(uid);
        String exp = str(level != null && !str(level.get("muscularStrength")).isEmpty() ? level.get("muscularStrength") : profile.get("exp"));
        exp = exp.startsWith("adv") ? "advance" : exp.startsWith("inter") ? "intermediate" : "beginner";
        List<Object> rep = exp.equals("advance") ? List.of(12, 10, 8, 6) : List.of(12, 10, 8), warmUp = new ArrayList<>();
        List<Map<String, Object>> rows = (List<Map<String, Object>>) exercises;
        for (Map<String, Object> e : rows)
            if (str(e.get("bodypart")).contains("warmup")) warmUp.add(entry(e, List.of(30), 0));
        List<Object> week = new ArrayList<>();
        String[] split = WEEK.get(exp);
        for (int d = 0; d < split.length; d++) {
            if (split[d].isEmpty()) {
                week.add(obj("name", "Rest Day", "day", "Rest day", "type", "Gym", "cardioTime", "0", "caloriesBurned", "0"));
                continue;
            }
            List<Object> main = new ArrayList<>();
            for (String part : PARTS.get(split[d]).split(" ")) {
                List<Map<String, Object>> of = new ArrayList<>();
                for (Map<String, Object> e : rows) if (str(e.get("exercise_id")).matches(part.substring(0, 2) + "\\d+")) of.add(e);
                for (int i = 0; i < part.charAt(2) - '0' && i < of.size(); i++) main.add(entry(of.get((i + d) % of.size()), rep, 1));
            }
            week.add(obj("name", split[d], "day", "Day " + (d + 1) + "," + split[d], "type", "Gym",
                    "cardioTime", str(profile.get("goal")).equalsIgnoreCase("losefat") ? "20" : "0", "caloriesBurned", "300",
                    "mainExercises", main, "warmUpExercises", warmUp, "coolDownExercises", new ArrayList<>()));
        }
        return obj("workouts", week);
    }

    private static Map<String, Object> entry(Map<String, Object> e, List<Object> rep, int rest) {
        StringBuilder reps = new StringBuilder();
        for (Object n : rep) reps.append(reps.length() > 0 ? "," : "").append(n);
        return obj("id", e.get("id"), "exercise_id", e.get("exercise_id"), "name", e.get("exerciseName"), "set", rep.size(),
                "rep", rep, "reps", reps.toString(), "rest", rest);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> plan(int id) {
        for (Object p : (List<Object>) plans) if (id(((Map<String, Object>) p).get("id")) == id) return (Map<String, Object>) p;
        return null;
    }

    private Object order(Map<String, Object> b) {
        int uid = id(b.get("userId"));
        long amount = Math.round(num(b.get("amount")));
        if (!users.containsKey(uid) || plan(id(b.get("planId"))) == null || amount < 0) return "There was a problem in creating order id";
        String id = "order_" + (orders.size() + 1);
        orders.put(id, obj("orderId", id, "userId", uid, "planId", id(b.get("planId")), "amount", amount, "coins", id(b.get("coins")),
                "currency", str(b.get("currency")), "transactionId", str(b.get("transactionId")), "status", "created"));
        return obj("id", id, "entity", "order", "amount", amount, "currency", str(b.get("currency")), "receipt", str(b.get("transactionId")),
                "status", "created");
    }

    /** A paid, unused order of the user, or a coins-only buy the balance covers (4 coins = 1 unit of the price); see BACKEND.md §5. */
    private Object subscribe(Map<String, Object> b) {
        int uid = id(b.get("userId")), coins = id(b.get("coins"));
        Map<String, Object> u = users.get(uid), plan = plan(id(b.get("planId"))), o = orders.get(str(b.get("orderId")));
        boolean ok;
        if (u == null || plan == null) ok = false;
        else if (o != null) {
            ok = "paid".equals(o.get("status")) && id(o.get("userId")) == uid;
            coins = id(o.get("coins"));
        } else
            ok = str(b.get("orderId")).isEmpty() && num(b.get("amount")) == 0 && coins >= 4 * num(plan.get("amount")) && id(u.get("coins")) >= coins;
        if (!ok) throw new Http(400, "Payment not verified");
        if (o != null) o.put("status", "used");
        u.put("coins", Math.max(0, id(u.get("coins")) - coins));
        LocalDateTime start = LocalDateTime.now(ZONE);
        String[] d = str(plan.get("duration")).split(" ");
        LocalDateTime end = d[1].startsWith("day") ? start.plusDays(Integer.parseInt(d[0])) : start.plusMonths(Integer.parseInt(d[0]));
        Map<String, Object> s = obj("plan", obj("id", plan.get("id"), "name", plan.get("name"), "duration", plan.get("duration"),
                "amount", plan.get("amount")), "start_date", time(start), "end_date", time(end), "orderId", str(b.get("orderId")));
        subscriptions.computeIfAbsent(uid, k -> new ArrayList<>()).add(s);
        return s;
    }

    /** Hex HMAC-SHA256 of the text with the key secret, as the gateway signs "orderId|paymentId". */
    static String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY_SECRET.getBytes(UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte x : mac.doFinal(text.getBytes(UTF_8))) hex.append(String.format("%02x", x));
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String time(LocalDateTime t) {
        return t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
    }

    private static String now() {
        return time(LocalDateTime.now(ZONE));
    }

    private static String dateOf(Map<String, Object> m) {
        String d = str(m.get("date"));
        return d.isEmpty() ? LocalDate.now(ZONE).toString() : d;
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    static double num(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : str(o).isBlank() ? 0 : Double.parseDouble(str(o).trim());
    }

    static int id(Object o) {
        return (int) num(o);
    }
}
