// Stand-in for the servers the app talks to and that can't be had here: the shop's hosts
// (HttpUrl.QYTB, HttpUrl.shanghai and the literal hosts of the same placeholder domains) and the
// community module's host (com.taltevan.art.utils.Global.HOST). With the JVM property app.server
// set to url(), the app's OkHttp clients send every request here, keeping path and query, so this
// server dispatches by method and path alone. Each endpoint group (AccountApi, ...) registers its
// routes in register(StubServer); the answers are computed from the request and the State. A GET
// for a path where the State keeps a file (an upload) answers that file's bytes.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

    /** An endpoint: gets the parsed request and returns the reply to send. */
    public interface Handler {
        Reply handle(Request request);
    }

    private static class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = split(pattern);
            this.handler = handler;
        }

        /** The path variables when path matches this route's pattern, else null. */
        Map<String, String> match(String[] path) {
            if (path.length != segments.length) {
                return null;
            }
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < path.length; i++) {
                String segment = segments[i];
                if (segment.startsWith("{") && segment.endsWith("}")) {
                    vars.put(segment.substring(1, segment.length() - 1), path[i]);
                } else if (!segment.equals(path[i])) {
                    return null;
                }
            }
            return vars;
        }
    }

    private final HttpServer http;
    private final State state;
    private final List<Route> routes = new ArrayList<>();

    /**
     * Starts on 127.0.0.1.
     *
     * @param port 0 for a free port
     * @param seed the seed data file (see State)
     */
    public StubServer(int port, String seed) throws IOException {
        state = new State(seed);
        registerGroups();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Starts on a free port with the seed stubs/server/seed.json (relative to the working directory). */
    public static StubServer start() throws IOException {
        return new StubServer(0, State.DEFAULT_SEED);
    }

    /** The endpoint groups this server knows: one line per group. */
    private void registerGroups() {
        new AccountApi().register(this);
        new ShopApi().register(this);
        new ExhibitionApi().register(this);
        new PointsApi().register(this);
        new CommunityGroupApi().register(this);
        new CommunityApi().register(this);
    }

    /** "http://127.0.0.1:PORT", the value for the app.server property. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public State state() {
        return state;
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Adds a route. pattern is a path such as "/api/activities/{activity_id}"; a {name} segment
     * matches any one segment and is read with Request.pathVar(name).
     */
    public void route(String method, String pattern, Handler handler) {
        for (Route route : routes) {
            if (route.method.equals(method) && Arrays.equals(route.segments, split(pattern))) {
                throw new IllegalStateException("route registered twice: " + method + " " + pattern);
            }
        }
        routes.add(new Route(method, pattern, handler));
    }

    public void get(String pattern, Handler handler) {
        route("GET", pattern, handler);
    }

    public void post(String pattern, Handler handler) {
        route("POST", pattern, handler);
    }

    private static String[] split(String path) {
        String trimmed = path.replaceAll("^/+|/+$", "");
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/+");
    }

    private void exchange(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Reply reply;
        try {
            reply = dispatch(exchange, method, path);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.error(500, String.valueOf(e.getMessage()));
        }
        System.out.println("[server] " + method + " " + exchange.getRequestURI() + " -> " + reply.status());
        byte[] body = reply.body();
        exchange.getResponseHeaders().set("Content-Type", reply.contentType());
        exchange.sendResponseHeaders(reply.status(), body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Reply dispatch(HttpExchange exchange, String method, String path) throws IOException {
        byte[] file = state.file(exchange.getRequestURI().getRawPath());
        if (file != null && method.equals("GET")) {
            String type = URLConnection.guessContentTypeFromName(path);
            return Reply.file(type == null ? "application/octet-stream" : type, file);
        }
        String[] segments = split(path);
        for (Route route : routes) {
            if (!route.method.equals(method)) {
                continue;
            }
            Map<String, String> vars = route.match(segments);
            if (vars != null) {
                synchronized (state) {
                    return route.handler.handle(Request.read(exchange, vars, state, url()));
                }
            }
        }
        return Reply.error(404, "no endpoint " + method + " " + path);
    }

    /**
     * Runs the server by hand: StubServer [port [seed]]. Without a port (or with 0) it takes a
     * free one. Prints the URL to give the app as -Dapp.server=URL.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        String seed = args.length > 1 ? args[1] : State.DEFAULT_SEED;
        StubServer server = new StubServer(port, seed);
        System.out.println("Server stand-in at " + server.url());
    }
}
