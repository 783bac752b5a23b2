/*
 * Drives the car-list fragment inside MainActivity and checks how taps, picker results,
 * page-bridge calls and location fixes turn into javascript: URLs loaded into the WebView, into
 * started screens with set request codes, and into label text. Each test first calls launch or
 * locatedLabel, which build the activity and fill the shared fields main, list and web. The other
 * helpers read those fields, so they only work after that. Bridge calls go by reflection to the
 * object registered as "yuegeche", and picker answers are fed back with receiveResult using the
 * codes each screen expects.
 */
package com.dordenex.yuegeche;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordenex.yuegeche.finals.UrlConfig;
import com.dordenex.yuegeche.obj.ParamsVo;
import com.dordenex.yuegeche.obj.UserVo;
import com.dordenex.yuegeche.ui.MainActivity;
import com.dordenex.yuegeche.ui.carinfo.CarScreeningActivity;
import com.dordenex.yuegeche.ui.carinfo.NewCarDetatilsActivity;
import com.dordenex.yuegeche.ui.carinfo.OldCarDetatilsActivity;
import com.dordenex.yuegeche.ui.carmodel.BrandActivity;
import com.dordenex.yuegeche.ui.home.CarListActivity;
import com.dordenex.yuegeche.ui.login.LoginActivity;
import com.dordenex.yuegeche.ui.other.CitySelectActivity;
import com.dordenex.yuegeche.ui.recommend.DesignatedNewCarActivity;
import com.dordenex.yuegeche.ui.recommend.DesignatedOldCarActivity;
import com.dordenex.yuegeche.ui.search.SearchActivity;
import com.dordenex.yuegeche.util.PreferencesUtil;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CarListTest {

    /**
     * Filled by create() for each test; list stays null if no attached fragment is a
     * CarListActivity at that point.
     */
    private MainActivity main;
    private CarListActivity list;
    private WebView web;

    /**
     * Runs only onCreate and hands back the controller, so a caller can set shadows (such as the
     * geocoder) before start and resume; if several CarListActivity fragments are found, the last
     * one wins.
     */
    private ActivityController<MainActivity> create() {
        ActivityController<MainActivity> created = Robolectric.buildActivity(MainActivity.class).create();
        main = created.get();
        for (Fragment f : main.getFragmentManager().getFragments())
            if (f instanceof CarListActivity) list = (CarListActivity) f;
        web = main.findViewById(R.id.wv_content);
        return created;
    }

    private void launch() throws Exception {
        // Runs the full lifecycle, then blocks until the WebView has loaded some URL, so tests
        // begin after the first page load.
        create().start().postCreate(null).resume().visible();
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
    }

    /**
     * javascript: calls are loads too, so this returns the latest script pushed to the page, or
     * the page URL if none has been pushed since it loaded.
     */
    private String url() {
        return shadowOf(web).getLastLoadedUrl();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Looks the method up with one String parameter per argument, so js("swipe", "0") finds
     * swipe(String). setAccessible lets the call through even if the bridge's class is not public.
     * The idle afterwards runs UI work the bridge posted to the main looper.
     */
    private void js(String method, String... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("yuegeche");
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Pops the next started activity and checks its target class and request code; a plain
     * startActivity shows up here with request code -1, which the detail and designated-screen
     * checks rely on.
     */
    private Intent started(Class<?> screen, int requestCode) {
        IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        return next.intent;
    }

    /**
     * Builds the result shape the pickers hand back; a null vtype still puts a "vtype" extra, with
     * a null value.
     */
    private Intent picked(String data, String vtype) {
        return new Intent().putExtra("data", data).putExtra("vtype", vtype);
    }

    /**
     * The search screen is opened with request 11023 and int extra 0, and its answer comes back
     * with result code 21023.
     */
    private void search(String text, String vtype) {
        main.findViewById(R.id.ll_search).performClick();
        Intent search = started(SearchActivity.class, 11023);
        assertEquals(0, search.getIntExtra("data", -1));
        shadowOf(main).receiveResult(search, 21023, picked(text, vtype));
    }

    /**
     * Each tap flips the mode: the first sends chuangeSize(1) and shows the small-image icon, the
     * second sends chuangeSize(0) and shows the big-image icon again.
     */
    @Test
    public void imageSizeToggleTellsThePageAndSwapsTheIcon() throws Exception {
        launch();
        View toggle = main.findViewById(R.id.ll_select);
        ImageView icon = main.findViewById(R.id.iv_select);
        toggle.performClick();
        assertEquals("javascript:chuangeSize(1)", url());
        assertEquals(R.mipmap.small_image_list_n, shadowOf(icon.getDrawable()).getCreatedFromResId());
        toggle.performClick();
        assertEquals("javascript:chuangeSize(0)", url());
        assertEquals(R.mipmap.big_image_list_n, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pickerResultsReachThePage() throws Exception {
        launch();
        main.findViewById(R.id.ll_choosdecity).performClick();
        Intent city = started(CitySelectActivity.class, 11022);
        assertEquals("定位", city.getStringExtra("data"));
        // A cancelled result with no Intent must leave the default "定位" label in place.
        shadowOf(main).receiveResult(city, Activity.RESULT_CANCELED, null);
        assertEquals("定位", text(R.id.tv_right));
        shadowOf(main).receiveResult(city, 21079, picked("杭州", null));
        assertEquals("杭州", text(R.id.tv_right));

        search("宝马", "new");
        assertEquals("宝马", text(R.id.tv_searchname));
        assertEquals("javascript:searchBarText({\"searchText\":\"宝马\",\"vtype\":\"new\"})", url());

        // actionBrand passes the current vtype, here "new" from the search just made, as the
        // "data" extra.
        js("actionBrand");
        Intent brand = started(BrandActivity.class, 11081);
        assertEquals("new", brand.getStringExtra("data"));
        HashMap<String, String> series = new HashMap<>();
        series.put("vbrand", "宝马");
        // The map handed back is written into the page as JSON through getBrandSeries.
        shadowOf(main).receiveResult(brand, 21081, new Intent().putExtra("data", series));
        assertEquals("javascript:getBrandSeries({\"vbrand\":\"宝马\"})", url());

        js("goScreening");
        Intent screening = started(CarScreeningActivity.class, 11111);
        // The first screening call sends an empty searchjson together with the current vtype.
        assertEquals("{searchjson=, vtype=new}", screening.getSerializableExtra("data").toString());
        shadowOf(main).receiveResult(screening, 20333, picked("{\"price\":\"10\"}", null));
        assertEquals("javascript:getScreeningData({\"price\":\"10\"})", url());
        // The next call passes back the JSON the screening screen returned last, so the filters
        // reopen as they were left.
        js("goScreening");
        screening = started(CarScreeningActivity.class, 11111);
        assertEquals("{\"price\":\"10\"}", ((Map<?, ?>) screening.getSerializableExtra("data")).get("searchjson"));
        // Result 20444 with no Intent tells the page to reset; the call after it shows the stored
        // searchjson is back to empty.
        shadowOf(main).receiveResult(screening, 20444, null);
        assertEquals("javascript:getScreeningData({\"reset\":\"reset\"})", url());
        js("goScreening");
        assertEquals("", ((Map<?, ?>) started(CarScreeningActivity.class, 11111).getSerializableExtra("data")).get("searchjson"));
    }

    /**
     * The page drives the native side here: the vtype switch, clearing the search text, swipes,
     * list items and designated-car entries.
     */
    @Test
    public void bridgeCallsFromThePage() throws Exception {
        launch();
        search("宝马", "new");
        View toggle = main.findViewById(R.id.ll_select);
        // Switching to sec_hd blanks the search label and hides the size toggle; switching back to
        // new brings back the text kept for new.
        js("tallkCarType", "sec_hd");
        assertEquals("", text(R.id.tv_searchname));
        assertEquals(View.GONE, toggle.getVisibility());
        js("tallkCarType", "new");
        assertEquals("宝马", text(R.id.tv_searchname));
        assertEquals(View.VISIBLE, toggle.getVisibility());
        // clearBarsearch clears only the label, since the next switch to new shows the text again,
        // while clearSeachBarText below clears the kept text as well.
        js("clearBarsearch");
        assertEquals("", text(R.id.tv_searchname));
        js("tallkCarType", "new");
        assertEquals("宝马", text(R.id.tv_searchname));
        js("clearSeachBarText");
        js("tallkCarType", "new");
        assertEquals("", text(R.id.tv_searchname));

        View top = main.findViewById(R.id.rl_top);
        // idleFor advances the main looper clock by 200 ms, so delayed work posted by swipe has
        // run before the bar's visibility is checked.
        js("swipe", "0");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, top.getVisibility());
        js("swipe", "1");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, top.getVisibility());

        // The vtype in the item JSON picks the detail screen: "new" opens NewCarDetatilsActivity
        // with a ParamsVo carrying that vtype, and "sec_hd" opens OldCarDetatilsActivity, both by
        // plain start.
        js("actionYueListItem", "{\"vtype\":\"new\"}");
        assertEquals("new", ((ParamsVo) started(NewCarDetatilsActivity.class, -1).getSerializableExtra("data")).getVtype());
        js("actionYueListItem", "{\"vtype\":\"sec_hd\"}");
        started(OldCarDetatilsActivity.class, -1);

        // With no stored user, each designated-car call sends the user to LoginActivity (request
        // 30009 with data 9, or 30008 with data 8); once any UserVo is stored under
        // "yuegeche_user", the same calls open the designated screens.
        js("actionDesignatedNewCar");
        assertEquals(9, started(LoginActivity.class, 30009).getIntExtra("data", 0));
        js("actionDesignatedOldCar");
        assertEquals(8, started(LoginActivity.class, 30008).getIntExtra("data", 0));
        PreferencesUtil.putObject(main, "yuegeche_user", new UserVo());
        js("actionDesignatedNewCar");
        started(DesignatedNewCarActivity.class, -1);
        js("actionDesignatedOldCar");
        started(DesignatedOldCarActivity.class, -1);
    }

    @Test
    public void pageFinishedPushesSearchTextAndBrandSeries() throws Exception {
        launch();
        WebViewClient client = shadowOf(web).getWebViewClient();
        String page = url();
        // Right after launch there is no search text, so a finished page pushes nothing and the
        // last URL stays the page itself.
        client.onPageFinished(web, page);
        assertEquals(page, url());

        search("大众", "sec_hd");
        // The toggle loads a chuangeSize script first; the page-finished hook must then load
        // searchBarText over it with the sec_hd search.
        main.findViewById(R.id.ll_select).performClick();
        client.onPageFinished(web, page);
        assertEquals("javascript:searchBarText({\"searchText\":\"大众\",\"vtype\":\"sec_hd\"})", url());

        // Loading a brand series reloads the carList page for the current vtype with flag=index
        // and clears the label; the series itself is only pushed once that page reports finished.
        list.loadBrandSeries("{\"vbrand\":\"大众\"}");
        assertEquals(UrlConfig.getBaseUrl(4) + "html/carList.html?vtype=sec_hd&flag=index", url());
        assertEquals("", text(R.id.tv_searchname));
        client.onPageFinished(web, url());
        assertEquals("javascript:getBrandSeries({\"vbrand\":\"大众\"})", url());
        // showCarList stores new search text, which the next page finish pushes to the page.
        list.showCarList("奥迪", "sec_hd");
        client.onPageFinished(web, url());
        assertEquals("javascript:searchBarText({\"searchText\":\"奥迪\",\"vtype\":\"sec_hd\"})", url());
    }

    /**
     * Rebuilds MainActivity, which overwrites main, list and web. It sets a GPS last-known fix,
     * and grants location permission only when granted is true, before create(). The geocoder
     * inside list.locationClient is reached by reflection and made to answer with an Address whose
     * locality is city. The rest of the lifecycle then delivers the fix, and the label text is
     * returned.
     */
    private String locatedLabel(boolean granted, String city) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (granted) shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The car list makes its location client in create(); the fix is delivered once shown.
        ActivityController<MainActivity> created = create();
        Address address = new Address(Locale.CHINA);
        address.setLocality(city);
        shadowOf((Geocoder) ReflectionHelpers.getField(list.locationClient, "geocoder")).setFromLocation(List.of(address));
        created.start().postCreate(null).resume().visible();
        return text(R.id.tv_right);
    }

    /**
     * A two-character city shows whole; the four-character "呼和浩特" shows as its first two
     * characters plus "...".
     */
    @Test
    public void locatedCityShowsOnTheLabel() throws Exception {
        assertEquals("杭州", locatedLabel(true, "杭州"));
        assertEquals("呼和...", locatedLabel(true, "呼和浩特"));
    }

    /**
     * Without permission the label keeps its default, and the activity asks for fine location.
     */
    @Test
    public void refusedLocationKeepsTheDefaultLabel() throws Exception {
        assertEquals("定位", locatedLabel(false, "杭州"));
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions).contains(ACCESS_FINE_LOCATION));
    }
}
