package org.caldador.register.entry.request;

import java.io.Serializable;

/**
 * @program: register
 */
public class OrcHandCertImg implements Serializable {

    /**
     * 	正面,身份证正面照片，BASE64编码
     * */
    public String frontImg;
    /**反面,身份证反面照片，BASE64编码*/
    public String backImg;
    /**获取人像一致性确认码:1获取，0不获取*/
    public String getFace = "0";
}
