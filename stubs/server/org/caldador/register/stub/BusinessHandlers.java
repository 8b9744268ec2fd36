// Part of the local stand-in server for the backend that is not in the tree: businesses, their uploads and e-licence accounts.
package org.caldador.register.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import static org.caldador.register.stub.Routes.esc;
import static org.caldador.register.stub.Routes.html;

/**
 * Progress query, detail and termination (ebaicMyBusiService.*, ebaicElicMyBusiService.*), the
 * send-back detail, document upload (ebaicUploadFileService.*) and the e-licence accounts (login,
 * quick messages, authentication records, licence image), plus the BusinessLogin page.
 * <p>
 * State: table "businesses" (gid → record) and table "entAccounts" (accountId → account), filled
 * from the seed key "businesses" ({owners, templates, records}) and "entAccounts" when absent.
 * A business record: gid, userId (the applicant, a user of AccountHandlers), entName, uniScid,
 * regNo, operationType, typeCo, regOrg, state (未提交, 退回修改, 待审核, 核准, 已终止), appDate,
 * approveDate, approveNotion, censorNotion, canTerminate (bool), back {backTime, processNotion},
 * upload {open, closedMsg}, template (upload categories in businesses.templates), signPageFileId
 * (set once the signature page was produced for download), files (fId → {fId, categoryId, refId,
 * sn, fileId, thumbFileId, state 已上传/已通过/未通过, approveMsg}) and parties (the persons and
 * companies asked to confirm the business, kept by the confirmation handlers).
 */
final class BusinessHandlers implements Routes.Group {
    /**
     * States in which uploadRefusal lets files change. Every route that changes uploads
     * (buildFileRecord, mergePic, buildCustomDocRecord, delFile, submit) goes through uploadable,
     * so once submit moves a business to 待审核 all of them are refused until its state is one of
     * these again.
     */
    private static final List<String> UPLOADABLE = Arrays.asList("未提交", "退回修改");
    /**
     * States from which doTerminate may end a business; terminable also needs the record's
     * canTerminate flag. 核准 and 已终止 are not listed, so an approved or already terminated business
     * cannot be terminated.
     */
    private static final List<String> TERMINABLE = Arrays.asList("未提交", "退回修改", "待审核");

    @Override
    public void register(Routes routes) {
        final Store s = routes.store();
        // Runs while the routes are registered, before any handler can be called, so seeded users,
        // businesses and accounts exist for the first request. It only adds records whose key is
        // missing, so records already in the tables keep their current state.
        seed(s);

        // ---- progress query (modle "2") and e-licence businesses (modle "3") ----
        routes.rpc("ebaicMyBusiService.getList", p -> {
            // The userId used for filtering comes from the stored user record, after user() has
            // refused a null or unknown id; GuideHandlers.page then slices the sorted rows.
            String userId = AccountHandlers.user(s, p.str("userId")).get("userId").getAsString();
            return GuideHandlers.page(items(s, b -> userId.equals(Store.text(b, "userId", ""))),
                    p.integer("pageSize", -1), p.integer("pageIndex", 1));
        });
        routes.rpc("ebaicMyBusiService.get", p -> detail(business(s, p.str("gid"))));
        routes.rpc("ebaicElicMyBusiService.getList", p -> {
            // This list matches businesses by the account's uniScid, not by applicant, so every
            // business carrying that code is listed, whoever applied for it.
            String uniScid = account(s, p.str("accountId")).get("uniScid").getAsString();
            return GuideHandlers.page(items(s, b -> uniScid.equals(Store.text(b, "uniScid", ""))),
                    p.integer("pageSize", -1), p.integer("pageIndex", 1));
        });
        routes.rpc("ebaicElicMyBusiService.getReqInfo", p -> detail(business(s, p.str("gid"))));

        // Checks run in this order: the business exists, a reason is given with at most 20 chars
        // (String.length, so 20 Chinese characters pass and 21 fail), the password matches the
        // applicant stored on the business, and only then the state. A wrong password is therefore
        // reported before a wrong state.
        routes.rpc("ebaicMyBusiService.doTerminate", p -> {
            JsonObject b = business(s, p.str("gid"));
            String reason = p.need("reason", "请填写终止原因");
            if (reason.length() > 20) throw new ApiError("终止原因不能超过20个字");
            if (!s.checkPassword(AccountHandlers.user(s, Store.text(b, "userId", null)), p.str("password"))) {
                throw new ApiError("密码错误，请重新输入");
            }
            if (!terminable(b)) throw new ApiError("业务状态为" + b.get("state").getAsString() + "，不能终止");
            // approveDate also takes the termination time, so list rows and the detail show when
            // the business ended.
            b.addProperty("state", "已终止");
            b.addProperty("terminateReason", reason);
            b.addProperty("terminateTime", s.now());
            b.addProperty("approveDate", s.now());
            return true;
        });

        // ConfimRefuseDetail of a business that was sent back
        // a business of the progress query, or a confirmation sent back by one of its parties
        routes.rpc("ebaicConfirmService.queryBackDeatil", p -> {
            // A gid found in the confirmations table is resolved by ConfirmHandlers; any other gid
            // must be a business of this class.
            boolean confirmation = p.str("gid") != null && s.table("confirmations").has(p.str("gid"));
            JsonObject b = confirmation ? ConfirmHandlers.business(s, p.str("gid")) : business(s, p.str("gid"));
            JsonObject back = b.getAsJsonObject("back");
            // && binds tighter than ||: a missing back record refuses in both cases, and an
            // ordinary business is also refused unless its state is 退回修改, while a confirmation
            // only needs the back record. submit removes back, so a resubmitted business is
            // refused here.
            if (back == null || !confirmation && !"退回修改".equals(b.get("state").getAsString())) throw new ApiError("该业务没有退回记录");
            return Routes.obj("entName", b.get("entName"), "operationType", b.get("operationType"),
                    "backTime", back.get("backTime"), "processNotion", back.get("processNotion"));
        });

        // ---- document upload ----
        routes.rpc("ebaicUploadFileService.isCanUpload", p -> {
            JsonObject b = business(s, p.str("gid"));
            JsonArray list = new JsonArray();
            // Category states are listed even when uploading is refused; status is "0" with a
            // fixed message when allowed, and "1" with the refusal text otherwise.
            for (JsonObject c : categories(s, b)) {
                list.add(Routes.obj("name", c.get("title"), "state", categoryState(b, c)));
            }
            String refusal = uploadRefusal(b);
            return Routes.obj("status", refusal == null ? "0" : "1", "msg", refusal == null ? "可以上传" : refusal, "list", list);
        });

        routes.rpc("ebaicUploadFileService.getUploadList", p -> {
            JsonObject b = business(s, p.str("gid"));
            JsonArray list = new JsonArray();
            // sn numbers the categories from 1 in template order, as text, so the third category
            // gets "3". Only PDF categories report an fId: that of their first record by sn
            // (docRecord), or null when they have none.
            int sn = 0;
            for (JsonObject c : categories(s, b)) {
                JsonObject doc = isPdf(c) ? docRecord(b, c) : null;
                list.add(Routes.obj("fId", doc == null ? null : doc.get("fId"), "sn", String.valueOf(++sn),
                        "state", categoryState(b, c), "rule", Store.text(c, "rule", ""), "title", c.get("title"),
                        "tips", Store.text(c, "tips", ""), "signPage", Store.text(c, "signPage", "0"),
                        "categoryId", c.get("categoryId"), "approveMsg", approveMsg(b, c), "fileType", c.get("fileType")));
            }
            return Routes.obj("status", "0", "msg", "查询成功", "list", list);
        });

        routes.rpc("ebaicUploadFileService.getCategoryConfigInfo", p -> {
            JsonObject b = business(s, p.str("gid"));
            JsonObject c = category(s, b, p.str("categoryId"));
            JsonArray list = new JsonArray();
            for (JsonElement e : items(c)) {
                // A deep copy, because the items belong to the seed template in s.ref(); writing
                // state and approveMsg into them directly would change the template for every
                // business. Items that needed() excludes show 无需上传 whatever files they have.
                JsonObject item = e.getAsJsonObject().deepCopy();
                item.addProperty("state", needed(c, item) ? itemState(b, c, item) : "无需上传");
                String msg = approveMsg(b, c, item.get("refId").getAsString());
                if (msg != null) item.addProperty("approveMsg", msg);
                list.add(item);
            }
            return Routes.obj("status", "0", "msg", "查询成功", "categoryTips", c.get("categoryTips"), "list", list);
        });

        // refId → [CategoryFileInfoItem]
        routes.rpc("ebaicUploadFileService.getCategoryFileInfo", p -> {
            JsonObject b = business(s, p.str("gid"));
            JsonObject c = category(s, b, p.str("categoryId"));
            JsonObject map = new JsonObject();
            // Groups the category's records into one array per refId; each array keeps the sn
            // order that records() gives.
            for (JsonObject f : records(b, c)) {
                String refId = f.get("refId").getAsString();
                if (!map.has(refId)) map.add(refId, new JsonArray());
                map.getAsJsonArray(refId).add(Routes.obj("sn", f.get("sn"), "state", f.get("state"), "fId", f.get("fId"),
                        "approveMsg", f.get("approveMsg"), "fileId", f.get("fileId"), "thumbFileId", f.get("thumbFileId"), "refId", refId));
            }
            return map;
        });

        // DomState: "0" once the signature page of the business was produced for download
        routes.rpc("ebaicUploadFileService.isDownloadPDF", p -> {
            JsonObject b = business(s, p.str("gid"));
            // status is "0" only when signPageFileId is set and still names a file in the store;
            // this class only reads that field.
            boolean done = s.file(Store.text(b, "signPageFileId", null)) != null;
            return Routes.obj("status", done ? "0" : "1", "msg", done ? "签字页已下载" : "请先下载签字页，签字后再拍照上传");
        });

        routes.rpc("ebaicUploadFileService.buildFileRecord", p -> {
            // uploadable refuses first when the business state or its upload switch forbids
            // uploads; then the category and the item must exist in the template, and fileId must
            // be an image. fId and sn are optional and settled by saveRecord.
            JsonObject b = uploadable(s, p.str("gid"));
            JsonObject c = category(s, b, p.str("categoryId"));
            JsonObject item = item(c, p.str("refId"));
            JsonObject file = image(s, p.need("fileId", "请先上传文件"));
            return saveRecord(s, b, c, item, p.str("fId"), p.str("sn"), file);
        });

        // srcId "front,back": the two photos stacked into one image file
        routes.rpc("ebaicUploadFileService.mergePic", p -> {
            JsonObject b = uploadable(s, p.str("gid"));
            JsonObject c = category(s, b, p.str("categoryId"));
            JsonObject item = item(c, p.str("refId"));
            // String.split drops trailing empty parts, so "a,b" gives two ids, while "a," gives
            // one and "a,b,c" three, and both of those are refused.
            String[] src = p.need("srcId", "请先拍摄身份证正面").split(",");
            if (src.length != 2) throw new ApiError("请拍摄身份证正反面");
            // The stacked JPEG is stored as a new file and saved to the item with sn "1".
            JsonObject merged = s.putFile(stack(s, image(s, src[0]), image(s, src[1])), "merged-" + s.newId() + ".jpg", "image/jpeg");
            return saveRecord(s, b, c, item, p.str("fId"), "1", merged);
        });

        // a PDF row: the record fId, or else the first PDF category without one
        routes.rpc("ebaicUploadFileService.buildCustomDocRecord", p -> {
            JsonObject b = uploadable(s, p.str("gid"));
            JsonObject file = s.file(p.need("fileId", "请先上传文件"));
            if (file == null) throw new ApiError("文件不存在");
            if (!isPdfContent(s, file)) throw new ApiError("只支持pdf文件");
            String fId = p.str("fId");
            JsonObject target = null;
            for (JsonObject c : categories(s, b)) {
                if (!isPdf(c)) continue;
                JsonObject doc = docRecord(b, c);
                // With fId, the target is the PDF category whose first record has that fId;
                // without fId, it is the first PDF category in template order that has no record
                // yet. Example: PDF category A with a record, image category B, empty PDF category
                // C, no fId: C is chosen. The target goes to saveRecord with a null item, which it
                // accepts only for PDF categories.
                if (fId != null ? doc != null && fId.equals(doc.get("fId").getAsString()) : doc == null) {
                    target = c;
                    break;
                }
            }
            // With fId this means no PDF category's first record has it; without fId every PDF
            // category already holds a record.
            if (target == null) throw new ApiError(fId != null ? "文件不存在" : "没有需要上传的文档");
            return saveRecord(s, b, target, null, fId, "1", file);
        });

        routes.rpc("ebaicUploadFileService.delFile", p -> {
            JsonObject b = uploadable(s, p.str("gid"));
            JsonObject f = record(b, p.str("fId"));
            // record() refuses an unknown fId, and approved files are kept. The reply's list is
            // always empty.
            if ("已通过".equals(f.get("state").getAsString())) throw new ApiError("已审核通过的文件不能删除");
            b.getAsJsonObject("files").remove(f.get("fId").getAsString());
            return Routes.obj("status", "0", "msg", "删除成功", "list", new JsonArray());
        });

        // refused (status "1") while a required category is incomplete; then the office reviews it
        routes.rpc("ebaicUploadFileService.submit", p -> {
            // Only categories whose rule is "must" are checked, and only 已上传 or 已通过 count as
            // complete, so a category holding a rejected file (未通过) still blocks submission.
            // Example: two must categories A and B without files give msg 请上传：A、B.
            JsonObject b = uploadable(s, p.str("gid"));
            List<String> missing = new ArrayList<String>();
            for (JsonObject c : categories(s, b)) {
                String state = categoryState(b, c);
                if ("must".equals(Store.text(c, "rule", "")) && !state.equals("已上传") && !state.equals("已通过")) {
                    missing.add(c.get("title").getAsString());
                }
            }
            // An incomplete submission is answered with status "1" rather than an ApiError, so the
            // app still gets the usual status, msg and list reply.
            if (!missing.isEmpty()) {
                return Routes.obj("status", "1", "msg", "请上传：" + String.join("、", missing), "list", new JsonArray());
            }
            // Submitting resets appDate, which moves the business to the top of the lists, and
            // removes back, so queryBackDeatil refuses it afterwards; the new state 待审核 also
            // closes uploads.
            b.addProperty("state", "待审核");
            b.addProperty("appDate", s.now());
            b.remove("back");
            return Routes.obj("status", "0", "msg", "提交成功，请等待登记机关审核", "list", new JsonArray());
        });

        // ---- e-licence accounts ----
        routes.rpc("ebaicLoginService.eEntLogin", p -> {
            String entName = p.need("entName", "请输入企业名称");
            JsonObject a = null;
            // The loop has no break, so when several accounts share an entName the last one in
            // table order is used.
            for (JsonObject x : all(s.table("entAccounts"))) {
                if (entName.equals(x.get("entName").getAsString())) a = x;
            }
            // The password is checked before the mobile and the SMS code; useSmsCode is reached
            // only once the mobile equals the one stored on the account.
            if (a == null || !s.checkPassword(a, p.str("password"))) throw new ApiError("企业名称或密码错误");
            String mobile = p.need("mobile", "请输入手机号");
            if (!mobile.equals(Store.text(a, "mobile", ""))) throw new ApiError("手机号与企业预留的手机号不一致");
            s.useSmsCode(mobile, p.need("mobileValidateCode", "请输入短信验证码"));
            return Routes.obj("accountId", a.get("accountId"), "uniScid", a.get("uniScid"), "userType", a.get("userType"),
                    "entName", a.get("entName"), "managerId", a.get("managerId"), "userAuth", a.get("userAuth"));
        });

        // [QuickMsgBo]: module "3" (e-licence) tells of the account's latest authentication records
        routes.rpc("ebaicQuickMsgService.getTopN", p -> {
            JsonArray out = new JsonArray();
            // Modules other than "3" get an empty array without any lookup; for module "3" the
            // userId parameter is looked up as an e-licence accountId.
            if (!"3".equals(p.str("moduleId"))) return out;
            // A topN of 0 or less, as -1 is, means no limit. The check runs before each add, so
            // topN 3 over five records gives the three newest.
            int topN = p.integer("topN", -1);
            for (JsonObject r : auths(account(s, p.str("userId")))) {
                if (topN > 0 && out.size() >= topN) break;
                String state = authStateText(Store.text(r, "authState", ""));
                out.add(Routes.obj("message", "服务码" + r.get("operCode").getAsString() + "于"
                        + r.get("validateCodeStartTime").getAsString() + "<b>" + state + "</b>",
                        "createTime", r.get("validateCodeStartTime")));
            }
            return out;
        });

        // [EntAuthItem] of the licence holder, newest first (the app always asks with authState 1: all records)
        routes.rpc("ebaicElicEntAuthService.getList", p -> {
            // The list is not filtered by authState; byUniScid refuses a uniScid that has no
            // account.
            List<JsonObject> list = auths(byUniScid(s, p.need("uniScid", "缺少统一社会信用代码")));
            return GuideHandlers.page(list, p.integer("pageSize", -1), p.integer("pageIndex", 1));
        });

        // fileId of the licence image, drawn once per account
        routes.rpc("ebaicElicCertService.getCertFileId", p -> {
            JsonObject a = byUniScid(s, p.need("uniScid", "缺少统一社会信用代码"));
            // The image is drawn and stored only when certFileId is absent or no longer names a
            // stored file; later calls return the same fileId.
            if (s.file(Store.text(a, "certFileId", null)) == null) {
                a.add("certFileId", s.putFile(licenceImage(a), "licence-" + a.get("uniScid").getAsString() + ".png",
                        "image/png").get("fileId"));
            }
            return a.get("certFileId").getAsString();
        });

        // loginPage compares rest with "/list" and reads loginName and password from the query
        // map.
        routes.page("BusinessLogin", (rest, query) -> loginPage(s, rest, query));
    }

    /** authState as the app reads it: 0 success, 1 failure, 2 expired, else waiting. */
    private static String authStateText(String authState) {
        // Any other value, including the empty text getTopN passes for a record without authState,
        // reads as 待认证.
        switch (authState) {
            case "0": return "认证成功";
            case "1": return "认证失败";
            case "2": return "已失效";
            default: return "待认证";
        }
    }

    // ---- seed --------------------------------------------------------------------------------

    /** Copies the seeded owners, businesses and e-licence accounts that the state does not hold yet. */
    private static void seed(Store s) {
        // Seed entries are deep-copied before they enter the tables, so later changes to users,
        // businesses and accounts never alter s.ref(), from which categories() still reads the
        // templates.
        JsonObject ref = s.ref();
        JsonObject seed = ref.getAsJsonObject("businesses");
        if (seed != null) {
            for (JsonElement e : seed.getAsJsonArray("owners")) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                if (s.table("users").has(o.get("userId").getAsString())) continue;
                // The seed's password field is removed from the copy and passed to setPassword
                // instead of being stored as it is; an owner whose userId already exists is
                // skipped whole.
                String password = o.remove("password").getAsString();
                o.addProperty("createTime", s.now());
                s.setPassword(o, password);
                s.table("users").add(o.get("userId").getAsString(), o);
            }
            for (JsonElement e : seed.getAsJsonArray("records")) {
                JsonObject b = e.getAsJsonObject();
                if (!s.table("businesses").has(b.get("gid").getAsString())) s.table("businesses").add(b.get("gid").getAsString(), b.deepCopy());
            }
        }
        JsonArray accounts = ref.getAsJsonArray("entAccounts");
        if (accounts != null) {
            for (JsonElement e : accounts) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                if (s.table("entAccounts").has(a.get("accountId").getAsString())) continue;
                s.setPassword(a, a.remove("password").getAsString());
                s.table("entAccounts").add(a.get("accountId").getAsString(), a);
            }
        }
        s.flush();
    }

    // ---- businesses --------------------------------------------------------------------------

    /** The business record of gid, or refused. Other groups use it (confirmation parties). */
    static JsonObject business(Store s, String gid) {
        // Adds an empty files object to the stored record when it has none, so records(), record()
        // and saveRecord can read it without a check.
        JsonObject b = gid == null ? null : s.table("businesses").getAsJsonObject(gid);
        if (b == null) throw new ApiError("业务不存在");
        if (!b.has("files")) b.add("files", new JsonObject());
        return b;
    }

    private static List<JsonObject> all(JsonObject table) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        // The table's values in its key order.
        for (String key : table.keySet()) list.add(table.getAsJsonObject(key));
        return list;
    }

    /** MyBussinessItem rows of the matching businesses, latest application first. */
    private static List<JsonObject> items(Store s, Predicate<JsonObject> owned) {
        List<JsonObject> list = all(s.table("businesses"));
        // Sorted by appDate compared as text, descending; a record without appDate compares as the
        // empty text and so comes last.
        list.sort(Comparator.comparing((JsonObject b) -> Store.text(b, "appDate", "")).reversed());
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject b : list) {
            if (owned.test(b)) out.add(item(b));
        }
        return out;
    }

    static JsonObject item(JsonObject b) {
        return Routes.obj("gid", b.get("gid"), "entName", b.get("entName"), "operationType", b.get("operationType"),
                "appDate", b.get("appDate"), "state", b.get("state"), "approveDate", b.get("approveDate"));
    }

    /** MyBussinessDetail; canTerminate as the string the app compares. */
    private static JsonObject detail(JsonObject b) {
        // canTerminate is recomputed by terminable, not copied: a stored true with state 核准 gives
        // "false".
        return Routes.obj("gid", b.get("gid"), "entName", b.get("entName"), "operationType", b.get("operationType"),
                "appDate", b.get("appDate"), "state", b.get("state"), "approveNotion", b.get("approveNotion"),
                "approveDate", b.get("approveDate"), "censorNotion", b.get("censorNotion"), "regOrg", b.get("regOrg"),
                "canTerminate", String.valueOf(terminable(b)));
    }

    private static boolean terminable(JsonObject b) {
        // A record without canTerminate counts as false.
        return b.has("canTerminate") && b.get("canTerminate").getAsBoolean() && TERMINABLE.contains(b.get("state").getAsString());
    }

    // ---- uploads -----------------------------------------------------------------------------

    /** Why files cannot be uploaded now, or null. */
    private static String uploadRefusal(JsonObject b) {
        // The state is checked first, so a business in 待审核 is refused for its state even when
        // upload.open is false. A missing upload object or open flag leaves uploading open.
        String state = b.get("state").getAsString();
        if (!UPLOADABLE.contains(state)) return "业务状态为" + state + "，不能上传文件";
        JsonObject upload = b.getAsJsonObject("upload");
        if (upload != null && upload.has("open") && !upload.get("open").getAsBoolean()) {
            return Store.text(upload, "closedMsg", "登记机关已关闭本业务的文件上传");
        }
        return null;
    }

    private static JsonObject uploadable(Store s, String gid) {
        JsonObject b = business(s, gid);
        String refusal = uploadRefusal(b);
        if (refusal != null) throw new ApiError(refusal);
        return b;
    }

    /** The upload categories of the business's template. */
    private static List<JsonObject> categories(Store s, JsonObject b) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        // Templates come from the seed data, not from the state, chosen by the business's template
        // name. A missing or unknown name gives no categories, so such a business lists nothing
        // and submit finds nothing missing.
        JsonObject templates = s.ref().getAsJsonObject("businesses").getAsJsonObject("templates");
        JsonArray t = templates.getAsJsonArray(Store.text(b, "template", ""));
        if (t != null) {
            for (JsonElement e : t) list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static JsonObject category(Store s, JsonObject b, String categoryId) {
        for (JsonObject c : categories(s, b)) {
            // A null categoryId matches nothing and is refused.
            if (c.get("categoryId").getAsString().equals(categoryId)) return c;
        }
        throw new ApiError("材料类别不存在");
    }

    private static JsonArray items(JsonObject c) {
        return c.has("items") ? c.getAsJsonArray("items") : new JsonArray();
    }

    private static JsonObject item(JsonObject c, String refId) {
        for (JsonElement e : items(c)) {
            if (e.getAsJsonObject().get("refId").getAsString().equals(refId)) return e.getAsJsonObject();
        }
        throw new ApiError("材料不存在");
    }

    private static boolean isPdf(JsonObject c) {
        return "pdf".equals(Store.text(c, "fileType", ""));
    }

    /** Items at positions 1 and 2 of a category without signature page need no file (as the app shows them). */
    private static boolean needed(JsonObject c, JsonObject item) {
        String position = Store.text(item, "position", "");
        // With signPage other than "0" every item is needed; with "0" or no signPage, items at
        // position "1" or "2" are not. Example: signPage "0" and position "2" give false; signPage
        // "1" and position "2" give true.
        return !"0".equals(Store.text(c, "signPage", "0")) || !(position.equals("1") || position.equals("2"));
    }

    private static List<JsonObject> records(JsonObject b, JsonObject c) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject f : all(b.getAsJsonObject("files"))) {
            if (f.get("categoryId").getAsString().equals(c.get("categoryId").getAsString())) list.add(f);
        }
        // Ordered by sn as text, so "10" comes before "2"; docRecord takes the first record of
        // this order.
        list.sort(Comparator.comparing((JsonObject f) -> Store.text(f, "sn", "")));
        return list;
    }

    private static JsonObject docRecord(JsonObject b, JsonObject c) {
        List<JsonObject> list = records(b, c);
        return list.isEmpty() ? null : list.get(0);
    }

    private static JsonObject record(JsonObject b, String fId) {
        JsonObject f = fId == null ? null : b.getAsJsonObject("files").getAsJsonObject(fId);
        if (f == null) throw new ApiError("文件不存在");
        return f;
    }

    /** 未上传 until every needed item has a file; then 未通过 if one was rejected, 已通过 if all passed, else 已上传. */
    private static String statesOf(List<JsonObject> files, int neededItems, int coveredItems) {
        // A list without files is 未上传 even when neededItems is 0. One 未通过 file decides the result
        // at once: [已通过, 未通过] gives 未通过, while [已通过, 已上传] gives 已上传.
        if (coveredItems < neededItems || files.isEmpty()) return "未上传";
        boolean allPassed = true;
        for (JsonObject f : files) {
            String st = f.get("state").getAsString();
            if (st.equals("未通过")) return "未通过";
            allPassed &= st.equals("已通过");
        }
        return allPassed ? "已通过" : "已上传";
    }

    private static String categoryState(JsonObject b, JsonObject c) {
        List<JsonObject> files = records(b, c);
        // A PDF category counts as one needed item, covered as soon as it has any record.
        if (isPdf(c)) return statesOf(files, 1, files.size());
        // Counts needed items and how many have at least one file of their refId. Example: three
        // items, one at position "1" in a signPage "0" category: needed 2, and with files for
        // both, covered 2. statesOf then reads all the category's files, those of unneeded items
        // included.
        int needed = 0, covered = 0;
        for (JsonElement e : items(c)) {
            JsonObject item = e.getAsJsonObject();
            if (!needed(c, item)) continue;
            needed++;
            if (!files(files, item.get("refId").getAsString()).isEmpty()) covered++;
        }
        return statesOf(files, needed, covered);
    }

    private static String itemState(JsonObject b, JsonObject c, JsonObject item) {
        // A single item: one needed, covered by its own file count.
        List<JsonObject> files = files(records(b, c), item.get("refId").getAsString());
        return statesOf(files, 1, files.size());
    }

    private static List<JsonObject> files(List<JsonObject> files, String refId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject f : files) {
            // Records without refId compare as the empty text and so match no item.
            if (refId.equals(Store.text(f, "refId", ""))) out.add(f);
        }
        return out;
    }

    private static String approveMsg(JsonObject b, JsonObject c) {
        return approveMsg(b, c, null);
    }

    /** The review note of the first rejected file (of refId, or of the category). */
    private static String approveMsg(JsonObject b, JsonObject c, String refId) {
        // Takes the first record in sn order that carries an approveMsg field, whatever its state;
        // saveRecord removes that field when a file is replaced, so the note goes away with a new
        // upload.
        for (JsonObject f : records(b, c)) {
            if ((refId == null || refId.equals(Store.text(f, "refId", ""))) && f.has("approveMsg")) {
                return f.get("approveMsg").getAsString();
            }
        }
        return null;
    }

    /** Creates the record (fId null) or replaces the file of an unapproved one; FileMergerRes. */
    private static JsonObject saveRecord(Store s, JsonObject b, JsonObject c, JsonObject item, String fId, String sn, JsonObject file) {
        // PDF categories take no item and image categories need one; a call that mixes them is
        // refused.
        if (isPdf(c) != (item == null)) throw new ApiError("材料类型不正确");
        JsonObject f;
        if (fId != null) {
            // An existing record must belong to this category and, for an item, to this refId; an
            // approved one cannot be replaced.
            f = record(b, fId);
            if (!f.get("categoryId").getAsString().equals(c.get("categoryId").getAsString())
                    || (item != null && !item.get("refId").getAsString().equals(Store.text(f, "refId", "")))) {
                throw new ApiError("文件不属于该材料");
            }
            if ("已通过".equals(f.get("state").getAsString())) throw new ApiError("已审核通过的文件不能修改");
        } else {
            // A new record gets a fresh fId and sn "1" when none is given; its refId is null for
            // PDF categories.
            f = Routes.obj("fId", s.newId(), "categoryId", c.get("categoryId"),
                    "refId", item == null ? null : item.get("refId"), "sn", sn == null ? "1" : sn);
            b.getAsJsonObject("files").add(f.get("fId").getAsString(), f);
        }
        // Attaching a file resets the review: state back to 已上传, approveMsg removed, uploadTime
        // set. The reply repeats fId, fileId and thumbFileId.
        f.add("fileId", file.get("fileId"));
        f.add("thumbFileId", file.get("thumbFileId"));
        f.addProperty("state", "已上传");
        f.remove("approveMsg");
        f.addProperty("uploadTime", s.now());
        return Routes.obj("fId", f.get("fId"), "fileId", f.get("fileId"), "thumbFileId", f.get("thumbFileId"));
    }

    /** The stored bytes begin as a PDF does (the declared type is not enough). */
    private static boolean isPdfContent(Store s, JsonObject file) {
        File f = s.blob(file.get("path").getAsString());
        byte[] head = new byte[5];
        try (InputStream in = new FileInputStream(f)) {
            // Compares the first five bytes as ASCII; a file shorter than five bytes, or one that
            // cannot be read, counts as not a PDF.
            return in.read(head) == 5 && new String(head, StandardCharsets.US_ASCII).equals("%PDF-");
        } catch (IOException e) {
            return false;
        }
    }

    private static JsonObject image(Store s, String fileId) {
        JsonObject f = s.file(fileId);
        if (f == null) throw new ApiError("文件不存在");
        // Only the stored mime type is checked here; the bytes are decoded later, in read().
        if (!f.get("mime").getAsString().startsWith("image/")) throw new ApiError("只支持图片文件");
        return f;
    }

    /** The two images one above the other, scaled to the wider one's width, as a JPEG. */
    private static byte[] stack(Store s, JsonObject top, JsonObject bottom) {
        try {
            BufferedImage a = read(s, top), c = read(s, bottom);
            // Width is the larger of the two; each height scales by w over its own width with
            // integer division. Example: 800x500 over 400x300 gives w 800, ha 500, hc 300*800/400
            // = 600, so an 800x1100 result.
            int w = Math.max(a.getWidth(), c.getWidth());
            int ha = a.getHeight() * w / a.getWidth(), hc = c.getHeight() * w / c.getWidth();
            // RGB without alpha, since JPEG stores no alpha channel.
            BufferedImage out = new BufferedImage(w, ha + hc, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = out.createGraphics();
            g.drawImage(a, 0, 0, w, ha, null);
            g.drawImage(c, 0, ha, w, hc, null);
            g.dispose();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(out, "jpg", bytes);
            return bytes.toByteArray();
        } catch (IOException e) {
            // Only an IOException becomes this message; an ApiError from read() passes through
            // with its own text.
            throw new ApiError("图片合并失败");
        }
    }

    private static BufferedImage read(Store s, JsonObject meta) throws IOException {
        File f = s.blob(meta.get("path").getAsString());
        // ImageIO.read gives null for bytes no installed reader recognises; that case and a
        // missing blob are both refused as unreadable images.
        BufferedImage img = f == null ? null : ImageIO.read(f);
        if (img == null) throw new ApiError("无法读取图片");
        return img;
    }

    // ---- e-licence ---------------------------------------------------------------------------

    private static JsonObject account(Store s, String accountId) {
        JsonObject a = accountId == null ? null : s.table("entAccounts").getAsJsonObject(accountId);
        if (a == null) throw new ApiError("企业账号不存在,请重新登录");
        return a;
    }

    private static JsonObject byUniScid(Store s, String uniScid) {
        // The first account in table order with that uniScid is used.
        for (JsonObject a : all(s.table("entAccounts"))) {
            if (uniScid.equals(a.get("uniScid").getAsString())) return a;
        }
        throw new ApiError("该企业没有电子营业执照");
    }

    /** The account's authentication records (EntAuthItem), newest first. */
    private static List<JsonObject> auths(JsonObject a) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        if (a.has("auths")) {
            for (JsonElement e : a.getAsJsonArray("auths")) list.add(e.getAsJsonObject());
        }
        // Newest first by validateCodeStartTime as text; records without it come last.
        list.sort(Comparator.comparing((JsonObject r) -> Store.text(r, "validateCodeStartTime", "")).reversed());
        return list;
    }

    /** A licence picture: frame, emblem disc and the codes of the enterprise (a PNG). */
    private static byte[] licenceImage(JsonObject a) {
        // An 840x594 canvas: two 800x12 bars inset 20 px at top and bottom (y 20 and 562), an 80
        // px disc at x 380 whose centre 420 is the canvas middle, then a title and the uniScid and
        // regNo lines.
        BufferedImage img = new BufferedImage(840, 594, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xfdf6e3));
        g.fillRect(0, 0, 840, 594);
        g.setColor(new Color(0xb71c1c));
        g.fillRect(20, 20, 800, 12);
        g.fillRect(20, 562, 800, 12);
        g.fillOval(380, 60, 80, 80);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 30));
        g.drawString("BUSINESS LICENCE", 290, 200);
        g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 24));
        g.drawString("USCC  " + a.get("uniScid").getAsString(), 120, 300);
        g.drawString("REG   " + Store.text(a, "regNo", ""), 120, 350);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            // An IOException here becomes an IllegalStateException, not an ApiError.
            throw new IllegalStateException(e);
        }
    }

    // ---- the BusinessLogin page --------------------------------------------------------------

    /** "" : login form; "/list?loginName=&password=" : the user's businesses, each opened with android.setOprate1(item). */
    private static String loginPage(Store s, String rest, Map<String, String> q) {
        String error = null;
        // Only rest "/list" with a known loginName and matching password shows the list; a failed
        // login shows the form again with the error, and any other rest shows the plain form.
        if (rest.equals("/list")) {
            // The loginName is trimmed before lookup; the password is not.
            JsonObject u = q.get("loginName") == null ? null : AccountHandlers.byLoginName(s, q.get("loginName").trim());
            if (u != null && s.checkPassword(u, q.get("password"))) return listPage(s, u);
            error = "用户名或密码错误";
        }
        // The form refills loginName from the query, passed through esc; the password field always
        // starts empty.
        return html("业务查询", (error == null ? "" : "<p style=\"color:red\">" + esc(error) + "</p>")
                + "<form action='/ect/mobile/BusinessLogin/list' method='get'>"
                + "<p><label>用户名<br><input name='loginName' value='" + esc(q.getOrDefault("loginName", "")) + "'></label></p>"
                + "<p><label>密码<br><input name='password' type='password'></label></p>"
                + "<p><button type='submit'>登录查询</button></p></form>");
    }

    private static String listPage(Store s, JsonObject u) {
        String userId = u.get("userId").getAsString();
        StringBuilder rows = new StringBuilder();
        // Each row puts its own JSON text, passed through esc, into data-item, and its button
        // hands that text to android.setOprate1.
        for (JsonObject it : items(s, b -> userId.equals(Store.text(b, "userId", "")))) {
            rows.append("<li><b>").append(esc(it.get("entName").getAsString())).append("</b><br>")
                    .append(esc(it.get("operationType").getAsString())).append(" · ").append(esc(it.get("state").getAsString()))
                    .append(" · ").append(esc(Store.text(it, "appDate", "")))
                    .append("<br><button data-item='").append(esc(it.toString()))
                    .append("' onclick='android.setOprate1(this.getAttribute(\"data-item\"))'>查看详情</button></li>");
        }
        // The greeting uses userName, or loginName when the user has none.
        return html("我的业务", "<p>" + esc(Store.text(u, "userName", u.get("loginName").getAsString())) + "，您的业务：</p>"
                + (rows.length() == 0 ? "<p>暂无业务</p>" : "<ul>" + rows + "</ul>")
                + "<p><a href='/ect/mobile/BusinessLogin'>退出</a></p>");
    }
}
