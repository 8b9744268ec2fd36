package org.caldador.register.api.service;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import okhttp3.z;

import org.caldador.register.annotation.MethodDescription;
import org.caldador.register.annotation.MethodPriority;
import org.caldador.register.entry.responce.UserEntity;

import rx.Observable;

public interface AccountApi {

    /**
     * Priority 4: the server check shows no error and no progress, leaving failures to the caller.
     */
    @MethodPriority(priority = 4)
    @MethodDescription(description = "检查服务器")
    Observable<z> checkServer();

    /**
     * Twelve Strings in fixed order; a swapped pair still compiles.
     */
    @MethodDescription(description = "个人注册")
    Observable<String> personalRegister(String name, String name2,
                                        String certificateNumber, String certificateType,
                                        String mobile, String sId,
                                        String loginName, String loginPassword,
                                        String post, String sh2,
                                        String file, String bcs);

    /**
     * The NonNull and Nullable annotations are lint hints and are not checked at runtime.
     */
    @MethodDescription(description = "提交反馈")
    Observable<Boolean> submitFeedback(@NonNull String feeling, @NonNull String suggestion, @Nullable String name);

    @MethodDescription(description = "登录")
    Observable<UserEntity> login(String ID_Number, String LoginWay);
}
