/*
 * Declares login calls for a person or a company, either with a mobile number and mobileVerCode or
 * with a password. Each has the default priority 7 through ApiProxyHandler.
 */
package org.caldador.register.api.service;

import org.caldador.register.annotation.MethodDescription;
import org.caldador.register.entry.responce.EntUser;
import org.caldador.register.entry.responce.PeopleEntity;
import org.caldador.register.entry.responce.PersonEntry;

import rx.Observable;

public interface LoginApi {
    /**
     * personEntry and entEntry both return PersonEntry and end with a boolean entryFlag. They
     * differ in taking name and cerNo, or entName and regNo.
     */
    @MethodDescription(description = "个人登录")
    Observable<PersonEntry> personEntry(String name, String cerNo,
                                        String mobile, String mobileVerCode,
                                        boolean entryFlag);

    @MethodDescription(description = "企业登录")
    Observable<PersonEntry> entEntry(String entName, String regNo,
                                     String mobile, String mobileVerCode,
                                     boolean entryFlag);

    @MethodDescription(description = "登录")
    Observable<PeopleEntity> personLogin(String cerNo, String password);

    @MethodDescription(description = "电子营业执照登录")
    Observable<EntUser> eEntLogin(String entName, String password, String mobile, String mobileValidateCode);
}
