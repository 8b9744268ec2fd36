// Part of the local stand-in server for the backend that is not in the tree: native identity authentication and the ID-number login.
package org.caldador.register.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The older screens' identity steps on IdentityHandlers' records: photos uploaded through
 * front/upload.do join an identity (savePicture), a person's ID photos go to review (submit), a
 * company goes to review with its licence and legal representative (getLeRepIdentityState links
 * them, submitCpIdentity submits). Photos can change only while the identity is not submitted
 * (flag -1) or refused (flag 2). A submitted or passed person can get an account (quickRegister).
 */
final class IdentityAuthHandlers implements Routes.Group {
    /** Picture types of these steps and their names. */
    private static final String[][] TYPES = {{"010", "身份证正面照片"}, {"011", "身份证反面照片"},
            {"012", "手持身份证照片"}, {"1AA", "营业执照照片"}};

    @Override
    public void register(Routes routes) {
        final Store s = routes.store();

        // {identityId, type, fileId, thumbFileId} → true; an earlier picture of the type is removed
        routes.rpc("ebaicIdentityAuthService.savePicture", p -> {
            JsonObject id = IdentityHandlers.identity(s, p.str("identityId"));
            editable(id);
            String type = p.need("type", "缺少照片类型");
            String what = name(type);
            if (what == null) throw new ApiError("未知照片类型" + type);
            if ("1AA".equals(type) != company(id)) throw new ApiError(company(id) ? "企业身份只能上传营业执照" : "个人身份不能上传营业执照");
            JsonObject file = s.file(p.str("fileId"));
            if (file == null) throw new ApiError(what + "不存在,请重新上传");
            BufferedImage img;
            try {
                File f = s.blob(file.get("path").getAsString());
                img = f == null ? null : ImageIO.read(f);
            } catch (IOException e) {
                img = null;
            }
            if (img == null) throw new ApiError(what + "不是有效的图片");
            if (IdentityHandlers.detail(img) < IdentityHandlers.MIN_DETAIL) throw new ApiError(what + "不清晰,请重新拍摄");
            for (JsonElement e : id.getAsJsonArray("pictures")) {
                if (type.equals(Store.text(e.getAsJsonObject(), "type", ""))) e.getAsJsonObject().addProperty("flag", "3");
            }
            id.getAsJsonArray("pictures").add(Routes.obj("type", type, "fileId", file.get("fileId").getAsString(),
                    "thumbFileId", p.str("thumbFileId"), "flag", "0", "approveMsg", ""));
            return true;
        });

        // {identityId} → true: a person with both ID sides and the hand-held photo goes to review
        routes.rpc("ebaicIdentityAuthService.submit", p -> {
            JsonObject id = IdentityHandlers.identity(s, p.str("identityId"));
            if (company(id)) throw new ApiError("企业身份请随法定代表人一同提交");
            editable(id);
            for (String type : new String[]{"010", "011", "012"}) {
                if (!hasPicture(id, type)) throw new ApiError("请上传" + name(type));
            }
            id.addProperty("flag", 0);
            id.addProperty("submitDate", s.now());
            return true;
        });

        // {identityId (the company), name, entNname, bLicNo, cerNo, mobile} → LeRepIdentityResponce {identityId, state}:
        // the legal representative's identity, found by ID number or started; state "1" when its photos are
        // submitted or passed, "0" when they are still to be taken
        routes.rpc("ebaicIdentityAuthService.getLeRepIdentityState", p -> {
            JsonObject ent = IdentityHandlers.identity(s, p.str("identityId"));
            if (!company(ent)) throw new ApiError("企业身份信息不存在,请重新登录");
            String name = p.need("name", "请输入法定代表人姓名");
            String cerNo = p.need("cerNo", "请输入法定代表人身份证号").toUpperCase();
            if (!cerNo.matches("\\d{17}[\\dX]")) throw new ApiError("身份证号码格式不正确");
            JsonObject rep = IdentityHandlers.find(s, false, "cerNo", cerNo, "cerType", "1");
            if (rep != null && !name.equals(Store.text(rep, "name", ""))) throw new ApiError("姓名与身份证号码不一致");
            if (rep == null) {
                rep = IdentityHandlers.newIdentity(s, false);
                rep.addProperty("name", name);
                rep.addProperty("cerType", "1");
                rep.addProperty("cerNo", cerNo);
                rep.addProperty("mobile", p.str("mobile"));
            }
            rep.add("entIdentityId", ent.get("identityId"));
            int flag = rep.get("flag").getAsInt();
            return Routes.obj("identityId", rep.get("identityId").getAsString(), "state", flag == 0 || flag == 1 ? "1" : "0");
        });

        // {entIdentityId, leIdentityId} → true: the company with its licence goes to review, its linked
        // legal representative having submitted or passed
        routes.rpc("ebaicIdentityAuthService.submitCpIdentity", p -> {
            JsonObject ent = IdentityHandlers.identity(s, p.str("entIdentityId"));
            JsonObject rep = IdentityHandlers.identity(s, p.str("leIdentityId"));
            if (!company(ent) || company(rep)) throw new ApiError("企业身份信息不存在,请重新登录");
            editable(ent);
            if (!hasPicture(ent, "1AA")) throw new ApiError("请上传营业执照照片");
            if (!ent.get("identityId").getAsString().equals(Store.text(rep, "entIdentityId", ""))) {
                throw new ApiError("法定代表人与企业不一致");
            }
            int flag = rep.get("flag").getAsInt();
            if (flag != 0 && flag != 1) throw new ApiError("请先完成法定代表人身份确认");
            ent.add("leIdentityId", rep.get("identityId"));
            ent.addProperty("flag", 0);
            ent.addProperty("submitDate", s.now());
            return true;
        });

        // {identityId} → UserEntity: the account registered with the person's ID number, or an empty one
        routes.rpc("ebaicIdentityAuthService.getLoginName", p -> {
            JsonObject u = account(s, IdentityHandlers.identity(s, p.str("identityId")));
            return u == null ? new JsonObject() : AccountHandlers.userEntity(u);
        });

        // {identityId, loginName, loginPwd} → true: an account with the submitted person's name, ID number and mobile
        routes.rpc("ebaicIdentityAuthService.quickRegister", p -> {
            JsonObject id = IdentityHandlers.identity(s, p.str("identityId"));
            int flag = id.get("flag").getAsInt();
            if (company(id) || (flag != 0 && flag != 1)) throw new ApiError("请先提交个人身份确认");
            if (account(s, id) != null) throw new ApiError("该身份证号已注册过账号");
            String loginName = p.need("loginName", "请输入用户名");
            String password = p.need("loginPwd", "请输入密码");
            if (AccountHandlers.byLoginName(s, loginName) != null) throw new ApiError("用户名已被注册");
            String userId = s.newId();
            JsonObject u = Routes.obj("userId", userId, "loginName", loginName, "userName", Store.text(id, "name", ""),
                    "cerType", "1", "cerNo", Store.text(id, "cerNo", ""), "mobile", Store.text(id, "mobile", ""),
                    "createTime", s.now());
            s.setPassword(u, password);
            s.table("users").add(userId, u);
            return true;
        });

        // {cerType, cerNo, password} → PeopleEntity: the account with this ID number, with its person identity
        // (found, or started for the native identity steps)
        routes.rpc("ebaicLoginService.personLogin", p -> {
            String cerNo = p.need("cerNo", "请输入身份证号").toUpperCase();
            JsonObject user = null;
            for (String key : s.table("users").keySet()) {
                JsonObject u = s.table("users").getAsJsonObject(key);
                if (cerNo.equalsIgnoreCase(Store.text(u, "cerNo", "")) && s.checkPassword(u, p.str("password"))) user = u;
            }
            if (user == null) throw new ApiError("身份证号或密码错误");
            JsonObject id = IdentityHandlers.find(s, false, "cerNo", cerNo, "cerType", "1");
            if (id == null) {
                id = IdentityHandlers.newIdentity(s, false);
                id.addProperty("name", Store.text(user, "userName", ""));
                id.addProperty("cerType", "1");
                id.addProperty("cerNo", cerNo);
                id.addProperty("mobile", Store.text(user, "mobile", ""));
            }
            return Routes.obj("identityId", id.get("identityId").getAsString(), "cerNo", cerNo, "cerType", "1",
                    "userId", user.get("userId").getAsString(), "userName", Store.text(user, "userName", ""),
                    "identityState", id.get("flag").getAsString());
        });
    }

    private static boolean company(JsonObject id) {
        return id.get("company").getAsBoolean();
    }

    /** Photos change only before submitting or after a refusal. */
    private static void editable(JsonObject id) {
        int flag = id.get("flag").getAsInt();
        if (flag == 0 || flag == 1) throw new ApiError("身份确认已提交,如需修改请先重置");
    }

    /** A picture of the type that is neither refused nor removed. */
    private static boolean hasPicture(JsonObject id, String type) {
        for (JsonElement e : id.getAsJsonArray("pictures")) {
            JsonObject pic = e.getAsJsonObject();
            if (type.equals(Store.text(pic, "type", "")) && Store.text(pic, "flag", "").matches("[01]")) return true;
        }
        return false;
    }

    private static String name(String type) {
        for (String[] t : TYPES) {
            if (t[0].equals(type)) return t[1];
        }
        return null;
    }

    /** The account registered with the person's ID number, or null. */
    private static JsonObject account(Store s, JsonObject id) {
        String cerNo = Store.text(id, "cerNo", "");
        if (cerNo.isEmpty()) return null;
        for (String key : s.table("users").keySet()) {
            JsonObject u = s.table("users").getAsJsonObject(key);
            if (cerNo.equalsIgnoreCase(Store.text(u, "cerNo", ""))) return u;
        }
        return null;
    }
}
