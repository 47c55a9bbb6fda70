// Part of the server stand-in (see StubServer): the answer to one request, a status code and a
// JSON body written with Gson. Refusals carry {"message": ...}, the shape the app's ErrorMessage
// reads (ProgressSubscriber parses it from a 500 answer; a 401 is how the app learns that the
// token is missing or no longer valid). A file reply carries the bytes of a picture it keeps or makes.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

public class Reply {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final int status;
    private final String contentType;
    private final byte[] body;

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** status with body (any object, JsonElement or Map) as JSON. */
    public static Reply json(int status, Object body) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** 200 with the bytes of a file of that content type. */
    public static Reply file(String contentType, byte[] bytes) {
        return new Reply(200, contentType, bytes);
    }

    /** 200 with body as JSON. */
    public static Reply ok(Object body) {
        return json(200, body);
    }

    /** 200 with {"data": data}. */
    public static Reply data(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return ok(reply);
    }

    /** 200 with {"message": text}. */
    public static Reply message(String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty("message", text);
        return ok(reply);
    }

    /** The rows as a JSON array. */
    public static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row);
        }
        return array;
    }

    /** status with {"message": message}. */
    public static Reply error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        return json(status, body);
    }

    /** 401 for a request whose token is missing or unknown. */
    public static Reply unauthorized() {
        return error(401, "请先登录");
    }

    public int status() {
        return status;
    }

    public String contentType() {
        return contentType;
    }

    public byte[] body() {
        return body;
    }
}
