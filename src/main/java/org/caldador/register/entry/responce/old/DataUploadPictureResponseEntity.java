/*
 * Serializable record of one uploaded document page, holding its file id, full and thumbnail URLs,
 * type, size, offer date and an approval state code. Setters fill it and getters read it back.
 * Three derived accessors turn the state code into a flag, a display label and an Android color
 * resource id.
 */
package org.caldador.register.entry.responce.old;

import java.io.Serializable;

import org.caldador.register.nmg.R;

public class DataUploadPictureResponseEntity implements Serializable {
    private static final long serialVersionUID = 90398227866334147L;

    private Integer pageNumber;
    private String fileId;
    private String documentUrl;
    private String documentThumbUrl;
    private String fileType;
    private String fileSize;
    /**
     * Starts as an empty string rather than null, so getOfferDate returns "" until a value is set.
     */
    private String offerDate = "";
    /**
     * Kept as a string code that isNew, getStateText and getStateColor all read; while it is null,
     * each of them throws NullPointerException through equals or the switch.
     */
    private String state;//审批状态(1-未过;2-过;3-新)
    private String approveContent;



    public Integer getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getDocumentUrl() {
        return documentUrl;
    }

    public void setDocumentUrl(String documentUrl) {
        this.documentUrl = documentUrl;
    }

    public String getDocumentThumbUrl() {
        return documentThumbUrl;
    }

    public void setDocumentThumbUrl(String documentThumbUrl) {
        this.documentThumbUrl = documentThumbUrl;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getOfferDate() {
        return offerDate;
    }

    public void setOfferDate(String offerDate) {
        this.offerDate = offerDate;
    }

    public String getState() {
        return state;
    }
    /**
     * True only for the exact code "3", because equals is used, so "03" or " 3" does not count as
     * new.
     */
    public boolean isNew() {
        return state.equals("3");
    }

    /**
     * Maps the state code to a Chinese label. Any other code falls to default and yields 未知
     * followed by the raw code, so "7" gives 未知7.
     */
    public String getStateText() {
        String str;
        switch (state){
            case "1":
                str = "未过";
                break;
            case "2":
                str = "过";
                break;
            case "3":
                str = "新";
                break;
            default:
                str = "未知" + state;
        }
        return str;
    }
    public int getStateColor() {
        // Red is preset, so an unrecognized code returns red, the same as code "1"; for example
        // "9" returns R.color.red.
        int color = R.color.red;
        switch (state){
            case "1":
                color = R.color.red;
                break;
            case "2":
                color = R.color.green;
                break;
            case "3":
                color = R.color.myYellow;
                break;
        }
        return color;
    }
    public void setState(String state) {
        this.state = state;
    }

    public String getApproveContent() {
        return approveContent;
    }

    public void setApproveContent(String approveContent) {
        this.approveContent = approveContent;
    }
}
