// Stand-in for the app's HTTP server (new API /home/... and old API /jczpApi/ws/...): in-memory state, JDK HttpServer.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StandInServer {
    public static final int PORT = Integer.getInteger("standin.port", 8099);
    private static StandInServer running;

    final Gson gson = new GsonBuilder().serializeNulls().create();
    final State state = new State();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final HttpServer http;

    /** One path's answer: a JSON-able object, a String of JSON, or the bytes of an image. */
    public interface Route {
        Object answer(Req req) throws Exception;
    }

    /** Starts the server once per JVM (tests and the start command share it); later calls return it. */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            running = new StandInServer();
        }
        return running;
    }

    public static synchronized StandInServer get() {
        return running;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in server on 127.0.0.1:" + PORT);
    }

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/", this::handle);
        http.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        Routes.register(this);
        http.start();
    }

    /** The SMS code last sent to the number: what the server prints for the user to read. */
    public static String lastSmsCode(String telephone) {
        return AccountRoutes.smsCode(telephone);
    }

    public boolean hasRecruiter(String username) {
        synchronized (state) {
            return state.table("recruiter").find("username", username) != null;
        }
    }

    public State state() {
        return state;
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body;
        String type = "application/json;charset=UTF-8";
        int status = 200;
        try {
            Req req = new Req(ex);
            Route route = routes.get(req.path.matches("/activity/\\d+\\.html") ? "/activity/" : req.path);
            Object answer = null;
            if (route != null) {
                synchronized (state) {
                    answer = route.answer(req);
                }
            } else if (req.path.contains("/upload/") && state.images.containsKey(req.path)) {
                answer = state.images.get(req.path);
            }
            if (answer == null) {
                status = 404;
                answer = Map.of("result", 0, "message", "no such path: " + req.path);
            }
            if (answer instanceof byte[]) {
                body = (byte[]) answer;
                type = "image/png";
            } else {
                if (answer instanceof String && ((String) answer).startsWith("<html>")) {
                    type = "text/html;charset=UTF-8";
                }
                body = (answer instanceof String ? (String) answer : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
            }
            if (req.newSession != null) {
                ex.getResponseHeaders().add("Set-Cookie", "SID=" + req.newSession + "; Path=/");
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = gson.toJson(Map.of("result", 0, "message", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A request: path, query and form parameters (repeated keys kept), and the session's user. */
    public class Req {
        public final String path;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final String session;
        String newSession;

        Req(HttpExchange ex) throws IOException {
            path = ex.getRequestURI().getPath();
            parse(ex.getRequestURI().getRawQuery());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] raw = readAll(ex.getRequestBody());
            if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(raw, StandardCharsets.UTF_8));
            }
            String sid = null;
            for (String cookies : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
                for (String c : cookies.split(";")) {
                    if (c.trim().startsWith("SID=")) {
                        sid = c.trim().substring(4);
                    }
                }
            }
            session = sid;
        }

        private void parse(String s) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
        }

        public String get(String key) {
            List<String> v = params.get(key);
            return v == null || v.isEmpty() || "null".equals(v.get(0)) ? null : v.get(0);
        }

        public List<String> all(String key) {
            return params.getOrDefault(key, List.of());
        }

        public int getInt(String key, int def) {
            String v = get(key);
            try {
                return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The logged-in account of this session (a State.Account), or null. */
        public State.Account user() {
            return session == null ? null : state.sessions.get(session);
        }

        /** Opens a new session for the account; the answer sets its cookie. */
        public void login(State.Account account) {
            newSession = UUID.randomUUID().toString();
            state.sessions.put(newSession, account);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** A page of rows as the app reads it: content and totalElements (page numbers start at 0). */
    static Map<String, Object> page(List<?> all, Req r) {
        int size = r.getInt("size", 20);
        int from = Math.min(all.size(), r.getInt("page", 0) * size);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("content", all.subList(from, Math.min(all.size(), from + size)));
        m.put("totalElements", all.size());
        return m;
    }

    /** An answer with "result" and the given keys and values. */
    static Map<String, Object> result(int result, Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", result);
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }
}
