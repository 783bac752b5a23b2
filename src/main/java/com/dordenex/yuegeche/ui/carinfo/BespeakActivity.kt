/*
 * Shows a booking web page in a WebView and links it to native actions. onCreate reads the
 * CarInfoVo passed under "data" and stamps it with the user's tid. findView then binds the views,
 * sets up the WebView and loads aboutToSee.html from base URL 4. When a page under that base
 * finishes loading, the car info is sent as JSON to the page's loadData function. The page calls
 * back through the "yuegeche" bridge: actionNavigation opens a map, and goBack posts message 0,
 * which sets RESULT_OK and finishes.
 */
package com.dordenex.yuegeche.ui.carinfo

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.google.gson.Gson
import com.dordenex.yuegeche.R
import com.dordenex.yuegeche.finals.UrlConfig
import com.dordenex.yuegeche.obj.CarInfoVo
import com.dordenex.yuegeche.obj.LocationVo
import com.dordenex.yuegeche.ui.base.BaseActivity
import com.dordenex.yuegeche.util.BarUtils
import com.dordenex.yuegeche.util.MapAppUtil

class BespeakActivity : BaseActivity(),View.OnClickListener {

    private var webSetting: WebSettings? = null
    private var carInfo: CarInfoVo? = null

    //处理网页的handler
    private val mHandler = object : Handler() {
        // JavaScript bridge methods run on a WebView background thread, so goBack posts here to
        // finish on the thread that built this Handler, the main thread.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> back()
            }
        }
    }

    fun findView() {
        rl_parent = findViewById(R.id.rl_parent)
        ll_loading = findViewById(R.id.ll_loading)
        ll_loading.visibility = View.GONE
        iv_back = findViewById(R.id.iv_back)
        iv_back.setOnClickListener(this)
        wv_content = findViewById(R.id.wv_content)
        // The bridge is registered before the first load so the page can reach it.
        initWebView()
        getInfo(UrlConfig.getBaseUrl(4) + "html/aboutToSee.html")
    }

    override fun initData() {

    }

    override fun onClick(v: View?) {
        hideKeyboard(v)
        when (v?.id) {
            R.id.iv_back -> back()
        }
    }

    override fun loadData(res: String?, incode: String?) {

    }

    fun initWebView() {
        webSetting = wv_content!!.settings
        webSetting!!.builtInZoomControls = true
        webSetting!!.useWideViewPort = true
        webSetting!!.loadWithOverviewMode = true
        webSetting!!.javaScriptEnabled = true
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            webSetting!!.cacheMode = WebSettings.LOAD_NO_CACHE
        }
        webSetting!!.displayZoomControls = false
        wv_content!!.addJavascriptInterface(JsObject(), "yuegeche")

    }

    fun getInfo(s: String) {
        wv_content!!.loadUrl(s)
        wv_content!!.webViewClient = object : WebViewClient() {
            // Returning true for every URL keeps the WebView from navigating on its own. Pages
            // under the base URL are loaded again here, and others go to any app that handles
            // ACTION_VIEW. A failed launch, such as no matching app, is only printed.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (isOwnPage(url)) {
                    view?.loadUrl(url)
                } else if (url != null) {
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                return true
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // Any certificate error stops the load.
                handler?.cancel()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                // Car data is passed only to pages under the base URL. Gson turns a null carInfo
                // into null.
                if (isOwnPage(url)) {
                    val object_json = Gson().toJson(carInfo)
                    wv_content!!.loadUrl("javascript:loadData($object_json)")
                }

            }
        }

    }

    private fun isOwnPage(url: String?): Boolean {
        // This is a plain prefix test: a null URL, or one from any other base, returns false.
        return url != null && url.startsWith(UrlConfig.getBaseUrl(4))
    }

    fun back() {
        // The caller gets RESULT_OK both from the back arrow and from the page's goBack.
        setResult(Activity.RESULT_OK)
        finish()
    }


    inner class JsObject {

        @JavascriptInterface
        fun actionNavigation(res: String) {
            // res must be JSON with lat and lon. If either is missing, the !! throws on the bridge
            // thread.
            val addressVo = Gson().fromJson(res, LocationVo::class.java)
            val lat = addressVo.lat!!
            val lng = addressVo.lon!!
            openBaiduMap(lat, lng)
        }

        @JavascriptInterface
        fun goBack() {
            // Only posts the message. The toast appears before the activity actually finishes.
            mHandler.sendEmptyMessage(0)
            showToast("预约成功")
        }
    }

    private fun openWebMap(lat: String, lng: String) {
        val uri = Uri.parse(MapAppUtil.buildBaiduWebGeocodeUrl(lat, lng))
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    }

    private fun openBaiduMap(lat: String, lng: String) {
        // Falls back to the web map only when the app is absent. If launching the installed app
        // fails, nothing else opens.
        if (MapAppUtil.isBaiduMapInstalled()) {
            try {
                val intent = Intent()
                val uri = MapAppUtil.buildBaiduGeocodeUri(lat, lng)
                intent.data = Uri.parse(uri)
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            openWebMap(lat, lng)
        }
    }

    private lateinit var rl_parent: RelativeLayout
    private var wv_content: WebView? = null
    private lateinit var ll_loading: LinearLayout
    private lateinit var iv_back: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bespeak)
        // Translucent bars are used only on API 23 or later with no navigation bar.
        if (!BarUtils.hasNavigationBar(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            this.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            BarUtils.setLightStatusBar(this)
        }
        // A CarInfoVo extra is required. Without it the !! below throws, before any view is bound.
        carInfo = intent.getSerializableExtra("data") as CarInfoVo?
        carInfo!!.userId = userVo.tid
        findView()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val winParams = window.attributes
            // The translucent status flag makes content draw under the status bar. The parent
            // grows by the bar's height to make room. The flag is set only when the branch above
            // ran.
            if (winParams.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
                val parentParams = rl_parent.layoutParams
                parentParams.height += BarUtils.getStatusBarHeight(this)
                rl_parent.layoutParams = parentParams
            }
        }
    }


}
