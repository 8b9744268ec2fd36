/*
 * Extends the list wrapper with FileUploadDetailItem entries, so status, msg, list and isOk all
 * come from BaseState and only categoryTips is added here.
 */
package org.caldador.register.entry.responce.fileupload;

/**
 * Each list entry is a FileUploadDetailItem whose item list holds CategoryFileInfoItem records,
 * which gives a two-level structure of categories and their files.
 */
public class FileUploadDetail extends BaseState<FileUploadDetailItem> {

    /**
     * status : 0
     * msg : 操作成功
     * categoryTips : 1
     * list : [{"sn":"1","title":"经办人身份证复印件","state":"已上传","comments":"","showText":"true","refId":"7","item":[{"sn":"0","state":"已通过","fId":"14","showType":"image","approveMsg":null,"fileId":"1","thumbFileId":"1","refId":"7"}],"approveMsg":null,"refText":""},{"sn":"0","title":"提交的表格","state":"已上传","comments":"","showText":"true","refId":"10","item":[{"sn":"0","state":"已上传","fId":"110","showType":"text","approveMsg":null}],"approveMsg":null,"refText":""},{"sn":"1","title":"法定代表人签字的申请书","state":"未上传","comments":"","showText":"true","refId":"12","item":[{"sn":"0","state":"已上传","fId":"115","showType":"image","approveMsg":null,"fileId":"1","thumbFileId":"1","refId":"12"}],"approveMsg":null,"refText":""}]
     */
    public String categoryTips;
}
