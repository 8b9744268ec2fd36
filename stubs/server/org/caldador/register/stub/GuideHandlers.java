// Part of the local stand-in server for the backend that is not in the tree: guides, notices and their pages (J2-J4, J25).
package org.caldador.register.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static org.caldador.register.stub.Routes.esc;
import static org.caldador.register.stub.Routes.html;

/**
 * Guide files per module (seed "guideFiles"), notices (seed "notices"), the web guide list page
 * whose links hand a file's URL to the app's {@code android.downloadfile} and the replace-licence
 * page. Lists take pageSize (-1 = all) and a 1-based page index.
 */
final class GuideHandlers implements Routes.Group {

    @Override
    public void register(Routes routes) {
        final Store s = routes.store();
        // List<GuidEntry {docName, fileId}> of the module; only files the server holds
        routes.rpc("ebaicGuideService.getGuideFileList", p -> {
            String moduleId = p.need("moduleId", "缺少模块编号");
            JsonArray guides = s.ref().getAsJsonObject("guideFiles").getAsJsonArray(moduleId);
            List<JsonElement> out = new ArrayList<JsonElement>();
            if (guides != null) {
                for (JsonElement g : guides) {
                    JsonObject guide = g.getAsJsonObject();
                    if (s.file(guide.get("fileId").getAsString()) != null) out.add(guide.deepCopy());
                }
            }
            return page(out, p.integer("pageSize", -1), p.integer("pageIndex", 1));
        });

        // List<NoticeItem {noticeId, title, content, delivery_time, delivery_org}>, newest first
        routes.rpc("wdNoticeService.getNoticeList", p -> {
            List<JsonElement> out = new ArrayList<JsonElement>();
            for (JsonElement n : s.ref().getAsJsonArray("notices")) out.add(n.deepCopy());
            out.sort((a, b) -> Store.text(b.getAsJsonObject(), "delivery_time", "")
                    .compareTo(Store.text(a.getAsJsonObject(), "delivery_time", "")));
            return page(out, p.integer("pageSize", -1), p.integer("pageIdx", 1));
        });

        // NoticeDetailResponseEntity {title, content, deliveryOrg, deliveryTime}
        routes.rpc("wdNoticeService.getDetailNotice", p -> {
            JsonObject n = notice(s, p.need("noticeId", "缺少公告编号"));
            return Routes.obj("title", Store.text(n, "title", ""), "content", Store.text(n, "content", ""),
                    "deliveryOrg", Store.text(n, "delivery_org", ""), "deliveryTime", Store.text(n, "delivery_time", ""));
        });

        // 办事指南 tab: every module's files; a tap hands the file's URL to the app
        routes.page("guidelist", (rest, query) -> {
            JsonObject page = s.ref().getAsJsonObject("guidePage");
            StringBuilder list = new StringBuilder();
            for (String moduleId : s.ref().getAsJsonObject("guideFiles").keySet()) {
                for (JsonElement g : s.ref().getAsJsonObject("guideFiles").getAsJsonArray(moduleId)) {
                    JsonObject meta = s.file(g.getAsJsonObject().get("fileId").getAsString());
                    if (meta == null) continue;
                    list.append("<li><a href=\"#\" onclick=\"android.downloadfile('").append(esc(s.fileUrl(meta)))
                            .append("');return false;\">").append(esc(g.getAsJsonObject().get("docName").getAsString()))
                            .append("</a></li>\n");
                }
            }
            if (list.length() == 0) list.append("<li>暂无办事指南</li>\n");
            String tel = page.get("tel").getAsString();
            return html(page.get("title").getAsString(), "<ul>\n" + list + "</ul>\n"
                    + "<p>咨询电话：<a href=\"tel:" + esc(tel) + "\">" + esc(tel) + "</a></p>\n"
                    + "<p><button onclick=\"android.goHome()\">返回首页</button></p>\n"
                    + "<script>android.setRefresh(true);</script>\n");
        });

        // 更换新版营业执照: the entered company goes to the app's setOprate1
        routes.page("ChangeLogin", (rest, query) -> html("更换新版营业执照",
                "<form onsubmit=\"android.setOprate1(JSON.stringify({entName:this.entName.value,"
                        + "uniScid:this.uniScid.value}));return false;\">\n"
                        + "<p>企业名称 <input name=\"entName\" required></p>\n"
                        + "<p>统一社会信用代码 <input name=\"uniScid\" required pattern=\"[0-9A-Z]{18}\"></p>\n"
                        + "<p><button type=\"submit\">申请更换</button></p>\n</form>\n"));
    }

    /** The notice with this id, or refused. */
    private static JsonObject notice(Store s, String noticeId) {
        for (JsonElement n : s.ref().getAsJsonArray("notices")) {
            if (noticeId.equals(Store.text(n.getAsJsonObject(), "noticeId", null))) return n.getAsJsonObject();
        }
        throw new ApiError("公告不存在或已撤销");
    }

    /** One page of items: pageSize < 1 means all, pageIndex counts from 1. */
    static <T> List<T> page(List<T> items, int pageSize, int pageIndex) {
        if (pageSize < 1) return items;
        int from = Math.max(0, pageIndex - 1) * pageSize;
        return items.subList(Math.min(from, items.size()), Math.min(from + pageSize, items.size()));
    }
}
