// Part of the local stand-in server for the backend that is not in the tree: request parameters.
package org.caldador.register.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The params object of one request; absent keys and JSON nulls read as null. */
public final class Params {
    private final JsonObject json;

    public Params(JsonObject json) {
        this.json = json == null ? new JsonObject() : json;
    }

    public JsonObject json() {
        return json;
    }

    /** The value as text (numbers as the client wrote them), or null. */
    public String str(String key) {
        JsonElement e = json.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The value as text, refused when absent or blank. */
    public String need(String key, String message) {
        String v = str(key);
        if (v == null || v.trim().isEmpty()) throw new ApiError(message);
        return v.trim();
    }

    public int integer(String key, int fallback) {
        String v = str(key);
        if (v == null || v.isEmpty()) return fallback;
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new ApiError("参数格式不正确: " + key);
        }
    }
}
