package org.caldador.register.api.service;

import org.caldador.register.annotation.MethodDescription;
import org.caldador.register.annotation.MethodPriority;
import org.caldador.register.entry.CheckVersionUrl;
import org.caldador.register.entry.out.domain.UserBo;
import org.caldador.register.entry.responce.MobileQueryResultEntity;

import rx.Observable;

/**
 * Methods without a priority annotation get all three transformers. Several descriptions repeat,
 * so a tag alone cannot identify the call.
 */
public interface UserApi {

    @MethodDescription(description = "保存信息")
    Observable<Boolean> saveInfo(String path, String entType, String name,
                                 String file, String data);

    @MethodDescription(description = "保存")
    Observable<Boolean> saveUser(UserBo bo);

    @MethodDescription(description = "提交")
    Observable<Boolean> submit2(String id, String uid,
                                String name, String submit);
    @MethodDescription(description = "获取用户信息")
    Observable<MobileQueryResultEntity> getUserInfo(String card, String phone);

    /**
     * 6 sets the thread and error bits but not bit 1, so update checks show no progress.
     */
    @MethodPriority(priority = 6)
    @MethodDescription(description = "检查更新")
    Observable<CheckVersionUrl> checkUpdate(String url);

    @MethodDescription(description = "获取使用手册")
    Observable<String> getManual(String url);

    @MethodDescription(description = "获取个人信息")
    Observable<UserBo> getPersonalInfo(String url);
}
