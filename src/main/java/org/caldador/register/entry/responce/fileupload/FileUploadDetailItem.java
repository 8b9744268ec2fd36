package org.caldador.register.entry.responce.fileupload;

import java.io.Serializable;
import java.util.List;

/**
 * One requested document. Its state is separate from the state that each entry in item keeps.
 */
public class FileUploadDetailItem implements Serializable {
    /**
     * sn : 1
     * title : 经办人身份证复印件
     * state : 已上传
     * comments :
     * showText : true
     * refId : 7
     * item : [{"sn":"0","state":"已通过","fId":"14","showType":"image","approveMsg":null,"fileId":"1","thumbFileId":"1","refId":"7"}]
     * approveMsg : null
     * refText :
     * dataType : 日期  格式 YYYY-MM-DD
     */

    public String sn;
    public String title;
    public String state;
    public String comments;
    public String showText;
    public String refId;
    public String approveMsg;
    public String refText;
    public String isAdd;
    public String tips;
    public String cardType;
    public String position;
    /**
     * temp is not a sample key. It holds a single CategoryFileInfoItem apart from the item list.
     */
    public CategoryFileInfoItem temp;


    public List<CategoryFileInfoItem> item;
    public String showType;
    /**
     * Per the sample, dates are given as YYYY-MM-DD.
     */
    public String dataType;
}
