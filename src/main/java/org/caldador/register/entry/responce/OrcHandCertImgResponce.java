package org.caldador.register.entry.responce;

import java.io.Serializable;

/**
 * @program: register
 */
public class OrcHandCertImgResponce implements Serializable {

    /**人像一致性确认码:人像一致性确认码当获取人像一致性确认码字段为0时，本项不返回*/
    public String info;
    /**姓名*/
    public String name;
    /**性别*/
    public String sex;
    /**民族*/
    public String folk;
    /**住址*/
    public String address;
    /**身份证号*/
    public String cardno;
    /**签发机关*/
    public String city;
    /**有效期限起始日期*/
    public String validdate1;
    /**有效期限截止日期*/
    public String validdate2;
    /**出生日期*/
    public String birthday;
    /**分类:正面1，反面2*/
    public String type;

    /**照片比对结果信息：照片比对结果信息当比对的照片不为空时返回*/
    public String score;
}
