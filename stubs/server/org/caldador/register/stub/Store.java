// Part of the local stand-in server for the backend that is not in the tree: its state and files.
package org.caldador.register.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * All server state in one JSON object, written through to the state file after every change;
 * blobs live in files/ next to it. Reference data (the top-level keys of the seed) is copied into
 * "ref" when the state is created, and keys the seed gains later are added at the next start.
 * Handlers run under this object's lock (see Rpc), so they may read and change tables freely.
 */
public final class Store {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final File stateFile;
    private final File filesDir;
    private final SecureRandom random = new SecureRandom();
    private final JsonObject state;
    private String saved = "";
    private Clock clock;

    Store(File stateFile, File seedFile) throws IOException {
        this.stateFile = stateFile.getAbsoluteFile();
        this.filesDir = new File(this.stateFile.getParentFile(), "files");
        JsonObject seed = read(seedFile);
        state = this.stateFile.exists() ? read(this.stateFile) : new JsonObject();
        JsonObject ref = table("ref");
        for (String key : seed.keySet()) {
            if (!key.equals("files") && !ref.has(key)) ref.add(key, seed.get(key).deepCopy());
        }
        clock = Clock.system(ZoneId.of(text(ref.getAsJsonObject("server"), "zone", "Asia/Shanghai")));
        if (seed.has("files")) {
            for (JsonElement f : seed.getAsJsonArray("files")) seedFile(f.getAsJsonObject());
        }
        flush();
    }

    // ---- tables -------------------------------------------------------------------------------

    /** A top-level object (records by id), created when absent. */
    public synchronized JsonObject table(String name) {
        if (!state.has(name)) state.add(name, new JsonObject());
        return state.getAsJsonObject(name);
    }

    /** A top-level array (a log), created when absent. */
    public synchronized JsonArray list(String name) {
        if (!state.has(name)) state.add(name, new JsonArray());
        return state.getAsJsonArray(name);
    }

    /** Reference data from the seed (editable like any other state). */
    public JsonObject ref() {
        return table("ref");
    }

    /** Runs work under the lock, then writes what it changed (also when it refuses). */
    public synchronized <T> T transact(Supplier<T> work) {
        try {
            return work.get();
        } finally {
            flush();
        }
    }

    /** Changes the state under the lock and writes it (for tests and tools). */
    public synchronized void update(Consumer<JsonObject> change) {
        change.accept(state);
        flush();
    }

    /** Writes the state file if anything changed since the last write. */
    public synchronized void flush() {
        String json = GSON.toJson(state);
        if (json.equals(saved)) return;
        try {
            File tmp = new File(stateFile.getPath() + ".tmp");
            write(tmp, json.getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), stateFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            saved = json;
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + stateFile, e);
        }
    }

    // ---- ids, time, passwords -----------------------------------------------------------------

    public String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public void setClock(Clock clock) {
        this.clock = clock;
    }

    public ZonedDateTime time() {
        return ZonedDateTime.now(clock);
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public String now() {
        return time().format(TIME);
    }

    /** Base URL the app reaches this server by, from the seed (ends with "/"). */
    public String publicUrl() {
        return text(ref().getAsJsonObject("server"), "publicUrl", "http://portal.example:27001/");
    }

    /** Stores a salted SHA-256 of password on the record (pwdSalt, pwdHash). */
    public void setPassword(JsonObject record, String password) {
        setSecret(record, "pwd", password);
    }

    public boolean checkPassword(JsonObject record, String password) {
        return checkSecret(record, "pwd", password);
    }

    /** Stores a salted SHA-256 of value as prefix+"Salt" / prefix+"Hash". */
    public void setSecret(JsonObject record, String prefix, String value) {
        byte[] salt = new byte[16];
        random.nextBytes(salt);
        record.addProperty(prefix + "Salt", Base64.getEncoder().encodeToString(salt));
        record.addProperty(prefix + "Hash", hash(salt, value));
    }

    public boolean checkSecret(JsonObject record, String prefix, String value) {
        if (value == null || !record.has(prefix + "Salt")) return false;
        byte[] salt = Base64.getDecoder().decode(record.get(prefix + "Salt").getAsString());
        return MessageDigest.isEqual(hash(salt, value).getBytes(StandardCharsets.US_ASCII),
                record.get(prefix + "Hash").getAsString().getBytes(StandardCharsets.US_ASCII));
    }

    private static String hash(byte[] salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(salt);
            return Base64.getEncoder().encodeToString(md.digest(password.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- SMS codes ----------------------------------------------------------------------------

    /** Issues a 6-digit code for mobile (printed on the console: this server is the SMS gateway). */
    public synchronized String issueSmsCode(String mobile) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        int ttl = ref().getAsJsonObject("server").has("smsTtlSeconds")
                ? ref().getAsJsonObject("server").get("smsTtlSeconds").getAsInt() : 300;
        table("sms").add(mobile, Routes.obj("code", code,
                "expires", clock.millis() + ttl * 1000L, "used", false));
        flush();
        System.out.println("[stub] SMS to " + mobile + ": verification code " + code + " (valid " + ttl + " s)");
        return code;
    }

    /** Uses up the live code of mobile, or refuses. */
    public synchronized void useSmsCode(String mobile, String code) {
        JsonObject rec = mobile == null ? null : table("sms").getAsJsonObject(mobile);
        if (rec == null || code == null || rec.get("used").getAsBoolean()
                || !rec.get("code").getAsString().equals(code.trim())) {
            throw new ApiError("短信验证码错误");
        }
        if (clock.millis() > rec.get("expires").getAsLong()) throw new ApiError("短信验证码已过期,请重新获取");
        rec.addProperty("used", true);
    }

    /** The last code issued to mobile (used or not), or null. */
    public synchronized String lastSmsCode(String mobile) {
        JsonObject rec = table("sms").getAsJsonObject(mobile);
        return rec == null ? null : rec.get("code").getAsString();
    }

    // ---- files --------------------------------------------------------------------------------

    /** Meta of a stored file {fileId,name,mime,size,path,thumbFileId}, or null. */
    public synchronized JsonObject file(String fileId) {
        return fileId == null ? null : table("files").getAsJsonObject(fileId);
    }

    /** Stores bytes as a new file (with a downscaled thumbnail for images); returns its meta. */
    public synchronized JsonObject putFile(byte[] data, String name, String declaredMime) {
        String mime = sniff(data, name, declaredMime);
        JsonObject meta = saveBlob(data, name, mime);
        byte[] thumb = thumbnail(data, mime);
        if (thumb != null) {
            meta.add("thumbFileId", saveBlob(thumb, "thumb-" + meta.get("fileId").getAsString() + ".jpg",
                    "image/jpeg").get("fileId"));
        }
        flush();
        return meta;
    }

    private JsonObject saveBlob(byte[] data, String name, String mime) {
        String id = newId();
        String path = "up/" + id + "." + extension(name, mime);
        try {
            write(new File(filesDir, path), data);
        } catch (IOException e) {
            throw new IllegalStateException("cannot store " + path, e);
        }
        JsonObject meta = Routes.obj("fileId", id, "name", name == null ? id : name, "mime", mime,
                "size", data.length, "path", path, "thumbFileId", id, "createTime", now());
        table("files").add(id, meta);
        return meta;
    }

    /** The file under files/ for a relative path, or null when it leaves that directory. */
    public File blob(String relativePath) {
        try {
            File root = filesDir.getCanonicalFile();
            File f = new File(root, relativePath).getCanonicalFile();
            return f.getPath().startsWith(root.getPath() + File.separator) ? f : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** Public URL of a stored file under /files/. */
    public String fileUrl(JsonObject meta) {
        return publicUrl() + "files/" + meta.get("path").getAsString();
    }

    private void seedFile(JsonObject f) throws IOException {
        String id = f.get("fileId").getAsString();
        String name = f.get("name").getAsString();
        String path = f.get("path").getAsString();
        File target = blob(path);
        if (target == null) throw new IOException("seed file outside files/: " + path);
        if (!target.exists()) {
            String[] lines = GSON.fromJson(f.get("text"), String[].class);
            write(target, "apk".equals(text(f, "build", "")) ? apk(lines) : pdf(lines));
        }
        table("files").add(id, Routes.obj("fileId", id, "name", name, "mime", mimeByName(name),
                "size", target.length(), "path", path, "thumbFileId", id));
    }

    /** A one-page PDF showing the lines (non-ASCII characters print as '?'). */
    public static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 780 Td 18 TL\n");
        for (String line : lines) {
            text.append('(').append(line.replaceAll("[^\\x20-\\x7e]", "?")
                    .replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format(Locale.ROOT, "%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** A package file (zip) carrying the lines as assets/release.txt. */
    public static byte[] apk(String... lines) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
        zip.write("Manifest-Version: 1.0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        zip.putNextEntry(new ZipEntry("assets/release.txt"));
        zip.write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
        zip.close();
        return out.toByteArray();
    }

    /** A JPEG at most 240 px wide, or null when the image is small enough or unreadable. */
    private static byte[] thumbnail(byte[] data, String mime) {
        if (!mime.startsWith("image/")) return null;
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
            if (img == null || img.getWidth() <= 240) return null;
            int w = 240, h = Math.max(1, img.getHeight() * w / img.getWidth());
            BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = small.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(img, 0, 0, w, h, null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(small, "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /** MIME type from the content's magic bytes, else the declared type, else the name. */
    static String sniff(byte[] d, String name, String declared) {
        if (d.length > 3 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') return "image/png";
        if (d.length > 2 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8 && (d[2] & 0xff) == 0xff) return "image/jpeg";
        if (d.length > 3 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F' && d[3] == '8') return "image/gif";
        if (d.length > 3 && d[0] == '%' && d[1] == 'P' && d[2] == 'D' && d[3] == 'F') return "application/pdf";
        if (declared != null && !declared.isEmpty() && !declared.startsWith("application/octet-stream")) {
            return declared.split(";")[0].trim();
        }
        return mimeByName(name);
    }

    static String mimeByName(String name) {
        String n = name == null ? "" : name.toLowerCase(Locale.ROOT);
        String ext = n.substring(n.lastIndexOf('.') + 1);
        switch (ext) {
            case "pdf": return "application/pdf";
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "apk": return "application/vnd.android.package-archive";
            case "xls": return "application/vnd.ms-excel";
            case "xlsx": return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            case "doc": return "application/msword";
            case "docx": return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case "html": case "htm": return "text/html; charset=UTF-8";
            case "txt": return "text/plain; charset=UTF-8";
            default:
                String guess = URLConnection.guessContentTypeFromName(n);
                return guess != null ? guess : "application/octet-stream";
        }
    }

    private static String extension(String name, String mime) {
        switch (mime) {
            case "image/png": return "png";
            case "image/jpeg": return "jpg";
            case "image/gif": return "gif";
            case "application/pdf": return "pdf";
            default:
                String n = name == null ? "" : name;
                int dot = n.lastIndexOf('.');
                return dot >= 0 && n.substring(dot + 1).matches("[A-Za-z0-9]{1,5}") ? n.substring(dot + 1) : "bin";
        }
    }

    // ---- plumbing -----------------------------------------------------------------------------

    static String text(JsonObject o, String key, String fallback) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : fallback;
    }

    private static JsonObject read(File f) throws IOException {
        Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8);
        try {
            return JsonParser.parseReader(r).getAsJsonObject();
        } finally {
            r.close();
        }
    }

    private static void write(File f, byte[] data) throws IOException {
        File dir = f.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        OutputStream out = new FileOutputStream(f);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
