// Part of the local stand-in server for the backend that is not in the tree: the old online-registration system (J21, J22).
package org.caldador.register.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Old businesses per user (table oldBusinesses, seeded from "oldModule"), their documents with
 * pictures and approval states (picture state "1" rejected, "2" approved, "3" new), termination,
 * and the business guide (guides, dictionary, entity type, download lists of /files/ PDFs).
 */
final class OldModuleHandlers implements Routes.Group {
    /** States in which materials may be changed and submitted (the detail screen shows its upload button in these). */
    private static final String CONTENT_PASSED = "内容审查通过";
    private static final String MATERIAL_REJECTED = "材料审查未通过";
    static final String SUBMITTED = "材料待审查";
    static final String TERMINATED = "已终止";

    @Override
    public void register(Routes routes) {
        final Store s = routes.store();
        s.transact(() -> {
            seed(s);
            return null;
        });

        // List<OldBussinessEntity> of the user, newest first; pageSize -1 = all
        routes.rpc("wdQueryServiceImp.getMyList", p -> {
            String userId = AccountHandlers.user(s, p.str("userId")).get("userId").getAsString();
            List<JsonObject> mine = new ArrayList<JsonObject>();
            for (String gid : s.table("oldBusinesses").keySet()) {
                JsonObject b = s.table("oldBusinesses").getAsJsonObject(gid);
                if (userId.equals(b.get("ownerId").getAsString())) mine.add(b);
            }
            mine.sort((a, b) -> Store.text(b, "appDate", "").compareTo(Store.text(a, "appDate", "")));
            JsonArray out = new JsonArray();
            for (JsonObject b : GuideHandlers.page(mine, p.integer("pageSize", -1), p.integer("pageIdx", 1))) {
                JsonObject row = fields(b, "appDate", "appForm", "approveDate", "entId", "entName", "entTypeCategory",
                        "operationType", "typeCo", "state");
                row.addProperty("myTransactionId", b.get("gid").getAsString());
                out.add(row);
            }
            return out;
        });

        // OldBussinessDetailEntity
        routes.rpc("wdQueryServiceImp.getMyListDetail", p -> fields(business(s, p.str("gid")), "gid", "appDate",
                "approveDate", "entName", "entTypeCategory", "regOrg", "censorNotion", "canTerminate", "operationType",
                "typeCo", "state"));

        // {gid, reason, password, typeCo}: the owner's password; only while canTerminate
        routes.rpc("wdTerminateServiceImp.doTerminate", p -> {
            JsonObject b = business(s, p.str("gid"));
            String reason = p.need("reason", "请填写终止原因");
            JsonObject owner = AccountHandlers.user(s, b.get("ownerId").getAsString());
            if (!s.checkPassword(owner, p.str("password"))) throw new ApiError("密码错误");
            if (!"true".equals(Store.text(b, "canTerminate", ""))) throw new ApiError("该业务当前状态不能终止");
            b.addProperty("state", TERMINATED);
            b.addProperty("canTerminate", "false");
            b.addProperty("censorNotion", "申请人终止：" + reason);
            b.addProperty("terminateTime", s.now());
            return true;
        });

        // List<DataUploadResponseEntity>; the app always asks with filter 1 (all documents)
        routes.rpc("wdDocPicServiceImp.getList", p -> {
            JsonObject b = business(s, p.str("gid"));
            JsonArray out = new JsonArray();
            for (JsonElement d : b.getAsJsonArray("documents")) {
                JsonObject doc = d.getAsJsonObject().deepCopy();
                doc.addProperty("gid", b.get("gid").getAsString());
                out.add(doc);
            }
            return out;
        });

        // {gid, typeCode, docName, groupSn, pictureList}: the document's pictures become the given list, in its order
        routes.rpc("wdDocPicServiceImp.saveDoc", p -> {
            JsonObject b = editable(business(s, p.str("gid")));
            JsonObject doc = document(b, p.str("typeCode"));
            JsonArray given = p.json().has("pictureList") && p.json().get("pictureList").isJsonArray()
                    ? p.json().getAsJsonArray("pictureList") : new JsonArray();
            JsonArray old = doc.getAsJsonArray("pictureList");
            JsonArray pictures = new JsonArray();
            List<String> kept = new ArrayList<String>();
            for (JsonElement e : given) {
                String fileId = e.isJsonObject() ? Store.text(e.getAsJsonObject(), "fileId", null) : null;
                if (fileId == null || kept.contains(fileId)) throw new ApiError("图片数据不正确");
                kept.add(fileId);
                JsonObject pic = byFileId(old, fileId);
                pic = pic != null ? pic.deepCopy() : newPicture(s, fileId);
                pic.addProperty("pageNumber", pictures.size() + 1);
                pictures.add(pic);
            }
            for (JsonElement e : old) {
                JsonObject pic = e.getAsJsonObject();
                if ("2".equals(Store.text(pic, "state", "")) && !kept.contains(pic.get("fileId").getAsString())) {
                    throw new ApiError("该图片已审查通过不能删除");
                }
            }
            doc.add("pictureList", pictures);
            return true;
        });

        // {gid}: every document needs pictures and no rejected one left; then the materials await review
        routes.rpc("wdDocPicServiceImp.submitDocList", p -> {
            JsonObject b = editable(business(s, p.str("gid")));
            for (JsonElement d : b.getAsJsonArray("documents")) {
                JsonObject doc = d.getAsJsonObject();
                JsonArray pictures = doc.getAsJsonArray("pictureList");
                if (pictures.size() == 0) throw new ApiError("请上传材料：" + doc.get("docName").getAsString());
                for (JsonElement e : pictures) {
                    if ("1".equals(Store.text(e.getAsJsonObject(), "state", ""))) {
                        throw new ApiError("请删除审查未通过的图片：" + doc.get("docName").getAsString());
                    }
                }
            }
            b.addProperty("state", SUBMITTED);
            b.addProperty("censorNotion", "");
            b.addProperty("submitTime", s.now());
            return true;
        });

        // List<GuideResponseEntity {title, operationType, entType}>
        routes.rpc("wdGuideServiceImp.getGuideList", p -> module(s).getAsJsonArray("guides").deepCopy());

        // OldGuidDics {opType:[{text,value}], entType:[{text,value}]}
        routes.rpc("wdGuideServiceImp.getGuideDict", p -> s.ref().getAsJsonObject("guideDict").deepCopy());

        // {entName} → GuideEntQueryEntity {entTypeCategory}: a known business of that name, else the name's organisational form
        routes.rpc("wdGuideServiceImp.getEntType", p -> {
            String name = p.need("entName", "主体名称不能为空");
            for (String gid : s.table("oldBusinesses").keySet()) {
                JsonObject b = s.table("oldBusinesses").getAsJsonObject(gid);
                if (name.equals(Store.text(b, "entName", null))) {
                    return Routes.obj("entTypeCategory", b.get("entTypeCategory").getAsString());
                }
            }
            for (JsonElement e : module(s).getAsJsonArray("entTypeByName")) {
                JsonObject rule = e.getAsJsonObject();
                if (name.endsWith(rule.get("suffix").getAsString())) {
                    return Routes.obj("entTypeCategory", rule.get("entType").getAsString());
                }
            }
            throw new ApiError("无法识别该市场主体的类型");
        });

        // {opType, entType} → List<GuideDownloadListResponseEntity {name, path}>, path relative to the base URL
        routes.rpc("wdGuideServiceImp.getGuideDownloadList", p -> {
            String opType = p.need("opType", "请选择业务类型");
            String entType = p.need("entType", "请选择市场主体类型");
            JsonArray out = new JsonArray();
            for (JsonElement e : module(s).getAsJsonArray("guideFiles")) {
                JsonObject f = e.getAsJsonObject();
                JsonObject meta = s.file(f.get("fileId").getAsString());
                if (opType.equals(f.get("opType").getAsString()) && entType.equals(f.get("entType").getAsString())
                        && meta != null) {
                    out.add(Routes.obj("name", f.get("name").getAsString(), "path", "files/" + meta.get("path").getAsString()));
                }
            }
            if (out.size() == 0) throw new ApiError("暂无该业务的办事指南");
            return out;
        });
    }

    private static JsonObject module(Store s) {
        return s.ref().getAsJsonObject("oldModule");
    }

    static JsonObject business(Store s, String gid) {
        JsonObject b = gid == null ? null : s.table("oldBusinesses").getAsJsonObject(gid);
        if (b == null) throw new ApiError("业务不存在");
        return b;
    }

    private static JsonObject editable(JsonObject b) {
        String state = Store.text(b, "state", "");
        if (!state.equals(CONTENT_PASSED) && !state.equals(MATERIAL_REJECTED)) {
            throw new ApiError("业务当前状态为" + state + "，不能修改材料");
        }
        return b;
    }

    private static JsonObject document(JsonObject b, String typeCode) {
        for (JsonElement d : b.getAsJsonArray("documents")) {
            if (d.getAsJsonObject().get("typeCode").getAsString().equals(typeCode)) return d.getAsJsonObject();
        }
        throw new ApiError("材料不存在");
    }

    private static JsonObject byFileId(JsonArray pictures, String fileId) {
        for (JsonElement e : pictures) {
            if (fileId.equals(Store.text(e.getAsJsonObject(), "fileId", null))) return e.getAsJsonObject();
        }
        return null;
    }

    /** A new picture (state "3") for an uploaded image file. */
    private static JsonObject newPicture(Store s, String fileId) {
        JsonObject meta = s.file(fileId);
        if (meta == null) throw new ApiError("图片不存在,请重新上传");
        if (!meta.get("mime").getAsString().startsWith("image/")) throw new ApiError("只能上传图片");
        String path = meta.get("path").getAsString();
        return Routes.obj("fileId", fileId, "documentUrl", "files/" + path,
                "documentThumbUrl", "files/" + s.file(meta.get("thumbFileId").getAsString()).get("path").getAsString(),
                "fileType", path.substring(path.lastIndexOf('.') + 1), "fileSize", meta.get("size").getAsString(),
                "offerDate", s.now(), "state", "3", "approveContent", "");
    }

    /** Strings of the record under these names ("" when absent). */
    private static JsonObject fields(JsonObject b, String... names) {
        JsonObject o = new JsonObject();
        for (String n : names) o.addProperty(n, Store.text(b, n, ""));
        return o;
    }

    // ---- seed ---------------------------------------------------------------------------------

    /** Creates the seeded users and businesses that the state does not hold yet. */
    private static void seed(Store s) {
        JsonObject m = module(s);
        for (JsonElement e : m.getAsJsonArray("users")) {
            JsonObject seed = e.getAsJsonObject();
            String loginName = seed.get("loginName").getAsString();
            if (AccountHandlers.byLoginName(s, loginName) != null) continue;
            String userId = s.newId();
            JsonObject u = Routes.obj("userId", userId, "createTime", s.now());
            for (String key : seed.keySet()) {
                if (!key.equals("password")) u.add(key, seed.get(key).deepCopy());
            }
            s.setPassword(u, seed.get("password").getAsString());
            s.table("users").add(userId, u);
        }
        for (JsonElement e : m.getAsJsonArray("businesses")) {
            JsonObject seed = e.getAsJsonObject();
            String gid = seed.get("gid").getAsString();
            if (s.table("oldBusinesses").has(gid)) continue;
            JsonObject b = seed.deepCopy();
            b.remove("owner");
            b.addProperty("ownerId", AccountHandlers.byLoginName(s, seed.get("owner").getAsString()).get("userId").getAsString());
            for (JsonElement d : b.getAsJsonArray("documents")) {
                JsonObject doc = d.getAsJsonObject();
                JsonArray pictures = new JsonArray();
                for (JsonElement pe : doc.has("pictures") ? doc.getAsJsonArray("pictures") : new JsonArray()) {
                    JsonObject seedPic = pe.getAsJsonObject();
                    JsonObject meta = s.putFile(page(doc.get("docName").getAsString(), pictures.size() + 1),
                            gid + "-" + doc.get("typeCode").getAsString() + ".png", "image/png");
                    JsonObject pic = newPicture(s, meta.get("fileId").getAsString());
                    pic.addProperty("pageNumber", pictures.size() + 1);
                    pic.addProperty("offerDate", Store.text(b, "appDate", ""));
                    pic.addProperty("state", seedPic.get("state").getAsString());
                    pic.addProperty("approveContent", Store.text(seedPic, "approveContent", ""));
                    pictures.add(pic);
                }
                doc.remove("pictures");
                doc.add("pictureList", pictures);
            }
            s.table("oldBusinesses").add(gid, b);
        }
    }

    /** A photographed page stand-in: a light sheet with a few dark lines (PNG). */
    private static byte[] page(String docName, int number) {
        BufferedImage img = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF5F1E6));
        g.fillRect(0, 0, 600, 800);
        g.setColor(new Color(0x37474F));
        int lines = 6 + Math.abs(docName.hashCode() + number) % 10;
        for (int i = 0; i < lines; i++) g.fillRect(60, 80 + i * 40, 480 - (i * 37 % 200), 12);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
