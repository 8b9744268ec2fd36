/*
 * Sends a mobile verification code. Its priority 7 equals the default, so all three proxy
 * transformers apply.
 */
package org.caldador.register.api.service;

import org.caldador.register.annotation.MethodDescription;
import org.caldador.register.annotation.MethodPriority;

import rx.Observable;

public interface SmsApi {
    @MethodPriority(priority = 7)
    @MethodDescription(description = "发送短信")
    Observable<Boolean> sendMobileVerCode(String phone);
}
