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

/**
 * Getters marked priority 4 run with thread switching only; the other methods also get error
 * display and progress.
 */
public interface FileApi {

    /**
     * Three Strings follow the file item; their order must be kept, as the compiler cannot tell
     * them apart.
     */
    @MethodDescription(description = "合并")
    Observable<FileMergerRes> mergeFile(
            String loginName, String generate,
            FileUploadDetailItem file,
            String busid,
            String appno,
            String sbmid);

    /**
     * This takes the same leading values as mergeFile, plus a FileItem, with uuid in the place
     * where mergeFile has busid.
     */
    @MethodDescription(description = "保存")
    Observable<FileMergerRes> saveFile(String loginName, String generate, FileUploadDetailItem file, String uuid, String appno, FileItem item);

    @MethodDescription(description = "保存")
    Observable<FileMergerRes> saveFileInfo(String nsbm, String id, String add);

    @MethodDescription(description = "删除")
    Observable<BaseState<Boolean>> deleteFile(String operate, String fileItem);

    @MethodPriority(priority = 4)
    @MethodDescription(description = "获取信息")
    Observable<BaseState<FileInfoStateItem>> getFileInfo(String uuid, String flag);

    @MethodPriority(priority = 4)
    @MethodDescription(description = "获取信息")
    Observable<FileUploadDetail> getFileDetail(String loginNmae, String generate);

    @MethodDescription(description = "提交")
    Observable<BaseState<Boolean>> submitFile(String affirmId);

    @MethodPriority(priority = 4)
    @MethodDescription(description = "获取信息")
    Observable<Map<String, List<CategoryFileInfoItem>>> getCategoryFiles(String nsbm, String id);

    /**
     * getFileState and getDomState each take one String and run with the default priority 7.
     */
    @MethodDescription(description = "获取信息")
    Observable<BaseState<FileStateItem>> getFileState(String res);

    @MethodDescription(description = "获取信息")
    Observable<DomState> getDomState(String res);
}
