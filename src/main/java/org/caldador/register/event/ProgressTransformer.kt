/*
 * Shows a progress dialog labelled with option when subscribed and dismisses it on unsubscribe. A
 * suffix is added to the label unless option already contains a set phrase.
 */
package org.caldador.register.event

import rx.Observable

class ProgressTransformer<T>(val option: String, val view : ProgressToastView?) : Observable.Transformer<T, T>{
    override fun call(t: Observable<T>) = t.applyProgress()
    private fun Observable<T>.applyProgress() = doOnSubscribe { view?.showProgressDialog("$option${if (option.contains("请稍等"))"" else "中"}") }
            .doOnUnsubscribe { view?.dismissProgressDialog() }
}
