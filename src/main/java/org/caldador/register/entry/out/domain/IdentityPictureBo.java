/*
 * Carries one picture record of an identity confirmation as plain string fields set through bean
 * accessors, while isSuccess and isFail read the review state from flag. The class is
 * Serializable, and nothing in it checks or converts the values it holds.
 */
package org.caldador.register.entry.out.domain;

import java.io.Serializable;

/** A picture of an identity confirmation; flag is its review state: "1" passed, "2" refused. */
public class IdentityPictureBo implements Serializable {
    private String identityId;
    private String type;
    private String fileId;
    private String thumbFileId;
    private String flag;
    private String approveMsg;

    public String getIdentityId() {
        return identityId;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getThumbFileId() {
        return thumbFileId;
    }

    public void setThumbFileId(String thumbFileId) {
        this.thumbFileId = thumbFileId;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getApproveMsg() {
        return approveMsg;
    }

    public void setApproveMsg(String approveMsg) {
        this.approveMsg = approveMsg;
    }

    /**
     * The constant is compared with flag, so a null or unknown flag gives false rather than
     * throwing. isSuccess and isFail are therefore both false for any value other than "1" or "2".
     */
    public boolean isSuccess() {
        return "1".equals(flag);
    }

    public boolean isFail() {
        return "2".equals(flag);
    }
}
