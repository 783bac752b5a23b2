/*
 * Tests the WebView-backed screens without a browser engine, because Robolectric's WebView shadow
 * only records the last URL loaded. Each check reads that URL, and finished() calls the screen's
 * WebViewClient.onPageFinished to trigger what the screen sends its page as a javascript: call.
 * Calls from the page to the app are made by fetching the bridge object the screen registered
 * under "yuegeche" and calling its methods directly. Traffic between screens is replayed by hand:
 * the intent one screen started is opened with open(), and back() feeds the second screen's result
 * into the first. Page arguments are compared as parsed JSON through arg() and json().
 */
package com.dordenex.yuegeche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.dordenex.yuegeche.obj.CarInfoVo;
import com.dordenex.yuegeche.obj.ParamsVo;
import com.dordenex.yuegeche.obj.UserVo;
import com.dordenex.yuegeche.ui.carinfo.BespeakActivity;
import com.dordenex.yuegeche.ui.carinfo.CarScreeningActivity;
import com.dordenex.yuegeche.ui.carinfo.ConfigurationActivity;
import com.dordenex.yuegeche.ui.carinfo.OldCarDetatilsActivity;
import com.dordenex.yuegeche.ui.carinfo.OldCarListActivity;
import com.dordenex.yuegeche.ui.carmodel.BrandActivity;
import com.dordenex.yuegeche.ui.login.LoginActivity;
import com.dordenex.yuegeche.ui.recommend.DesignatedOldCarActivity;
import com.dordenex.yuegeche.ui.search.SearchActivity;
import com.dordenex.yuegeche.util.MapAppUtil;
import com.dordenex.yuegeche.util.PreferencesUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** The web screens: old car list, screening, configuration and booking, through their pages' bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    /**
     * Server base URL, set before each test; every page URL is expected relative to it.
     */
    private String base;

    @Before
    public void start() throws Exception {
        base = TestSupport.server().baseUrl();
    }

    @Test
    public void oldCarListFromSearchLoadsPageAndPushesDataByDataType() {
        // Mode 1 makes the search open the old car list instead of returning a result.
        SearchActivity search = search(new Intent().putExtra("data", 1), "宝马");
        OldCarListActivity list = open(OldCarListActivity.class, shadowOf(search).getNextStartedActivity());
        WebView wv = list.findViewById(R.id.wv_content);
        // Page URLs carry the vtype from the incoming data.
        assertEquals(base + "html/carList.html?vtype=sec_hd", url(wv));
        finished(wv);
        assertEquals("宝马", title(list));
        // Parsed JSON is compared as a tree, so key order and quote style do not matter.
        assertEquals(json("{data:'宝马',vtype:'sec_hd',dataType:'1'}"), arg(wv, "searchBarText"));
        // dataType 0 pushes the query map to getAppData, while 3 pushes null.
        for (String type : new String[] {"0", "3"}) {
            wv = open(OldCarListActivity.class, new Intent().putExtra("data", params("new", type)))
                    .findViewById(R.id.wv_content);
            assertEquals(base + "html/carList.html?vtype=new", url(wv));
            finished(wv);
            assertEquals(json(type.equals("0") ? "{data:'宝马',vtype:'new',dataType:'0'}" : "null"), arg(wv, "getAppData"));
        }
    }

    @Test
    public void oldCarListSearchAndBrandRoundTrips() {
        OldCarListActivity list = open(OldCarListActivity.class, new Intent().putExtra("data", params("sec_hd", "1")));
        WebView wv = list.findViewById(R.id.wv_content);
        list.findViewById(R.id.tv_searchtitle).performClick();
        // The title click starts SearchActivity for a result, and that intent is replayed into a
        // real SearchActivity.
        Intent asked = shadowOf(list).getNextStartedActivityForResult().intent;
        SearchActivity search = search(asked, "奥迪");
        // The search screen opened from the list returns 21080, and back() hands that result to
        // the list, which updates its title and page.
        assertEquals(21080, shadowOf(search).getResultCode());
        back(list, asked, search);
        assertEquals("奥迪", title(list));
        // This result reaches the page under the key searchText, not data as in the push from the
        // incoming extra.
        assertEquals(json("{searchText:'奥迪',vtype:'sec_hd'}"), arg(wv, "searchBarText"));

        // actionBrand asks BrandActivity for a result, passing the list's current vtype as a
        // string.
        js(wv, OldCarListActivity.JsObject.class).actionBrand();
        asked = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals("sec_hd", asked.getStringExtra("data"));
        BrandActivity brand = open(BrandActivity.class, asked);
        brand.findViewById(R.id.no_brand).performClick();
        back(list, asked, brand);
        // Choosing no brand comes back as 不限品牌 with an empty series.
        assertEquals(json("{vtype:'sec_hd',vbrand:'不限品牌',vserial:''}"), arg(wv, "getBrandSeries"));
    }

    @Test
    public void screeningFromOldCarListKeepsConditionsAndResets() {
        OldCarListActivity list = open(OldCarListActivity.class, new Intent().putExtra("data", params("sec_hd", "1")));
        WebView wv = list.findViewById(R.id.wv_content);
        OldCarListActivity.JsObject js = js(wv, OldCarListActivity.JsObject.class);
        js.goScreening();
        Intent asked = shadowOf(list).getNextStartedActivityForResult().intent;
        CarScreeningActivity screening = open(CarScreeningActivity.class, asked);
        WebView sw = screening.findViewById(R.id.wv_content);
        assertEquals(base + "html/carScreening.html?vtype=sec_hd", url(sw));
        finished(sw);
        // With no conditions kept yet, getHistoryData is called with no argument.
        assertEquals("javascript:getHistoryData()", url(sw));
        js(sw, CarScreeningActivity.JsObject.class).goBack("{price:'5-10'}");
        // goBack returns the page's conditions with code 20333 and closes the screening screen;
        // the list then passes them to getScreeningData unchanged.
        assertEquals(20333, shadowOf(screening).getResultCode());
        assertTrue(screening.isFinishing());
        back(list, asked, screening);
        assertEquals("javascript:getScreeningData({price:'5-10'})", url(wv));

        // tallkCarType changes the vtype the next screening screen gets.
        js.tallkCarType("new");
        js.goScreening();
        screening = open(CarScreeningActivity.class, shadowOf(list).getNextStartedActivityForResult().intent);
        sw = screening.findViewById(R.id.wv_content);
        assertEquals(base + "html/carScreening.html?vtype=new", url(sw));
        finished(sw);
        // The list keeps the last conditions and hands them to the next screening page.
        assertEquals("javascript:getHistoryData({price:'5-10'})", url(sw));
        js(sw, CarScreeningActivity.JsObject.class).resultScreening();
        // resultScreening returns 20444 and closes the screen.
        assertEquals(20444, shadowOf(screening).getResultCode());
        assertTrue(screening.isFinishing());
    }

    @Test
    public void oldCarListBridgeOpensDetailAndLoginGateAndClearsSearch() {
        OldCarListActivity list = open(OldCarListActivity.class, new Intent().putExtra("data", params("sec_hd", "1")));
        WebView wv = list.findViewById(R.id.wv_content);
        OldCarListActivity.JsObject js = js(wv, OldCarListActivity.JsObject.class);
        // The item JSON is turned into a ParamsVo and sent to OldCarDetatilsActivity.
        js.actionYueListItem("{vtype:'new'}");
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(OldCarDetatilsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("new", ((ParamsVo) detail.getSerializableExtra("data")).getVtype());
        // With no user saved, the designated car action goes to LoginActivity; after logIn() it
        // opens DesignatedOldCarActivity.
        js.actionDesignatedOldCar();
        // getNextStartedActivity takes intents off a queue in order, so each call sees the one
        // just started.
        assertEquals(LoginActivity.class.getName(), next(list).getComponent().getClassName());
        logIn();
        js.actionDesignatedOldCar();
        assertEquals(DesignatedOldCarActivity.class.getName(), next(list).getComponent().getClassName());

        finished(wv);
        assertEquals("宝马", title(list));
        js.clearBarsearch();
        // Runs the main looper so work from the bridge call completes before the title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", title(list));
        finished(wv);
        // After clearing, the next page load pushes null to getAppData instead of the query.
        assertEquals(json("null"), arg(wv, "getAppData"));
    }

    @Test
    public void configurationPushesDataAndOpensOldCarDetail() {
        ConfigurationActivity conf = open(ConfigurationActivity.class, new Intent().putExtra("data", "{id:'c1'}"));
        WebView wv = conf.findViewById(R.id.wv_content);
        assertEquals(base + "html/carDetailed.html", url(wv));
        finished(wv);
        // The data string is passed to carDetail exactly as received.
        assertEquals("javascript:carDetail({id:'c1'})", url(wv));
        js(wv, ConfigurationActivity.JsObject.class).actionCarLimit("c9");
        Intent detail = shadowOf(conf).getNextStartedActivity();
        assertEquals(OldCarDetatilsActivity.class.getName(), detail.getComponent().getClassName());
        // actionCarLimit sends its id as a plain string extra.
        assertEquals("c9", detail.getSerializableExtra("data"));
    }

    /**
     * Robolectric shadow that replaces MapAppUtil.isBaiduMapInstalled so the test picks which
     * navigation path runs; the static flag is set just before each call.
     */
    @Implements(MapAppUtil.class)
    public static class ShadowMaps {
        static boolean baidu;

        @Implementation
        protected static boolean isBaiduMapInstalled() {
            return baidu;
        }
    }

    @Test
    @Config(shadows = ShadowMaps.class, instrumentedPackages = "com.dordenex.yuegeche.util")
    public void bespeakPushesCarAndUserNavigatesAndConfirms() {
        // The user is saved before the screen opens, so its first page push carries userId u1.
        logIn();
        BespeakActivity bespeak = open(BespeakActivity.class, new Intent().putExtra("data", new CarInfoVo()));
        WebView wv = bespeak.findViewById(R.id.wv_content);
        WebViewClient client = shadowOf(wv).getWebViewClient();
        assertEquals(base + "html/aboutToSee.html", url(wv));
        finished(wv);
        // Compared as an exact string, so the screen's JSON spacing and quoting must match.
        assertEquals("javascript:loadData({\"userId\":\"u1\"})", url(wv));
        // Links under the server base stay in the WebView: the override returns true and the
        // screen loads the URL itself.
        assertTrue(client.shouldOverrideUrlLoading(wv, base + "html/store.html"));
        assertEquals(base + "html/store.html", url(wv));
        // A finished load of an outside page pushes nothing, so the last URL stays store.html.
        client.onPageFinished(wv, "https://other.example/a.html");
        assertEquals(base + "html/store.html", url(wv));
        // Outside links are handed to another app with an ACTION_VIEW intent.
        assertTrue(client.shouldOverrideUrlLoading(wv, "https://other.example/a.html"));
        assertEquals("https://other.example/a.html", viewed(bespeak));

        BespeakActivity.JsObject js = js(wv, BespeakActivity.JsObject.class);
        ShadowMaps.baidu = false;
        // Without the Baidu map app, navigation opens the web geocoder URL built from the same
        // coordinates.
        js.actionNavigation("{lat:'39.9',lon:'116.4'}");
        assertEquals(MapAppUtil.buildBaiduWebGeocodeUrl("39.9", "116.4"), viewed(bespeak));
        ShadowMaps.baidu = true;
        js.actionNavigation("{lat:'39.9',lon:'116.4'}");
        // With the app present, the intent carries the app URI; next() is used because only its
        // data is checked.
        assertEquals("baidumap://map/geocoder?location=39.9,116.4", next(bespeak).getDataString());

        js.goBack();
        // Runs the main looper so the toast and finish that goBack triggers take effect.
        shadowOf(Looper.getMainLooper()).idle();
        TextView notice = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_notice);
        assertEquals("预约成功", notice.getText().toString());
        assertTrue(bespeak.isFinishing());
        // The screen reports RESULT_OK to its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(bespeak).getResultCode());
    }

    /**
     * Same as SearchTest's search, but it opens the screen from a given intent so the mode and
     * caller data can vary.
     */
    private static SearchActivity search(Intent intent, String text) {
        SearchActivity search = open(SearchActivity.class, intent);
        EditText edit = search.findViewById(R.id.et_searchName);
        edit.setText(text);
        shadowOf(search).setCurrentFocus(edit);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search;
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume to visible, so its first page
        // load is already recorded.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void back(Activity to, Intent asked, Activity from) {
        // receiveResult matches the request by the intent that was started, so asked must be the
        // exact intent returned by getNextStartedActivityForResult.
        shadowOf(to).receiveResult(asked, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    private static String viewed(Activity from) {
        Intent view = next(from);
        // Fails unless the intent is an ACTION_VIEW, then returns the URI it opens.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    private static void logIn() {
        UserVo user = new UserVo();
        user.setTid("u1");
        // Stored under the same key the login gate checks; only the id is set.
        PreferencesUtil.putObject(RuntimeEnvironment.getApplication(), "yuegeche_user", user);
    }

    private static HashMap<String, String> params(String vtype, String dataType) {
        // HashMap is Serializable, so it can travel as the data extra; data is always 宝马.
        HashMap<String, String> p = new HashMap<>();
        p.put("data", "宝马");
        p.put("vtype", vtype);
        p.put("dataType", dataType);
        return p;
    }

    private static String title(OldCarListActivity list) {
        return ((TextView) list.findViewById(R.id.tv_searchtitle)).getText().toString();
    }

    private static String url(WebView wv) {
        return shadowOf(wv).getLastLoadedUrl();
    }

    private static void finished(WebView wv) {
        // The WebView shadow loads nothing, so the page-finished callback is fired by hand with
        // the current URL.
        shadowOf(wv).getWebViewClient().onPageFinished(wv, url(wv));
    }

    private static <T> T js(WebView wv, Class<T> type) {
        // Returns the object the screen added with addJavascriptInterface under the name yuegeche,
        // cast to that screen's bridge type.
        return type.cast(shadowOf(wv).getJavascriptInterface("yuegeche"));
    }

    private static JsonElement json(String text) {
        // JsonParser.parseString is lenient, which lets expectations use single quotes and
        // unquoted keys.
        return JsonParser.parseString(text);
    }

    /** The argument of the page function the last loaded javascript: URL calls. */
    private static JsonElement arg(WebView wv, String function) {
        String call = url(wv);
        // The assertion message shows the actual URL when a different function was called.
        assertTrue(call, call.startsWith("javascript:" + function + "("));
        // Skips javascript:, the function name and the opening parenthesis (11 + name length + 1
        // characters) and drops the closing one: javascript:getAppData(null) gives null.
        return json(call.substring(function.length() + 12, call.length() - 1));
    }
}
