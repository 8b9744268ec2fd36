// Part of the local stand-in server for the backend that is not in the tree: the map's area query and the pages of the other leftover web screens.
package org.caldador.register.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.caldador.register.stub.Routes.esc;
import static org.caldador.register.stub.Routes.html;

/**
 * queryarea.do (routed by {@link StubServer}): the registration offices whose seat is within the
 * seed's "map".maxKm of the point, nearest first (seed "map".offices {deptCode, area, latitude,
 * longitude}; names from "orgs"). Pages: gtsetupName (where the picked address leads), the
 * portal root and mobileindex (service entries), userLogin (account login, state 01 after a
 * registration).
 */
final class MapHandlers implements Routes.Group {

    @Override
    public void register(Routes routes) {
        final Store s = routes.store();

        // 个体工商户设立: the office and address picked on the map
        routes.page("gtsetupName", (rest, q) -> {
            String office = orgName(s, q.get("regorg"));
            if (office == null) {
                return html("个体工商户设立登记", "<p style=\"color:red\">未找到登记机关，请返回重新选择经营场所</p>\n"
                        + "<p><button onclick=\"android.goHome()\">返回首页</button></p>\n");
            }
            return html("个体工商户设立登记", "<p>登记机关：" + esc(office) + "</p>\n"
                    + "<p>经营场所：" + esc(q.getOrDefault("dom", "")) + "</p>\n"
                    + "<p>行政区划：" + esc(q.getOrDefault("domcountry", "")) + "</p>\n"
                    + "<p>坐标：" + esc(q.getOrDefault("latitude", "")) + ", " + esc(q.getOrDefault("longitude", "")) + "</p>\n"
                    + "<p><button onclick=\"android.goHome()\">返回首页</button></p>\n");
        });

        routes.page("", (rest, q) -> index("企业登记服务"));
        routes.page("mobileindex", (rest, q) -> index("移动服务首页"));

        routes.page("userLogin", (rest, q) -> {
            String message = "01".equals(q.get("state")) ? "<p style=\"color:green\">注册成功，请登录</p>\n" : "";
            if ("login".equals(q.get("op"))) {
                JsonObject u = q.get("loginName") == null ? null : AccountHandlers.byLoginName(s, q.get("loginName"));
                if (u != null && s.checkPassword(u, q.get("passWord"))) {
                    return html("登录成功", "<p>" + esc(Store.text(u, "userName", u.get("loginName").getAsString()))
                            + "，您好。</p>\n<p><button onclick=\"android.goHome()\">返回首页</button></p>\n");
                }
                message = "<p style=\"color:red\">用户名或密码错误</p>\n";
            }
            return html("用户登录", message + "<form method=\"get\" action=\"userLogin\">\n"
                    + "<p>用户名 <input name=\"loginName\" value=\"" + esc(q.getOrDefault("loginName", "")) + "\"></p>\n"
                    + "<p>密码 <input name=\"passWord\" type=\"password\"></p>\n"
                    + "<p><button name=\"op\" value=\"login\">登录</button></p>\n</form>\n");
        });
    }

    /** Body of queryarea.do: QueryareaRequest {code, msg, data[{codearea, deptName, deptCode}]}. */
    static String queryArea(Store s, Map<String, String> q) {
        double lat, lng;
        try {
            lat = Double.parseDouble(q.get("latitude"));
            lng = Double.parseDouble(q.get("longitude"));
        } catch (NullPointerException | NumberFormatException e) {
            return Routes.obj("code", 1, "msg", "经纬度参数不正确").toString();
        }
        JsonObject map = s.ref().getAsJsonObject("map");
        double maxKm = map.get("maxKm").getAsDouble();
        List<JsonObject> near = new ArrayList<JsonObject>();
        for (JsonElement e : map.getAsJsonArray("offices")) {
            JsonObject o = e.getAsJsonObject();
            double km = km(lat, lng, o.get("latitude").getAsDouble(), o.get("longitude").getAsDouble());
            if (km <= maxKm) near.add(Routes.obj("km", km, "codearea", o.get("area").getAsString(),
                    "deptName", orgName(s, o.get("deptCode").getAsString()), "deptCode", o.get("deptCode").getAsString()));
        }
        near.sort((a, b) -> Double.compare(a.get("km").getAsDouble(), b.get("km").getAsDouble()));
        JsonArray data = new JsonArray();
        for (JsonObject o : near) {
            o.remove("km");
            data.add(o);
        }
        return Routes.obj("code", 0, "msg", data.size() == 0 ? "该地址不在任何登记机关的管辖范围内" : "获取地址信息成功",
                "data", data).toString();
    }

    /** Great-circle distance in km. */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** The name of the registration office with this code (seed "orgs"), or null. */
    static String orgName(Store s, String code) {
        for (JsonElement o : s.ref().getAsJsonArray("orgs")) {
            if (o.getAsJsonObject().get("code").getAsString().equals(code)) return o.getAsJsonObject().get("value").getAsString();
        }
        return null;
    }

    /** The service entries served on this host. */
    private static String index(String title) {
        return html(title, "<ul>\n<li><a href=\"/ect/mobile/guidelist\">办事指南</a></li>\n"
                + "<li><a href=\"/ect/mobile/ConfirmLogin\">业务确认</a></li>\n"
                + "<li><a href=\"/ect/mobile/userLogin\">用户登录</a></li>\n</ul>\n"
                + "<script>android.setRefresh(true);</script>\n");
    }
}
