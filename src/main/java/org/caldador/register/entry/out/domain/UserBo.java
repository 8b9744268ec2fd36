/*
 * Holds the fields of one user account as strings, filled either through the setters or through
 * the twelve-argument constructor. The object is Serializable and does no checking or conversion.
 * Every field can be null, and the password and its answer are held exactly as they were set.
 */
package org.caldador.register.entry.out.domain;

import java.io.Serializable;

/** An online-registration user account. */
public class UserBo implements Serializable {
    /**
     * userId is not a constructor argument, and neither is moduleId. An account built through that
     * constructor keeps both null until their setters are called.
     */
    private String userId;
    private String loginName;
    /**
     * userPwd and pwdAnswer are plain String fields, stored and returned unchanged by their
     * accessors.
     */
    private String userPwd;
    private String userName;
    private String sex;
    private String telphone;
    private String email;
    private String mobile;
    private String pwdQuestion;
    private String pwdAnswer;
    private String cerNo;
    private String address;
    private String zipCode;
    private String moduleId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPwdQuestion() {
        return pwdQuestion;
    }

    public void setPwdQuestion(String pwdQuestion) {
        this.pwdQuestion = pwdQuestion;
    }

    public String getPwdAnswer() {
        return pwdAnswer;
    }

    public void setPwdAnswer(String pwdAnswer) {
        this.pwdAnswer = pwdAnswer;
    }

    public String getCerNo() {
        return cerNo;
    }

    public void setCerNo(String cerNo) {
        this.cerNo = cerNo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    /**
     * Leaves every field null, so a bean-style caller can fill the account through the setters.
     */
    public UserBo() {
    }

    /**
     * Sets twelve fields in parameter order. All parameters are Strings, so swapping two of them,
     * such as telphone and mobile, still compiles and stores each value in the other's field.
     */
    public UserBo(String loginName, String userPwd, String userName, String sex, String telphone, String email,
                  String mobile, String pwdQuestion, String pwdAnswer, String cerNo, String address, String zipCode) {
        this.loginName = loginName;
        this.userPwd = userPwd;
        this.userName = userName;
        this.sex = sex;
        this.telphone = telphone;
        this.email = email;
        this.mobile = mobile;
        this.pwdQuestion = pwdQuestion;
        this.pwdAnswer = pwdAnswer;
        this.cerNo = cerNo;
        this.address = address;
        this.zipCode = zipCode;
    }
}
