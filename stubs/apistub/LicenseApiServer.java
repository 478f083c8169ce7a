// Stand-in for the licence API server that the app talks to, written for this project from the
// app's own calls (teacherlicense/API.java); not the real service. The app is pointed at it with
// the system property "api.baseUrl" (e.g. -Dapi.baseUrl=http://127.0.0.1:PORT/), read where
// TeacherLicenseManager builds its Retrofit client, as System.getProperty("api.baseUrl",
// API.baseUrl), so the given https URL stays the default.
package apistub;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Licence API stand-in on the JDK HTTP server, bound to 127.0.0.1. Every answer is an envelope
 * {"status","message","data"}: 0 ok, 1 missing api_key, 2 unknown user/secret or token,
 * 3 bad request. Data file format: {"users":[{"uid":1,"secret":"s1","token":"t1",
 * "license":{"total":20,"consumed":2,"history":[{"userUID":"7","customProgramUID":"p1",
 * "userName":"Ann","customProgramName":"Week 1","consumedTimestamp":1600000000}]}}]}
 */
public class LicenseApiServer {

    public static class Record {
        public String userUID;
        public String customProgramUID;
        public String userName;
        public String customProgramName;
        public long consumedTimestamp;
    }

    public static class License {
        public int total;
        public int consumed;
        public List<Record> history = new ArrayList<>();
    }

    public static class User {
        public int uid;
        public String secret;
        public String token;
        public License license = new License();
    }

    public static class DataFile {
        public List<User> users = new ArrayList<>();
    }

    /** Thrown by the handlers to end a request with the given envelope status. */
    @SuppressWarnings("serial")
    static class Failure extends Exception {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Moshi moshi = new Moshi.Builder().build();
    private final JsonAdapter<Object> out = moshi.adapter(Object.class).serializeNulls();
    private final List<User> users = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private ExecutorService executor;

    public static LicenseApiServer start(int port, String dataFile) throws IOException {
        LicenseApiServer s = new LicenseApiServer();
        if (dataFile != null) {
            String json = Files.readString(Paths.get(dataFile), UTF_8);
            DataFile data = s.moshi.adapter(DataFile.class).fromJson(json);
            for (User u : data == null || data.users == null ? List.<User>of() : data.users) {
                u.license = u.license == null ? new License() : u.license;
                if (u.license.history == null) {
                    u.license.history = new ArrayList<>();
                }
                s.users.add(u);
            }
        }
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/", s::handle);
        s.executor = Executors.newCachedThreadPool();
        s.server.setExecutor(s.executor);
        s.server.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Map<String, Object> env = new LinkedHashMap<>();
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String route = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
            Object data;
            if (q.getOrDefault("api_key", "").isEmpty()) {
                throw new Failure(1, "missing api_key");
            } else if (route.equals("GET /user")) {
                data = getUser(q.get("token"));
            } else if (route.equals("POST /user")) {
                data = signIn(body);
            } else if (route.equals("GET /teacherLicense")) {
                data = license(q.get("user"), q.get("secret"));
            } else if (route.equals("POST /teacherLicense/add")) {
                data = add(q.get("user"), q.get("secret"), body);
            } else {
                code = 404;
                throw new Failure(3, "unknown path");
            }
            env.put("status", 0);
            env.put("message", "ok");
            env.put("data", data);
        } catch (Failure f) {
            env.put("status", f.status);
            env.put("message", f.getMessage());
            env.put("data", null);
        }
        byte[] bytes = out.toJson(env).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                q.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
            }
        }
        return q;
    }

    private static Map<String, Object> userData(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", u.uid);
        m.put("secret", u.secret);
        return m;
    }

    private synchronized Object getUser(String token) throws Failure {
        for (User u : users) {
            if (u.token != null && u.token.equals(token)) {
                return userData(u);
            }
        }
        throw new Failure(2, "unknown token");
    }

    private synchronized Object signIn(String body) throws Failure {
        Object token;
        try {
            Object parsed = moshi.adapter(Object.class).fromJson(body);
            token = parsed instanceof Map ? ((Map<?, ?>) parsed).get("token") : null;
        } catch (IOException | RuntimeException e) {
            throw new Failure(3, "bad request body");
        }
        if (!(token instanceof String) || ((String) token).isEmpty()) {
            throw new Failure(3, "missing token");
        }
        for (User u : users) {
            if (token.equals(u.token)) {
                return userData(u);
            }
        }
        User u = new User();
        u.uid = users.stream().mapToInt(x -> x.uid).max().orElse(0) + 1;
        u.secret = String.format("%016x", random.nextLong());
        u.token = (String) token;
        users.add(u);
        return userData(u);
    }

    private synchronized User find(String uid, String secret) throws Failure {
        int id;
        try {
            id = Integer.parseInt(uid);
        } catch (NumberFormatException e) {
            throw new Failure(3, "bad user");
        }
        for (User u : users) {
            if (u.uid == id && u.secret != null && u.secret.equals(secret)) {
                return u;
            }
        }
        throw new Failure(2, "unknown user or secret");
    }

    private synchronized Object license(String uid, String secret) throws Failure {
        License l = find(uid, secret).license;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("total", l.total);
        m.put("consumed", l.consumed);
        m.put("history", new ArrayList<>(l.history));
        return m;
    }

    private synchronized Object add(String uid, String secret, String body) throws Failure {
        User u = find(uid, secret);
        Integer credits;
        try {
            credits = moshi.adapter(Integer.class).fromJson(body);
        } catch (IOException | RuntimeException e) {
            throw new Failure(3, "bad credits");
        }
        long sum = credits == null ? 0 : (long) u.license.total + credits;
        if (credits == null || credits <= 0 || sum > Integer.MAX_VALUE) {
            throw new Failure(3, "bad credits");
        }
        if (u.license.total != -1) {
            u.license.total = (int) sum;
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        LicenseApiServer s = start(port, args.length > 1 ? args[1] : null);
        System.out.println(s.baseUrl());
    }
}
