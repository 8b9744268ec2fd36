/*
 * Declares the account calls: a server check, personal registration, feedback and login. Each
 * returns an rx Observable, and its annotations tell ApiProxyHandler how to wrap it.
 */
package org.caldador.register.api.service;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import okhttp3.ResponseBody;

import org.caldador.register.annotation.MethodDescription;
import org.caldador.register.annotation.MethodPriority;
import org.caldador.register.entry.responce.UserEntity;

import rx.Observable;

public interface AccountApi {

    /**
     * Priority 4 sets only the 4 bit. Through ApiProxyHandler this call gets thread switching, but
     * no error display and no progress display.
     */
    @MethodPriority(priority = 4)
    @MethodDescription(description = "检查服务器")
    Observable<ResponseBody> checkServer();

    /**
     * Twelve String parameters in fixed order, so a swapped pair still compiles.
     */
    @MethodDescription(description = "个人注册")
    Observable<String> register(String loginName, String userPwd,
                                String username, String sex,
                                String telphone, String email,
                                String mobile, String pwdQuestion,
                                String pwdAnswer, String cerNo,
                                String address, String zipCode);

    @MethodDescription(description = "提交反馈")
    Observable<Boolean> saveFeedback(@NonNull String userId, @NonNull String feedbackType, @Nullable String feedbackContent);

    @MethodDescription(description = "登录")
    Observable<UserEntity> login(String loginName, String passWord);
}
