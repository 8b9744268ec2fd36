// Part of the local stand-in server for the backend that is not in the tree: HTTP routes, start and stop.
package org.caldador.register.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One listener on the loopback interface serving every host name the app uses
 * (portal.example, register-api.example, identity.example resolve here through stubs/hosts).
 * Paths are relative to the working directory, which is the project root.
 */
public final class StubServer {
    public static final int PORT = 27001;
    public static final String DEFAULT_STATE = "stubs/data/state.json";
    public static final String DEFAULT_SEED = "stubs/data/seed.json";
    /** The app's one AES key setting; the server reads the same file. */
    public static final String DEFAULT_KEY = "src/main/assets/api.properties";

    /** The handler groups; a new group is one more entry here. */
    static Routes.Group[] groups() {
        return new Routes.Group[]{
                new PortalHandlers(),
                new AccountHandlers(),
                new GuideHandlers(),
                new IdentityHandlers(),
                new NameCheckHandlers(),
                new OldModuleHandlers(),
                new ConfirmHandlers(),
                new BusinessHandlers(),
                new IdentityAuthHandlers(),
                new MapHandlers(),
                new FaceHandlers(),
        };
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Routes routes;
    private final Rpc rpc;
    private boolean stopped;

    /** args: [state file [seed file [api.properties]]]. */
    public static void main(String[] args) throws IOException {
        File state = new File(args.length > 0 ? args[0] : DEFAULT_STATE);
        File seed = new File(args.length > 1 ? args[1] : DEFAULT_SEED);
        File key = new File(args.length > 2 ? args[2] : DEFAULT_KEY);
        final StubServer server = start(PORT, state, seed, key);
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            public void run() {
                server.stop();
            }
        }));
    }

    public static StubServer start(int port, File stateFile) throws IOException {
        return start(port, stateFile, new File(DEFAULT_SEED), new File(DEFAULT_KEY));
    }

    public static StubServer start(int port, File stateFile, File seedFile, File keyFile) throws IOException {
        return new StubServer(port, stateFile, seedFile, keyFile);
    }

    private StubServer(int port, File stateFile, File seedFile, File keyFile) throws IOException {
        String key = Rpc.loadKey(keyFile);
        store = new Store(stateFile, seedFile);
        routes = new Routes(store);
        for (Routes.Group group : groups()) group.register(routes);
        rpc = new Rpc(routes, key);
        final AtomicInteger count = new AtomicInteger();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-http-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        http.setExecutor(pool);
        http.createContext("/", this::route);
        http.start();
        Rpc.log("stand-in server on " + http.getAddress() + ", state " + stateFile.getAbsolutePath());
    }

    public synchronized void stop() {
        if (stopped) return;
        stopped = true;
        http.stop(0);
        pool.shutdownNow();
        store.flush();
        Rpc.log("stand-in server stopped");
    }

    public Store store() {
        return store;
    }

    // ---- routing ------------------------------------------------------------------------------

    private void route(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            boolean post = "POST".equals(ex.getRequestMethod());
            boolean get = "GET".equals(ex.getRequestMethod());
            if (post && path.equals("/ebaic/front/api.do")) {
                sendText(ex, 200, "text/plain; charset=UTF-8", rpc.call(body(ex)));
            } else if (post && path.startsWith("/ect/outer/file/")) {
                sendText(ex, 200, "application/json; charset=UTF-8",
                        rpc.outer(path.substring("/ect/outer/file/".length()), body(ex)));
            } else if (post && path.startsWith("/face/")) {
                sendText(ex, 200, "application/json; charset=UTF-8", rpc.face(path.substring("/face/".length()), body(ex)));
            } else if (post && path.equals("/front/upload.do")) {
                upload(ex, "uploadfile", false);
            } else if (post && path.equals("/mobile/upload.do")) {
                upload(ex, "file", true);
            } else if (get && path.equals("/download.do")) {
                JsonObject meta = store.file(query(ex).get("fileId"));
                sendFile(ex, meta == null ? null : store.blob(meta.get("path").getAsString()),
                        meta == null ? null : meta.get("mime").getAsString());
            } else if (get && path.startsWith("/files/")) {
                File f = store.blob(path.substring("/files/".length()));
                sendFile(ex, f, f == null ? null : Store.mimeByName(f.getName()));
            } else if (get && path.equals("/ect/interface/out/portal/isworktime.do")) {
                sendText(ex, 200, "application/json; charset=UTF-8", store.transact(() -> PortalHandlers.workTime(store)));
            } else if (get && path.equals("/ect/interface/out/portal/queryarea.do")) {
                Map<String, String> q = query(ex);
                sendText(ex, 200, "application/json; charset=UTF-8", store.transact(() -> MapHandlers.queryArea(store, q)));
            } else if (get && path.equals("/")) {
                page(ex, "");
            } else if (get && path.startsWith("/ect/mobile/")) {
                page(ex, path.substring("/ect/mobile/".length()));
            } else {
                sendText(ex, 404, "text/plain; charset=UTF-8", "not found: " + ex.getRequestMethod() + " " + path);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                sendText(ex, 500, "text/plain; charset=UTF-8", "server error: " + t);
            } catch (IOException | RuntimeException ignored) {
                // headers already sent
            }
        } finally {
            ex.close();
        }
    }

    /** front/upload.do answers [{fileId,thumbFileId}]; mobile/upload.do answers [{fileId:{fileType,filePath,compressfilePath,fileSize}}]. */
    private void upload(HttpExchange ex, String partName, boolean old) throws IOException {
        List<Multipart.Part> parts = Multipart.parse(bytes(ex.getRequestBody()),
                ex.getRequestHeaders().getFirst("Content-Type"));
        JsonArray out = new JsonArray();
        for (Multipart.Part part : parts) {
            if (!partName.equals(part.name) || part.filename == null) continue;
            JsonObject meta = store.putFile(part.data, part.filename, part.contentType);
            String id = meta.get("fileId").getAsString();
            String thumb = meta.get("thumbFileId").getAsString();
            if (old) {
                String filePath = meta.get("path").getAsString();
                out.add(Routes.obj(id, Routes.obj(
                        "fileType", filePath.substring(filePath.lastIndexOf('.') + 1),
                        "filePath", "files/" + filePath,
                        "compressfilePath", "files/" + store.file(thumb).get("path").getAsString(),
                        "fileSize", String.valueOf(part.data.length))));
            } else {
                out.add(Routes.obj("fileId", id, "thumbFileId", thumb));
            }
            Rpc.log("upload " + part.filename + " -> " + id);
        }
        if (out.size() == 0) {
            sendText(ex, 400, "text/plain; charset=UTF-8", "no file part named " + partName);
        } else {
            sendText(ex, 200, "application/json; charset=UTF-8", out.toString());
        }
    }

    private void page(HttpExchange ex, String rest) throws IOException {
        int slash = rest.indexOf('/');
        String name = slash < 0 ? rest : rest.substring(0, slash);
        Routes.PageHandler handler = routes.pages.get(name);
        if (handler == null) {
            sendText(ex, 404, "text/html; charset=UTF-8", "<html><body>page not available: " + name + "</body></html>");
            return;
        }
        String tail = slash < 0 ? "" : rest.substring(slash);
        Map<String, String> query = query(ex);
        sendText(ex, 200, "text/html; charset=UTF-8", store.transact(() -> handler.html(tail, query)));
    }

    // ---- HTTP helpers -------------------------------------------------------------------------

    private static String body(HttpExchange ex) throws IOException {
        return new String(bytes(ex.getRequestBody()), StandardCharsets.UTF_8);
    }

    private static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> query(HttpExchange ex) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<String, String>();
        String q = ex.getRequestURI().getRawQuery();
        if (q == null) return map;
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static void sendText(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(data);
            out.close();
        }
    }

    /** The file with its exact Content-Length, or 404. */
    private static void sendFile(HttpExchange ex, File f, String type) throws IOException {
        if (f == null || !f.isFile()) {
            sendText(ex, 404, "text/plain; charset=UTF-8", "no such file");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        long length = f.length();
        ex.sendResponseHeaders(200, length == 0 ? -1 : length);
        if (length == 0) return;
        InputStream in = new FileInputStream(f);
        OutputStream out = ex.getResponseBody();
        try {
            byte[] buf = new byte[16384];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        } finally {
            in.close();
            out.close();
        }
    }
}
