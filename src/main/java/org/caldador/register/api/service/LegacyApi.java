/*
 * Declares the older endpoints: document picture lists, a paged old business list with its
 * details, a fourteen-field registration, guides with their dictionary and download list, user
 * login, and enterprise type lookup. Results come as Observables, which ApiProxyHandler wraps when
 * they are called through ApiClient.
 */
package org.caldador.register.api.service;

import java.util.List;

import org.caldador.register.annotation.MethodDescription;
import org.caldador.register.annotation.MethodPriority;
import org.caldador.register.entry.OldGuidDics;
import org.caldador.register.entry.responce.UserEntity;
import org.caldador.register.entry.responce.old.DataUploadResponseEntity;
import org.caldador.register.entry.responce.old.GuideDownloadListResponseEntity;
import org.caldador.register.entry.responce.old.GuideEntQueryEntity;
import org.caldador.register.entry.responce.old.GuideResponseEntity;
import org.caldador.register.entry.responce.old.OldBussinessDetailEntity;
import org.caldador.register.entry.responce.old.OldBussinessEntity;

import rx.Observable;

/**
 * Only getOldBusinessList sets a priority; every other method gets the default 7.
 */
public interface LegacyApi {

    /**
     * Returns DataUploadResponseEntity items, the same type that saveDoc in FileUploadApi takes as
     * its first argument.
     */
    @MethodDescription(description = "获取信息")
    Observable<List<DataUploadResponseEntity>> getDocPicList(String gid,
                                                             int filter);

    /**
     * Priority 4 means the old business list gets thread switching only through ApiProxyHandler,
     * with no error or progress display.
     */
    @MethodPriority(priority = 4)
    @MethodDescription(description = "获取信息")
    Observable<List<OldBussinessEntity>> getOldBusinessList(String userId, int pageSize,
                                                            int pageIdx);

    /**
     * Fourteen String parameters in fixed order. The compiler cannot catch a swapped argument.
     */
    @MethodDescription(description = "注册")
    Observable<String> regist(String loginName, String userPwd,
                              String pwdQuestion, String pwdAnswer,
                              String userName, String sex,
                              String cerType, String cerNo,
                              String countryCity, String telphone,
                              String mobile, String email,
                              String address, String zipCode);

    /**
     * getGuides and getGuideDict take no arguments. The dictionary comes back as a single
     * OldGuidDics object.
     */
    @MethodDescription(description = "获取信息")
    Observable<List<GuideResponseEntity>> getGuides();

    @MethodDescription(description = "查询字典")
    Observable<OldGuidDics> getGuideDict();

    /**
     * userLogin shares its description with login in AccountApi and personLogin in LoginApi, so all
     * three produce the same progress tag.
     */
    @MethodDescription(description = "登录")
    Observable<UserEntity> userLogin(String username, String password);

    /**
     * opType and entType are both String, so the compiler does not catch them swapped.
     */
    @MethodDescription(description = "查询业务指南下载列表")
    Observable<List<GuideDownloadListResponseEntity>> getGuideDownloadList(String opType, String entType);

    /**
     * Takes only gid, while getOldBusinessList pages with pageSize before pageIdx.
     */
    @MethodDescription(description = "获取详情")
    Observable<OldBussinessDetailEntity> getOldBusinessDetail(String gid);

    @MethodDescription(description = "查询企业类型")
    Observable<GuideEntQueryEntity> getEntType(String entName);
}
