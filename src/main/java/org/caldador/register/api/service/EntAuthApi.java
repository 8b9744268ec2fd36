/*
 * Declares calls for a cert file id, a paged auth list filtered by the int authState, the top N
 * quick messages, and a paged guide-file list.
 */
package org.caldador.register.api.service;

import java.util.List;

import org.caldador.register.annotation.MethodDescription;
import org.caldador.register.annotation.MethodPriority;
import org.caldador.register.entry.out.domain.GuidEntry;
import org.caldador.register.entry.out.domain.QuickMsgBo;
import org.caldador.register.entry.responce.EntAuthItem;

import rx.Observable;

public interface EntAuthApi {
    /**
     * getCertFileId and getEntAuthList both use priority 4, so ApiProxyHandler adds thread
     * switching but shows neither errors nor progress for them.
     */
    @MethodDescription(description = "获取电子执照图片")
    @MethodPriority(priority = 4)
    Observable<String> getCertFileId(String uniScid);

    @MethodDescription(description = "获取列表")
    @MethodPriority(priority = 4)
    Observable<List<EntAuthItem>> getEntAuthList(String uniScid, int authState,
                                                 int pageIndex, int pageSize);

    @MethodDescription(description = "获取公告")
    Observable<List<QuickMsgBo>> getTopNQuickMsgs(String userId, String moduleId,
                                                  int topN);

    /**
     * The order here is pageSize then pageIndex, the reverse of getEntAuthList. Both are int, so a
     * swap still compiles.
     */
    @MethodDescription(description = "获取信息")
    Observable<List<GuidEntry>> getGuideFileList(String moduleId, int pageSize,
                                                 int pageIndex);
}
