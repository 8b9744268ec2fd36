// Part of the local stand-in server for the backend that is not in the tree: name pre-check (wdSelfNameServiceImp.*).
package org.caldador.register.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Name records in table "nameChecks", keyed by transactId. A name (nameId) is created by a
 * registration (名称登记) or a change (名称变更) record; an adjustment (名称调整) is a draft record of
 * its own with the same nameId, folded into the name when submitted. States: 未提交, 审核中 (submitted;
 * reviewed after the seed's reviewMinutes), 预查通过, 已调整, 已注销. Texts of states and business types
 * are what the screens compare against. Reference data: seed key "nameCheck" and "orgs".
 */
final class NameCheckHandlers implements Routes.Group {
    static final String DRAFT = "未提交", SUBMITTED = "审核中", PASSED = "预查通过", ADJUSTED = "已调整", CANCELLED = "已注销";
    static final String REGISTER = "名称登记", CHANGE = "名称变更", ADJUST = "名称调整";
    /** States that hold a name against others. */
    private static final List<String> ACTIVE = Arrays.asList(SUBMITTED, PASSED, ADJUSTED);

    private Store s;

    @Override
    public void register(Routes routes) {
        s = routes.store();
        routes.rpc("wdSelfNameServiceImp.getOrgList", p -> Routes.obj("status", "0", "msg", "", "result", s.ref().getAsJsonArray("orgs")));
        routes.rpc("wdSelfNameServiceImp.queryInvCerType", p -> {
            JsonObject byFlag = ref().getAsJsonObject("investorTypes").getAsJsonObject(p.need("invTypeFlag", "缺少投资人类型"));
            JsonElement list = byFlag == null ? null : byFlag.get(p.need("invCount", "缺少投资人数量"));
            if (list == null) throw new ApiError("投资人类型参数不正确");
            return state("0", "", "list", list);
        });
        routes.rpc("wdSelfNameServiceImp.querySelfNameIndCo", p -> {
            String text = p.str("text") == null ? "" : p.str("text").trim();
            JsonArray data = new JsonArray();
            for (JsonElement f : ref().getAsJsonArray("industryFeatures")) {
                String ind = f.getAsJsonObject().get("nameInd").getAsString();
                for (JsonElement i : f.getAsJsonObject().getAsJsonArray("industries")) {
                    JsonObject job = i.getAsJsonObject();
                    if (ind.contains(text) || str(job, "wb").contains(text)) {
                        data.add(Routes.obj("value", str(job, "dm") + "," + str(job, "uniteCode"),
                                "text", ind + "(主营业务:" + str(job, "wb") + ")"));
                    }
                }
            }
            JsonArray groups = new JsonArray();
            groups.add(Routes.obj("data", data));
            return Routes.obj("status", 0, "msg", "", "map", Routes.obj("data", groups));
        });
        routes.rpc("wdSelfNameServiceImp.getFilePath", p -> state("0", "", "str", filePath(p.need("fileType", "缺少文件类型"))));
        routes.rpc("wdSelfNameServiceImp.foundCheck", p -> check(p.str("fullname"), p.str("entTra"), p.str("nameInd"),
                p.str("orgForm"), p.str("industryCo"), p.str("uniteCo"), p.str("nameId")));
        routes.rpc("wdSelfNameServiceImp.saveName", this::saveName);
        routes.rpc("wdSelfNameServiceImp.getSelfNameList", p -> {
            String userId = AccountHandlers.user(s, p.str("userId")).get("userId").getAsString();
            JsonArray list = new JsonArray();
            for (JsonObject r : records()) {
                if (!userId.equals(str(r, "userId"))) continue;
                review(r);
                list.add(Routes.obj("nameId", str(r, "nameId"), "transactId", str(r, "transactId"), "userId", userId,
                        "busiType", str(r, "busiType"), "entName", str(r, "fullname"), "nameStateCo", str(r, "state"),
                        "nameStateText", str(r, "state"), "appDate", str(r, "appDate").substring(0, 10), "nmExpire", expiry(r)));
            }
            return state("0", "", "list", list);
        });
        routes.rpc("wdSelfNameServiceImp.getNameBaseDetail", p -> detail(record(p.str("transactId"))));
        routes.rpc("wdSelfNameServiceImp.deleteWkName", p -> {
            JsonObject r = record(p.str("transactId"));
            if (!DRAFT.equals(str(r, "state"))) throw new ApiError("只能删除未提交的名称");
            s.table("nameChecks").remove(str(r, "transactId"));
            return state("0", "删除成功", "list", list(true));
        });
        routes.rpc("wdSelfNameServiceImp.saveOrUpdateInvEnt", p -> {
            JsonObject r = draftOf(p);
            keepInvestors(r, p);
            return state("0", "暂存成功", "list", list(true));
        });
        routes.rpc("wdSelfNameServiceImp.submit", this::submit);
        routes.rpc("wdSelfNameServiceImp.changeEntranceCheck", this::changeEntrance);
        routes.rpc("wdSelfNameServiceImp.queryEnt", this::queryEnt);
        routes.rpc("wdSelfNameServiceImp.queryForForm", p -> nameInfo(p.str("nameId")));
        routes.rpc("wdSelfNameServiceImp.getEnt", p -> nameInfo(p.str("nameId")));
        routes.rpc("wdSelfNameServiceImp.getInvInfo", p -> {
            JsonObject name = name(p.str("nameId"));
            return state("0", "", "map", Routes.obj("rsInvs", personInfos(name)));
        });
        routes.rpc("wdSelfNameServiceImp.queryIndustryByNameInd", p -> {
            JsonObject name = name(p.str("nameId"));
            return state("0", "", "list", feature(str(name, "nameInd")).getAsJsonArray("industries"));
        });
        routes.rpc("wdSelfNameServiceImp.changeCheck", p -> {
            JsonObject name = name(p.str("nameId"));
            JsonObject r = record(p.str("transactId"));
            if (!str(name, "nameId").equals(str(r, "nameId"))) throw new ApiError("业务与名称不符");
            String reason = industryRule(name, p.str("industryCo"), p.str("uniteCo"));
            if (reason != null) return Routes.obj("status", 1, "msg", reason, "map", Routes.obj("result", false, "reason", reason));
            return Routes.obj("status", 0, "msg", "名称查重校验成功", "map", Routes.obj("result", true, "reason", "",
                    "busiType", str(r, "busiType"), "transactId", str(r, "transactId"), "nameId", str(name, "nameId")));
        });
        routes.rpc("wdSelfNameServiceImp.save", this::saveAdjustment);
        routes.rpc("wdSelfNameServiceImp.saveEnt", p -> {
            JsonObject name = owned(name(p.str("nameId")), p.str("userId"));
            String refusal = usable(name);
            if (refusal != null) throw new ApiError(refusal);
            String reason = p.need("transactReason", "注销原因不能为空");
            for (JsonObject r : records()) {
                if (ADJUST.equals(str(r, "busiType")) && str(r, "nameId").equals(str(name, "nameId"))) {
                    s.table("nameChecks").remove(str(r, "transactId"));
                }
            }
            name.addProperty("state", CANCELLED);
            name.addProperty("cancelReason", reason);
            name.addProperty("cancelTime", s.now());
            return state("0", "注销成功", "map", Routes.obj("result", true, "reason", ""));
        });
        routes.rpc("wdSelfNameServiceImp.jumpCheck", p -> {
            JsonObject name = owned(name(p.str("nameId")), p.str("userId"));
            String refusal = usable(name);
            return Routes.obj("status", 0, "msg", "", "map", Routes.obj("result", refusal == null, "reason", refusal == null ? "" : refusal,
                    "busiType", str(name, "busiType"), "transactId", str(name, "transactId"), "nameId", str(name, "nameId")));
        });
    }

    // ---- create and change ---------------------------------------------------------------------

    /** NameCheckResult: 0 pass, 1 forbidden words, 2 same as a name in use, 3 similar names, -1 bad input. */
    private JsonObject check(String fullname, String entTra, String nameInd, String orgForm, String industryCo, String uniteCo, String ownNameId) {
        if (blank(entTra) || blank(fullname) || blank(orgForm)) return result(-1, "名称信息不完整", null);
        if (industry(nameInd, industryCo, uniteCo) == null) return result(-1, "行业特点不正确,请重新选择", null);
        if (!fullname.contains("内蒙古") || !fullname.contains(entTra) || !fullname.contains(nameInd) || !fullname.endsWith(orgForm)) {
            return result(-1, "名称组成不正确", null);
        }
        JsonArray jyz = new JsonArray();
        for (JsonElement w : ref().getAsJsonArray("forbiddenWords")) {
            if (entTra.contains(w.getAsString())) {
                jyz.add(Routes.obj("msg", "字号中含有禁限用字词“" + w.getAsString() + "”", "rule", "禁限用字词"));
            }
        }
        if (jyz.size() > 0) return result(1, "名称中含有禁限用字词", Routes.obj("result", false, "jyz", jyz));
        JsonArray same = new JsonArray();
        JsonArray similar = new JsonArray();
        for (String[] other : namesInUse(ownNameId)) {
            if (other[0].equals(fullname)) same.add(Routes.obj("entName", other[0], "rule", "名称相同"));
            else if (other[1].equals(entTra)) similar.add(Routes.obj("entName", other[0]));
        }
        if (same.size() > 0) {
            return result(2, "与已有名称相同", Routes.obj("result", false,
                    "cc", Routes.obj("msg", "该名称已被使用,请更换字号", "cc", same)));
        }
        if (similar.size() > 0) return result(3, "存在近似名称", Routes.obj("result", false, "similarName", similar));
        return result(0, "名称查重校验成功", Routes.obj("result", true));
    }

    private static JsonObject result(int status, String msg, JsonObject map) {
        return Routes.obj("status", status, "msg", msg, "map", map == null ? Routes.obj("result", false) : map);
    }

    /** {fullname, entTra} of registered enterprises and of the active names other than ownNameId. */
    private List<String[]> namesInUse(String ownNameId) {
        List<String[]> names = new ArrayList<String[]>();
        for (JsonElement e : ref().getAsJsonArray("enterprises")) {
            names.add(new String[]{str(e.getAsJsonObject(), "entName"), str(e.getAsJsonObject(), "entTra"), str(e.getAsJsonObject(), "industryCo")});
        }
        for (JsonObject r : records()) {
            review(r);
            if (ADJUST.equals(str(r, "busiType")) || str(r, "nameId").equals(ownNameId) || !ACTIVE.contains(str(r, "state"))) continue;
            if (!expiry(r).equals("已过期")) names.add(new String[]{str(r, "fullname"), str(r, "entTra"), str(r, "industryCo")});
        }
        return names;
    }

    /** allDataMap of NameCheckInput → NameCheckSaveResult. */
    private JsonObject saveName(Params p) {
        JsonObject user = AccountHandlers.user(s, p.str("userId"));
        String regOrg = p.need("regOrg", "请先选择管辖机关");
        if (MapHandlers.orgName(s, regOrg) == null) throw new ApiError("管辖机关不存在");
        JsonObject r = p.str("transactId") == null ? null : draft(record(p.str("transactId")), p.str("userId"));
        JsonObject checked = check(p.str("fullname"), p.str("entTra"), p.str("nameInd"), p.str("orgForm"),
                p.str("industryCo"), p.str("uniteCo"), r == null ? null : str(r, "nameId"));
        int status = checked.get("status").getAsInt();
        if (status != 0 && status != 3) throw new ApiError("名称检查未通过: " + checked.get("msg").getAsString());
        if (r == null) {
            r = newRecord(REGISTER, user.get("userId").getAsString(), s.newId());
        }
        for (String k : new String[]{"fullname", "entTra", "nameInd", "orgForm", "industryCo", "uniteCo", "regOrg", "is_kjwh", "is_nzqy", "is_qzsp", "similarSign"}) {
            if (p.str(k) != null) r.addProperty(k, p.str(k).trim());
        }
        r.addProperty("wb", industry(p.str("nameInd"), p.str("industryCo"), p.str("uniteCo")).get("wb").getAsString());
        return Routes.obj("status", 0, "msg", "保存成功", "map", Routes.obj("nameId", str(r, "nameId"),
                "serialNo", str(r, "transactId"), "nameTypeCo", REGISTER.equals(str(r, "busiType")) ? "01" : "02", "orgForm", str(r, "orgForm")));
    }

    private JsonObject newRecord(String busiType, String userId, String nameId) {
        String transactId = s.newId();
        JsonObject r = Routes.obj("transactId", transactId, "nameId", nameId, "userId", userId, "busiType", busiType,
                "state", DRAFT, "appDate", s.now(), "entTypeFlag", "1", "investors", new JsonArray());
        s.table("nameChecks").add(transactId, r);
        return r;
    }

    /** The draft that saveOrUpdateInvEnt / submit name by serialNo (sent as transactId). */
    private JsonObject draftOf(Params p) {
        return draft(record(p.str("transactId")), p.str("userId"));
    }

    private JsonObject draft(JsonObject r, String userId) {
        owned(r, userId);
        if (!DRAFT.equals(str(r, "state"))) throw new ApiError("该名称已提交,不能修改");
        return r;
    }

    /** invStr (PersonInfoJson list), entTypeFlag, sswwFlag, nameType onto the record. */
    private void keepInvestors(JsonObject r, Params p) {
        String flag = "2".equals(p.str("entTypeFlag")) ? "2" : "1";
        r.add("investors", investors(p.str("invStr"), flag));
        r.addProperty("entTypeFlag", flag);
        r.addProperty("sswwFlag", "2".equals(p.str("sswwFlag")) ? "2" : "1");
        if (p.str("nameType") != null) r.addProperty("nameTypeCo", p.str("nameType"));
    }

    private JsonObject submit(Params p) {
        JsonObject r = draftOf(p);
        keepInvestors(r, p);
        JsonArray failed = new JsonArray();
        if (r.getAsJsonArray("investors").size() == 0) failed.add(rule("inv", "投资人不能为空"));
        JsonObject checked = check(str(r, "fullname"), str(r, "entTra"), str(r, "nameInd"), str(r, "orgForm"),
                str(r, "industryCo"), str(r, "uniteCo"), str(r, "nameId"));
        int status = checked.get("status").getAsInt();
        if (status != 0 && status != 3) failed.add(rule("check", "名称检查未通过: " + checked.get("msg").getAsString()));
        if (failed.size() == 0) {
            r.addProperty("state", SUBMITTED);
            r.addProperty("submitTime", s.now());
        }
        return Routes.obj("status", "0", "msg", failed.size() == 0 ? "提交成功" : "提交未通过",
                "map", Routes.obj("lock", failed.size() == 0, "pass", failed.size() == 0, "result", failed));
    }

    private static JsonObject rule(String name, String msg) {
        return Routes.obj("ruleName", name, "ruleMsg", msg);
    }

    /** regNo + cerNo of the legal representative of a registered enterprise → a 名称变更 draft. */
    private JsonObject changeEntrance(Params p) {
        JsonObject user = AccountHandlers.user(s, p.str("userId"));
        String regNo = p.need("regNo", "请输入注册号");
        JsonObject ent = null;
        for (JsonElement e : ref().getAsJsonArray("enterprises")) {
            if (regNo.equals(str(e.getAsJsonObject(), "regNo"))) ent = e.getAsJsonObject();
        }
        String reason = ent == null ? "未找到该注册号对应的企业"
                : !str(ent, "legalCerNo").equalsIgnoreCase(p.need("cerNo", "请输入证件号码")) ? "证件号码与该企业法定代表人不符"
                : !str(ent, "regOrg").equals(p.str("regOrg")) ? "该企业不属于所选登记机关管辖" : null;
        JsonObject r = null;
        for (JsonObject o : records()) {
            if (reason == null && regNo.equals(str(o, "regNo")) && DRAFT.equals(str(o, "state")) && str(o, "userId").equals(p.str("userId"))) r = o;
            else if (reason == null && regNo.equals(str(o, "regNo")) && SUBMITTED.equals(str(o, "state"))) reason = "该企业已有名称变更申请在办理中";
        }
        if (reason != null) return Routes.obj("status", 1, "msg", reason, "map", Routes.obj("result", false, "reason", reason));
        if (r == null) {
            r = newRecord(CHANGE, user.get("userId").getAsString(), s.newId());
            for (String k : new String[]{"regNo", "entTra", "nameInd", "orgForm", "industryCo", "uniteCo", "regOrg"}) r.add(k, ent.get(k));
            r.add("fullname", ent.get("entName"));
            r.addProperty("entTypeFlag", str(ent, "invTypeFlag"));
            r.addProperty("wb", industry(str(ent, "nameInd"), str(ent, "industryCo"), str(ent, "uniteCo")).get("wb").getAsString());
            r.add("investors", ent.get("investors").deepCopy());
        }
        return Routes.obj("status", 0, "msg", "校验通过", "map", Routes.obj("result", true, "reason", "",
                "busiType", CHANGE, "transactId", str(r, "transactId"), "nameId", str(r, "nameId")));
    }

    // ---- adjust and cancel ---------------------------------------------------------------------

    /** 文号 + name of an own usable name; busiTypeCo "13" adjust (gives the adjustment draft), "14" cancel. */
    private JsonObject queryEnt(Params p) {
        String notNo = p.need("notNo", "请输入名称预查文号");
        JsonObject name = null;
        for (JsonObject r : records()) {
            if (!ADJUST.equals(str(r, "busiType")) && notNo.equals(str(r, "notNo"))) name = r;
        }
        String reason = name == null ? "未找到该名称预查文号"
                : !str(name, "fullname").equals(p.str("entName")) ? "名称与预查文号不符"
                : !str(name, "userId").equals(p.str("userId")) ? "该名称不属于当前用户" : usable(name);
        if (reason == null && !"13".equals(p.str("busiTypeCo")) && !"14".equals(p.str("busiTypeCo"))) reason = "业务类型不正确";
        if (reason != null) return state("1", reason, "map", Routes.obj("result", false, "reason", reason));
        JsonObject r = "13".equals(p.str("busiTypeCo")) ? adjustmentOf(name) : name;
        return state("0", "", "map", Routes.obj("result", true, "reason", "", "transactId", str(r, "transactId"), "nameId", str(name, "nameId")));
    }

    /** Why the name cannot be adjusted or cancelled, or null. */
    private String usable(JsonObject name) {
        review(name);
        if (!PASSED.equals(str(name, "state")) && !ADJUSTED.equals(str(name, "state"))) {
            return "该名称当前状态为“" + str(name, "state") + "”,不能办理此业务";
        }
        return expiry(name).equals("已过期") ? "该名称已超过保留期" : null;
    }

    /** The open adjustment draft of the name, created from it when there is none. */
    private JsonObject adjustmentOf(JsonObject name) {
        for (JsonObject r : records()) {
            if (ADJUST.equals(str(r, "busiType")) && str(r, "nameId").equals(str(name, "nameId"))) return r;
        }
        JsonObject r = newRecord(ADJUST, str(name, "userId"), str(name, "nameId"));
        for (String k : new String[]{"fullname", "entTra", "nameInd", "orgForm", "industryCo", "uniteCo", "wb", "regOrg", "entTypeFlag", "notNo"}) {
            r.add(k, name.get(k));
        }
        r.add("beforeIndustryCo", name.get("industryCo"));
        r.add("investors", name.get("investors").deepCopy());
        return r;
    }

    /** save: nameStateCo "1" keeps the adjustment draft, "2" applies it to the name. */
    private JsonObject saveAdjustment(Params p) {
        JsonObject r = record(p.str("transactId"));
        if (!ADJUST.equals(str(r, "busiType"))) r = adjustmentOf(owned(r, p.str("userId")));
        owned(r, p.str("userId"));
        JsonObject name = name(str(r, "nameId"));
        if (!str(name, "nameId").equals(p.str("newNameId"))) throw new ApiError("业务与名称不符");
        String refusal = usable(name);
        if (refusal != null) throw new ApiError(refusal);
        String mode = p.need("nameStateCo", "缺少保存类型");
        if (!mode.equals("1") && !mode.equals("2")) throw new ApiError("保存类型不正确");
        JsonObject job = industry(str(name, "nameInd"), p.str("industryCo"), p.str("uniteCo"));
        if (job == null) throw new ApiError("所选行业不属于名称的行业特点“" + str(name, "nameInd") + "”");
        JsonArray investors = investors(p.str("invStr"), str(name, "entTypeFlag"));
        if (mode.equals("2")) {
            if (investors.size() == 0) throw new ApiError("至少需要一个投资人");
            boolean industryChanged = !str(job, "dm").equals(str(name, "industryCo"));
            if (!industryChanged && sameInvestors(investors, name.getAsJsonArray("investors"))) throw new ApiError("您未进行任何调整");
            String reason = industryChanged ? industryRule(name, p.str("industryCo"), p.str("uniteCo")) : null;
            if (reason != null) throw new ApiError(reason);
            name.addProperty("industryCo", str(job, "dm"));
            name.addProperty("uniteCo", str(job, "uniteCode"));
            name.addProperty("wb", str(job, "wb"));
            name.add("investors", investors);
            name.addProperty("state", ADJUSTED);
            name.addProperty("adjustTime", s.now());
            s.table("nameChecks").remove(str(r, "transactId"));
        } else {
            r.addProperty("industryCo", str(job, "dm"));
            r.addProperty("uniteCo", str(job, "uniteCode"));
            r.addProperty("wb", str(job, "wb"));
            r.add("investors", investors);
        }
        return state("0", mode.equals("2") ? "提交成功" : "暂存成功", "map", Routes.obj("reason", "", "pass", true, "result", new JsonArray()));
    }

    /** Why the name may not take this industry, or null. */
    private String industryRule(JsonObject name, String industryCo, String uniteCo) {
        if (industry(str(name, "nameInd"), industryCo, uniteCo) == null) {
            return "所选行业不属于名称的行业特点“" + str(name, "nameInd") + "”";
        }
        for (String[] other : namesInUse(str(name, "nameId"))) {
            if (other[1].equals(str(name, "entTra")) && other[2].equals(industryCo)) {
                return "与已有名称“" + other[0] + "”字号相同且行业相同";
            }
        }
        return null;
    }

    private static boolean sameInvestors(JsonArray a, JsonArray b) {
        if (a.size() != b.size()) return false;
        for (JsonElement e : a) {
            if (!b.contains(e)) return false;
        }
        return true;
    }

    // ---- records and views ---------------------------------------------------------------------

    private List<JsonObject> records() {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (String id : s.table("nameChecks").keySet()) list.add(s.table("nameChecks").getAsJsonObject(id));
        list.sort((a, b) -> str(b, "appDate").compareTo(str(a, "appDate")));
        return list;
    }

    private JsonObject record(String transactId) {
        JsonObject r = transactId == null ? null : s.table("nameChecks").getAsJsonObject(transactId);
        if (r == null) throw new ApiError("未找到该名称业务");
        review(r);
        return r;
    }

    /** The record that holds the name (not an adjustment draft). */
    private JsonObject name(String nameId) {
        for (JsonObject r : records()) {
            if (!ADJUST.equals(str(r, "busiType")) && str(r, "nameId").equals(nameId)) {
                review(r);
                return r;
            }
        }
        throw new ApiError("未找到该名称");
    }

    private static JsonObject owned(JsonObject r, String userId) {
        if (!str(r, "userId").equals(userId)) throw new ApiError("该名称不属于当前用户");
        return r;
    }

    /** A submitted record passes review once reviewMinutes have gone by: it gets its 文号 and reserve period. */
    private void review(JsonObject r) {
        if (!SUBMITTED.equals(str(r, "state"))) return;
        LocalDateTime done = LocalDateTime.parse(str(r, "submitTime"), Store.TIME).plusMinutes(ref().get("reviewMinutes").getAsLong());
        if (s.time().toLocalDateTime().isBefore(done)) return;
        JsonObject seq = s.table("nameCheckSeq");
        int next = seq.has("notNo") ? seq.get("notNo").getAsInt() + 1 : 1;
        seq.addProperty("notNo", next);
        r.addProperty("state", PASSED);
        r.addProperty("notNo", String.format("%07d", next));
        r.addProperty("checkDate", done.format(Store.TIME).substring(0, 10));
        r.addProperty("savePerTo", done.toLocalDate().plusDays(ref().get("reserveDays").getAsLong()).toString());
    }

    /** "还有N天到期" or "已过期" for names with a reserve period, else "". */
    private String expiry(JsonObject r) {
        if (blank(str(r, "savePerTo")) || CANCELLED.equals(str(r, "state"))) return "";
        long days = ChronoUnit.DAYS.between(s.time().toLocalDate(), LocalDate.parse(str(r, "savePerTo")));
        return days < 0 ? "已过期" : "还有" + days + "天到期";
    }

    private JsonObject detail(JsonObject r) {
        String org = MapHandlers.orgName(s, str(r, "regOrg"));
        String before = ADJUST.equals(str(r, "busiType")) ? str(r, "beforeIndustryCo") : "";
        JsonObject applyInfo = Routes.obj("uniteCo", str(r, "uniteCo"), "industryCo", str(r, "industryCo"), "wb", str(r, "wb"),
                "beforeIndustryCo", before, "entTra", str(r, "entTra"), "orgForm", str(r, "orgForm"), "nameId", str(r, "nameId"),
                "nameDistrict", "150000", "nameInd", str(r, "nameInd"), "entName", str(r, "fullname"));
        JsonObject baseInfo = Routes.obj("busiTypeCo", str(r, "busiType"), "transactAuth", str(r, "regOrg"),
                "transactAuthText", org, "nameStateCo", str(r, "state"), "entName", str(r, "fullname"), "notNo", str(r, "notNo"));
        JsonObject entInfo = Routes.obj("entType", str(r, "orgForm"), "preRegOrg", org,
                "invType", "2".equals(str(r, "entTypeFlag")) ? "外资" : "内资", "invTypeCo", str(r, "entTypeFlag"));
        return state("0", "", "map", Routes.obj("applyInfo", applyInfo, "baseInfo", baseInfo, "entInfo", entInfo, "invList", personInfos(r)));
    }

    /** NameCheckQueryInfo of a name. */
    private JsonObject nameInfo(String nameId) {
        JsonObject r = name(nameId);
        JsonObject user = s.table("users").getAsJsonObject(str(r, "userId"));
        return state("0", "", "map", Routes.obj("notNo", str(r, "notNo"), "orgForm", str(r, "orgForm"), "entName", str(r, "fullname"),
                "savePerTo", str(r, "savePerTo"), "userName", user == null ? "" : Store.text(user, "userName", ""),
                "invTypeFlag", str(r, "entTypeFlag"), "nameId", str(r, "nameId"), "checkDate", str(r, "checkDate"),
                "checkOrg", MapHandlers.orgName(s, str(r, "regOrg")), "userId", str(r, "userId")));
    }

    // ---- investors -----------------------------------------------------------------------------

    /** PersonInfoJson list → stored investors {invType, inv, cerType, cerNo, blicType, blicNo} (codes), checked against the seed types. */
    private JsonArray investors(String invStr, String flag) {
        JsonArray in;
        try {
            in = invStr == null ? new JsonArray() : JsonParser.parseString(invStr).getAsJsonArray();
        } catch (JsonParseException | IllegalStateException e) {
            throw new ApiError("投资人信息格式不正确");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : in) {
            JsonObject o = e.getAsJsonObject();
            JsonObject type = investorType(str(o, "inv_type"), flag);
            if (type == null) throw new ApiError("投资人类型不正确");
            if (blank(str(o, "inv_name"))) throw new ApiError("投资人不能为空");
            boolean person = !blank(str(o, "cer_type"));
            String cer = person ? str(o, "cer_type") : str(o, "blic_type");
            String no = person ? str(o, "cer_no") : str(o, "blic_no");
            if (certificate(type, cer) == null || blank(no)) throw new ApiError("投资人“" + str(o, "inv_name") + "”的证件或证照不正确");
            out.add(person ? Routes.obj("invType", str(type, "value"), "inv", str(o, "inv_name").trim(), "cerType", cer, "cerNo", no.trim())
                    : Routes.obj("invType", str(type, "value"), "inv", str(o, "inv_name").trim(), "blicType", cer, "blicNo", no.trim()));
        }
        return out;
    }

    /** Stored investors as NameCheckPersonInfo (types as display texts, as the screens match them). */
    private JsonArray personInfos(JsonObject r) {
        JsonArray out = new JsonArray();
        int no = 1;
        for (JsonElement e : r.getAsJsonArray("investors")) {
            JsonObject o = e.getAsJsonObject();
            JsonObject type = investorType(str(o, "invType"), str(r, "entTypeFlag"));
            out.add(Routes.obj("no", String.valueOf(no++), "inv", str(o, "inv"), "invType", str(type, "text"),
                    "cerType", o.has("cerType") ? str(certificate(type, str(o, "cerType")), "text") : null, "cerNo", o.has("cerNo") ? str(o, "cerNo") : null,
                    "blicType", o.has("blicType") ? str(certificate(type, str(o, "blicType")), "text") : null, "blicNo", o.has("blicNo") ? str(o, "blicNo") : null));
        }
        return out;
    }

    /** An investor type of the flag (one- or several-investor lists). */
    private JsonObject investorType(String value, String flag) {
        JsonObject byCount = ref().getAsJsonObject("investorTypes").getAsJsonObject("2".equals(flag) ? "2" : "1");
        for (String count : byCount.keySet()) {
            for (JsonElement t : byCount.getAsJsonArray(count)) {
                if (str(t.getAsJsonObject(), "value").equals(value)) return t.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject certificate(JsonObject type, String value) {
        for (JsonElement c : type.getAsJsonArray("cerTypeList")) {
            if (str(c.getAsJsonObject(), "value").equals(value)) return c.getAsJsonObject();
        }
        return null;
    }

    // ---- reference data ------------------------------------------------------------------------

    private JsonObject ref() {
        return s.ref().getAsJsonObject("nameCheck");
    }

    private JsonObject feature(String nameInd) {
        for (JsonElement f : ref().getAsJsonArray("industryFeatures")) {
            if (str(f.getAsJsonObject(), "nameInd").equals(nameInd)) return f.getAsJsonObject();
        }
        throw new ApiError("行业特点不存在");
    }

    /** The industry {dm, uniteCode, wb} of the feature, or null. */
    private JsonObject industry(String nameInd, String industryCo, String uniteCo) {
        for (JsonElement f : ref().getAsJsonArray("industryFeatures")) {
            if (!str(f.getAsJsonObject(), "nameInd").equals(nameInd)) continue;
            for (JsonElement i : f.getAsJsonObject().getAsJsonArray("industries")) {
                JsonObject job = i.getAsJsonObject();
                if (str(job, "dm").equals(industryCo) && str(job, "uniteCode").equals(uniteCo)) return job;
            }
        }
        return null;
    }

    /** URL of the rules spreadsheet ("1") or the prior-approval PDF ("2"), made from the seed once. */
    private String filePath(String type) {
        JsonObject files = s.table("nameCheckFiles");
        JsonObject meta = files.has(type) ? s.file(files.get(type).getAsString()) : null;
        if (meta == null) {
            if (type.equals("1")) {
                meta = s.putFile(spreadsheet(ref().getAsJsonArray("rulesSheet")), "名称查重规则.xls", "application/vnd.ms-excel");
            } else if (type.equals("2")) {
                String[] lines = new String[ref().getAsJsonArray("approvalText").size()];
                for (int i = 0; i < lines.length; i++) lines[i] = ref().getAsJsonArray("approvalText").get(i).getAsString();
                meta = s.putFile(Store.pdf(lines), "prior-approval.pdf", "application/pdf");
            } else {
                throw new ApiError("文件类型不正确");
            }
            files.add(type, meta.get("fileId"));
        }
        return s.fileUrl(meta);
    }

    /** An Excel workbook (XML Spreadsheet 2003, opened by spreadsheet programs as .xls) with the rows. */
    private static byte[] spreadsheet(JsonArray rows) {
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<?mso-application progid=\"Excel.Sheet\"?>\n"
                + "<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\n"
                + "<Worksheet ss:Name=\"rules\"><Table>\n");
        for (JsonElement row : rows) {
            x.append("<Row>");
            for (JsonElement cell : row.getAsJsonArray()) {
                x.append("<Cell><Data ss:Type=\"String\">").append(cell.getAsString().replace("&", "&amp;").replace("<", "&lt;"))
                        .append("</Data></Cell>");
            }
            x.append("</Row>\n");
        }
        return x.append("</Table></Worksheet></Workbook>\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static JsonObject state(String status, String msg, String key, Object value) {
        return Routes.obj("status", status, "msg", msg, key, value);
    }

    private static JsonArray list(boolean value) {
        JsonArray a = new JsonArray();
        a.add(value);
        return a;
    }

    private static String str(JsonObject o, String key) {
        return Store.text(o, key, "");
    }

    private static boolean blank(String v) {
        return v == null || v.trim().isEmpty();
    }
}
