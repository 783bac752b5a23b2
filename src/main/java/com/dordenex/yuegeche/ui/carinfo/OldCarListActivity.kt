/*
 * Shows a car list as an H5 page in a WebView and links that page to native screens in both
 * directions. onCreate sets up the window and calls findView, which binds the views, configures
 * the WebView, exposes JsObject to the page as "yuegeche" and loads carList.html with a vtype
 * query. When each page finishes loading, the WebViewClient pushes the launch params, or null,
 * into the page. Page script calls JsObject to open native screens with request codes, and
 * onActivityResult sends their results back into the page through javascript: URLs. vType and
 * screeningJson are state that the page changes and the screening screen receives.
 */
package com.dordenex.yuegeche.ui.carinfo

import android.annotation.SuppressLint
import android.content.Intent
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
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
import android.widget.TextView

import com.google.gson.Gson
import com.dordenex.yuegeche.R
import com.dordenex.yuegeche.finals.UrlConfig
import com.dordenex.yuegeche.logging.Logger
import com.dordenex.yuegeche.obj.ParamsVo
import com.dordenex.yuegeche.ui.base.BaseActivity
import com.dordenex.yuegeche.ui.carmodel.BrandActivity
import com.dordenex.yuegeche.ui.login.LoginActivity
import com.dordenex.yuegeche.ui.recommend.DesignatedOldCarActivity
import com.dordenex.yuegeche.ui.search.SearchActivity
import com.dordenex.yuegeche.util.BarUtils

/**
 * 二手车列表
 */
class OldCarListActivity : BaseActivity(), View.OnClickListener {

    private lateinit var rlParent: RelativeLayout//父布局
    private lateinit var loadingLayout: LinearLayout//完整加载中
    private lateinit var ivBack: ImageView//返回
    private lateinit var tvSearchtitle: TextView//搜索框
    private var webView: WebView? = null//H5页面
    private var webSettings: WebSettings? = null
    private var params: HashMap<String, String>? = null//接受传递过来的参数
    private var searchText: String? = ""//搜索框内容
    /**
     * Changed by the page through tallkCarType; findView uses it for the query when params is
     * null, and goScreening passes it on.
     */
    private var vType: String? = "sec_hd" //sec_hd  查询二手车 new  查询新车
    //点击筛选获取的对象
    private var screeningJson: String? = ""

    /**
     * findView and onPageFinished read the keys vtype, dataType and data from this map.
     */
    override fun initData() {
        if (intent != null) {
            params = intent.getSerializableExtra("data") as HashMap<String, String>
        }
    }

    /**
     * Reached only through clearHandler. With params null, later page loads take the branch that
     * calls getAppData(null).
     */
    fun clearSearch() {
        tvSearchtitle.text = ""
        params = null
    }

    override fun loadData(data: String?, method: String?) {}


    fun findView() {
        rlParent = findViewById(R.id.rl_parent)
        loadingLayout = findViewById(R.id.ll_loading)
        loadingLayout.visibility = View.GONE
        ivBack = findViewById(R.id.iv_back)
        ivBack.setOnClickListener(this)
        tvSearchtitle = findViewById(R.id.tv_searchtitle)
        tvSearchtitle.setOnClickListener(this)
        tvSearchtitle.text = searchText
        webView = findViewById(R.id.wv_content)
        initWebSettings()
        if (params != null) {
            // Launch params take precedence over vType, so vtype=new gives
            // html/carList.html?vtype=new.
            loadUrl(UrlConfig.getBaseUrl(4) + "html/carList.html?vtype=" + params!!["vtype"])
        } else {
            loadUrl(UrlConfig.getBaseUrl(4) + "html/carList.html?vtype=$vType")
        }
    }

    override fun onClick(v: View?) {
        // The search box opens SearchActivity under request code 11024, and onActivityResult
        // passes its result to applySearch.
        when (v?.id) {
            //点击返回关闭当前页面
            R.id.iv_back -> goBack()

            //点击搜索框跳转到搜索首页
            R.id.tv_searchtitle -> openActivityForResult(SearchActivity::class.java, 3, 11024)
        }
    }

    //WebSettings
    fun initWebSettings() {

        // Needs webView to be bound first, which findView does before calling this. JavaScript
        // must be enabled for both the yuegeche bridge and the javascript: URLs used to call page
        // functions.
        webSettings = webView!!.settings
        //设置是否支持图片缩放
        webSettings!!.builtInZoomControls = true
        webSettings!!.useWideViewPort = true
        webSettings!!.loadWithOverviewMode = true

        // 设置WebView是否支持使用JavaScript
        webSettings!!.javaScriptEnabled = true
        //缓存模式
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            // The no-cache mode applies only on API 19 exactly; other versions keep the default
            // cache mode.
            webSettings!!.cacheMode = WebSettings.LOAD_NO_CACHE
        }
        webSettings!!.displayZoomControls = false
        webView!!.webChromeClient = WebChromeClient()
        webView!!.addJavascriptInterface(JsObject(), "yuegeche")
    }

    /**
     * Each call installs a new WebViewClient, and that client's onPageFinished reads the current
     * params.
     */
    fun loadUrl(url: String) {
        webView!!.loadUrl(url)
        webView!!.webViewClient = object : WebViewClient() {
            // Keeps every link navigation inside this WebView by loading it here and returning
            // true.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                view?.loadUrl(url)
                return true
            }

            //证书无效时不继续加载
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                handler?.cancel()
            }

            // Runs after every finished page, not only the first one, so the data push repeats. If
            // dataType is "3", the page gets null; if "0", it gets all params as JSON; any other
            // value shows params["data"] in the search box and passes params to searchBarText.
            override fun onPageFinished(view: WebView, url: String) {
                if (params != null) {
                    if ("3" == params!!["dataType"]) {
                        // Concatenating null produces the script text getAppData(null), so the
                        // page receives a JavaScript null.
                        webView!!.loadUrl("javascript:getAppData(" + null + ")")
                    } else if ("0" == params!!["dataType"]) {
                        webView!!.loadUrl("javascript:getAppData(" + Gson().toJson(params) + ")")
                    } else {
                        tvSearchtitle.text = params!!["data"]
                        webView!!.loadUrl("javascript:searchBarText(" + Gson().toJson(params) + ")")
                    }
                } else {
                    webView!!.loadUrl("javascript:getAppData(" + null + ")")
                }
            }
        }
    }


    fun goBack() {
        // Returns RESULT_OK to the caller whether or not anything was chosen.
        setResult(RESULT_OK)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_old_car_list)
        // The bars are made translucent only when the device has no navigation bar and runs API 23
        // or higher.
        if (!BarUtils.hasNavigationBar(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                BarUtils.setLightStatusBar(this)
            }
        }
        findView()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val attrs = window.attributes
            // When the status bar is translucent, the header grows by the status bar height so its
            // content sits below it. For example, 144px plus 72px gives 216px.
            if (attrs.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
                val layoutParams = rlParent.layoutParams
                layoutParams.height = layoutParams.height + BarUtils.getStatusBarHeight(this)
                rlParent.layoutParams = layoutParams
            }
        }
    }

    /**
     * JavascriptInterface methods run off the main thread, so clearSearch is posted through this
     * Handler, which is created with the activity on the main thread.
     */
    private val clearHandler: Handler = ClearHandler()

    @SuppressLint("HandlerLeak")
    private inner class ClearHandler : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Only message 0 is handled; any other what value is ignored.
                0 -> clearSearch()
            }
        }
    }

    inner class JsObject {
        @JavascriptInterface
        fun actionBrand() {
            // Its result comes back under 11082 and is handled by handleBrandResult.
            openActivityForResult(BrandActivity::class.java, "sec_hd", 11082)
        }

        @JavascriptInterface
        fun actionYueListItem(rsStr: String) {
            // rsStr must be JSON that Gson can map onto ParamsVo, which is then passed to the
            // detail screen.
            val paramsVo = Gson().fromJson(rsStr, ParamsVo::class.java)
            openActivity(OldCarDetatilsActivity::class.java, paramsVo)
        }

        @JavascriptInterface
        fun clearBarsearch() {
            //清空搜索条件
            clearHandler.sendEmptyMessage(0)
        }

        @JavascriptInterface
        fun actionDesignatedOldCar() {
            // onActivityResult has no case for 11011, so after logging in the user must trigger
            // this action from the page again.
            if (userVo == null) {
                openActivityForResult(LoginActivity::class.java, null, 11011)
            } else {
                openActivity(DesignatedOldCarActivity::class.java)
            }
        }

        @JavascriptInterface
        fun goScreening() {
            // Sends the last screening JSON together with the current vType, so the screening
            // screen starts from the previous choices.
            val par = HashMap<String, String>()
            par["searchjson"] = screeningJson!!
            par["vtype"] = vType!!
            openActivityForResult(CarScreeningActivity::class.java, par, 11111)
        }

        @JavascriptInterface
        fun tallkCarType(str: String) {
            // Any value other than "sec_hd", including null, sets vType to "new".
            if ("sec_hd" == str) {
                vType = "sec_hd"
            } else {
                vType = "new"
            }
        }

    }

    /**
     * The vtype argument goes only to the page and does not update vType. For example, ("SUV",
     * "new") calls searchBarText with an object whose searchText is "SUV" and vtype is "new".
     */
    fun applySearch(searchText: String, vtype: String) {
        this.searchText = searchText
        tvSearchtitle.text = this.searchText
        val searchbar: MutableMap<String, String> = HashMap()
        searchbar["searchText"] = this.searchText!!
        searchbar["vtype"] = vtype
        webView!!.loadUrl("javascript:searchBarText(" + Gson().toJson(searchbar) + ")")
    }

    fun handleBrandResult(data: Intent) {
        val brandMap = data.getSerializableExtra("data") as HashMap<String, Any>
        val jsonStr = Gson().toJson(brandMap)
        Logger.error("jsonStr", jsonStr)
        // The map's JSON is placed directly into the script as an object literal argument.
        webView!!.loadUrl("javascript:getBrandSeries($jsonStr)")
    }

    fun handleScreeningResult(data: Intent) {
        // The string is stored unchanged for the next goScreening call and inserted raw as the
        // script argument, so it must already be a valid JavaScript expression.
        screeningJson = data.getStringExtra("data")
        webView!!.loadUrl("javascript:getScreeningData($screeningJson)")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results without an Intent are ignored, and resultCode is not checked.
        if (null != data) {
            when (requestCode) {
                // Both the data and vtype extras are required here.
                11024 -> applySearch(data.getStringExtra("data")!!, data.getStringExtra("vtype")!!)
                11082 -> handleBrandResult(data)
                11111 -> handleScreeningResult(data)
            }
        }
    }
}
