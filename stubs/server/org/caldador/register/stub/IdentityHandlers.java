// Part of the local stand-in server for the backend that is not in the tree: identity check (J11) photos, face compare and pages.
package org.caldador.register.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.caldador.register.stub.Routes.esc;
import static org.caldador.register.stub.Routes.field;
import static org.caldador.register.stub.Routes.html;

/**
 * Identities (table "identities", by identityId): identityId, company, name, cerType, cerNo, mobile,
 * entName, regNo, flag (-1 not submitted, 0 in review, 1 passed, 2 refused), pictures [{type, fileId,
 * thumbFileId, flag ("0" not reviewed, "1" passed, "2" refused, "3" removed), approveMsg}], createTime,
 * submitDate, approverDate, lockSign, faceChecked, entIdentityId (a person's company identity).
 * Photos arrive as Base64 images: each is decoded, and one without detail (a blank frame) is refused.
 * Face compare (no biometrics here): the identity needs its certificate photos on file, and the face
 * image must show detail; then the person passes ("04"), else the compare fails ("02").
 */
final class IdentityHandlers implements Routes.Group {
    /** Least standard deviation of the luminance (0..255) of a photo that shows something. */
    static final double MIN_DETAIL = 10;
    private static final Gson GSON = new Gson();

    @Override
    public void register(Routes routes) {
        final Store s = routes.store();
        routes.outer("identity/saveCertImg.do", b -> saveCert(s, b, "1",
                new String[][]{{"frontImg", "010", "身份证正面照片"}, {"backImg", "011", "身份证反面照片"}}));
        routes.outer("identity/saveCert55Img.do", b -> saveCert(s, b, "55",
                new String[][]{{"frontImg", "017", "通行证正面照片"}, {"backImg", "017", "通行证反面照片"}}));
        routes.outer("identity/saveCert62Img.do", b -> saveCert(s, b, "62",
                new String[][]{{"frontImg", "018", "护照主页照片"}}));

        // LiveStateRequest {mobile, faceImg, info, identityId}
        routes.outer("identity/faceCompare.do", b -> {
            JsonObject id = identity(s, Store.text(b, "identityId", null));
            checkMobile(id, b);
            Photo face = photo(b, "faceImg", "人脸照片");
            if (!hasCertificate(id)) throw new ApiError("请先上传证件照片");
            id.add("faceFileId", s.putFile(face.data, "face.jpg", "image/jpeg").get("fileId"));
            id.addProperty("faceCheckTime", s.now());
            if (face.detail < MIN_DETAIL) {
                id.addProperty("faceChecked", false);
                return "02";
            }
            id.addProperty("faceChecked", true);
            for (JsonElement p : id.getAsJsonArray("pictures")) {
                JsonObject pic = p.getAsJsonObject();
                if (isCertificate(pic) && "0".equals(Store.text(pic, "flag", ""))) pic.addProperty("flag", "1");
            }
            id.addProperty("flag", 1);
            if (!id.has("submitDate")) id.addProperty("submitDate", s.now());
            id.addProperty("approverDate", s.now());
            return "04";
        });

        // HandImageRequest {file, identityId, mobile}: the hand-held ID photo goes to review
        routes.outer("identity/uploadHandCert.do", b -> {
            JsonObject id = identity(s, Store.text(b, "identityId", null));
            checkMobile(id, b);
            if (!hasCertificate(id)) throw new ApiError("请先上传证件照片");
            addPicture(s, id, "012", clear(photo(b, "file", "手持身份证照片"), "手持身份证照片"));
            id.addProperty("flag", 0);
            id.addProperty("submitDate", s.now());
            return "03";
        });

        // HandImageRequest {file, identityId = entIdentityId, mobile}: the business licence goes to review
        routes.outer("identity/saveBlicImg.do", b -> {
            JsonObject ent = identity(s, Store.text(b, "identityId", null));
            if (!ent.get("company").getAsBoolean()) throw new ApiError("营业执照只能上传到企业身份");
            checkMobile(ent, b);
            // a legal representative linked to it has passed, or is in review
            boolean representative = false;
            for (String key : s.table("identities").keySet()) {
                JsonObject p = s.table("identities").getAsJsonObject(key);
                int flag = p.get("flag").getAsInt();
                representative |= (flag == 0 || flag == 1) && ent.get("identityId").getAsString()
                        .equals(Store.text(p, "entIdentityId", null));
            }
            if (!representative) throw new ApiError("请先完成法定代表人身份确认");
            addPicture(s, ent, "1AA", clear(photo(b, "file", "营业执照照片"), "营业执照照片"));
            ent.addProperty("flag", 0);
            ent.addProperty("submitDate", s.now());
            return "03";
        });

        routes.page("IdentityLogin", (rest, q) -> loginPage(s, q));
        routes.page("IdentityResult", (rest, q) -> resultPage(rest.replace("/", "")));
        routes.page("ImgCompareFail", (rest, q) -> html("认证结果", "<p>人脸比对未通过。</p>"
                + "<p><button onclick=\"android.setOnResult('0')\">重新检测</button></p>"
                + "<p><button onclick=\"android.setOnResult('1')\">上传手持身份证照片</button></p>"));
    }

    /** The identity record of identityId, or refused. */
    static JsonObject identity(Store s, String identityId) {
        JsonObject id = identityId == null ? null : s.table("identities").getAsJsonObject(identityId);
        if (id == null) throw new ApiError("身份信息不存在,请重新登录");
        return id;
    }

    /** A new identity record (flag -1, no pictures). */
    static JsonObject newIdentity(Store s, boolean company) {
        String identityId = s.newId();
        JsonObject id = Routes.obj("identityId", identityId, "company", company, "flag", -1,
                "pictures", new JsonArray(), "createTime", s.now(), "lockSign", "0", "faceChecked", false);
        s.table("identities").add(identityId, id);
        return id;
    }

    private static void checkMobile(JsonObject id, JsonObject body) {
        if (!Store.text(id, "mobile", "").equals(Store.text(body, "mobile", null))) {
            throw new ApiError("手机号与身份信息不一致");
        }
    }

    /** Decodes and stores the certificate photos; a new upload starts a new check. */
    private static String saveCert(Store s, JsonObject body, String cerType, String[][] sides) {
        JsonObject id = identity(s, Store.text(body, "identityId", null));
        if (id.get("company").getAsBoolean() || !cerType.equals(Store.text(id, "cerType", ""))) {
            throw new ApiError("证件类型与登录时选择的不一致");
        }
        Photo[] photos = new Photo[sides.length];
        for (int i = 0; i < sides.length; i++) photos[i] = clear(photo(body, sides[i][0], sides[i][2]), sides[i][2]);
        for (JsonElement p : id.getAsJsonArray("pictures")) {
            if (isCertificate(p.getAsJsonObject())) p.getAsJsonObject().addProperty("flag", "3");
        }
        for (int i = 0; i < sides.length; i++) addPicture(s, id, sides[i][1], photos[i]);
        id.addProperty("flag", -1);
        id.addProperty("faceChecked", false);
        return id.get("identityId").getAsString();
    }

    /** Stores the photo as a new picture of type (not reviewed); earlier ones of that type are removed. */
    private static void addPicture(Store s, JsonObject id, String type, Photo photo) {
        JsonArray pictures = id.getAsJsonArray("pictures");
        if (!certificateType(type)) {
            for (JsonElement p : pictures) {
                if (type.equals(Store.text(p.getAsJsonObject(), "type", ""))) p.getAsJsonObject().addProperty("flag", "3");
            }
        }
        JsonObject meta = s.putFile(photo.data, type + ".jpg", "image/jpeg");
        pictures.add(Routes.obj("type", type, "fileId", meta.get("fileId").getAsString(),
                "thumbFileId", meta.get("thumbFileId").getAsString(), "flag", "0", "approveMsg", ""));
    }

    private static boolean isCertificate(JsonObject picture) {
        return certificateType(Store.text(picture, "type", ""));
    }

    /** Certificate photos are replaced together by saveCert, so addPicture leaves them. */
    private static boolean certificateType(String type) {
        return type.matches("010|011|017|018");
    }

    /** All certificate photos of the identity's certificate type are on file and not refused or removed. */
    private static boolean hasCertificate(JsonObject id) {
        Map<String, Integer> count = new HashMap<String, Integer>();
        for (JsonElement p : id.getAsJsonArray("pictures")) {
            JsonObject pic = p.getAsJsonObject();
            if (Store.text(pic, "flag", "").matches("[01]")) count.merge(Store.text(pic, "type", ""), 1, Integer::sum);
        }
        switch (Store.text(id, "cerType", "")) {
            case "55": return count.getOrDefault("017", 0) >= 2;
            case "62": return count.containsKey("018");
            default: return count.containsKey("010") && count.containsKey("011");
        }
    }

    // ---- photos -------------------------------------------------------------------------------

    static final class Photo {
        byte[] data;
        BufferedImage img;
        double detail;
    }

    /** The Base64 image under key, decoded; refused when absent or not an image. */
    static Photo photo(JsonObject body, String key, String what) {
        String b64 = Store.text(body, key, "").trim();
        if (b64.isEmpty()) throw new ApiError("请上传" + what);
        Photo photo = new Photo();
        BufferedImage img;
        try {
            photo.data = Base64.getMimeDecoder().decode(b64);
            img = ImageIO.read(new ByteArrayInputStream(photo.data));
        } catch (IllegalArgumentException | IOException e) {
            img = null;
        }
        if (img == null) throw new ApiError(what + "不是有效的图片");
        photo.img = img;
        photo.detail = detail(img);
        return photo;
    }

    private static Photo clear(Photo photo, String what) {
        if (photo.detail < MIN_DETAIL) throw new ApiError(what + "不清晰,请重新拍摄");
        return photo;
    }

    /** Standard deviation of the luminance, sampled on a grid of about 64 x 64 points. */
    static double detail(BufferedImage img) {
        int stepX = Math.max(1, img.getWidth() / 64), stepY = Math.max(1, img.getHeight() / 64);
        double sum = 0, squares = 0;
        int n = 0;
        for (int y = 0; y < img.getHeight(); y += stepY) {
            for (int x = 0; x < img.getWidth(); x += stepX) {
                int rgb = img.getRGB(x, y);
                double l = 0.299 * (rgb >> 16 & 0xff) + 0.587 * (rgb >> 8 & 0xff) + 0.114 * (rgb & 0xff);
                sum += l;
                squares += l * l;
                n++;
            }
        }
        double mean = sum / n;
        return Math.sqrt(Math.max(0, squares / n - mean * mean));
    }

    // ---- pages --------------------------------------------------------------------------------

    /**
     * The login form (name, certificate, mobile, SMS code; company name and number for a legal
     * representative). op=sms sends a code; op=login checks it, finds or creates the identities and
     * hands the identity to the app: ID card → setOnResult, passport or travel permit →
     * uploadOtherCertImg, or onOtherBody when its photos are already on file.
     */
    private static String loginPage(Store s, Map<String, String> q) {
        String message = "";
        try {
            if ("sms".equals(q.get("op"))) {
                s.issueSmsCode(mobile(q));
                message = "<p style=\"color:green\">验证码已发送</p>";
            } else if ("login".equals(q.get("op"))) {
                return login(s, q);
            }
        } catch (ApiError e) {
            message = "<p style=\"color:red\">" + esc(e.getMessage()) + "</p>";
        }
        String type = q.getOrDefault("cerType", "1");
        return html("身份确认", message + "<form method=\"get\" action=\"IdentityLogin\">"
                + field("姓名", "name", q) + "<p>证件类型 <select name=\"cerType\">"
                + option("1", "居民身份证", type) + option("55", "港澳居民来往内地通行证", type) + option("62", "护照", type)
                + "</select></p>" + field("证件号码", "cerNo", q) + field("手机号", "mobile", q)
                + "<p><button name=\"op\" value=\"sms\">获取验证码</button></p>" + field("验证码", "code", q)
                + "<p>法定代表人办理企业身份确认时填写:</p>" + field("企业名称", "entName", q)
                + field("统一社会信用代码/注册号", "regNo", q)
                + "<p><button name=\"op\" value=\"login\">登录</button></p></form>");
    }

    private static String login(Store s, Map<String, String> q) {
        String name = need(q, "name", "请输入姓名");
        String cerType = q.getOrDefault("cerType", "1");
        if (!cerType.matches("1|55|62")) throw new ApiError("证件类型不正确");
        String cerNo = need(q, "cerNo", "请输入证件号码").toUpperCase();
        if ("1".equals(cerType) && !cerNo.matches("\\d{17}[\\dX]")) throw new ApiError("身份证号码格式不正确");
        String mobile = mobile(q);
        String entName = q.getOrDefault("entName", "").trim();
        String regNo = q.getOrDefault("regNo", "").trim();
        if (entName.isEmpty() != regNo.isEmpty()) throw new ApiError("请同时填写企业名称和注册号");
        JsonObject person = find(s, false, "cerNo", cerNo, "cerType", cerType);
        if (person != null && !name.equals(Store.text(person, "name", ""))) throw new ApiError("姓名与证件号码不一致");
        JsonObject ent = entName.isEmpty() ? null : find(s, true, "regNo", regNo, null, null);
        if (ent != null && !entName.equals(Store.text(ent, "entName", ""))) throw new ApiError("企业名称与注册号不一致");
        s.useSmsCode(mobile, need(q, "code", "请输入验证码"));

        if (person == null) {
            person = newIdentity(s, false);
            person.addProperty("name", name);
            person.addProperty("cerType", cerType);
            person.addProperty("cerNo", cerNo);
        }
        person.addProperty("mobile", mobile);
        if (!entName.isEmpty()) {
            if (ent == null) {
                ent = newIdentity(s, true);
                ent.addProperty("entName", entName);
                ent.addProperty("regNo", regNo);
            }
            ent.addProperty("mobile", mobile);
            person.add("entIdentityId", ent.get("identityId"));
        } else {
            person.remove("entIdentityId");
        }
        JsonObject info = Routes.obj("identityId", person.get("identityId").getAsString(), "cerno", cerNo,
                "certype", cerType, "mobile", mobile, "entIdentityId", Store.text(person, "entIdentityId", null),
                "isPersonIdCardOk", person.get("flag").getAsInt() == 1);
        String call = "1".equals(cerType) ? "setOnResult" : hasCertificate(person) ? "onOtherBody" : "uploadOtherCertImg";
        return html("身份确认", "<p>登录成功</p><script>\nvar result = " + GSON.toJson(info) + ";\nandroid." + call
                + "(JSON.stringify(result));\n</script>");
    }

    private static String resultPage(String code) {
        String text;
        switch (code) {
            case "03": text = "您的身份确认材料已提交,请等待审核。"; break;
            case "04": text = "人脸比对通过,您的身份确认已经通过。"; break;
            default: text = "未知的认证结果: " + code;
        }
        return html("认证结果", "<p>" + esc(text) + "</p>");
    }

    /** The record of this kind whose key equals value (and key2 equals value2 when given), or null. */
    static JsonObject find(Store s, boolean company, String key, String value, String key2, String value2) {
        for (String k : s.table("identities").keySet()) {
            JsonObject id = s.table("identities").getAsJsonObject(k);
            if (id.get("company").getAsBoolean() == company && value.equals(Store.text(id, key, null))
                    && (key2 == null || value2.equals(Store.text(id, key2, null)))) {
                return id;
            }
        }
        return null;
    }

    private static String mobile(Map<String, String> q) {
        String mobile = need(q, "mobile", "请输入手机号");
        if (!mobile.matches("1\\d{10}")) throw new ApiError("手机号格式不正确");
        return mobile;
    }

    private static String need(Map<String, String> q, String key, String message) {
        String v = q.get(key);
        if (v == null || v.trim().isEmpty()) throw new ApiError(message);
        return v.trim();
    }

    private static String option(String value, String label, String selected) {
        return "<option value=\"" + value + "\"" + (value.equals(selected) ? " selected" : "") + ">" + label + "</option>";
    }
}
