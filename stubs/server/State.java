// Part of the server stand-in (see StubServer): what the servers would keep. It starts from a
// seed file, a JSON object with one key per collection, each an array of rows (JSON objects with
// a numeric "id"): "users" (id, mobile, name, avatar, gender, member: {name} or absent),
// "coupons", "user_coupons", and whatever later endpoint groups add under keys of their own.
// The rows are kept and changed in memory; the file is not written back. Sign-in tokens and SMS
// codes live here too, and the files that uploads keep (served at the path they are kept under). The server calls the endpoints one at a time, holding this object's lock.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class State {

    /** The seed file, relative to the working directory (the project root under Maven). */
    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    private final JsonObject data;
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public State() throws IOException {
        this(DEFAULT_SEED);
    }

    public State(String seed) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The live rows of a collection; an empty one is made when the seed has none. */
    public synchronized JsonArray collection(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The rows of a collection, as a list of their own (rows may be removed while it is walked). */
    public synchronized List<JsonObject> rows(String collection) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : collection(collection)) {
            rows.add(row.getAsJsonObject());
        }
        return rows;
    }

    /** The rows of a collection that belong to the user (their user_id is userId). */
    public synchronized List<JsonObject> rowsOf(String collection, long userId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : rows(collection)) {
            if (row.get("user_id").getAsLong() == userId) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The first row of a collection whose field equals value (compared as text), or null. */
    public synchronized JsonObject find(String collection, String field, Object value) {
        for (JsonElement row : collection(collection)) {
            JsonElement cell = row.getAsJsonObject().get(field);
            if (cell != null && !cell.isJsonNull() && cell.getAsString().equals(String.valueOf(value))) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /** One more than the largest "id" of a collection. */
    public synchronized long nextId(String collection) {
        long max = 0;
        for (JsonElement row : collection(collection)) {
            max = Math.max(max, row.getAsJsonObject().get("id").getAsLong());
        }
        return max + 1;
    }

    /** Appends a row to a collection, giving it the next id; returns the row. */
    public synchronized JsonObject insert(String collection, JsonObject row) {
        row.addProperty("id", nextId(collection));
        collection(collection).add(row);
        return row;
    }

    public synchronized JsonObject user(long id) {
        return find("users", "id", id);
    }

    public synchronized JsonObject userByMobile(String mobile) {
        return find("users", "mobile", mobile);
    }

    /** A new random token that signs the user in. */
    public synchronized String issueToken(JsonObject user) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        tokens.put(token.toString(), user.get("id").getAsLong());
        return token.toString();
    }

    /** The user a token signs in, or null. */
    public synchronized JsonObject userOfToken(String token) {
        Long id = tokens.get(token);
        return id == null ? null : user(id);
    }

    /**
     * Makes a new 6-digit SMS code for a mobile number, replacing any earlier one, and writes it
     * to the log, as no SMS service is here.
     */
    public synchronized String sendSmsCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("SMS code for " + mobile + ": " + code);
        return code;
    }

    /** The SMS code last made for a mobile number and not yet used, or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Whether code is the one made for the number; a matching code is used up. */
    public synchronized boolean useSmsCode(String mobile, String code) {
        if (code == null || !code.equals(smsCodes.get(mobile))) {
            return false;
        }
        smsCodes.remove(mobile);
        return true;
    }

    /** Keeps the bytes of a file, served at path (as sent, percent-encoded); returns path. */
    public synchronized String keepFile(String path, byte[] bytes) {
        files.put(path, bytes);
        return path;
    }

    /** The bytes kept at path, or null. */
    public synchronized byte[] file(String path) {
        return files.get(path);
    }
}
