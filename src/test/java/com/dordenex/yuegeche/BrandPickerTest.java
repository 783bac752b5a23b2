/*
 * Robolectric tests of the brand picker screen, opened with a vtype extra. They cover the brand
 * list, the hot and history grids, jumps from the letter bar, picking a brand and then a series to
 * return a result, clearing history, and the no-brand choice. They also check that history keeps
 * five entries, newest first, in preferences. Each launch goes through open(), and history is
 * seeded and read back under the same preferences key.
 */
package com.dordenex.yuegeche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dordenex.yuegeche.obj.BrandObj;
import com.dordenex.yuegeche.ui.carmodel.BrandActivity;
import com.dordenex.yuegeche.util.PreferencesUtil;
import com.dordenex.yuegeche.widget.Sliderbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BrandPickerTest {

    /**
     * brand(i) gives tid b<i> and name NAMES[i]; the tests call it only with ids 1 to 6, so index
     * 0 is never used.
     */
    private static final String[] NAMES = {"", "奥迪", "宝马", "奔驰", "大众", "丰田", "3M车品"};

    @Test
    public void listsHotHistoryLetterBarAndBack() throws Exception {
        saveHistory(2);
        BrandActivity a = open();
        ListView list = a.findViewById(R.id.lv_list);
        AdapterView<?> hot = a.findViewById(R.id.mgv_hot);
        // Waits until lv_list has 7 rows, the six brands from position 1 on, and the hot grid has
        // 3.
        TestSupport.waitFor(() -> list.getCount() == 7 && hot.getCount() == 3);
        assertEquals("[奥迪, 宝马, 奔驰, 大众, 丰田, 3M车品]", names(list, 1));
        assertEquals("[大众, 丰田, 奥迪]", names(hot, 0));
        assertEquals("[宝马]", names(a.findViewById(R.id.mgv_history), 0));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_history).getVisibility());
        // Touching D selects position 4, 大众; the test then expects C to select that same row.
        touch(a.findViewById(R.id.sideBar), 'D');
        assertEquals(4, list.getSelectedItemPosition());
        touch(a.findViewById(R.id.sideBar), 'C');
        assertEquals(4, list.getSelectedItemPosition());
        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void brandThenSeriesReturnsAndKeepsFiveHistoryNewestFirst() throws Exception {
        saveHistory(1, 2, 3, 4, 5);
        BrandActivity a = open();
        AdapterView<?> history = a.findViewById(R.id.mgv_history);
        // Position 2 picks the third history entry, b3 (奔驰), which the saved history then moves to
        // the front.
        history.performItemClick(null, 2, 2);
        pickSeries(a, 1);
        assertResult(a, "奔驰", "C级");
        assertEquals("[b3, b1, b2, b4, b5]", saved());

        a = open();
        // Row 6 is 3M车品, because the six brands follow row 0.
        clickBrand(a, 6);
        pickSeries(a, 0);
        assertResult(a, "3M车品", "不限车系");
        // Adding b6 to a full history puts it first and drops the oldest, b5.
        assertEquals("[b6, b3, b1, b2, b4]", saved());
    }

    @Test
    public void clearHistoryStaysClearAndNoBrandReturns() throws Exception {
        saveHistory(1);
        BrandActivity a = open();
        a.findViewById(R.id.ll_search_del).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.ll_history).getVisibility());
        // Clearing removes the stored value entirely, so saved() reads null, and the next pick
        // starts a fresh list, [b4].
        assertNull(saved());
        clickBrand(a, 4);
        pickSeries(a, 1);
        assertResult(a, "大众", "帕萨特");
        assertEquals("[b4]", saved());

        a = open();
        a.findViewById(R.id.no_brand).performClick();
        // The no-brand choice returns 不限品牌 with an empty series.
        assertResult(a, "不限品牌", "");
    }

    @Test
    public void addToHistoryPutsBrandFirstWithoutRepeatsKeepingFive() {
        BrandActivity a = new BrandActivity();
        // An empty list gets only b1; an existing b2 moves to the front without repeating; a sixth
        // brand goes first and b5 is dropped.
        assertEquals("[b1]", tids(a.addToHistory(new ArrayList<>(), brand(1))));
        assertEquals("[b2, b1, b3]", tids(a.addToHistory(brands(1, 2, 3), brand(2))));
        assertEquals("[b6, b1, b2, b3, b4]", tids(a.addToHistory(brands(1, 2, 3, 4, 5), brand(6))));
    }

    static void touch(Sliderbar bar, char letter) {
        // Aims at the centre of the letter's cell out of 27: for height 540, D gives (3 + 0.5) *
        // 540 / 27 = 70, which Sliderbar maps to index 3.
        float y = ((letter == '#' ? 26 : letter - 'A') + 0.5f) * bar.getHeight() / 27;
        // A single ACTION_DOWN is enough, because Sliderbar handles every action other than up or
        // cancel the same way.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
    }

    private static BrandActivity open() throws Exception {
        TestSupport.server();
        // The sec_hd extra is what assertResult expects back as vtype.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrandActivity.class).putExtra("data", "sec_hd");
        // setup() drives the activity through create, start and resume, so its views exist when
        // the test reads them.
        return Robolectric.buildActivity(BrandActivity.class, intent).setup().get();
    }

    private static void clickBrand(BrandActivity a, int tid) throws Exception {
        ListView list = a.findViewById(R.id.lv_list);
        TestSupport.waitFor(() -> list.getCount() == 7);
        // Clicks a freshly built row view instead of calling performItemClick, so the row's own
        // click handler runs.
        list.getAdapter().getView(tid, null, list).performClick();
    }

    private static void pickSeries(BrandActivity a, int position) throws Exception {
        ListView series = a.findViewById(R.id.lv_drawerlist);
        TestSupport.waitFor(() -> series.getCount() > position);
        // The series drawer must be visible before a series is clicked.
        assertEquals(View.VISIBLE, a.findViewById(R.id.left_drawer).getVisibility());
        series.getAdapter().getView(position, null, series).performClick();
    }

    private static void assertResult(BrandActivity a, String brand, String series) {
        assertEquals(21081, shadowOf(a).getResultCode());
        // The result must hold exactly these three keys; a missing or extra key fails the equality
        // check.
        assertEquals(Map.of("vtype", "sec_hd", "vbrand", brand, "vserial", series),
                shadowOf(a).getResultIntent().getSerializableExtra("data"));
        assertTrue(a.isFinishing());
    }

    private static String names(AdapterView<?> view, int from) {
        List<String> names = new ArrayList<>();
        // from lets the main list skip row 0, while the grids are read from 0.
        for (int i = from; i < view.getCount(); i++) names.add(((BrandObj) view.getItemAtPosition(i)).getName());
        return names.toString();
    }

    private static BrandObj brand(int i) {
        BrandObj b = new BrandObj();
        b.setTid("b" + i);
        b.setName(NAMES[i]);
        return b;
    }

    private static ArrayList<BrandObj> brands(int... ids) {
        ArrayList<BrandObj> list = new ArrayList<>();
        for (int i : ids) list.add(brand(i));
        return list;
    }

    private static void saveHistory(int... ids) {
        // Seeds history under the same key that saved() reads, before the activity opens.
        PreferencesUtil.putObject(RuntimeEnvironment.getApplication(), "yuegeche_historybrand", brands(ids));
    }

    private static String saved() {
        List<BrandObj> list = PreferencesUtil.getObject(RuntimeEnvironment.getApplication(), "yuegeche_historybrand");
        // Returns null when nothing is stored, which the clear-history test relies on.
        return list == null ? null : tids(list);
    }

    private static String tids(List<BrandObj> list) {
        List<String> tids = new ArrayList<>();
        for (BrandObj b : list) tids.add(b.getTid());
        return tids.toString();
    }
}
