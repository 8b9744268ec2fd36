/*
 * Subscribes upstream on the io pool and delivers items, errors and completion on the Android main
 * thread.
 */
package org.caldador.register.event

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SchedulersTransformer<T> : Observable.Transformer<T, T> {
    override fun call(t: Observable<T>) = t.applySchedulers()
    private fun Observable<T>.applySchedulers() = subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
