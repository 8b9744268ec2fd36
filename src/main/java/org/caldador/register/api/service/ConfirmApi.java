package org.caldador.register.api.service;

import java.util.List;

import org.caldador.register.annotation.MethodDescription;
import org.caldador.register.entry.responce.ConfimItem;
import org.caldador.register.entry.responce.ConfimRefuseDetail;

import rx.Observable;

/**
 * Every method here runs with the default priority 7. Several share a description, so the progress
 * tag does not tell them apart.
 */
public interface ConfirmApi {

    /**
     * All four parameters are Strings, so swapped arguments still compile; callers must keep this
     * order.
     */
    @MethodDescription(description = "退回申请人")
    Observable<String> refuseApplicant(String affirmId, String appNo,
                                       String reason, String loginNmae);

    @MethodDescription(description = "保存")
    Observable<Boolean> saveConfirm(String affirmId, String remark,
                                    String uid, String file);

    @MethodDescription(description = "保存")
    Observable<Boolean> saveConfirmItems(String res, String affirmId,
                                         String uid, String loginNmae);

    @MethodDescription(description = "保存")
    Observable<Boolean> saveConfirmInfo(String data, String uid,
                                        String img, String loginNmae);

    @MethodDescription(description = "退回申请人")
    Observable<String> refuseApplicantFromList(String affirmId, String appNo,
                                               String reason, String nsbm);

    /**
     * This has the same description as submitConfirmation, but appNo comes first here rather than
     * second.
     */
    @MethodDescription(description = "提交业务确认")
    Observable<String> submitBusinessConfirm(String appNo, String sts,
                                             String status, String nsbm);

    @MethodDescription(description = "提交业务确认")
    Observable<String> submitConfirmation(String loginNmae, String appNo,
                                          String nsbm, String flag);

    @MethodDescription(description = "获取信息")
    Observable<String> getConfirmInfo(String affirmId, String uid);

    @MethodDescription(description = "查询信息")
    Observable<List<ConfimItem>> queryConfirmItems(String affirmId);

    @MethodDescription(description = "查询信息")
    Observable<List<ConfimItem>> queryConfirmList(String loginName);

    @MethodDescription(description = "获取详情")
    Observable<ConfimRefuseDetail> getRefuseDetail(String appno);
}
