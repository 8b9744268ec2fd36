/*
 * Fragment base holding one data item of type T, read from its arguments under dataKey on attach.
 * A ToClassEvent whose clazz is this exact runtime class has its extra kept and handed to
 * onStartDataChage on the next onStart. Delivery needs needEvent set true.
 */
package org.caldador.register.ui.base

import android.app.Activity
import org.caldador.register.event.ToClassEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseItemFragment<T : Any>() : BaseFragment() {
    protected lateinit var data: T

    private var _tempData: Any? = null
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        @Suppress("UNCHECKED_CAST")
        data = arguments[dataKey] as T
    }
    private var isDateChange = false
    @Suppress("unused", "UNUSED_PARAMETER")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reciveDataChange(event: ToClassEvent) {

        // A second match before onStart overwrites the first extra.
        if (event.clazz == this.javaClass) {
            isDateChange = true
            _tempData = event.ext
        }
    }

    protected open fun onStartDataChage(ext: Any?) {

    }

    override fun onStart() {
        if (isDateChange) {
            isDateChange = false
            onStartDataChage(_tempData)
        }
        super.onStart()
    }
}
