// Part of the server stand-in (see StubServer): one request as the endpoints read it. Parameters
// come from the query string and from an application/x-www-form-urlencoded or multipart/form-data
// body, in that order; a name may repeat (cart_ids[]). File parts of a multipart body are kept as
// Uploads. The signed-in user is the one whose token the request carries. url(path) is an address
// on this server, for the files that it keeps or makes.
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Request {

    /** A file part of a multipart body. */
    public static class Upload {
        public final String name;
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Upload(String name, String filename, String contentType, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final HttpExchange exchange;
    private final Map<String, String> pathVars;
    private final String serverUrl;
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final Map<String, List<Upload>> uploads = new LinkedHashMap<>();
    private String token;
    private JsonObject user;

    private Request(HttpExchange exchange, Map<String, String> pathVars, String serverUrl) {
        this.exchange = exchange;
        this.pathVars = pathVars;
        this.serverUrl = serverUrl;
    }

    static Request read(HttpExchange exchange, Map<String, String> pathVars, State state, String serverUrl) throws IOException {
        Request request = new Request(exchange, pathVars, serverUrl);
        request.parseForm(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            request.parseForm(new String(body, StandardCharsets.UTF_8));
        } else if (type != null && type.startsWith("multipart/form-data")) {
            request.parseMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()));
        }
        request.token = request.firstOf(request.header("access-token"), request.header("access_token"),
                request.param("access-token"), request.param("access_token"));
        request.user = request.token == null ? null : state.userOfToken(request.token);
        return request;
    }

    public String method() {
        return exchange.getRequestMethod();
    }

    public String path() {
        return exchange.getRequestURI().getPath();
    }

    /** The address of path (with its query, percent-encoded) on this server. */
    public String url(String path) {
        return serverUrl + path;
    }

    /** The first value of a query or form parameter, or null. */
    public String param(String name) {
        List<String> values = params.get(name);
        return values == null ? null : values.get(0);
    }

    /** Every value of a parameter, in the order sent (empty if none). */
    public List<String> params(String name) {
        List<String> values = params.get(name);
        return values == null ? new ArrayList<String>() : values;
    }

    /** An integer parameter; fallback when it is missing or blank. */
    public int intParam(String name, int fallback) {
        String value = param(name);
        return value == null || value.trim().isEmpty() ? fallback : Integer.parseInt(value.trim());
    }

    /** The page (parameter page, from 0) of per_page rows (perPage when not given) that is asked for. */
    public <T> List<T> page(List<T> rows, int perPage) {
        int size = intParam("per_page", perPage);
        int from = Math.min(rows.size(), intParam("page", 0) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    /** The segment matched by {name} in the route's pattern. */
    public String pathVar(String name) {
        return pathVars.get(name);
    }

    /** A request header (names are case-insensitive), or null. */
    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The file parts sent under a name (empty if none). */
    public List<Upload> uploads(String name) {
        List<Upload> values = uploads.get(name);
        return values == null ? new ArrayList<Upload>() : values;
    }

    /** The token sent as header or parameter access-token / access_token, or null. */
    public String token() {
        return token;
    }

    /** The signed-in user (a row of State's "users"), or null when the token is missing or unknown. */
    public JsonObject user() {
        return user;
    }

    /** The signed-in user's id; only when user() is not null. */
    public long userId() {
        return user.get("id").getAsLong();
    }

    private String firstOf(String... values) {
        for (String value : values) {
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return null;
    }

    private void add(String name, String value) {
        List<String> values = params.get(name);
        if (values == null) {
            values = new ArrayList<>();
            params.put(name, values);
        }
        values.add(value);
    }

    private void parseForm(String form) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            add(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** Splits a multipart/form-data body on its boundary into fields and file parts. */
    private void parseMultipart(byte[] body, String boundary) {
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            partStart += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int partEnd = next - 2; // CRLF before the next delimiter
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            byte[] content = new byte[partEnd - (headersEnd + 4)];
            System.arraycopy(body, headersEnd + 4, content, 0, content.length);
            String name = null;
            String filename = null;
            String contentType = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = attribute(line, "name");
                    filename = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    contentType = line.substring("content-type:".length()).trim();
                }
            }
            if (filename != null) {
                List<Upload> values = uploads.get(name);
                if (values == null) {
                    values = new ArrayList<>();
                    uploads.put(name, values);
                }
                values.add(new Upload(name, filename, contentType, content));
            } else if (name != null) {
                add(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    /** The value of name="..." in a Content-Disposition line, or null. */
    private static String attribute(String line, String name) {
        for (String piece : line.split(";")) {
            String trimmed = piece.trim();
            if (trimmed.startsWith(name + "=")) {
                String value = trimmed.substring(name.length() + 1);
                return value.startsWith("\"") ? value.substring(1, value.length() - 1) : value;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
