// Part of the local stand-in server for the backend that is not in the tree: accounts, SMS, profile, feedback.
package org.caldador.register.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * One user table serves both account systems (wdUserServiceImp.* and ebaicUserService.*).
 * Results use the app's field names: UserEntity {userId,userName,loginName} and UserBo.
 */
final class AccountHandlers implements Routes.Group {
    /** Profile fields of UserBo (all strings). */
    private static final String[] PROFILE = {"userName", "sex", "cerNo", "telphone", "mobile", "email", "address",
            "zipCode", "pwdQuestion"};
    /** Kept on the user record too: the profile plus what only the wd registration sends. */
    private static final String[] STORED = {"userName", "sex", "cerNo", "telphone", "mobile", "email", "address",
            "zipCode", "pwdQuestion", "cerType", "countryCity"};
    /** The ones ebaicAboutMeService.save may change (the mobile changes only through SMS checks). */
    private static final String[] EDITABLE = {"userName", "sex", "telphone", "email", "address", "zipCode", "cerNo"};

    @Override
    public void register(Routes routes) {
        final Store s = routes.store();
        routes.rpc("wdUserServiceImp.login", p -> login(s, p));
        routes.rpc("ebaicUserService.login", p -> login(s, p));
        routes.rpc("wdUserServiceImp.regist", p -> regist(s, p));
        routes.rpc("ebaicUserService.regist", p -> regist(s, p));

        routes.rpc("ebaicCommonService.sendMobileVerCode", p -> {
            String mobile = p.need("mobile", "请输入手机号");
            if (!mobile.matches("1\\d{10}")) throw new ApiError("手机号格式不正确");
            s.issueSmsCode(mobile);
            return true;
        });

        // UserBo of the user
        routes.rpc("ebaicAboutMeService.get", p -> {
            JsonObject u = user(s, p.str("userId"));
            JsonObject bo = Routes.obj("userId", u.get("userId").getAsString(), "loginName", u.get("loginName").getAsString());
            for (String f : PROFILE) bo.addProperty(f, Store.text(u, f, ""));
            return bo;
        });

        routes.rpc("ebaicAboutMeService.save", p -> {
            JsonObject u = user(s, p.str("userId"));
            String name = p.str("userName");
            if (name != null && name.trim().isEmpty()) throw new ApiError("姓名不能为空");
            for (String f : EDITABLE) {
                if (p.str(f) != null) u.addProperty(f, p.str(f).trim());
            }
            return true;
        });

        routes.rpc("ebaicAboutMeService.modifyPassword", p -> {
            JsonObject u = user(s, p.str("userId"));
            if (!s.checkPassword(u, p.str("oriPassword"))) throw new ApiError("原密码错误");
            String password = p.need("newPassword", "新密码不能为空");
            String mobile = Store.text(u, "mobile", "");
            if (mobile.isEmpty()) throw new ApiError("账号未绑定手机号,无法验证");
            s.useSmsCode(mobile, p.need("mobileVerCode", "请输入短信验证码"));
            s.setPassword(u, password);
            return true;
        });

        // String: fileId of the manual PDF of the module
        routes.rpc("ebaicAboutMeService.getManual", p -> {
            String moduleId = p.need("moduleId", "缺少模块编号");
            JsonElement fileId = s.ref().getAsJsonObject("manuals").get(moduleId);
            if (fileId == null || s.file(fileId.getAsString()) == null) throw new ApiError("暂无该模块的使用手册");
            return fileId.getAsString();
        });

        routes.rpc("wdFeedbackServiceImp.saveFeedback", p -> {
            JsonObject u = user(s, p.str("userId"));
            String type = p.need("feedbackType", "请先选择反馈类型");
            if (!type.matches("[1-4]")) throw new ApiError("反馈类型不正确");
            String content = p.need("feedbackContent", "反馈意见不能为空");
            s.list("feedback").add(Routes.obj("feedbackId", s.newId(), "userId", u.get("userId").getAsString(),
                    "feedbackType", type, "feedbackContent", content, "createTime", s.now()));
            return true;
        });
    }

    /** The user record of userId, or refused. Other groups use it for ownership checks. */
    static JsonObject user(Store s, String userId) {
        JsonObject u = userId == null ? null : s.table("users").getAsJsonObject(userId);
        if (u == null) throw new ApiError("用户不存在,请重新登录");
        return u;
    }

    /** The user record with this login name, or null. */
    static JsonObject byLoginName(Store s, String loginName) {
        for (String id : s.table("users").keySet()) {
            JsonObject u = s.table("users").getAsJsonObject(id);
            if (loginName.equals(u.get("loginName").getAsString())) return u;
        }
        return null;
    }

    /** UserEntity {userId, userName, loginName}. */
    static JsonObject userEntity(JsonObject u) {
        return Routes.obj("userId", u.get("userId").getAsString(), "userName", Store.text(u, "userName", ""),
                "loginName", u.get("loginName").getAsString());
    }

    /** {loginName, passWord} → UserEntity. */
    private static JsonObject login(Store s, Params p) {
        String loginName = p.need("loginName", "请输入用户名");
        JsonObject u = byLoginName(s, loginName);
        if (u == null || !s.checkPassword(u, p.str("passWord"))) throw new ApiError("用户名或密码错误");
        return userEntity(u);
    }

    /** The 14-key map (wd) or a UserBo (ebaic) → the new userId (String result). */
    private static String regist(Store s, Params p) {
        String loginName = p.need("loginName", "请输入用户名");
        String password = p.str("userPwd");
        if (password == null || password.isEmpty()) throw new ApiError("请输入密码");
        if (byLoginName(s, loginName) != null) throw new ApiError("用户名已被注册");
        String userId = s.newId();
        JsonObject u = Routes.obj("userId", userId, "loginName", loginName, "createTime", s.now());
        for (String f : STORED) {
            if (p.str(f) != null) u.addProperty(f, p.str(f).trim());
        }
        if (!u.has("cerType") && u.has("cerNo")) u.addProperty("cerType", "1");
        s.setPassword(u, password);
        String answer = p.str("pwdAnswer");
        if (answer != null) s.setSecret(u, "pwdAnswer", answer);
        s.table("users").add(userId, u);
        return userId;
    }
}
