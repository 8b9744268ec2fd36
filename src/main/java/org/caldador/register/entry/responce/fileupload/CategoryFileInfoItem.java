/*
 * Holds one file record with ids and a review state string that the two checks below compare
 * against fixed literals.
 */
package org.caldador.register.entry.responce.fileupload;

import java.io.Serializable;

public class CategoryFileInfoItem implements Serializable {
    /**
     * sn : 2
     * state : 已上传
     * fId : 140
     * approveMsg : null
     * fileId : 3
     * thumbFileId : 2
     * refId : 1
     */

    public String sn;
    public String state;
    public String fId;
    public String approveMsg;
    public String fileId;
    public String thumbFileId;
    public String refId;

    /**
     * True only for "已通过"; a null state gives false.
     */
    public boolean isOk() {
        return "已通过".equals(state);
    }

    /**
     * Wider than isOk: "已上传" also counts, so an uploaded file that has not yet passed still reads
     * as green.
     */
    public boolean isGreen() {
        return "已通过".equals(state) || "已上传".equals(state);
    }
}
