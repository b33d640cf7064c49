// Stands in for the app's two REST servers, ApiService.BASEURL (attendance, served under /user/) and
// ApiService.BASEURL_HD (IT help desk, served under /): a small working server on the JDK's HTTP server,
// whose data starts from a seed file and lives in memory. Start: java stubserver.StubServer <port>.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public final class StubServer {

    /** One endpoint: answers a request with the JSON to send. */
    interface Handler {
        JsonElement handle(Req req);
    }

    /** The request names an employee the server does not know: HTTP 401. */
    static final class Unauthorized extends RuntimeException {
        Unauthorized(String message) {
            super(message);
        }
    }

    /** The request cannot be served as asked (e.g. a date that does not parse): status "0" with the reason. */
    static final class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message);
        }
    }

    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();

    private StubServer(int port, Store store) throws IOException {
        new AttendanceApi(store).register(routes);
        new LeaveApi(store).register(routes);
        new HelpDeskApi(store).register(routes);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0: a free port) with the seed file of the system property stub.seed. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port, new Store(Paths.get(System.getProperty("stub.seed", "stubs/seed.json"))));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(Integer.parseInt(args[0]));
        System.out.println("api.base.url=http://127.0.0.1:" + server.port() + "/user/");
        System.out.println("api.helpdesk.url=http://127.0.0.1:" + server.port() + "/");
    }

    // "/user/api/<name>[/<arg>]" and "/ithelpdesk/<name>" are looked up as "api/<name>" and "ithelpdesk/<name>".
    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String key = path.startsWith("/user/api/") ? path.substring("/user/".length())
                : path.startsWith("/ithelpdesk/") ? path.substring(1) : "";
        String arg = "";
        int slash = key.indexOf('/', key.indexOf('/') + 1);
        if (slash > 0) {
            arg = decode(key.substring(slash + 1));
            key = key.substring(0, slash);
        }
        Handler handler = routes.get(key);
        int code = 200;
        JsonElement answer;
        try {
            if (handler == null) {
                code = 404;
                answer = fail("No such endpoint: " + path);
            } else {
                answer = handler.handle(new Req(exchange, arg));
            }
        } catch (Unauthorized e) {
            code = 401;
            answer = fail(e.getMessage());
        } catch (Refusal e) {
            answer = fail(e.getMessage());
        } catch (RuntimeException e) {
            code = 500;
            answer = fail(String.valueOf(e));
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A request's parameters: path argument, query and form fields, JSON body. */
    static final class Req {
        final String arg;
        private final Map<String, String> fields = new HashMap<>();
        private JsonObject body = new JsonObject();

        Req(HttpExchange exchange, String arg) throws IOException {
            this.arg = arg;
            addFields(exchange.getRequestURI().getRawQuery());
            String text = read(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                addFields(text);
            } else if (!text.trim().isEmpty()) {
                body = new JsonParser().parse(text).getAsJsonObject();
            }
        }

        /** The named query, form or JSON body value; "" when absent. */
        String p(String name) {
            return fields.containsKey(name) ? fields.get(name) : s(body, name);
        }

        private void addFields(String encoded) {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                fields.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        private static String read(InputStream in) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- answers shared by the endpoint classes

    static JsonObject ok(String message, JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "1");
        o.addProperty("message", message);
        if (result != null) {
            o.add("result", result);
        }
        return o;
    }

    static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "0");
        o.addProperty("message", message);
        return o;
    }

    /** The string value of a key; "" when the key is absent or null. */
    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
