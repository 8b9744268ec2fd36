package org.caldador.register.entry.responce.auth;

import java.io.Serializable;

/**
 * 如果不是法定代表人 返回的身份认证结果
 */
public class LeRepIdentityResponce implements Serializable {
    /**
     * 身份标识码
     */
    public String identityId;
    /**
     * 认证结果
     */
    public String state;
}
