/*
 * Declares confirmation calls for a person, keyed by cerType and cerNo, and for a company, keyed
 * by licType and licNo. They send a request back to the applicant, confirm it, build signature,
 * photo and stamp records, and query request lists and back details. No method sets a priority, so
 * through ApiProxyHandler every call gets thread switching, error display and progress display.
 */
package org.caldador.register.api.service;

import java.util.List;

import org.caldador.register.annotation.MethodDescription;
import org.caldador.register.entry.responce.ConfimItem;
import org.caldador.register.entry.responce.ConfimRefuseDetail;

import rx.Observable;

public interface ConfirmApi {

    /**
     * personBackToAppUser and cpBackToAppUser share the tag 退回申请人 and have the same four-String
     * shape. They differ only in the names of the first two parameters.
     */
    @MethodDescription(description = "退回申请人")
    Observable<String> personBackToAppUser(String cerType, String cerNo,
                                           String gid, String reason);

    /**
     * The three build...Record methods share the description 保存, so their progress displays show
     * the same tag. The stamp record takes bLicNo where the other two take cerNo.
     */
    @MethodDescription(description = "保存")
    Observable<Boolean> buildHandWriteSignRecord(String gid, String cerNo,
                                                 String fileId, String thumbFileId);

    @MethodDescription(description = "保存")
    Observable<Boolean> buildSelfPhotoSignRecord(String gid, String cerNo,
                                                 String fileId, String thumbFileId);

    @MethodDescription(description = "保存")
    Observable<Boolean> buildStampPageRecord(String gid, String bLicNo,
                                             String fileId, String thumbFileId);

    @MethodDescription(description = "退回申请人")
    Observable<String> cpBackToAppUser(String licType, String licNo,
                                       String gid, String reason);

    /**
     * This has the same description as cpConfirm, but takes cerType and cerNo where cpConfirm
     * takes licType and licNo.
     */
    @MethodDescription(description = "提交业务确认")
    Observable<String> personConfirm(String cerType, String cerNo,
                                     String gid, String withAuth);

    @MethodDescription(description = "提交业务确认")
    Observable<String> cpConfirm(String licType, String licNo,
                                 String gid, String withAuth);

    @MethodDescription(description = "获取信息")
    Observable<String> produceSingleStampPage(String gid, String bLicNo);

    @MethodDescription(description = "查询信息")
    Observable<List<ConfimItem>> queryReqListByPerson(String cerNo);

    @MethodDescription(description = "查询信息")
    Observable<List<ConfimItem>> queryReqListByCp(String licNo);

    @MethodDescription(description = "获取详情")
    Observable<ConfimRefuseDetail> queryBackDetail(String gid);
}
