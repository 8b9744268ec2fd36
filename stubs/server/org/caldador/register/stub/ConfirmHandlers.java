// Part of the local stand-in server for the backend that is not in the tree: entry logins, business confirmation (J8, J9) and mobile change (J10).
package org.caldador.register.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.caldador.register.stub.Routes.esc;
import static org.caldador.register.stub.Routes.field;
import static org.caldador.register.stub.Routes.html;

/**
 * Entry logins find or create the identity records of {@link IdentityHandlers} (a known identity
 * must log in with its registered mobile). Confirmations (table "confirmations" by gid, seeded from
 * "confirmations"): gid, entName, operationType, submitDate, docFileId, state ("17" awaiting the
 * parties, "18" sent back to the applicant, "19" confirmed by all), back {backTime, processNotion,
 * by}, parties [{confirmid, role, name, cerType, cerNo | entName, licNo, company, state
 * 待确认/已确认/退回修改, withAuth, faceChecked, mobileChecked, selfPhoto, handSign, stampPages,
 * stampPageFileId, reason, confirmTime}]. A party confirms once it passed the face compare (web) or
 * has a self photo, and has its hand signature.
 */
final class ConfirmHandlers implements Routes.Group {
    static final String WAITING = "待确认";
    static final String CONFIRMED = "已确认";
    static final String BACK = "退回修改";
    private static final Gson GSON = new Gson();

    @Override
    public void register(Routes routes) {
        final Store s = routes.store();
        s.transact(() -> {
            seed(s);
            return null;
        });

        // PersonEntry {identityId, type}
        routes.rpc("ebaicLoginService.personEntry", p -> entry(personLogin(s, p.str("name"), p.str("cerType"), p.str("cerNo"),
                p.str("mobile"), p.str("mobileVerCode")), 1));
        routes.rpc("ebaicLoginService.entEntry", p -> {
            String entName = p.need("entName", "请输入企业名称");
            String regNo = p.need("regNo", "请输入注册号");
            JsonObject ent = IdentityHandlers.find(s, true, "regNo", regNo, null, null);
            if (ent != null && !entName.equals(Store.text(ent, "entName", ""))) throw new ApiError("企业名称与注册号不一致");
            String mobile = checkMobile(ent, p.str("mobile"));
            s.useSmsCode(mobile, p.need("mobileVerCode", "请输入验证码"));
            if (ent == null) {
                ent = IdentityHandlers.newIdentity(s, true);
                ent.addProperty("entName", entName);
                ent.addProperty("regNo", regNo);
            }
            ent.addProperty("mobile", mobile);
            return entry(ent, 0);
        });

        routes.rpc("ebaicIdentityAuthService.get", p -> identityBo(IdentityHandlers.identity(s, p.str("identityId"))));

        // a new identity in place of the old one (kept in identityHistory); its identityId
        routes.rpc("ebaicIdentityAuthService.reset", p -> {
            JsonObject old = IdentityHandlers.identity(s, p.str("identityId"));
            JsonObject id = IdentityHandlers.newIdentity(s, old.get("company").getAsBoolean());
            for (String key : new String[]{"name", "cerType", "cerNo", "mobile", "entName", "regNo", "entIdentityId"}) {
                if (old.has(key)) id.add(key, old.get(key));
            }
            id.add("previousIdentityId", old.get("identityId"));
            s.table("identities").remove(old.get("identityId").getAsString());
            s.table("identityHistory").add(old.get("identityId").getAsString(), old);
            return id.get("identityId").getAsString();
        });

        routes.rpc("ebaicConfirmService.queryReqListByPerson", p -> items(s, false, p.need("cerNo", "缺少证件号码")));
        routes.rpc("ebaicConfirmService.queryReqListByCp", p -> items(s, true, p.need("licNo", "缺少营业执照号码")));

        // fileId of the party's seal page (a one-page PDF made once)
        routes.rpc("ebaicConfirmService.produceSingleStampPage", p -> {
            JsonObject b = business(s, p.str("gid"));
            JsonObject party = party(b, p.str("bLicNo"));
            if (!party.has("stampPageFileId") || s.file(party.get("stampPageFileId").getAsString()) == null) {
                String number = Store.text(party, party.get("company").getAsBoolean() ? "licNo" : "cerNo", "");
                byte[] pdf = Store.pdf("Seal page of business " + b.get("gid").getAsString(), "Party: " + number,
                        "Signed and sealed by the party named above.", "Produced " + s.now());
                party.add("stampPageFileId", s.putFile(pdf, "stamp-" + b.get("gid").getAsString() + ".pdf", "application/pdf").get("fileId"));
            }
            return party.get("stampPageFileId").getAsString();
        });

        routes.rpc("ebaicConfirmService.buildSelfPhotoSignRecord", p -> record(s, p, "selfPhoto"));
        routes.rpc("ebaicConfirmService.buildHandWriteSignRecord", p -> record(s, p, "handSign"));
        routes.rpc("ebaicConfirmService.buildStampPageRecord", p -> {
            JsonObject rec = fileRecord(s, p.str("fileId"), p.str("thumbFileId"));
            waiting(business(s, p.str("gid")), p.str("bLicNo")).getAsJsonArray("stampPages").add(rec);
            return true;
        });

        // "0", or the reason as text
        routes.rpc("ebaicConfirmService.personConfirm", p -> confirm(s, p.str("gid"), p.str("cerNo"), p.str("withAuth")));
        routes.rpc("ebaicConfirmService.cpConfirm", p -> confirm(s, p.str("gid"), p.str("licNo"), p.str("withAuth")));
        routes.rpc("ebaicConfirmService.personBackToAppUser", p -> sendBack(s, p.str("gid"), p.str("cerNo"), p.str("reason")));
        routes.rpc("ebaicConfirmService.cpBackToAppUser", p -> sendBack(s, p.str("gid"), p.str("licNo"), p.str("reason")));

        // MobileQueryResultEntity {mobile, identityId}: a person by ID number and name, or a company by number and name
        routes.rpc("ebaicModifyMobileService.query", p -> {
            String number = p.need("cerNo", "请输入证件号码");
            String name = p.need("name", "请输入姓名");
            JsonObject id = IdentityHandlers.find(s, false, "cerNo", number.toUpperCase(), null, null);
            if (id == null) id = IdentityHandlers.find(s, true, "regNo", number, null, null);
            if (id == null) throw new ApiError("未找到该身份信息");
            if (!name.equals(Store.text(id, id.get("company").getAsBoolean() ? "entName" : "name", ""))) {
                throw new ApiError("名称与证件号码不一致");
            }
            if (Store.text(id, "mobile", "").isEmpty()) throw new ApiError("该身份未登记手机号");
            return Routes.obj("mobile", id.get("mobile").getAsString(), "identityId", id.get("identityId").getAsString());
        });

        routes.rpc("ebaicModifyMobileService.submit", p -> {
            JsonObject id = IdentityHandlers.identity(s, p.str("identityId"));
            String old = Store.text(id, "mobile", "");
            if (!old.equals(p.str("oldMobile"))) throw new ApiError("原手机号不正确");
            String mobile = p.need("newMobile", "请输入新手机号");
            if (!mobile.matches("1\\d{10}")) throw new ApiError("新手机号格式不正确");
            if (mobile.equals(old)) throw new ApiError("新手机不能与旧手机号相同");
            useCode(s, "原手机号", old, p.str("oldMobileValCode"));
            try {
                useCode(s, "新手机号", mobile, p.str("newMobileValCode"));
            } catch (ApiError e) {
                s.table("sms").getAsJsonObject(old).addProperty("used", false); // the old code stays usable
                throw e;
            }
            id.addProperty("mobile", mobile);
            return true;
        });

        // EntImageRequest {confirmid, gid, faceImg, info}: "04" passed, "02" failed (the identity must have passed its check)
        routes.outer("confirm/faceCompare.do", b -> {
            JsonObject party = waitingById(s, b);
            IdentityHandlers.Photo face = IdentityHandlers.photo(b, "faceImg", "人脸照片");
            party.add("faceFileId", s.putFile(face.data, "face.jpg", "image/jpeg").get("fileId"));
            JsonObject id = party.get("company").getAsBoolean() ? null
                    : IdentityHandlers.find(s, false, "cerNo", Store.text(party, "cerNo", ""), null, null);
            boolean pass = id != null && id.get("flag").getAsInt() == 1 && face.detail >= IdentityHandlers.MIN_DETAIL;
            party.addProperty("faceChecked", pass);
            return pass ? "04" : "02";
        });

        // {confirmid, gid, file}: the self photo, after a passed face compare or the mobile check
        routes.outer("confirm/uploadPhoto.do", b -> {
            JsonObject party = waitingById(s, b);
            if (!party.get("faceChecked").getAsBoolean() && !party.get("mobileChecked").getAsBoolean()) {
                throw new ApiError("请先完成手机验证");
            }
            IdentityHandlers.Photo photo = IdentityHandlers.photo(b, "file", "自拍照片");
            if (photo.detail < IdentityHandlers.MIN_DETAIL) throw new ApiError("自拍照片不清晰,请重新拍摄");
            JsonObject meta = s.putFile(photo.data, "self.jpg", "image/jpeg");
            party.add("selfPhoto", fileRecord(s, meta.get("fileId").getAsString(), meta.get("thumbFileId").getAsString()));
            return meta.get("fileId").getAsString();
        });

        // {confirmid, gid, file}: the hand signature; it confirms the party
        routes.outer("confirm/uploadSign.do", b -> {
            JsonObject party = waitingById(s, b);
            if (!party.get("faceChecked").getAsBoolean() && !party.has("selfPhoto")) throw new ApiError(NEED_PHOTO);
            byte[] sign = IdentityHandlers.photo(b, "file", "签名").data;
            JsonObject meta = s.putFile(sign, "sign", null);
            party.add("handSign", fileRecord(s, meta.get("fileId").getAsString(), meta.get("thumbFileId").getAsString()));
            confirmed(s, business(s, Store.text(b, "gid", null)), party, "");
            return "0";
        });

        routes.page("ConfirmLogin", (rest, q) -> loginPage(s, q));
        routes.page("MobTelCheck", (rest, q) -> mobileCheckPage(s, q));
    }

    private static final String NEED_PHOTO = "请先完成人脸比对或上传本人自拍照片";

    // ---- identities ---------------------------------------------------------------------------

    /** Finds or creates the person's identity after checking name, number, registered mobile and SMS code. */
    private static JsonObject personLogin(Store s, String name, String cerType, String cerNo, String mobile, String code) {
        if (name == null || name.trim().isEmpty()) throw new ApiError("请输入姓名");
        String type = cerType == null ? "1" : cerType;
        String number = cerNo == null ? "" : cerNo.trim().toUpperCase();
        if (!number.matches("\\d{17}[\\dX]")) throw new ApiError("身份证号码格式不正确");
        JsonObject person = IdentityHandlers.find(s, false, "cerNo", number, null, null);
        if (person != null && !name.trim().equals(Store.text(person, "name", ""))) throw new ApiError("姓名与证件号码不一致");
        String checked = checkMobile(person, mobile);
        if (code == null || code.trim().isEmpty()) throw new ApiError("请输入验证码");
        s.useSmsCode(checked, code);
        if (person == null) {
            person = IdentityHandlers.newIdentity(s, false);
            person.addProperty("name", name.trim());
            person.addProperty("cerType", type);
            person.addProperty("cerNo", number);
        }
        person.addProperty("mobile", checked);
        return person;
    }

    /** The mobile, refused when malformed or not the one the identity registered. */
    private static String checkMobile(JsonObject id, String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) throw new ApiError("手机号格式不正确");
        String registered = Store.text(id, "mobile", "");
        if (!registered.isEmpty() && !registered.equals(mobile)) {
            throw new ApiError("手机号与登记的手机号不一致，如已更换请先修改手机号");
        }
        return mobile;
    }

    private static JsonObject entry(JsonObject id, int type) {
        return Routes.obj("identityId", id.get("identityId").getAsString(), "type", type);
    }

    /** IdentityBo; a company's number is its regNo and its name its entName. */
    static JsonObject identityBo(JsonObject id) {
        boolean company = id.get("company").getAsBoolean();
        JsonArray pictures = new JsonArray();
        for (JsonElement e : id.getAsJsonArray("pictures")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.add("identityId", id.get("identityId"));
            pictures.add(p);
        }
        JsonObject bo = Routes.obj("identityId", id.get("identityId").getAsString(), "isCompany", company,
                "flag", id.get("flag").getAsInt(), "cerNo", Store.text(id, company ? "regNo" : "cerNo", null), "pictures", pictures);
        for (String key : new String[]{"cerType", "name", "mobile", "entName", "regNo", "lockSign", "createTime", "submitDate", "approverDate"}) {
            if (id.has(key)) bo.addProperty(key, id.get(key).getAsString());
        }
        if (company) bo.addProperty("name", Store.text(id, "entName", null));
        return bo;
    }

    private static void useCode(Store s, String which, String mobile, String code) {
        try {
            s.useSmsCode(mobile, code);
        } catch (ApiError e) {
            throw new ApiError(which + e.getMessage());
        }
    }

    // ---- confirmations ------------------------------------------------------------------------

    /** The confirmation of gid, or refused (the send-back detail, ebaicConfirmService.queryBackDeatil, is in BusinessHandlers). */
    static JsonObject business(Store s, String gid) {
        JsonObject b = gid == null ? null : s.table("confirmations").getAsJsonObject(gid);
        if (b == null) throw new ApiError("业务不存在");
        return b;
    }

    /** The party whose ID number (person) or licence number (company) is number, or refused. */
    private static JsonObject party(JsonObject b, String number) {
        for (JsonElement e : b.getAsJsonArray("parties")) {
            JsonObject p = e.getAsJsonObject();
            String own = Store.text(p, p.get("company").getAsBoolean() ? "licNo" : "cerNo", "");
            if (number != null && own.equalsIgnoreCase(number.trim())) return p;
        }
        throw new ApiError("您不是该业务的确认人");
    }

    /** The party, refused unless the business and the party still await its confirmation. */
    private static JsonObject waiting(JsonObject b, String number) {
        return waiting(b, party(b, number));
    }

    private static JsonObject waiting(JsonObject b, JsonObject party) {
        if ("18".equals(Store.text(b, "state", ""))) throw new ApiError("该业务已退回申请人修改");
        if (!WAITING.equals(Store.text(party, "state", ""))) throw new ApiError("您已确认过该业务");
        return party;
    }

    /** The waiting party of the request's gid and confirmid (web confirmation). */
    private static JsonObject waitingById(Store s, JsonObject body) {
        JsonObject b = business(s, Store.text(body, "gid", null));
        String confirmid = Store.text(body, "confirmid", "");
        for (JsonElement e : b.getAsJsonArray("parties")) {
            if (confirmid.equals(Store.text(e.getAsJsonObject(), "confirmid", null))) return waiting(b, e.getAsJsonObject());
        }
        throw new ApiError("确认信息不存在");
    }

    private static List<JsonObject> rows(Store s, boolean company, String number) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (String gid : s.table("confirmations").keySet()) {
            JsonObject b = s.table("confirmations").getAsJsonObject(gid);
            for (JsonElement e : b.getAsJsonArray("parties")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("company").getAsBoolean() == company
                        && number.equalsIgnoreCase(Store.text(p, company ? "licNo" : "cerNo", ""))) {
                    out.add(item(b, p));
                }
            }
        }
        out.sort((x, y) -> y.get("submitDate").getAsString().compareTo(x.get("submitDate").getAsString()));
        return out;
    }

    private static JsonArray items(Store s, boolean company, String number) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows(s, company, number)) out.add(row);
        return out;
    }

    /** ConfimItem of one party. */
    private static JsonObject item(JsonObject b, JsonObject party) {
        String state = Store.text(b, "state", "");
        return Routes.obj("gid", b.get("gid").getAsString(), "entName", Store.text(b, "entName", ""),
                "operationType", Store.text(b, "operationType", ""), "isConfirm", Store.text(party, "state", ""),
                "submitDate", Store.text(b, "submitDate", ""), "state", state,
                "showText", "18".equals(state) ? BACK : Store.text(party, "state", ""),
                "docFileId", Store.text(b, "docFileId", null),
                "authToApplyUser", "1".equals(Store.text(party, "withAuth", "")) ? "已授权" : "未授权");
    }

    /** {gid, cerNo, fileId, thumbFileId}: attaches an uploaded image to the waiting party under key. */
    private static boolean record(Store s, Params p, String key) {
        JsonObject rec = fileRecord(s, p.str("fileId"), p.str("thumbFileId"));
        waiting(business(s, p.str("gid")), p.str("cerNo")).add(key, rec);
        return true;
    }

    private static JsonObject fileRecord(Store s, String fileId, String thumbFileId) {
        JsonObject meta = s.file(fileId);
        if (meta == null || !meta.get("mime").getAsString().startsWith("image/")) throw new ApiError("文件不存在或不是图片");
        return Routes.obj("fileId", fileId, "thumbFileId", thumbFileId == null ? fileId : thumbFileId, "time", s.now());
    }

    private static String confirm(Store s, String gid, String number, String withAuth) {
        try {
            JsonObject b = business(s, gid);
            JsonObject party = waiting(b, number);
            if (!party.get("faceChecked").getAsBoolean() && !party.has("selfPhoto")) return NEED_PHOTO;
            if (!party.has("handSign")) return "请先完成手写签名";
            confirmed(s, b, party, "1".equals(withAuth) ? "1" : "0");
            return "0";
        } catch (ApiError e) {
            return e.getMessage();
        }
    }

    private static void confirmed(Store s, JsonObject b, JsonObject party, String withAuth) {
        party.addProperty("state", CONFIRMED);
        party.addProperty("withAuth", withAuth);
        party.addProperty("confirmTime", s.now());
        boolean all = true;
        for (JsonElement e : b.getAsJsonArray("parties")) all &= CONFIRMED.equals(Store.text(e.getAsJsonObject(), "state", ""));
        if (all) b.addProperty("state", "19");
    }

    private static String sendBack(Store s, String gid, String number, String reason) {
        if (reason == null || reason.trim().isEmpty()) throw new ApiError("请输入退回原因");
        JsonObject b = business(s, gid);
        JsonObject party = waiting(b, number);
        party.addProperty("state", BACK);
        party.addProperty("reason", reason.trim());
        b.addProperty("state", "18");
        b.add("back", Routes.obj("backTime", s.now(), "processNotion", reason.trim(),
                "by", Store.text(party, party.get("company").getAsBoolean() ? "entName" : "name", "")));
        return "0";
    }

    // ---- pages --------------------------------------------------------------------------------

    /**
     * Login (name, ID number, mobile, SMS code); then the person's confirmations. A waiting one can be
     * confirmed here with the face check and signature (setOnResult {confirmid, gid}) or step by
     * step in the app (setOprate1 with the ConfimItem and the identity).
     */
    private static String loginPage(Store s, Map<String, String> q) {
        String message = "";
        try {
            if ("sms".equals(q.get("op"))) {
                checkMobile(null, q.get("mobile"));
                s.issueSmsCode(q.get("mobile"));
                message = "<p style=\"color:green\">验证码已发送</p>";
            } else if ("login".equals(q.get("op"))) {
                JsonObject person = personLogin(s, q.get("name"), "1", q.get("cerNo"), q.get("mobile"), q.get("code"));
                if (person.get("flag").getAsInt() == -1) throw new ApiError("您还未进行身份确认，请先进行身份确认。");
                return listPage(s, person);
            }
        } catch (ApiError e) {
            message = "<p style=\"color:red\">" + esc(e.getMessage()) + "</p>";
        }
        return html("业务确认", message + "<form method=\"get\" action=\"ConfirmLogin\">" + field("姓名", "name", q)
                + field("身份证号码", "cerNo", q) + field("手机号", "mobile", q)
                + "<p><button name=\"op\" value=\"sms\">获取验证码</button></p>" + field("验证码", "code", q)
                + "<p><button name=\"op\" value=\"login\">登录</button></p></form>");
    }

    private static String listPage(Store s, JsonObject person) {
        JsonArray items = new JsonArray();
        StringBuilder rows = new StringBuilder();
        for (JsonObject row : rows(s, false, person.get("cerNo").getAsString())) {
            int i = items.size();
            JsonObject b = business(s, row.get("gid").getAsString());
            row.add("idData", identityBo(person));
            items.add(Routes.obj("entInfo", Routes.obj("confirmid", party(b, person.get("cerNo").getAsString()).get("confirmid"),
                    "gid", row.get("gid")), "item", row));
            rows.append("<li><b>").append(esc(row.get("entName").getAsString())).append("</b><br>")
                    .append(esc(row.get("operationType").getAsString())).append(" · ").append(esc(row.get("submitDate").getAsString()))
                    .append(" · ").append(esc(row.get("showText").getAsString()));
            if ("17".equals(row.get("state").getAsString()) && WAITING.equals(row.get("isConfirm").getAsString())) {
                rows.append("<br><button onclick=\"android.setOnResult(JSON.stringify(items[").append(i)
                        .append("].entInfo))\">刷脸确认并签名</button> <button onclick=\"android.setOprate1(JSON.stringify(items[")
                        .append(i).append("].item))\">逐项确认</button>");
            }
            rows.append("</li>");
        }
        return html("业务确认", "<p>" + esc(person.get("name").getAsString()) + "，您好。待您确认的业务：</p>"
                + (items.size() == 0 ? "<p>暂无需要确认的业务</p>" : "<ul>" + rows + "</ul>")
                + "<script>\nvar items = " + GSON.toJson(items) + ";\n</script>");
    }

    /**
     * After a failed face compare: the person proves the registered mobile with an SMS code; the
     * waiting parties whose face compare failed may then upload a self photo (setOnResult).
     */
    private static String mobileCheckPage(Store s, Map<String, String> q) {
        String message = "";
        try {
            String mobile = q.get("mobile");
            if ("sms".equals(q.get("op"))) {
                checkMobile(null, mobile);
                s.issueSmsCode(mobile);
                message = "<p style=\"color:green\">验证码已发送</p>";
            } else if ("check".equals(q.get("op"))) {
                checkMobile(null, mobile);
                List<JsonObject> pending = new ArrayList<JsonObject>();
                for (String gid : s.table("confirmations").keySet()) {
                    JsonObject b = s.table("confirmations").getAsJsonObject(gid);
                    for (JsonElement e : b.getAsJsonArray("parties")) {
                        JsonObject p = e.getAsJsonObject();
                        JsonObject id = p.get("company").getAsBoolean() ? null
                                : IdentityHandlers.find(s, false, "cerNo", Store.text(p, "cerNo", ""), null, null);
                        if (id != null && mobile.equals(Store.text(id, "mobile", "")) && p.has("faceFileId")
                                && !p.get("faceChecked").getAsBoolean() && WAITING.equals(Store.text(p, "state", ""))) {
                            pending.add(p);
                        }
                    }
                }
                if (pending.isEmpty()) throw new ApiError("该手机号没有待验证的业务确认");
                s.useSmsCode(mobile, q.get("code"));
                for (JsonObject p : pending) p.addProperty("mobileChecked", true);
                return html("手机验证", "<p>验证通过，请拍摄本人照片。</p><script>\nandroid.setOnResult(JSON.stringify("
                        + GSON.toJson(Routes.obj("mobile", mobile)) + "));\n</script>");
            }
        } catch (ApiError e) {
            message = "<p style=\"color:red\">" + esc(e.getMessage()) + "</p>";
        }
        return html("手机验证", message + "<p>人脸比对未通过，请验证您登记的手机号。</p><form method=\"get\" action=\"MobTelCheck\">"
                + field("手机号", "mobile", q) + "<p><button name=\"op\" value=\"sms\">获取验证码</button></p>"
                + field("验证码", "code", q) + "<p><button name=\"op\" value=\"check\">验证</button></p></form>");
    }

    // ---- seed ---------------------------------------------------------------------------------

    private static void seed(Store s) {
        JsonObject ref = s.ref().getAsJsonObject("confirmations");
        if (ref == null) return;
        for (JsonElement e : ref.getAsJsonArray("identities")) {
            JsonObject seed = e.getAsJsonObject();
            boolean company = seed.has("regNo");
            String key = company ? "regNo" : "cerNo";
            if (IdentityHandlers.find(s, company, key, seed.get(key).getAsString(), null, null) != null) continue;
            JsonObject id = IdentityHandlers.newIdentity(s, company);
            for (String k : seed.keySet()) id.add(k, seed.get(k).deepCopy());
            id.addProperty("submitDate", s.now());
            id.addProperty("approverDate", s.now());
        }
        for (JsonElement e : ref.getAsJsonArray("businesses")) {
            JsonObject seed = e.getAsJsonObject();
            String gid = seed.get("gid").getAsString();
            if (s.table("confirmations").has(gid)) continue;
            JsonObject b = seed.deepCopy();
            String[] lines = GSON.fromJson(b.remove("document"), String[].class);
            b.add("docFileId", s.putFile(Store.pdf(lines), gid + ".pdf", "application/pdf").get("fileId"));
            b.addProperty("state", "17");
            for (JsonElement pe : b.getAsJsonArray("parties")) {
                JsonObject p = pe.getAsJsonObject();
                p.addProperty("confirmid", s.newId());
                p.addProperty("company", p.has("licNo"));
                p.addProperty("state", WAITING);
                p.addProperty("withAuth", "");
                p.addProperty("faceChecked", false);
                p.addProperty("mobileChecked", false);
                p.add("stampPages", new JsonArray());
            }
            s.table("confirmations").add(gid, b);
        }
    }
}
