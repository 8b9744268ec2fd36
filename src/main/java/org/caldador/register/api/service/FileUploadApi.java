/*
 * Declares the upload calls: streaming bytes with a length and a mine string, saving and
 * submitting a document list, and uploading an image by path into one of two result shapes.
 */
package org.caldador.register.api.service;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.caldador.register.annotation.MethodDescription;
import org.caldador.register.annotation.MethodPriority;
import org.caldador.register.entry.responce.FileItem;
import org.caldador.register.entry.responce.OldUploadPicResponceItemDetail;
import org.caldador.register.entry.responce.old.DataUploadPictureResponseEntity;
import org.caldador.register.entry.responce.old.DataUploadResponseEntity;

import rx.Observable;

public interface FileUploadApi {
    /**
     * Priority 7 is explicit here but equals the default, so all three proxy transformers wrap the
     * upload.
     */
    @MethodDescription(description = "上传文件")
    @MethodPriority(priority = 7)
    Observable<List<FileItem>> uploadStream(InputStream ins, long length, String mine);

    /**
     * Takes one entity plus its list of picture entities and reports the result as a Boolean.
     */
    @MethodDescription(description = "保存图片")
    Observable<Boolean> saveDoc(DataUploadResponseEntity entity, List<DataUploadPictureResponseEntity> pics);

    @MethodDescription(description = "提交")
    Observable<Boolean> submitDocList(String gid);

    /**
     * uploadImage and uploadPictureMap take the same String but return a list of items or a
     * list of maps.
     */
    @MethodDescription(description = "上传图片")
    Observable<List<FileItem>> uploadImage(String path);

    @MethodDescription(description = "上传图片")
    Observable<List<Map<String, OldUploadPicResponceItemDetail>>> uploadPictureMap(String path);
}
