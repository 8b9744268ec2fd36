package org.caldador.register.entry.responce.fileupload;

import android.net.Uri;

import java.io.Serializable;

public class FileInfoStateItem implements Serializable {
    /**
     * sn : 0
     * signPage : 1
     * state : 已上传
     * categoryId : 39
     * approveMsg : null
     * fileType : jpg
     * fId :110
     * rule : must
     * title : 提交的表格
     * tips :
     */

    public String fId;
    public String sn;
    public String state;
    public String rule;
    public String title;
    public String tips;
    public String signPage;
    public String categoryId;
    public String approveMsg;
    public String fileType;

    /**
     * tempUri is not one of the sample keys. It keeps a local Uri with the item; Uri is not
     * Serializable, so it is not serialized with the item.
     */
    public transient Uri tempUri;

    /**
     * Only signPage "1" needs it. A null or any other value does not.
     */
    public boolean needDom() {
        return "1".equals(signPage);
    }

    /**
     * Items whose rule is not "must", including a null rule, are always ok. Required items need
     * "已通过" or "已上传".
     */
    public boolean isOk() {
        return !"must".equals(rule) || "已通过".equals(state) || "已上传".equals(state);
    }

    public boolean isGreen() {
        return "已通过".equals(state) || "已上传".equals(state);
    }
}
