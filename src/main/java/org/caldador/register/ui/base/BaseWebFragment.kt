/*
 * Shows a web page in a WebView inside a pull-to-refresh layout and links the page to native
 * features. initData sets up the WebView, copies a cached cookie for the base URL into the cookie
 * store, installs PageLoadClient and a chrome client, exposes JsBridge to the page as "android",
 * and loads the base URL with a timestamp query. Page calls reach JsBridge off the main thread and
 * are posted to the WebView, so subclass hooks, navigation and downloads run on the UI thread;
 * sendToWeb sends data the other way. Load errors, error-titled pages and a 60-second timeout all
 * show iv_error and record lastErrorTime, which onPageFinished reads before hiding it. Subclasses
 * supply getBaseUrl and onResultReceived.
 */
package org.caldador.register.ui.base

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.evnetix.kotlinlib.util.FileType
import com.evnetix.kotlinlib.util.FileUtils
import com.evnetix.kotlinlib.util.Timber
import kotlinx.android.synthetic.main.activity_main_web.*
import org.caldador.register.api.InvestorTypeCache
import org.caldador.register.live.IdCardOcrHelper
import org.caldador.register.live.UserInfoHolder
import org.caldador.register.nmg.R
import org.caldador.register.ui.activity.Home2Activity
import org.caldador.register.ui.fragment.allEl.PdfShowFragment
import org.caldador.register.uitls.DownloadHelper
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.startActivity
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.io.File
import java.util.regex.Pattern

/**
 * Acts as srl_refresh's listener, so a pull gesture reloads the current page through onRefresh.
 */
abstract class BaseWebFragment : org.caldador.register.ui.base.BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    override fun getContentViewId(): Int {
        return R.layout.activity_main_web
    }

    /**
     * The cookie and the JavaScript interface are both set up before loadUrl, so the first request
     * carries the cookie and the first page can already call window.android.
     */
    override fun initData() {
        srl_refresh.setOnRefreshListener(this)
        wv_main.settings.javaScriptEnabled = true
        wv_main.settings.domStorageEnabled = true//localStorage可用
        CookieManager.getInstance().setAcceptCookie(true);
        // Runs only when a cookie is cached; the Boolean that setWebCookie returns is not used
        // here.
        InvestorTypeCache.getUserCookie()?.let { setWebCookie(getBaseUrl(), it) }
        wv_main.webViewClient = PageLoadClient()
        wv_main.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                val splits = title.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // A page whose title matches one of these error texts counts as a file-not-found
                // error and shows iv_error, even though the page itself loaded.
                if (title == "网页无法打开" || title.contains("The page cannot be found")) {
                    handleLoadError(WebViewClient.ERROR_FILE_NOT_FOUND)
                }
                val isUrl = Pattern
                        .compile("^(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?")
                        .matcher(title).matches()
                if (isUrl) {} else {}
            }

            // Returning true tells the WebView the alert is handled, and the page's script stays
            // blocked until result.confirm() runs. The dialog cannot be cancelled, so OK is the
            // only way out and the alert always completes.
            override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
                AlertDialog.Builder(activity).setTitle("提醒")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok) { _, _ -> result.confirm() }
                        .setCancelable(false)
                        .create()
                        .show()
                return true
            }
        }

        wv_main!!.addJavascriptInterface(JsBridge(), "android")
        wv_main!!.loadUrl(getBaseUrl() + timestampQuery())
        iv_error!!.setOnClickListener {
            reloadWebView()
        }
    }

    /**
     * 设置cookie
     */
    fun setWebCookie(url: String, cookie: String): Boolean {
        // Below API 21, CookieSyncManager must be created before CookieManager is used.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(activity)
        }
        CookieManager.getInstance().apply {
            setCookie(url, cookie)
            // Reads the cookie back for the same URL. The result is true when any cookie is stored
            // for that URL, not only the one just set.
            return !TextUtils.isEmpty(getCookie(url))
        }

    }

    abstract fun getBaseUrl(): String

    abstract fun onResultReceived(json: String)

    /** Hands a JSON value to the page's onAppData function. */
    fun sendToWeb(json: String) {
        // The JSON text is placed into the script without quotes, so it must be a valid script
        // expression: {"a":1} becomes onAppData({"a":1}). Posting lets callers on any thread use
        // this method.
        wv_main.post { wv_main.loadUrl("javascript:onAppData($json)") }
    }

    /**
     * Time in milliseconds of the latest load error. onPageFinished also runs after a failed load,
     * and it only hides iv_error when more than 50 ms have passed since this time.
     */
    private var lastErrorTime = 0L

    /**
     * Every error code leads to the same result: the progress dialog closes, iv_error is shown and
     * the time is recorded.
     */
    private fun handleLoadError(errorCode: Int) {
        dismissProgressDialog()
        when (errorCode) {
            WebViewClient.ERROR_HOST_LOOKUP, WebViewClient.ERROR_TIMEOUT, WebViewClient.ERROR_CONNECT, WebViewClient.ERROR_FILE_NOT_FOUND -> {
                iv_error!!.visibility = View.VISIBLE
                lastErrorTime = System.currentTimeMillis()
            }
            else -> {
                iv_error!!.visibility = View.VISIBLE
                lastErrorTime = System.currentTimeMillis()
            }
        }
    }

    /**
     * Returns true to take the back press while the WebView has history, so the host leaves the
     * page only from its first entry.
     */
    override fun onBackPressed(): Boolean {
        if (wv_main.canGoBack()) {
            wv_main.goBack()
            return true
        }
        return super.onBackPressed()
    }

    /**
     * Posted 60 s after each page start. The elvis operator binds tighter than the comparison, so
     * a WebView that is gone counts as progress 100 and nothing happens.
     */
    private val loadTimeoutTask = Runnable {
        if (wv_main?.progress ?: 100 < 100) {
            wv_main!!.stopLoading()
            dismissProgressDialog()
            lastErrorTime = System.currentTimeMillis()
            iv_error!!.visibility = View.VISIBLE
        }
    }

    /**
     * Holds at most one download. Starting a new one cancels the old one, and onDestroy cancels it
     * too.
     */
    private var downloadSubscription: Subscription? = null

    inner class PageLoadClient : WebViewClient() {
        /**
         * Returns true for every URL, so the WebView never follows a link on its own. tel: links
         * open the dialer, same-host URLs are loaded here, and all other URLs go to an external
         * app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (url.startsWith("tel:")) {
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(url)))
            } else if (isBaseHostUrl(url)) {
                Log.d("Web", "load url:" + url);
                view.loadUrl(url)
            } else {
                Log.d("Web", "open external url:" + url);
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: ActivityNotFoundException) {
                    Timber.e("open url error", e)
                }
            }
            return true
        }

        override fun onLoadResource(view: WebView, url: String) {
            super.onLoadResource(view, url)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            showProgressDialog("加载中")
            // Removing earlier callbacks before posting keeps only the newest page's 60000 ms
            // timer running.
            view?.removeCallbacks(loadTimeoutTask)
            view?.removeCallbacks(lowProgressTask)
            view?.postDelayed(loadTimeoutTask, 60000)
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String) {
            // Writes the cookies from the finished page to storage.
            CookieSyncManager.getInstance().sync()
            super.onPageFinished(view, url)
            dismissProgressDialog()
            if (srl_refresh != null && srl_refresh.isRefreshing) {
                srl_refresh.isRefreshing = false
            }
            // Example: an error at t=1000 and onPageFinished at t=1020 gives 20, which is not
            // above 50, so iv_error stays visible. A later successful load hides it.
            if (System.currentTimeMillis() - lastErrorTime > 50) {
                iv_error?.visibility = View.INVISIBLE
            }
        }

        override fun onReceivedError(view: WebView, errorCode: Int,
                                     description: String, failingUrl: String) {
            handleLoadError(errorCode)
            super.onReceivedError(view, errorCode, description, failingUrl)
        }

    }

    private fun isBaseHostUrl(url: String): Boolean {
        val baseUrl = getBaseUrl()
        val baseHost = Uri.parse(baseUrl).host
        if (baseHost.isNullOrEmpty()) {
            return url.startsWith(baseUrl)
        }
        val uri = Uri.parse(url)
        val scheme = uri.scheme ?: return false
        if (!scheme.equals("http", true) && !scheme.equals("https", true)) {
            return false
        }
        return baseHost.equals(uri.host, true)
    }

    /**
     * Treats progress under 20 as a timeout, and removes the 60 s task so the same load is not
     * handled twice.
     */
    private val lowProgressTask = Runnable {
        if (wv_main?.progress ?: 100 < 20) {
            wv_main?.stopLoading()
            handleLoadError(WebViewClient.ERROR_TIMEOUT)
            wv_main!!.removeCallbacks(loadTimeoutTask)
        }
    }

    override fun onDestroy() {
        // A running download stops with the fragment, and its progress dialog goes with it.
        if (downloadSubscription?.isUnsubscribed == false) {
            downloadSubscription?.unsubscribe()
            dismissProgressDialog()
        }
        // Removing both tasks stops them from touching the WebView or iv_error after the fragment
        // is destroyed.
        wv_main?.removeCallbacks(loadTimeoutTask)
        wv_main?.removeCallbacks(lowProgressTask)
        CookieSyncManager.getInstance().sync()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        // createInstance runs before getInstance, because getInstance throws when no instance has
        // been created.
        CookieSyncManager.createInstance(activity.applicationContext)
        CookieSyncManager.getInstance().startSync()
        super.onResume()
    }

    override fun onPause() {
        CookieSyncManager.getInstance().sync()
        super.onPause()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when {
            item?.itemId == android.R.id.home -> {
                // The Up button moves two history entries back when that many exist, otherwise
                // one.
                if (wv_main!!.canGoBackOrForward(-2)) {
                    wv_main!!.goBackOrForward(-2)
                } else {
                    wv_main!!.goBackOrForward(-1)
                }
                return true
            }
            // Matches by title text, so the menu item's title must be exactly this string.
            item?.title == "刷新" -> {
                reloadWebView()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }

    }

    override fun onRefresh() {
        reloadWebView()
    }

    private fun reloadWebView() {
        wv_main!!.reload()
    }

    /**
     * By default this acts only when the subclass also implements UserInfoHolder; otherwise the
     * page's data is ignored unless a subclass overrides this method.
     */
    open fun onUploadCertImage(json: String) {
        if (this is UserInfoHolder) {
            IdCardOcrHelper(this).handleOtherCertImage(json)
        }
    }

    open fun onOtherBodyData(json: String) {
        if (this is UserInfoHolder) {
            IdCardOcrHelper(this).handleOtherBody(json)
        }
    }

    private fun navigateToHome() {
        startActivity<Home2Activity>()
        activity?.finish()
        activity?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    open fun handleOprate1(json: String) {
        Timber.d("oprate1:" + json);
    }

    open fun handleOprate2(json: String) {
        Timber.d("oprate2:" + json);
    }

    /**
     * Looks in the cache path first, then in the download directory, and downloads only when
     * neither file exists. A finished download moves from the cache path to the download
     * directory, so the next call for the same URL finds it there.
     */
    fun downloadFile(url: String) {
        var fullPath = DownloadHelper.buildCachePath(url)
        val name = File(fullPath).name
        val downPath = buildDownloadPath(name)
        if (File(fullPath).exists()) {
            Timber.d("has old file,open it:" + fullPath)
            installFile(fullPath)
        } else if (File(downPath).exists()) {
            Timber.d("has old file,open it:" + downPath)
            installFile(downPath)
        } else {
            // Cancels any running download before starting a new one.
            downloadSubscription?.unsubscribe()
            downloadSubscription = DownloadHelper(activity).startDownload(url)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { showProgressDialog("连接中") }.subscribe({ progressStatus ->
                        Timber.e("响应更新下载进度")
                        // Example: currSize 512 and totalSize 2048 give 512*100/2048 = 25, so the
                        // dialog shows 25%.
                        showProgressDialog("下载中" + (progressStatus.currSize * 100 / progressStatus.totalSize).toInt() + "%")
                    }, { throwable ->
                        dismissProgressDialog()
                        Timber.e("响应更新下载失败", throwable)
                        toast(throwable.message ?: "未知错误")
                    }, {
                        dismissProgressDialog()
                        Timber.e("响应更新下载完成")
                        // Rebuilds the same two paths as above, then moves the cached file into
                        // the download directory before opening it.
                        fullPath = DownloadHelper.buildCachePath(url)
                        val name = File(fullPath).name
                        val downPath = buildDownloadPath(name)
                        File(fullPath).renameTo(File(downPath))
                        installFile(downPath)
                    })
        }
    }

    private fun installFile(s: String) {
        grantFilePermission(s)
        Timber.e("install::" + s)
        openFile(s)
    }


    /**
     * Joins the name straight onto DOWNLOAD_FILE_PATH with no separator added, and creates the
     * parent directories if they are missing.
     */
    private fun buildDownloadPath(s: String): String {
        val file = File(FileUtils.DOWNLOAD_FILE_PATH + s)
        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }
        return file.absolutePath
    }

    private fun grantFilePermission(s: String) {
        val command = arrayOf("chmod", "777", s)
        try {
            Runtime.getRuntime().exec(command)
        } catch (e: Exception) {
            Timber.e("setPermiss error", e)
        }

    }

    /**
     * Only PDF and office types are handled; any other type, or a null one, does nothing. A PDF
     * first asks for confirmation, then opens NomalShowActivity with the path under dataKey and
     * PdfShowFragment as the class to show.
     */
    fun openFile(des: String) {
        val type = FileUtils.getType(des)
        type?.run {
            when (type) {
                FileType.PDF -> {
                    showMessage("下载完成，是否打开该文件？", true, {
                        activity?.apply {
                            AnkoInternals.internalStartActivity(this, NomalShowActivity::class.java,
                                    arrayOf(dataKey to des, "class" to PdfShowFragment::class.java))
                        }
                    })
                }
                FileType.XLS_DOC, FileType.XLSX_DOCX -> {
                    var type: String? = null
                    var miniType: String? = null
                    // The order does not matter: "a.xlsx" ends in "x", so it fails the "xls" test
                    // and matches only "xlsx". If no suffix matches, miniType stays null and the
                    // unknown-type message is shown.
                    when {
                        des.endsWith("xls", true) -> {
                            miniType = "application/vnd.ms-excel"
                            type = "xls"
                        }
                        des.endsWith("doc", true) -> {
                            miniType = "application/msword"
                            type = "doc"
                        }
                        des.endsWith("xlsx", true) -> {
                            miniType = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
                            type = "xlsx"
                        }
                        des.endsWith("docx", true) -> {
                            miniType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
                            type = "docx"
                        }
                    }
                    if (miniType.isNullOrEmpty()) {
                        showMessage("未知类型错误")
                    } else {
                        val intent = createOpenFileIntent(des, miniType!!, type!!)
                        try {
                            startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            toast("没有相应软件打开$type 文件")
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    fun createOpenFileIntent(param: String, miniType: String, type: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val data: Uri
        if (Build.VERSION.SDK_INT >= 24) {
            //7.0以上的写法
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            data = FileProvider.getUriForFile(activity, context.packageName, File(param))
        } else {
            data = Uri.fromFile(File(param))
        }
        intent.setDataAndType(data, miniType)
        val chooser = Intent.createChooser(intent, "打开$type 文件")
        return chooser
    }

    /**
     * Each method's name is what the page calls on window.android. Calls arrive off the main
     * thread, and each one posts its work to wv_main so that views are touched only on the UI
     * thread.
     */
    inner class JsBridge {
        @JavascriptInterface
        fun uploadOtherCertImg(json: String) {
            wv_main.post {
                onUploadCertImage(json)
            }
        }

        @JavascriptInterface
        fun onOtherBody(json: String) {
            wv_main.post {
                onOtherBodyData(json)
            }
        }

        @JavascriptInterface
        fun setOnResult(title: String) {
            wv_main.post {
                onResultReceived(title)
            }
        }

        @JavascriptInterface
        fun goHome() {
            wv_main.post {
                navigateToHome()
            }
        }

        @JavascriptInterface
        fun setRefresh(enabled: Boolean) {
            Timber.d("setRefresh:" + enabled);
            wv_main.post {
                // The second post onto srl_refresh applies the enabled flag through that view's
                // own message queue.
                srl_refresh.post {
                    srl_refresh.isEnabled = enabled
                }
            }
        }

        @JavascriptInterface
        fun setOprate1(json: String) {
            wv_main.post {
                handleOprate1(json)
            }
        }

        @JavascriptInterface
        fun setOprate2(json: String) {
            wv_main.post {
                handleOprate2(json)
            }
        }

        @JavascriptInterface
        fun downloadfile(url: String) {
            Timber.d("download:" + url);
            wv_main.post {
                downloadFile(url)
            }
        }

    }

    private fun timestampQuery(): String {
        return (if (getBaseUrl().contains('?')) "&" else "?") + "timestamp=" + System.currentTimeMillis()
    }
}
