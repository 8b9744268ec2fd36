/*
 * Configures the utility library with debug mode, logging and the download and base URLs before
 * any screen starts. It then passes the same URLs to the app's download helper and records the
 * fragment container id in BaseApi. Any code that reads these during start-up depends on this
 * order.
 */
package org.caldador.register

import android.app.Application
import com.evnetix.kotlinlib.base.BaseApi
import com.evnetix.kotlinlib.util.MyLibInit
import org.caldador.register.api.ApiConfig
import org.caldador.register.nmg.R
import org.caldador.register.uitls.DownloadHelper

/**
 * Sets up the utility library (app context, preferences, logging, download bases), the app's
 * download helper and the fragment container id before any screen starts.
 */
class RegisterApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        MyLibInit.Builder(this)
                .setDebug(ApiConfig.debug)
                .setNeedLog(true)
                .setDownLoadHelp(ApiConfig.downloadUrl, ApiConfig.baseUrl)
                .bulid()
        DownloadHelper.initUrls(ApiConfig.downloadUrl, ApiConfig.baseUrl)
        // Fragment replacement reads this id, so it must be set before any screen swaps fragments.
        BaseApi.nomalFlId = R.id.fl_nomal
    }
}
