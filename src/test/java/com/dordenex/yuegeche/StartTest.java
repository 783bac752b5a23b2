/*
 * Checks the first screen: its car list WebView loads the sec_hd car list page from the base URL
 * TestSupport set, and the mine tab hides that list and shows the name field.
 */
package com.dordenex.yuegeche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.dordenex.yuegeche.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: launches the home screen against the API server stand-in and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void homeScreenOpensOnCarListAndMineTabShowsMinePage() throws Exception {
        // server() sets the base URL system property, so it has to run before the activity is
        // built.
        String base = TestSupport.server().baseUrl();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView carList = main.findViewById(R.id.wv_content);
        // The page load may come after setup returns, so the main looper is run until a URL is
        // recorded.
        TestSupport.waitFor(() -> shadowOf(carList).getLastLoadedUrl() != null);
        System.out.println("车源: the car list page loads " + shadowOf(carList).getLastLoadedUrl());
        assertEquals(base + "html/carList.html?vtype=sec_hd", shadowOf(carList).getLastLoadedUrl());

        main.findViewById(R.id.tv_tab_mine).performClick();
        // Waits until the tab switch has hidden the car list.
        TestSupport.waitFor(() -> !carList.isShown());
        TextView name = main.findViewById(R.id.tv_name);
        System.out.println("我的: the mine page shows " + name.getText());
        assertTrue(name.isShown());
        // No user is saved in this test, and the name field is expected to read 请登录.
        assertEquals("请登录", name.getText().toString());
        assertFalse(carList.isShown());
    }
}
