/*
 * Serializable bean for one identity record, holding person fields, company fields and a list of
 * pictures. Apart from the picture list's default, every accessor just reads or writes its field.
 * Nothing here checks that the company fields are filled only when isCompany is true.
 */
package org.caldador.register.entry.out.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** An identity confirmation of a person or a company; flag -1 not submitted, 0 in review, 1 passed, 2 refused. */
public class IdentityBo implements Serializable {
    private String identityId;
    private String secondIdentityId;
    /**
     * The getter is isCompany and the setter setCompany, so bean-based tools see a property named
     * company while field-based tools see isCompany.
     */
    private boolean isCompany;
    /**
     * A primitive int defaults to 0, so a new or unfilled object reads as in review, not as -1
     * (not submitted).
     */
    private int flag;
    private String cerType;
    private String cerNo;
    private String name;
    private String mobile;
    private String entName;
    private String regNo;
    private String lockSign;
    /**
     * The dates and times are plain strings; nothing here parses or checks their format.
     */
    private String createTime;
    private String submitDate;
    private String approverDate;
    /**
     * Starts as an empty list, so getPictures is non-null unless setPictures was given null.
     */
    private List<IdentityPictureBo> pictures = new ArrayList<>();

    public String getIdentityId() {
        return identityId;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public String getSecondIdentityId() {
        return secondIdentityId;
    }

    public void setSecondIdentityId(String secondIdentityId) {
        this.secondIdentityId = secondIdentityId;
    }

    public boolean isCompany() {
        return isCompany;
    }

    public void setCompany(boolean isCompany) {
        this.isCompany = isCompany;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getCerType() {
        return cerType;
    }

    public void setCerType(String cerType) {
        this.cerType = cerType;
    }

    public String getCerNo() {
        return cerNo;
    }

    public void setCerNo(String cerNo) {
        this.cerNo = cerNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public String getRegNo() {
        return regNo;
    }

    public void setRegNo(String regNo) {
        this.regNo = regNo;
    }

    public String getLockSign() {
        return lockSign;
    }

    public void setLockSign(String lockSign) {
        this.lockSign = lockSign;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSubmitDate() {
        return submitDate;
    }

    public void setSubmitDate(String submitDate) {
        this.submitDate = submitDate;
    }

    public String getApproverDate() {
        return approverDate;
    }

    public void setApproverDate(String approverDate) {
        this.approverDate = approverDate;
    }

    public List<IdentityPictureBo> getPictures() {
        return pictures;
    }

    public void setPictures(List<IdentityPictureBo> pictures) {
        // Stores the given list itself, so later changes made by the caller show up here.
        this.pictures = pictures;
    }
}
