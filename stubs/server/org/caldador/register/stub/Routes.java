// Part of the local stand-in server for the backend that is not in the tree: the handler registry.
package org.caldador.register.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.Map;

/**
 * What handler groups register into. A group is one class implementing {@link Group}; it is listed
 * in {@link StubServer#groups()} and registers its labels, outer-file paths and pages here.
 */
public final class Routes {

    /** One handler group (a feature's labels and paths). */
    public interface Group {
        void register(Routes routes);
    }

    /** An encrypted RPC label: returns the non-null {@code result} (JsonElement, Map, List, String, Boolean…). */
    public interface RpcHandler {
        Object handle(Params params);
    }

    /** A plain JSON POST under /ect/outer/file/: returns ResultRes.data (a string). */
    public interface OuterHandler {
        String handle(JsonObject body);
    }

    /** A plain JSON POST of the face service under /face/: returns the reply's members besides result 0. */
    public interface FaceHandler {
        JsonObject handle(Params body);
    }

    /** A page under /ect/mobile/: rest is what follows the page name ("" or "/<code>"); returns HTML. */
    public interface PageHandler {
        String html(String rest, Map<String, String> query);
    }

    private final Store store;
    final Map<String, RpcHandler> rpc = new HashMap<String, RpcHandler>();
    final Map<String, OuterHandler> outer = new HashMap<String, OuterHandler>();
    final Map<String, PageHandler> pages = new HashMap<String, PageHandler>();
    final Map<String, FaceHandler> face = new HashMap<String, FaceHandler>();

    Routes(Store store) {
        this.store = store;
    }

    public Store store() {
        return store;
    }

    public void rpc(String label, RpcHandler handler) {
        put(rpc, label, handler);
    }

    /** path relative to /ect/outer/file/, e.g. "identity/faceCompare.do". */
    public void outer(String path, OuterHandler handler) {
        put(outer, path, handler);
    }

    /** path relative to /face/, e.g. "group/create". */
    public void face(String path, FaceHandler handler) {
        put(face, path, handler);
    }

    /** name is the first segment after /ect/mobile/, e.g. "IdentityLogin". */
    public void page(String name, PageHandler handler) {
        put(pages, name, handler);
    }

    private static <T> void put(Map<String, T> map, String key, T handler) {
        if (map.put(key, handler) != null) throw new IllegalStateException("registered twice: " + key);
    }

    private static final Gson GSON = new Gson();

    /** A JSON object from key/value pairs; null values are left out, Strings stay JSON strings. */
    public static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            if (v == null) continue;
            JsonElement e = v instanceof JsonElement ? (JsonElement) v
                    : v instanceof String ? new JsonPrimitive((String) v) : GSON.toJsonTree(v);
            o.add((String) keyValues[i], e);
        }
        return o;
    }

    /** A page with the title as heading. */
    static String html(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title)
                + "</title></head>\n<body>\n<h3>" + esc(title) + "</h3>\n" + body + "</body></html>";
    }

    static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    /** A labelled text input holding the query's value of name. */
    static String field(String label, String name, Map<String, String> q) {
        return "<p>" + label + " <input name=\"" + name + "\" value=\"" + esc(q.getOrDefault(name, "")) + "\"></p>";
    }
}
