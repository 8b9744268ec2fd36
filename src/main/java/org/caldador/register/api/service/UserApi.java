/*
 * Declares the user calls: changing mobile and password with verification codes, saving and
 * reading the about-me UserBo, querying mobile-change info, checking the version and fetching a
 * manual.
 */
package org.caldador.register.api.service;

import org.caldador.register.annotation.MethodDescription;
import org.caldador.register.annotation.MethodPriority;
import org.caldador.register.entry.CheckVersionUrl;
import org.caldador.register.entry.out.domain.UserBo;
import org.caldador.register.entry.responce.MobileQueryResultEntity;

import rx.Observable;

public interface UserApi {

    /**
     * The old and new mobile each carry their own verification code, as five Strings in fixed
     * order.
     */
    @MethodDescription(description = "保存信息")
    Observable<Boolean> submitMobileModify(String identityId, String oldMobile, String oldMobileValCode,
                                           String newMobile, String newMobileValCode);

    @MethodDescription(description = "保存")
    Observable<Boolean> saveAboutMe(UserBo userBo);

    @MethodDescription(description = "提交")
    Observable<Boolean> modifyPassword(String userId, String oriPassword,
                                       String newPassword, String mobileVerCode);
    @MethodDescription(description = "获取用户信息")
    Observable<MobileQueryResultEntity> queryMobileModify(String cerNo, String name);

    /**
     * Priority 6 sets the 4 and 2 bits but not the 1 bit. ApiProxyHandler therefore switches
     * threads and shows errors, but shows no progress for the version check.
     */
    @MethodPriority(priority = 6)
    @MethodDescription(description = "检查更新")
    Observable<CheckVersionUrl> checkVersion(String currentVersion);

    @MethodDescription(description = "获取使用手册")
    Observable<String> getManual(String moduleId);

    @MethodDescription(description = "获取个人信息")
    Observable<UserBo> getAboutMe(String userId);
}
