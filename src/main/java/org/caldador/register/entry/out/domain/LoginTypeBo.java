package org.caldador.register.entry.out.domain;

import java.io.Serializable;

/**
 * @program: register
 * @description: 登录之后返回
 */
public class LoginTypeBo implements Serializable {
    public String cerno;//身份证号
    public String certype;//证件类别
    public String mobile;//手机号
    public String session;
    public String identityId;//身份ID
    public String entIdentityId;//主体身份ID
    public String loginType;//登录方式
    public String nmurl;//内蒙古自治区全区证照数据服务平台
    public String readType;//1表示确认后再订阅，2表示到重主体不存在但不影响办事
    /**
     * Primitive boolean, so it stays false unless the login response sets it, never null.
     */
    public boolean isPersonIdCardOk;//是否通过实人认证

}
