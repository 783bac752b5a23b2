/*
 * Opens CitySelectActivity against the test server with a city passed in "data", then checks the
 * pinyin-sorted province list, the side-bar letter jumps, the city drawer and the location row. A
 * picked city comes back with result code 21079 and its name in "data", and the screen finishes;
 * assertResult checks all three.
 */
package com.dordenex.yuegeche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordenex.yuegeche.obj.ProvinceVo;
import com.dordenex.yuegeche.ui.other.CitySelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CityPickerTest {

    @Test
    public void provincesByPinyinLetterBarThenCityReturns() throws Exception {
        // Four provinces come from the server and are listed in pinyin order; the city passed in
        // shows on the location row.
        CitySelectActivity a = open("北京");
        ListView provinces = a.findViewById(R.id.provinces_listview);
        TestSupport.waitFor(() -> provinces.getCount() == 4);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 4; i++) names.add(((ProvinceVo) provinces.getItemAtPosition(i)).getNameCn());
        assertEquals("[安徽, 北京, 广东, 浙江]", names.toString());
        assertEquals("北京", ((TextView) a.findViewById(R.id.tv_loc)).getText().toString());
        // 'G' selects 广东 at index 2; 'C' matches no province, so the selection stays where it was.
        BrandPickerTest.touch(a.findViewById(R.id.sideBar), 'G');
        assertEquals(2, provinces.getSelectedItemPosition());
        BrandPickerTest.touch(a.findViewById(R.id.sideBar), 'C');
        assertEquals(2, provinces.getSelectedItemPosition());

        // Tapping a province opens the right drawer and loads its three cities; the row at index 1
        // gives 深圳.
        provinces.performItemClick(null, 2, 2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.right_drawer).getVisibility());
        ListView cities = a.findViewById(R.id.citys_listview);
        TestSupport.waitFor(() -> cities.getCount() == 3);
        cities.getAdapter().getView(1, null, cities).performClick();
        assertResult(a, "深圳");
    }

    @Test
    public void locateAsksPermissionShowsCityAndTapReturnsIt() throws Exception {
        CitySelectActivity a = open("定位");
        TextView loc = a.findViewById(R.id.tv_loc);
        // Without permission the first tap only asks for fine location and leaves the text
        // unchanged.
        loc.performClick();
        assertTrue(Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        assertEquals("定位", loc.getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address city = new Address(Locale.CHINA);
        city.setLocality("杭州");
        // The geocoder is reached by reflection through getMLocationClient so its answer can be
        // fixed before the next tap.
        Geocoder geocoder = ReflectionHelpers.getField(a.getMLocationClient(), "geocoder");
        shadowOf(geocoder).setFromLocation(List.of(city));
        // With permission granted, this tap locates and the row shows 杭州; the tap after that
        // returns the city.
        loc.performClick();
        TestSupport.waitFor(() -> "杭州".equals(loc.getText().toString()));
        loc.performClick();
        assertResult(a, "杭州");
    }

    /**
     * Starts the test server first because the screen fetches provinces during setup.
     */
    private static CitySelectActivity open(String city) throws Exception {
        TestSupport.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CitySelectActivity.class).putExtra("data", city);
        return Robolectric.buildActivity(CitySelectActivity.class, intent).setup().get();
    }

    private static void assertResult(CitySelectActivity a, String city) {
        assertEquals(21079, shadowOf(a).getResultCode());
        assertEquals(city, shadowOf(a).getResultIntent().getStringExtra("data"));
        assertTrue(a.isFinishing());
    }
}
