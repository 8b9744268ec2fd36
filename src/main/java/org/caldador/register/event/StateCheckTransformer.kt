/*
 * Fails a stream when an emitted item reports a non-success status. Each item is flat-mapped to a
 * one-shot observable that either re-emits it and completes or errors with the item's message,
 * which also ends the outer stream. BaseState items are checked directly, and other items through
 * reflection on their own fields.
 */
package org.caldador.register.event

import org.caldador.register.entry.responce.fileupload.BaseState
import rx.Observable
import rx.functions.Func1

class StateCheckTransformer<T> : Observable.Transformer<T,T>{
    override fun call(t: Observable<T>): Observable<T> {
        return t.applyStateCheck()
    }

    private fun Observable<T>.applyStateCheck(): Observable<T> = this.flatMap(StateCheckMapper<T>())

    // Passes the item on when its "status" is "0" or absent, otherwise fails with its "msg"
    class StateCheckMapper<T> : Func1<T, Observable<T>>{
        override fun call(t: T): Observable<T> = createStateObservable(t)

        private fun createStateObservable(state : T) = Observable.create<T> { subscriber ->

            val data = state as Any
            // statusPass picks the outcome below. msg stays null when no message is found, which
            // gives a RuntimeException with a null message.
            var statusPass = false
            var msg: String? = null
            if (data is BaseState<*>){
                // A BaseState whose status is null fails here, whereas the reflection path below
                // lets a null status pass.
                if (data.status == "0"){
                    statusPass = true
                }else{
                    msg = data.msg
                }
            }else{
                // getDeclaredField only sees fields declared on the item's own class, not
                // inherited ones; private fields are made readable first.
                val currentStatus = try {
                    data.javaClass.getDeclaredField("status").apply { isAccessible = true }.get(data) as String?
                }catch (e: NoSuchFieldException){
                    null
                }
                // For example, status "1" with msg "bad" fails with RuntimeException("bad"), while
                // an item with no status field passes.
                if (currentStatus == "0" || currentStatus == null){
                    statusPass = true
                }else{
                    msg = try {
                        data.javaClass.getDeclaredField("msg").apply { isAccessible = true }.get(data) as String?
                    }catch (e : NoSuchFieldException){
                        null
                    }
                }
            }
            if (statusPass){
                subscriber.onNext(state)
                subscriber.onCompleted()
            }else{
                subscriber.onError(RuntimeException(msg))
            }
        }
    }
}
