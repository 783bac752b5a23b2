/*
 * Shows a vehicle filter web page in a WebView and hands the chosen filter back to the caller. The
 * vehicle type and the saved filter JSON come from the intent's "data" map. findView builds the
 * page URL from the type, and each time a page finishes loading, the saved filter is injected
 * through the page's getHistoryData function. The page answers through the JavaScript bridge named
 * "yuegeche", which sets a result code and closes the activity.
 */
package com.dordenex.yuegeche.ui.carinfo

import android.content.Intent
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.dordenex.yuegeche.R
import com.dordenex.yuegeche.finals.UrlConfig
import com.dordenex.yuegeche.ui.base.BaseActivity
import com.dordenex.yuegeche.util.BarUtils

class CarScreeningActivity : BaseActivity(), View.OnClickListener {

    private lateinit var parentLayout: RelativeLayout
    private lateinit var loadingLayout: LinearLayout
    private lateinit var backButton: ImageView
    private var webView: WebView? = null
    private var webSettings: WebSettings? = null

    private var vtype: String? = null //  车辆类型
    private var searchJson: String? = null  //  筛选条件

    override fun initData() {
        // The caller must put a HashMap of strings under "data". If the extra is missing, the cast
        // throws. A missing key leaves the matching field null.
        val map = intent.getSerializableExtra("data") as HashMap<String, String>
        vtype = map["vtype"]
        searchJson = map["searchjson"]
    }

    override fun loadData(res: String?, incode: String?) {

    }

    fun findView() {
        parentLayout = findViewById(R.id.rl_parent)
        loadingLayout = findViewById(R.id.ll_loading)
        loadingLayout.visibility = View.GONE
        backButton = findViewById(R.id.iv_back)
        backButton.setOnClickListener(this)
        webView = findViewById(R.id.wv_content)

        initWebView()
        // vtype must be set before this line. A null vtype is concatenated as the text "null",
        // giving "...carScreening.html?vtype=null".
        getInfo(UrlConfig.getBaseUrl(4) + "html/carScreening.html?vtype=" + vtype)
    }

    override fun onClick(v: View?) {
        v?.let {
            when(it.id) {
                R.id.iv_back -> back()
            }
        }
    }

    fun initWebView() {
        webSettings = webView!!.getSettings()
        webSettings!!.setBuiltInZoomControls(true)
        webSettings!!.setUseWideViewPort(true)
        webSettings!!.setLoadWithOverviewMode(true)
        webSettings!!.setJavaScriptEnabled(true)
        // The cache is turned off only on API level 19 exactly, not on newer versions.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            webSettings!!.cacheMode = WebSettings.LOAD_NO_CACHE
        }
        webSettings!!.displayZoomControls = false

        webView!!.setWebChromeClient(WebChromeClient())
        // Page scripts can call the @JavascriptInterface methods of JsObject as window.yuegeche.
        webView!!.addJavascriptInterface(JsObject(), "yuegeche")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_screening)
        // Translucent system bars and the light status bar are used only on API 23+ and only when
        // the device has no navigation bar.
        if (!BarUtils.hasNavigationBar(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            //设置状态栏字体颜色
            BarUtils.setLightStatusBar(this)
        }
        findView()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val winParams = window.attributes
            val bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            // The parent layout grows by the status bar height only when the translucent status
            // flag is actually set, so the parent also spans the area under the translucent status
            // bar.
            if (winParams.flags and bits == bits) {
                val layoutParams = parentLayout.layoutParams
                layoutParams.height += BarUtils.getStatusBarHeight(this)
                parentLayout.setLayoutParams(layoutParams)
            }
        }
    }

    /**
     * Android calls these methods on a WebView background thread, not on the main thread.
     */
    inner class JsObject {
        @JavascriptInterface
        fun goBack(res: String) {
            val backIntent = Intent()
            backIntent.putExtra("data", res)
            // Result code 20333 carries the page's string under "data".
            setResult(20333, backIntent)
            finish()
        }

        @JavascriptInterface
        fun resultScreening() {
            // Result code 20444 is returned with no data.
            setResult(20444)
            finish()
        }
    }

    fun getInfo(url: String) {
        webView!!.loadUrl(url)
        webView!!.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Every navigation is loaded inside this WebView instead of leaving the app.
                view?.loadUrl(url)
                return true
            }

            // This runs after every finished page, including ones opened by links. searchJson is
            // inserted as raw script, so it must be a valid JavaScript expression. A null value
            // becomes getHistoryData(null).
            override fun onPageFinished(view: WebView, url: String) {
                // hand the previous filter conditions to the page
                webView!!.loadUrl("javascript:getHistoryData($searchJson)")
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // On any certificate error the load is cancelled, so the page is not shown.
                handler?.cancel()
            }
        }

    }
    /**
     * No result is set here, so the caller gets the default RESULT_CANCELED.
     */
    fun back() {
        finish()
    }
}
