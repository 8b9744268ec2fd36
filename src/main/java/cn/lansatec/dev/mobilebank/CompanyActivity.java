/*
 * Shows a fixed web page in a WebView with JavaScript, zoom controls and wide-viewport overview
 * layout, preferring cached copies over the network. Links tapped in the page load in the same
 * WebView, and both the back button and the title bar's left button close the screen.
 */
package cn.lansatec.dev.mobilebank;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.lansatec.libproject.TemplatedActivity;

public class CompanyActivity extends TemplatedActivity {

    WebView mWv_company;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company);
        setTitle("关于星河");
        mWv_company = (WebView) findViewById(R.id.wv_company);
        mWv_company.getSettings().setJavaScriptEnabled(true);
        mWv_company.getSettings().setSupportZoom(true);
        mWv_company.getSettings().setBuiltInZoomControls(true);
        mWv_company.getSettings().setUseWideViewPort(true);
        mWv_company.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWv_company.getSettings().setLoadWithOverviewMode(true);
        // Cached content is used whenever present, even if expired, and the network only when
        // nothing is cached.
        mWv_company.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Returning true after loadUrl keeps link navigation inside this WebView instead of
        // handing the URL to another app.
        mWv_company.setWebViewClient(new WebViewClient() {
          @Override
          public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 使用当前WebView处理跳转
            view.loadUrl(url);
            // true表示此事件在此处被处理，不需要再广播
            return true; 
          }
        });
        mWv_company.loadUrl("http://www.vendor.example/about_media.html");
    }

    @Override
    public void onLeftClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
