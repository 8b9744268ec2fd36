// Part of the local stand-in server for the backend that is not in the tree: the RPC envelopes.
package org.caldador.register.stub;

import com.evnetix.kotlinlib.util.CipherUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.caldador.register.entry.BaseModle;
import org.caldador.register.entry.BaseReq;
import org.caldador.register.entry.responce.web.ResultRes;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Properties;

/**
 * The two JSON envelopes, mirrored from the app's converters: the encrypted RPC of
 * ebaic/front/api.do (EncryptedRequestConverter / EncryptedResponseConverter) and the plain
 * ResultRes of ect/outer/file/ (ResultResponseConverter).
 */
final class Rpc {
    static final String SIGN = "==SIGN==";
    private static final Gson GSON = new Gson();
    private static final Type REQUEST = new TypeToken<BaseReq<JsonObject>>() {}.getType();

    private final Routes routes;
    private final String aesKey;

    Rpc(Routes routes, String aesKey) {
        this.routes = routes;
        this.aesKey = aesKey;
    }

    /** The Base64 AES key of the app's one setting (aesKey=… in assets/api.properties). */
    static String loadKey(File properties) throws IOException {
        Properties p = new Properties();
        Reader r = new InputStreamReader(new FileInputStream(properties), StandardCharsets.UTF_8);
        try {
            p.load(r);
        } finally {
            r.close();
        }
        String key = p.getProperty("aesKey");
        int length;
        try {
            length = key == null ? 0 : Base64.getDecoder().decode(key.trim()).length;
        } catch (IllegalArgumentException e) {
            length = 0;
        }
        if (length != 16 && length != 24 && length != 32) {
            throw new IOException("aesKey in " + properties + " is not Base64 of a 16/24/32-byte key");
        }
        return key.trim();
    }

    /** Answers one encrypted call: success encrypted, any refusal in clear with an error member. */
    String call(String body) {
        String id = null;
        String label = null;
        try {
            String plain;
            try {
                plain = CipherUtil.deCode(body, aesKey, "AES");
            } catch (RuntimeException e) {
                throw new ApiError("请求解密失败");
            }
            String[] parts = plain.split(SIGN);
            if (parts.length != 2 || !CipherUtil.sha1(parts[0]).equals(parts[1])) {
                throw new ApiError("请求签名校验失败");
            }
            BaseReq<JsonObject> request;
            try {
                request = GSON.fromJson(parts[0], REQUEST);
            } catch (JsonParseException e) {
                request = null;
            }
            if (request == null) throw new ApiError("请求格式不正确");
            id = request.id;
            label = request.method;
            Routes.RpcHandler handler = label == null ? null : routes.rpc.get(label);
            if (handler == null) throw new ApiError("未知的服务: " + label);
            final Params params = new Params(request.params);
            Object result = routes.store().transact(() -> handler.handle(params));
            if (result == null) throw new IllegalStateException(label + " gave no result");
            log("rpc " + label + " ok");
            return success(id, result);
        } catch (ApiError e) {
            log("rpc " + label + " refused: " + e.getMessage());
            return error(id, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return error(id, "服务器内部错误: " + e);
        }
    }

    private String success(String id, Object result) {
        BaseModle<Object> m = new BaseModle<Object>();
        m.jsonrpc = "2.0";
        m.id = id;
        m.result = result;
        JsonObject tree = GSON.toJsonTree(m).getAsJsonObject();
        for (int pad = 0; ; pad++) {
            String json = ascii(GSON.toJson(tree));
            String encrypted = CipherUtil.enCode(json + SIGN + CipherUtil.sha1(json), aesKey, "AES");
            // the app skips decryption when the raw body contains "error"; an extra member changes the cipher text
            if (!encrypted.contains("error")) return encrypted;
            tree.addProperty("pad", pad);
        }
    }

    private static String error(String id, String message) {
        BaseModle<Object> m = new BaseModle<Object>();
        m.jsonrpc = "2.0";
        m.id = id;
        m.error = new BaseModle.ErrorModle();
        m.error.code = BaseModle.ErrorModle.TOP_ERROR;
        m.error.message = message;
        String json = ascii(GSON.toJson(m));
        return json + SIGN + CipherUtil.sha1(json);
    }

    /** Escapes non-ASCII characters, so the SHA-1 sign does not depend on either side's default charset. */
    private static String ascii(String json) {
        StringBuilder sb = new StringBuilder(json.length());
        for (char c : json.toCharArray()) {
            if (c < 0x7f) sb.append(c);
            else sb.append(String.format("\\u%04x", (int) c));
        }
        return sb.toString();
    }

    /** Answers a plain JSON POST under /ect/outer/file/ with a ResultRes. */
    String outer(String path, String body) {
        ResultRes<String> res = new ResultRes<String>();
        try {
            Routes.OuterHandler handler = routes.outer.get(path);
            if (handler == null) throw new ApiError("未知的服务: " + path);
            final JsonObject request = parseObject(body);
            res.data = routes.store().transact(() -> handler.handle(request));
            res.result = "success";
            log("outer " + path + " ok");
        } catch (ApiError e) {
            res.result = "fail";
            res.message = e.getMessage();
            log("outer " + path + " refused: " + e.getMessage());
        }
        return GSON.toJson(res);
    }

    /** Answers a face-service POST under /face/: the handler's reply with result 0, a refusal as result 1 with info. */
    String face(String path, String body) {
        JsonObject reply;
        try {
            Routes.FaceHandler handler = routes.face.get(path);
            if (handler == null) throw new ApiError("未知的服务: " + path);
            final Params request = new Params(parseObject(body));
            reply = routes.store().transact(() -> handler.handle(request));
            reply.addProperty("result", 0);
            log("face " + path + " ok");
        } catch (ApiError e) {
            reply = Routes.obj("result", 1, "info", e.getMessage());
            log("face " + path + " refused: " + e.getMessage());
        }
        return GSON.toJson(reply);
    }

    private static JsonObject parseObject(String body) {
        try {
            return JsonParser.parseString(body).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            throw new ApiError("请求格式不正确");
        }
    }

    static void log(String line) {
        System.out.println("[stub] " + line);
    }
}
