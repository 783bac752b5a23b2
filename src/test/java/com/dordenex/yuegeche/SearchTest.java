/*
 * Drives SearchActivity through Robolectric against the local API server that TestSupport starts.
 * It covers the hot word tags loaded for each car type, what a search does in each of the four
 * modes passed as the int extra "data", and the saved search history. Each test opens a fresh
 * screen with open(), then enters a query with search() or clicks a tag. It then reads either the
 * result the screen set or the next activity it started. History lives in shared preferences under
 * "yuegeche_search", and saveHistory and saved write and read that key directly.
 */
package com.dordenex.yuegeche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dordenex.yuegeche.ui.carinfo.OldCarListActivity;
import com.dordenex.yuegeche.ui.search.SearchActivity;
import com.dordenex.yuegeche.ui.store.StoreAllActivity;
import com.dordenex.yuegeche.util.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void hotWordsPerTypeAndNewCarSearch() throws Exception {
        SearchActivity a = open(0);
        ViewGroup hot = a.findViewById(R.id.zl_hot);
        // Hot words arrive from the server after setup, so the main looper is run until the three
        // tags for the default type are in place.
        TestSupport.waitFor(() -> hot.getChildCount() == 3);
        assertEquals("[大众, 丰田凯美瑞, 宝马3系]", tags(hot));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_hot).getVisibility());
        // Opening the car chooser and picking tv_new switches the type to new cars, and the hot
        // tags then reload for that type, going from three to two.
        a.findViewById(R.id.ll_choosecar).performClick();
        a.findViewById(R.id.tv_new).performClick();
        assertEquals("新车", ((TextView) a.findViewById(R.id.tv_left)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.ll_selectcar).getVisibility());
        TestSupport.waitFor(() -> hot.getChildCount() == 2);
        assertEquals("[奔驰C级, 奥迪Q5]", tags(hot));
        search(a, "宝马");
        // Mode 0 answers its caller with result code 21023, and the result carries the type now
        // chosen, new, not the default.
        assertEquals(21023, shadowOf(a).getResultCode());
        assertEquals("new", shadowOf(a).getResultIntent().getStringExtra("vtype"));
    }

    @Test
    public void searchKeyHistoryAndHotTagsPerMode() throws Exception {
        for (int mode : new int[]{0, 1, 2, 3}) {
            for (int entry = 0; entry < 3; entry++) {
                // Label added to each assertion so a failure names the mode and the entry path: 0
                // types the key, 1 clicks the first history tag, 2 clicks the first hot tag.
                String where = "mode " + mode + ", " + new String[]{"search key", "history tag", "hot tag"}[entry];
                // History is reset each round so the first history tag is 大众 whatever earlier
                // rounds saved; the first hot tag is 大众 as well, so all three paths search the
                // same word.
                saveHistory("大众");
                SearchActivity a = open(mode);
                ViewGroup hot = a.findViewById(R.id.zl_hot);
                TestSupport.waitFor(() -> hot.getChildCount() == 3);
                if (entry == 0) search(a, "大众");
                else ((ViewGroup) a.findViewById(entry == 1 ? R.id.zl_history : R.id.zl_hot)).getChildAt(0).performClick();
                // Modes 0 and 3 return a result to the caller (21023 and 21080), while modes 1 and
                // 2 open OldCarListActivity or StoreAllActivity with the query as a map extra.
                if (mode == 0 || mode == 3) {
                    assertEquals(where, mode == 0 ? 21023 : 21080, shadowOf(a).getResultCode());
                    Intent result = shadowOf(a).getResultIntent();
                    assertEquals(where, "大众 sec_hd", result.getStringExtra("data") + " " + result.getStringExtra("vtype"));
                } else {
                    Intent next = shadowOf(a).getNextStartedActivity();
                    assertNotNull(where, next);
                    assertEquals(where, (mode == 1 ? OldCarListActivity.class : StoreAllActivity.class).getName(),
                            next.getComponent().getClassName());
                    // Map equality compares entries, so only the three keys and values of the
                    // extra matter, not its map class.
                    assertEquals(where, Map.of("data", "大众", "vtype", "sec_hd", "dataType", "1"),
                            next.getSerializableExtra("data"));
                }
                // Every mode except 1 finishes the search screen after acting.
                assertEquals(where, mode != 1, a.isFinishing());
            }
        }
    }

    @Test
    public void historyEightNewestFirstNoRepeatsNoEmptyAndClear() throws Exception {
        saveHistory("h1", "h2", "h3", "h4", "h5", "h6", "h7", "h8");
        SearchActivity a = open(0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_history).getVisibility());
        // Tags are shown in saved order, so index 0 is the newest.
        assertEquals("[h1, h2, h3, h4, h5, h6, h7, h8]", tags(a.findViewById(R.id.zl_history)));
        search(a, "x");
        // Eight is the limit: adding x puts it first and drops h8, the oldest.
        assertEquals("[x, h1, h2, h3, h4, h5, h6, h7]", saved());
        search(open(0), "h3");
        // Searching an existing word moves it to the front; the expected list has seven entries
        // because, with the list full, h7 is dropped as well as the old h3 being removed.
        assertEquals("[h3, x, h1, h2, h4, h5, h6]", saved());
        a = open(0);
        // An empty query is still returned to the caller as an empty data string, but it is not
        // added to history.
        search(a, "");
        assertEquals("", shadowOf(a).getResultIntent().getStringExtra("data"));
        assertEquals("[h3, x, h1, h2, h4, h5, h6]", saved());

        a = open(0);
        // Clearing hides the history block and removes the stored key, so saved() reads null, and
        // the next search starts a new one-item list.
        a.findViewById(R.id.ll_search_del).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.ll_history).getVisibility());
        assertNull(saved());
        search(a, "y");
        assertEquals("[y]", saved());
    }

    @Test
    public void pushHistoryItemPutsRecordFirstWithoutRepeats() {
        // The screen is built without setup; the asserted results show pushHistoryItem needs only
        // the list and record it is given.
        SearchActivity a = new SearchActivity();
        assertEquals("[a]", a.pushHistoryItem(new ArrayList<>(), "a").toString());
        // An existing record moves to the front and the others keep their order: [a, b, c] with b
        // gives [b, a, c].
        assertEquals("[b, a, c]", a.pushHistoryItem(new ArrayList<>(List.of("a", "b", "c")), "b").toString());
        assertEquals("[d, a, b]", a.pushHistoryItem(new ArrayList<>(List.of("a", "b")), "d").toString());
    }

    private static SearchActivity open(int mode) throws Exception {
        // Must run before buildActivity so the screen is created with the server's base URL
        // already set.
        TestSupport.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("data", mode);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private static void search(SearchActivity a, String text) {
        EditText edit = a.findViewById(R.id.et_searchName);
        edit.setText(text);
        // Makes the edit box the activity's current focus, as it would be while typing, before the
        // search action is sent.
        shadowOf(a).setCurrentFocus(edit);
        // Sending IME_ACTION_SEARCH runs the editor action listener, the same path the keyboard's
        // search key takes.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String tags(ViewGroup layout) {
        List<String> tags = new ArrayList<>();
        // Each child is read as a TextView, so a tag of any other view type would fail with
        // ClassCastException.
        for (int i = 0; i < layout.getChildCount(); i++) tags.add(((TextView) layout.getChildAt(i)).getText().toString());
        return tags.toString();
    }

    private static void saveHistory(String... items) {
        // Writes straight to the key the screen reads, replacing any earlier history.
        PreferencesUtil.putObject(RuntimeEnvironment.getApplication(), "yuegeche_search", new ArrayList<>(Arrays.asList(items)));
    }

    private static String saved() {
        List<String> list = PreferencesUtil.getObject(RuntimeEnvironment.getApplication(), "yuegeche_search");
        // Null when the key is absent, as after clearing.
        return list == null ? null : list.toString();
    }
}
