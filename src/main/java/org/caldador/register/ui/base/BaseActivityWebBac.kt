/*
 * Hosts one WebView that opens a fixed home page and manages navigation, loading and errors around
 * it. initData wires the WebView: WebNavigationClient routes each link, shows a loading dialog and
 * arms two timeout Runnables on every page start, and handleError or those timers reveal an error
 * view that reloads on tap. The chrome client turns page titles into the activity title and page
 * alerts into native dialogs. The back key, up button and refresh item all drive WebView history,
 * while lifecycle methods keep cookies synced and cancel pending timers on destroy.
 */
package org.caldador.register.ui.base

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.util.Log
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import cn.csrc.techsupport.ui.activity.BaseActionActivity

import java.util.regex.Pattern

import org.caldador.register.nmg.R

class BaseActivityWebBac : BaseActionActivity(), SwipeRefreshLayout.OnRefreshListener{

    private var errorView: View? = null
    /**
     * Time of the last back press at the root of the history, opening a 1500 ms window in which a
     * second press exits.
     */
    private var lastBackPressTime2: Long = 0
    private var webView: WebView? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * When the error view was last shown; onPageFinished keeps it visible if the page finishes
     * within 50 ms of this.
     */
    private var lastErrorTime: Long = 0
    private val homeUrl = "http://www.baidu.com/"


    /**
     * Posted 30 s after each page start; if the page is still short of 100 percent it stops
     * loading and shows the error view directly, without going through handleError.
     */
    private val timeoutTask = Runnable {
        if (webView!!.progress < 100) {
            webView!!.stopLoading()
            dismissLoadingDialog()
            lastErrorTime = System.currentTimeMillis()
            errorView!!.visibility = View.VISIBLE
        }
    }

    /**
     * Posted 10 s after each page start; below 20 percent it reports a timeout through handleError
     * and cancels the 30 s task, since the error view is already up.
     */
    private val slowLoadTask = Runnable {
        if (webView!!.progress < 20) {
            webView!!.stopLoading()
            handleError(WebViewClient.ERROR_TIMEOUT)
            webView!!.removeCallbacks(timeoutTask)
        }
    }


    /**
     * Registered in initData under the name "android", so page scripts can call these two methods.
     */
    inner class JsBridge {
        @JavascriptInterface
        fun setTitle(title: String){

        }

        @JavascriptInterface
        fun goToPrintSetting(){

        }
    }

    inner class WebNavigationClient : WebViewClient() {

        /**
         * Returning true in both branches means WebView never follows a link by itself: tel: links
         * go to the dialer and everything else is loaded into the same view.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (url.startsWith("tel:")) {
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                startActivity(intent)
            } else {
                Log.e("Web", "load url:" + url)
                view.loadUrl(url)
            }
            return true
        }


        override fun onLoadResource(view: WebView, url: String) {
            super.onLoadResource(view, url)
        }


        /**
         * Clearing both timers before posting keeps one pair per load; a page started at 0 s and
         * redirected at 5 s ends up checked at 15 s and 35 s, not at 10 s.
         */
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            showLoadingDialog()
            webView!!.removeCallbacks(timeoutTask) //移除超时处理
            webView!!.removeCallbacks(slowLoadTask) //移除超时处理
            webView!!.postDelayed(timeoutTask, 30000) //进入页面30s后，若还处于加载状态，则认为加载超时
            webView!!.postDelayed(slowLoadTask, 10000) //进入页面10s后，若加载小于20%，则认为加载超时
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String) {
            CookieSyncManager.getInstance().sync()
            super.onPageFinished(view, url)
            dismissLoadingDialog()
            // Error pages still reach onPageFinished, so an error shown 30 ms earlier stays
            // visible, while a finish more than 50 ms after it hides the view.
            if (System.currentTimeMillis() - lastErrorTime > 50) {
                errorView!!.visibility = View.INVISIBLE
            }
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            //显示错误视图
            handleError(errorCode)
            super.onReceivedError(view, errorCode, description, failingUrl)
        }
    }

    /**
     * The dialog is closed for every code, but only these four codes show the error view; any
     * other code just hides the dialog.
     */
    private fun handleError(errorCode: Int) {
        dismissLoadingDialog()
        when (errorCode) {
            WebViewClient.ERROR_FILE_NOT_FOUND, WebViewClient.ERROR_TIMEOUT, WebViewClient.ERROR_CONNECT,
            WebViewClient.ERROR_HOST_LOOKUP -> {

                lastErrorTime = System.currentTimeMillis()
                errorView!!.visibility = View.VISIBLE


            }
        }
    }

    /**
     * The clients and the bridge are installed before loadUrl so the first page already gets the
     * dialog, timers and title handling.
     */
    override fun initData() {

        errorView = findViewById(R.id.iv_error)
        webView = findViewById(R.id.wv_main) as WebView
        webView!!.settings.javaScriptEnabled = true
        webView!!.settings.domStorageEnabled = true


        CookieManager.getInstance().setAcceptCookie(true)

        webView!!.webViewClient = WebNavigationClient()

        webView!!.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)

                val actualTitle = title.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // Known error-page titles are treated as a missing file and show the error view.
                if ("网页无法打开" == title || title.contains("The page cannot be found")) {
                    handleError(WebViewClient.ERROR_FILE_NOT_FOUND)
                }

                val urlMatch = Pattern
                        .compile("^(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?")
                        .matcher(title)
                if (!urlMatch.matches()) {
                    setTitle(title)
                    val supportActionBar = getSupportActionBar()
                    // The up button is enabled only for titles containing this phrase and disabled
                    // for every other recognised title.
                    if (title.contains("支付宝快捷收银台")) {
                        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                    } else {
                        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
                    }
                }
            }

            override
            // The dialog cannot be cancelled, so the page's blocked alert is released only through
            // the OK button; returning true stops WebView from showing its own dialog.
            fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
                AlertDialog.Builder(this@BaseActivityWebBac)
                        .setTitle("提醒")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, JsResultConfirmListener(result))
                        .setCancelable(false)

                        .create().show()
                return true

            }


        }

        webView!!.addJavascriptInterface(JsBridge(),"android")

        webView!!.loadUrl(homeUrl)

        errorView!!.setOnClickListener { webView!!.reload() }
    }

    override fun getContentLayoutId() = R.layout.activity_main_web

    /**
     * Back with page history goes through onBackPressed; without history the default key handling
     * applies.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView!!.canGoBack()) {
                onBackPressed()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun getTitleText() = "wangye"

    /**
     * Any dialog still showing is replaced so only one exists, and since back is swallowed and
     * outside touches are ignored it stays up until dismissLoadingDialog runs on finish, error,
     * timeout or destroy.
     */
    private fun showLoadingDialog() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
        progressDialog = ProgressDialog(this)
        progressDialog!!.setMessage("获取数据中")
        progressDialog!!.setCanceledOnTouchOutside(false)
        progressDialog!!.setOnKeyListener(BackKeyListener.instance)
        progressDialog!!.show()
    }

    private fun dismissLoadingDialog() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
    }

    override fun onBackPressed() {
        if (webView!!.canGoBack()) {
            val url = webView!!.url
            // Leaving from a URL containing "login" closes the activity instead of going back in
            // history.
            if (url.contains("login")) {
                super.onBackPressed()
            } else {
                // On that host two history entries are skipped when possible; otherwise one.
                if (webView!!.canGoBackOrForward(-2) && url.contains("alipay.com")) {
                    webView!!.goBackOrForward(-2)
                } else {
                    webView!!.goBack()
                }
            }
        } else {
            // Press at 0 s shows the toast, a press at 1.2 s exits, but a press at 2 s only shows
            // the toast again and restarts the window.
            if (System.currentTimeMillis() - lastBackPressTime2 > 1500) {
                Toast.makeText(this, "再按一次将退出程序", Toast.LENGTH_SHORT).show()
                lastBackPressTime2 = System.currentTimeMillis()
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The item gets no id, so onOptionsItemSelected matches it by its title.
        menu.add("刷新")
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onDestroy() {
        // Pending timers are cancelled so they cannot touch the WebView after the activity is
        // gone.
        webView?.removeCallbacks(timeoutTask)
        webView?.removeCallbacks(slowLoadTask)
        dismissLoadingDialog()
        CookieSyncManager.getInstance().sync()
        super.onDestroy()
    }

    override fun onResume() {
        // The instance is created here before startSync; the getInstance calls in onPageFinished,
        // onPause and onDestroy rely on it.
        CookieSyncManager.createInstance(applicationContext)
        CookieSyncManager.getInstance().startSync()
        super.onResume()
    }

    override fun onPause() {
        CookieSyncManager.getInstance().sync()
        super.onPause()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when {
            item?.itemId == android.R.id.home -> {
                // Up skips two history entries when that is possible and otherwise goes back one.
                if (webView!!.canGoBackOrForward(-2)) {
                    webView!!.goBackOrForward(-2)
                } else {
                    webView!!.goBackOrForward(-1)
                }
                true
            }
            item?.title == "刷新" -> {
                webView!!.reload()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Swipe-to-refresh reloads the current page.
     */
    override fun onRefresh() {
        webView!!.reload()
    }

}
