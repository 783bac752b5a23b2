/*
 * Hosts a car listing web page inside a fragment and links it to a native header with search, city
 * and layout-toggle controls. Control runs both ways: the page calls JsInterface methods, which
 * change fields, post messages to uiHandler or open other screens with request codes. Replies come
 * back through onActivityResult, keyed on resultCode, and are pushed into the page as javascript:
 * URLs. vehicleType, the per-type search and screening strings, and brandSeries are shared by both
 * directions and are replayed into each newly loaded page. initData must run before any public
 * method here that touches webView or searchNameView.
 */
package com.dordenex.yuegeche.ui.home;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.rx.permissions.RxPermissions;
import com.dordenex.yuegeche.R;
import com.dordenex.yuegeche.finals.UrlConfig;
import com.dordenex.yuegeche.logging.Logger;
import com.dordenex.yuegeche.obj.ParamsVo;
import com.dordenex.yuegeche.ui.base.BaseFragment;
import com.dordenex.yuegeche.ui.carinfo.CarScreeningActivity;
import com.dordenex.yuegeche.ui.carinfo.NewCarDetatilsActivity;
import com.dordenex.yuegeche.ui.carinfo.OldCarDetatilsActivity;
import com.dordenex.yuegeche.ui.carmodel.BrandActivity;
import com.dordenex.yuegeche.ui.login.LoginActivity;
import com.dordenex.yuegeche.ui.other.CitySelectActivity;
import com.dordenex.yuegeche.ui.recommend.DesignatedNewCarActivity;
import com.dordenex.yuegeche.ui.recommend.DesignatedOldCarActivity;
import com.dordenex.yuegeche.ui.search.SearchActivity;
import com.dordenex.yuegeche.util.BarUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class CarListActivity extends BaseFragment {


    private LinearLayout searchLayout;
    private LinearLayout selectLayout;
    private ImageView selectImage;
    private RelativeLayout parentLayout;
    private RelativeLayout topLayout;
    private TextView searchNameView;
    private WebView webView;
    private WebSettings webSettings;
    private String usedCarSearchText;
    private String newCarSearchText;

    /**
     * Screening JSON for used cars, as last returned by the screening screen; an empty string
     * means no filter is active.
     */
    private String usedCarScreening = "";
    /**
     * Only "new" is compared anywhere, so any other value, including the default "sec_hd", takes
     * the used-car branch.
     */
    private String vehicleType = "sec_hd";
    private String newCarScreening = "";
    /**
     * Inserted without quoting as the argument of getBrandSeries, so it must already be a valid
     * JavaScript expression.
     */
    private String brandSeries = "";
    //车源搜索  对js的判断 true 是  false 不是
    private boolean notExpanded = true;
    private LinearLayout chooseCityLayout;
    private TextView rightTextView;
    /**
     * Starts as the placeholder label, is replaced by the location callback and is handed to the
     * city selector as its starting value.
     */
    private String cityName = "定位";
    //车源搜索  完整界面的时候 父界面的高度 用于宽高计算
    private int availableHeight = 0;

    public CarListActivity() {
        super(R.layout.activity_newcar, MODE_DEFAULT);
    }

    @Override
    protected void initViews() {
        // The listener field already exists here because field initializers run at construction,
        // before initViews.
        locationClient = new LocationClient(getContext());
        setLocationOption();
        locationClient.b(locationListener);
        // The location calls run only when the permission result is true; a denial leaves
        // rightTextView showing its layout text.
        new RxPermissions(activity)
                .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handlePermission((Boolean) o);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handlePermission(Boolean fac) {
                        if (fac) {
                            locationClient.i();
                            locationClient.h();
                        }
                    }
                });
    }

    @Override
    protected void initData() {
        parentLayout = (RelativeLayout) findViewById(R.id.rl_parent);
        topLayout = (RelativeLayout) findViewById(R.id.rl_top);
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        selectLayout = (LinearLayout) findViewById(R.id.ll_select);
        // Starts selected, so the first tap takes the first branch, switches to the small-image
        // icon and sends chuangeSize(1) to the page.
        selectLayout.setSelected(true);
        selectImage = (ImageView) findViewById(R.id.iv_select);
        selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectLayout.isSelected()) {
                    selectLayout.setSelected(false);
                    selectImage.setImageResource(R.mipmap.small_image_list_n);
                    webView.loadUrl("javascript:chuangeSize(1)");
                } else {
                    selectLayout.setSelected(true);
                    selectImage.setImageResource(R.mipmap.big_image_list_n);
                    webView.loadUrl("javascript:chuangeSize(0)");
                }
            }
        });

        chooseCityLayout = (LinearLayout) findViewById(R.id.ll_choosdecity);
        chooseCityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // City and search results come back through onActivityResult, which dispatches on
                // the result code the called screen sets, not on these request codes.
                openActivityForResult(CitySelectActivity.class, cityName, 11022);
            }
        });

        rightTextView = (TextView) findViewById(R.id.tv_right);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivityForResult(SearchActivity.class, 0, 11023);
            }
        });
        searchNameView = (TextView) findViewById(R.id.tv_searchname);
        webView = (WebView) findViewById(R.id.wv_content);
        initWebView();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The flag check is a bitwise test because other window flags may be set at the same
            // time.
            if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
                //如果是半透明状态栏
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) parentLayout.getLayoutParams();
                // Adds the status bar height so the header is not drawn under a translucent bar;
                // expandWebView and loadBrandSeries later subtract this taller height.
                linearLayoutParams.height += BarUtils.getStatusBarHeight(activity);
                parentLayout.setLayoutParams(linearLayoutParams);
            }
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void loadData(String data, String method) {

    }

    private void initWebView() {

        // The page reaches the JsInterface methods through the global name "yuegeche".
        webView.addJavascriptInterface(new JsInterface(), "yuegeche");
        webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link opens inside this same WebView; returning true stops the system from
                // handing the URL to another app.
                view.loadUrl(url);// 填入地址，加载网页
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A fresh page has lost the previous search state, so the stored text for the
                // current vehicleType is sent again. For example, with vehicleType "new",
                // newCarSearchText "" and usedCarSearchText "abc", the page gets searchText "" and
                // vtype "new", because either text being non-empty is enough to send.
                Map<String, String> map = new HashMap<>();
                if ("new".equals(vehicleType)) {
                    map.put("searchText", newCarSearchText);
                } else {
                    map.put("searchText", usedCarSearchText);
                }
                map.put("vtype", vehicleType);
                if (!TextUtils.isEmpty(newCarSearchText) || !TextUtils.isEmpty(usedCarSearchText)) {
                    String str = new Gson().toJson(map);
                    webView.loadUrl("javascript:" + "searchBarText" + "(" + str + ")");
                }
                // A brand series chosen through loadBrandSeries is applied once the page has its
                // functions defined, not before.
                if (!TextUtils.isEmpty(brandSeries)) {
                    webView.loadUrl("javascript:getBrandSeries(" + brandSeries + ")");
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so the page stays blank rather than
                // continuing.
                handler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        webSettings.setDisplayZoomControls(false);
    }

    /**
     * Bridge methods are invoked off the main thread, which is why the ones that change views only
     * post a message code to uiHandler.
     */
    final class JsInterface {

        @JavascriptInterface
        public void clearBarsearch() {
            uiHandler.sendEmptyMessage(0);
        }

        @JavascriptInterface
        public void tallkCarType(String type) {
            // Any value other than "sec_hd" is treated as "new"; message 1 hides the layout toggle
            // for used cars and message 2 shows it for new cars.
            if ("sec_hd".equals(type)) {
                vehicleType = "sec_hd";
                uiHandler.sendEmptyMessage(1);
            } else {
                vehicleType = "new";
                uiHandler.sendEmptyMessage(2);
            }

        }

        @JavascriptInterface
        public void swipe(String type) {
            // "0" asks to hide the header (message 3); any other value asks to show it (message
            // 4).
            if ("0".equals(type)) {
                uiHandler.sendEmptyMessage(3);
            } else {
                uiHandler.sendEmptyMessage(4);
            }
        }

        @JavascriptInterface
        public void actionYueListItem(String data) {
            // The vtype inside the JSON, not the fragment's vehicleType, chooses which detail
            // screen opens.
            ParamsVo item = new Gson().fromJson(data, ParamsVo.class);
            if ("new".equals(item.getVtype())) {
                openActivity(NewCarDetatilsActivity.class, item);
            } else {
                openActivity(OldCarDetatilsActivity.class, item);
            }
        }

        @JavascriptInterface
        public void goScreening() {
            // Sends the stored screening JSON back so the screening screen can start from the
            // current filter for this vehicle type.
            HashMap<String, String> map = new HashMap<>();
            if ("new".equals(vehicleType)) {
                map.put("searchjson", newCarScreening);
            } else {
                map.put("searchjson", usedCarScreening);
            }
            map.put("vtype", vehicleType);
            openActivityForResult(CarScreeningActivity.class, map, 11111);
        }

        @JavascriptInterface
        public void actionBrand() {
            openActivityForResult(BrandActivity.class, vehicleType, 11081);
        }

        @JavascriptInterface
        public void actionDesignatedNewCar() {
            // A missing user sends the person to login with request codes 30009 and 30008; the
            // designated screen is not opened once login returns, so it needs a new tap.
            if (getUser() == null) {
                openActivityForResult(LoginActivity.class, 9, 30009);
                return;
            }
            openActivity(DesignatedNewCarActivity.class);
        }

        @JavascriptInterface
        public void actionDesignatedOldCar() {
            if (getUser() == null) {
                openActivityForResult(LoginActivity.class, 8, 30008);
                return;
            }
            openActivity(DesignatedOldCarActivity.class);
        }

        @JavascriptInterface
        public void clearSeachBarText() {
            // Unlike message 0, message 5 also clears both stored search texts, so onPageFinished
            // stops replaying them.
            uiHandler.sendEmptyMessage(5);
        }
    }

    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Clears only the displayed text; the stored search strings stay and are sent
                    // again on the next page load.
                    searchNameView.setText("");

                    break;
                case 1:
                    searchNameView.setText(usedCarSearchText);
                    selectLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    searchNameView.setText(newCarSearchText);
                    selectLayout.setVisibility(View.VISIBLE);

                    break;
                case 3:
                    // The visibility check stops repeated swipe calls from restarting the slide
                    // while the header is already hidden.
                    if (topLayout.getVisibility() == View.VISIBLE) {
                        TranslateAnimation hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                                Animation.RELATIVE_TO_SELF, -1);
                        // Slides up by the header's own height over 50 ms; the view becomes GONE
                        // only when the animation ends.
                        hideAnimation.setDuration(50);
                        topLayout.startAnimation(hideAnimation);
                        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                topLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });

                    }
                    break;
                case 4:
                    if (topLayout.getVisibility() == View.GONE) {
                        // Runs from one header height above into place; visibility is restored at
                        // the end, so the view stays GONE during the slide.
                        TranslateAnimation showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1,
                                Animation.RELATIVE_TO_SELF, -0);
                        showAnimation.setRepeatMode(Animation.REVERSE); // 设置反方向执行
                        showAnimation.setDuration(50);
                        topLayout.startAnimation(showAnimation);
                        showAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                topLayout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    }
                    break;
                case 5:
                    usedCarSearchText = "";
                    newCarSearchText = "";
                    searchNameView.setText("");
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Stores the text under its vehicle type and clears both screening filters, so a new search
     * always starts unfiltered. Gson builds the argument, which escapes any quotes in the text.
     */
    public void searchCar(String text, String type) {
        if ("new".equals(type)) {
            newCarSearchText = text;
        } else {
            usedCarSearchText = text;
        }
        searchNameView.setText(text);
        newCarScreening = "";
        usedCarScreening = "";
        vehicleType = type;
        Map<String, String> map = new HashMap<>();
        map.put("searchText", text);
        map.put("vtype", vehicleType);
        webView.loadUrl("javascript:searchBarText(" + new Gson().toJson(map) + ")");
    }

    /**
     * Reloads the page rather than calling a function in it; onPageFinished then passes the stored
     * text on. Clearing notExpanded here stops a later expandWebView from loading the default list
     * over this one.
     */
    public void showCarList(String text, String type) {
        notExpanded = false;
        if ("new".equals(type)) {
            newCarSearchText = text;
        } else {
            usedCarSearchText = text;
        }
        searchNameView.setText(text);
        newCarScreening = "";
        usedCarScreening = "";
        brandSeries = "";
        vehicleType = type;
        // flag=index is the same flag loadBrandSeries uses when a series is given.
        webView.loadUrl(UrlConfig.getBaseUrl(4) + "html/carList.html?vtype=" + vehicleType + "&flag=index");

    }


    public void applyBrandSeries(Intent intent) {
        // Expects a serialized string map under "data", which is turned into a JSON object for the
        // page.
        HashMap<String, String> map = (HashMap<String, String>) intent.getSerializableExtra("data");
        String data = new Gson().toJson(map);
        Logger.error("jsonStr", data);
        webView.loadUrl("javascript:getBrandSeries(" + data + ")");
    }

    /**
     * The returned string is stored under the current vehicleType, so goScreening can send it back
     * later; it is inserted raw, so it must be JSON.
     */
    public void applyScreening(Intent intent) {
        String data = intent.getStringExtra("data");
        if ("new".equals(vehicleType)) {
            newCarScreening = data;
            webView.loadUrl("javascript:getScreeningData(" + newCarScreening + ")");
        } else {
            usedCarScreening = data;
            webView.loadUrl("javascript:getScreeningData(" + usedCarScreening + ")");
        }
    }

    public void resetScreening() {
        Gson gson = new Gson();
        Map<String, String> map = new HashMap<>();
        // The page receives {"reset":"reset"} instead of filter data, and the stored filter for
        // the current type is emptied.
        map.put("reset", "reset");
        String res = gson.toJson(map);
        if ("new".equals(vehicleType)) {
            newCarScreening = "";
            webView.loadUrl("javascript:getScreeningData(" + res + ")");
        } else {
            usedCarScreening = "";
            webView.loadUrl("javascript:getScreeningData(" + res + ")");
        }
    }

    public void closeChooser() {
        // Guarded because a caller may reach this before initData has looked up the WebView.
        if (webView != null) {
            webView.loadUrl("javascript:closeChose()");
        }
    }


    public void openDesignatedNewCar() {
        openActivity(DesignatedNewCarActivity.class);

    }

    public void openDesignatedOldCar() {
        openActivity(DesignatedOldCarActivity.class);
    }


    /**
     * Runs once: notExpanded flips to false, so later calls, and calls after showCarList or
     * loadBrandSeries, do nothing. Height worked example: availableHeight 1600 and header height
     * 140 give a WebView 1460 tall.
     */
    public void expandWebView(){
        if(notExpanded){
            notExpanded = false;
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) parentLayout.getLayoutParams();
            RelativeLayout.LayoutParams rollParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
            // availableHeight starts at 0, so setAvailableHeight has to be called before this for
            // a positive height.
            rollParams.height = availableHeight - linearLayoutParams.height;
            webView.setLayoutParams(rollParams);
            webView.loadUrl(UrlConfig.getBaseUrl(4) + "html/carList.html?vtype=sec_hd");
        }
    }

    public void loadBrandSeries(String serise){
        // Clears every search text and screening filter and forces the used-car type, so the page
        // starts from only the brand series.
        notExpanded = false;
        brandSeries = serise;
        usedCarSearchText = "";
        newCarSearchText = "";
        usedCarScreening = "";
        newCarScreening = "";
        searchNameView.setText("");
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) parentLayout.getLayoutParams();
        RelativeLayout.LayoutParams rollParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        rollParams.height = availableHeight - linearLayoutParams.height;
        vehicleType="sec_hd";
        webView.setLayoutParams(rollParams);
        // An empty series loads the page with flag=more; a non-empty one uses flag=index, and
        // onPageFinished then passes the series on.
        if(TextUtils.isEmpty(serise)){
            webView.loadUrl(UrlConfig.getBaseUrl(4) + "html/carList.html?vtype="+vehicleType+"&flag=more");
        }else{
            webView.loadUrl(UrlConfig.getBaseUrl(4) + "html/carList.html?vtype="+vehicleType+"&flag=index");
        }
    }


    /**
     * Feeds the height calculation in expandWebView and loadBrandSeries and should be set before
     * either runs.
     */
    public void setAvailableHeight(int height){
        availableHeight = height;
    }

    /**
     * 定位SDK监听函数
     */
    public BDLocationListener locationListener = new LocationReceiver();

    private void setLocationOption() {
        // "bd09ll" is the coordinate type of the returned latitude and longitude.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式：高精度
        option.a("bd09ll");//设置返回经纬度坐标类型：百度经纬度坐标
        option.a(0);
        option.b("all");
        option.a(true);
        option.b(true);
        option.c(true);
        option.e(true);
        option.f(true);
        option.i(false);
        option.h(false);
        option.j(false);
        locationClient.setLocOption(option);
    }

    public LocationClient locationClient = null;

    /**
     * 实现定位回调
     */
    public class LocationReceiver implements BDLocationListener {

        //定位结果回调
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            // The buffer only collects a log line; only the city label leaves this method through
            // the UI.
            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(bdLocation.c());
            // cityName resets to the placeholder on every callback; a checked string longer than
            // three characters is cut to two characters plus "...", so a five-character name shows
            // as two characters and three dots.
            cityName = "定位";
            if (!TextUtils.isEmpty(bdLocation.x()))
                if (bdLocation.x().length() > 3) {
                    cityName = bdLocation.v().substring(0, 2) + "...";
                } else {
                    cityName = bdLocation.v();
                }
            // Only GPS and network results push cityName into rightTextView; the other result
            // types only add a description to the log.
            if (bdLocation.m() == BDLocation.TypeGpsLocation){
                // GPS定位结果，GPS定位成功
                rightTextView.setText(cityName);
            } else if (bdLocation.m() == BDLocation.TypeNetWorkLocation){
                // 网络定位结果，网络定位成功
                rightTextView.setText(cityName);
            } else if (bdLocation.m() == BDLocation.TypeOffLineLocation) {
                // 离线定位结果，离线定位成功，离线定位结果也是有效的
                sb.append("\ndescribe : ");
                sb.append("离线定位成功，离线定位结果也是有效的");
            } else if (bdLocation.m() == BDLocation.TypeServerError) {
                sb.append("\ndescribe : ");
                sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
            } else if (bdLocation.m() == BDLocation.TypeNetWorkException) {
                sb.append("\ndescribe : ");
                sb.append("网络不同导致定位失败，请检查网络是否通畅");
            } else if (bdLocation.m() == BDLocation.TypeCriteriaException) {
                sb.append("\ndescribe : ");
                sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
            }
            // The log line is written for every result type, after the type-specific part.
            sb.append("\nlocationdescribe : ");
            sb.append(bdLocation.C());//位置语义化信息
            locationClient.i();
            Logger.info("BaiduLocationApiDem", sb.toString());
        }

    }

    @Override
    public void onDestroy() {
        locationClient.i();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cases that read data expect the returning screen to have supplied an Intent with a
        // "data" extra; result codes not listed here are ignored.
        switch (resultCode) {
            case 21023:
                searchCar(data.getStringExtra("data"), data.getStringExtra("vtype"));
                break;
            case 21079:
                // A city chosen by hand overwrites the label that the location callback wrote.
                setRightText(data);
                break;
            case 21081:
                applyBrandSeries(data);
                break;
            case 20333:
                applyScreening(data);
                break;
            case 20444:
                resetScreening();
                break;
        }
    }

    public void setRightText(Intent data) {
        // Shows the returned text as is; unlike the location callback, long names are not
        // shortened here.
        String rightText = data.getStringExtra("data");
        rightTextView.setText(rightText);
    }
}
