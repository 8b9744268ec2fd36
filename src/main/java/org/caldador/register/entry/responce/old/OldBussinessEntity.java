/*
 * Serializable summary record of one earlier business application, holding identifiers, dates,
 * enterprise data, operation type and approval state entirely as strings. Setters store each value
 * unchanged and getters return it. There is no validation, conversion or derived state, and every
 * field is null until set.
 */
package org.caldador.register.entry.responce.old;

import java.io.Serializable;

public class OldBussinessEntity implements Serializable{

    private String appDate;
    /**
     * Kept as a plain string that this class never interprets.
     */
    private String appForm;
    private String approveDate;
    /**
     * The enterprise id and myTransactionId are separate strings; nothing here links them or
     * checks one against the other.
     */
    private String entId;
    private String entName;
    private String entTypeCategory;
    private String myTransactionId;//业务ID
    private String operationType;
    private String typeCo;
    /**
     * Raw approval code with no mapping helper, unlike DataUploadPictureResponseEntity, which
     * turns its state into a label and a color.
     */
    private String state;//审批状态



    public String getAppDate() {
        return appDate;
    }

    public void setAppDate(String appDate) {
        this.appDate = appDate;
    }

    public String getAppForm() {
        return appForm;
    }

    public void setAppForm(String appForm) {
        this.appForm = appForm;
    }

    public String getApproveDate() {
        return approveDate;
    }

    public void setApproveDate(String approveDate) {
        this.approveDate = approveDate;
    }

    public String getEntId() {
        return entId;
    }

    public void setEntId(String entId) {
        this.entId = entId;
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

    public String getMyTransactionId() {
        return myTransactionId;
    }

    public void setMyTransactionId(String myTransactionId) {
        this.myTransactionId = myTransactionId;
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
}
