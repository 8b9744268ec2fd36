/*
 * Serializable detail record of one earlier business application, keeping dates, enterprise
 * identity, registration authority, review and termination data, operation type and approval state
 * entirely as strings. It adds no logic: each setter stores its argument as given, each getter
 * returns it, and every field is null until set.
 */
package org.caldador.register.entry.responce.old;

import java.io.Serializable;

public class OldBussinessDetailEntity implements Serializable{

    /**
     * Date kept as a raw string; no parsing or format check happens here.
     */
    private String appDate;//申报日期
    private String approveDate;
    private String entName;//名称
    private String entTypeCategory;//企业类别
    private String regOrg;//登记机关
    private String censorNotion;
    /**
     * A string rather than a boolean, so any value passed to setCanTerminate is stored as is, with
     * no interpretation.
     */
    private String canTerminate;
    private String operationType;
    private String typeCo;
    /**
     * Unlike the upload entity, this class has no helper that maps the state to a label or color,
     * so callers read the raw code.
     */
    private String state;//审批状态
    private String gid;


    public String getAppDate() {
        return appDate;
    }

    public void setAppDate(String appDate) {
        this.appDate = appDate;
    }

    public String getApproveDate() {
        return approveDate;
    }

    public void setApproveDate(String approveDate) {
        this.approveDate = approveDate;
    }

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public String getEntTypeCategory() {
        return entTypeCategory;
    }

    public void setEntTypeCategory(String entTypeCategory) {
        this.entTypeCategory = entTypeCategory;
    }

    public String getRegOrg() {
        return regOrg;
    }

    public void setRegOrg(String regOrg) {
        this.regOrg = regOrg;
    }

    public String getCensorNotion() {
        return censorNotion;
    }

    public void setCensorNotion(String censorNotion) {
        this.censorNotion = censorNotion;
    }

    public String getCanTerminate() {
        return canTerminate;
    }

    public void setCanTerminate(String canTerminate) {
        this.canTerminate = canTerminate;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public String getTypeCo() {
        return typeCo;
    }

    public void setTypeCo(String typeCo) {
        this.typeCo = typeCo;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }
}
