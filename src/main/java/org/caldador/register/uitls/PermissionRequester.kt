/*
 * Wraps one combined RxPermissions request for both location permissions. The subscriber gets a
 * single Permission that stands for both, and its flags pick one of three outcomes.
 */
package org.caldador.register.uitls

import android.Manifest
import com.evnetix.kotlinlib.util.Timber
import com.tbruyelle.rxpermissions2.RxPermissions
import org.caldador.register.ui.base.BaseActivity

/**
 * Asks for the location permissions; onGranted runs once both are granted. A denial that may be
 * asked again is asked again, one that may not is explained.
 */
class PermissionRequester(private val activity: BaseActivity, private val onGranted: Runnable) {

    fun request() {
        RxPermissions(activity).requestEachCombined(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe { permission ->
                    Timber.d("PermissionRequester", permission.name + "::granted:: " + permission.granted)
                    when {
                        // With requestEachCombined, granted is true only when every requested
                        // permission is granted.
                        permission.granted -> onGranted.run()
                        // Each re-request starts a fresh subscription, so the user is asked again
                        // until they grant or choose never to be asked.
                        permission.shouldShowRequestPermissionRationale -> request()
                        else -> activity.showMessage("您有权限被手动禁用,请自行进入设置界面打开权限.")
                    }
                }
    }
}
