/*
 * Declares the calls of an upload workflow keyed by gid: merging pictures, building file and
 * custom document records, deleting a file, and reading upload lists, category config and category
 * file info. It also covers submitting an upload and checking upload and PDF state. Several
 * results come wrapped in BaseState.
 */
package org.caldador.register.api.service;

import java.util.List;
import java.util.Map;

import org.caldador.register.annotation.MethodDescription;
import org.caldador.register.annotation.MethodPriority;
import org.caldador.register.entry.responce.FileItem;
import org.caldador.register.entry.responce.fileupload.BaseState;
import org.caldador.register.entry.responce.fileupload.CategoryFileInfoItem;
import org.caldador.register.entry.responce.fileupload.DomState;
import org.caldador.register.entry.responce.fileupload.FileInfoStateItem;
import org.caldador.register.entry.responce.fileupload.FileMergerRes;
import org.caldador.register.entry.responce.fileupload.FileStateItem;
import org.caldador.register.entry.responce.fileupload.FileUploadDetail;
import org.caldador.register.entry.responce.fileupload.FileUploadDetailItem;

import rx.Observable;

public interface FileApi {

    /**
     * Six parameters, with three Strings after data, so passing fId, file1 and file2 out of order
     * still compiles.
     */
    @MethodDescription(description = "合并")
    Observable<FileMergerRes> mergePic(
            String gid, String categoryId,
            FileUploadDetailItem data,
            String fId,
            String file1,
            String file2);

    /**
     * This takes the same leading values as mergePic, plus a FileItem, with sn in the place
     * where mergePic has file1.
     */
    @MethodDescription(description = "保存")
    Observable<FileMergerRes> buildFileRecord(String gid, String categoryId, FileUploadDetailItem data, String fId, String sn, FileItem file);

    @MethodDescription(description = "保存")
    Observable<FileMergerRes> buildCustomDocRecord(String gid, String fId, String fileId);

    /**
     * deleteFile and submitUpload wrap their Boolean in BaseState, unlike the plain Boolean
     * returned by the save calls in other interfaces.
     */
    @MethodDescription(description = "删除")
    Observable<BaseState<Boolean>> deleteFile(String gid, String fId);

    /**
     * getUploadList, getCategoryConfigInfo and getCategoryFileInfo use priority 4. Only thread
     * switching is added, and the proxy does not display their failures or progress.
     */
    @MethodPriority(priority = 4)
    @MethodDescription(description = "获取信息")
    Observable<BaseState<FileInfoStateItem>> getUploadList(String gid, String type);

    @MethodPriority(priority = 4)
    @MethodDescription(description = "获取信息")
    Observable<FileUploadDetail> getCategoryConfigInfo(String gid, String categoryId);

    @MethodDescription(description = "提交")
    Observable<BaseState<Boolean>> submitUpload(String gid);

    /**
     * Each String key maps to a list of CategoryFileInfoItem, so one call returns file info
     * grouped under several keys.
     */
    @MethodPriority(priority = 4)
    @MethodDescription(description = "获取信息")
    Observable<Map<String, List<CategoryFileInfoItem>>> getCategoryFileInfo(String gid, String categoryId);

    /**
     * checkCanUpload and isDownloadPdf each take one String and run with the default priority 7.
     */
    @MethodDescription(description = "获取信息")
    Observable<BaseState<FileStateItem>> checkCanUpload(String gid);

    @MethodDescription(description = "获取信息")
    Observable<DomState> isDownloadPdf(String gid);
}
