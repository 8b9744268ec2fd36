/*
 * Declares the notice calls: a paged list, with pageSize before pageIdx, and a detail fetch by
 * noticeId, both with the default priority 7.
 */
package org.caldador.register.api.service;

import java.util.List;

import org.caldador.register.annotation.MethodDescription;
import org.caldador.register.entry.responce.NoticeItem;
import org.caldador.register.entry.responce.old.NoticeDetailResponseEntity;

import rx.Observable;

public interface NoticeApi {

    @MethodDescription(description = "获取公告详情")
    Observable<NoticeDetailResponseEntity> getNoticeDetail(String noticeId);

    @MethodDescription(description = "加载")
    Observable<List<NoticeItem>> getNoticeList(int pageSize, int pageIdx);
}
