/*
 * Declares the business-record calls: a paged list, termination, and a detail fetch by gid. Each
 * returns an Observable that ApiProxyHandler wraps according to its annotations.
 */
package org.caldador.register.api.service;

import java.util.List;

import org.caldador.register.annotation.MethodDescription;
import org.caldador.register.annotation.MethodPriority;
import org.caldador.register.entry.responce.MyBussinessDetail;
import org.caldador.register.entry.responce.MyBussinessItem;

import rx.Observable;

public interface BusinessApi {
    /**
     * Priority 4 means the list call gets only thread switching through ApiProxyHandler, and the
     * proxy shows no error or progress for it.
     */
    @MethodDescription(description = "获取列表")
    @MethodPriority(priority = 4)
    Observable<List<MyBussinessItem>> getMyBusinessList(String accountId, String userId,
                                                        int pageIndex, int pageSize,
                                                        String modle);

    /**
     * Five String parameters; swapping gid and reason still compiles.
     */
    @MethodDescription(description = "终止业务")
    Observable<Boolean> doTerminate(String gid, String reason,
                                    String password, String typeCo,
                                    String modle);

    /**
     * With no priority this call gets the default 7, so all three proxy transformers apply.
     */
    @MethodDescription(description = "获取详情")
    Observable<MyBussinessDetail> getMyBusinessDetail(String gid, String modle);
}
