/*
 * Checks the mine tab of MainActivity. The user stored under "yuegeche_user" before setup decides
 * whether the header shows a phone and counts or the logged-out default. A logged-in page is then
 * refreshed from the server's findUserById answer, including the head image. shown() flattens the
 * header into name, reservations, collections, message badge and history, so each state is one
 * string. The menu rows are checked in both states for which screen and request code they start.
 */
package com.dordenex.yuegeche;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.d.a.m;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordenex.yuegeche.obj.CarInfoVo;
import com.dordenex.yuegeche.obj.UserVo;
import com.dordenex.yuegeche.ui.MainActivity;
import com.dordenex.yuegeche.ui.login.LoginActivity;
import com.dordenex.yuegeche.ui.order.MyOrderActivity;
import com.dordenex.yuegeche.ui.other.AboutUsActivity;
import com.dordenex.yuegeche.ui.other.FeedBackActivity;
import com.dordenex.yuegeche.ui.other.HistoryRecrodActivity;
import com.dordenex.yuegeche.ui.other.MyCollectionActivity;
import com.dordenex.yuegeche.ui.other.MyMessageActivity;
import com.dordenex.yuegeche.ui.other.MyReservationActivity;
import com.dordenex.yuegeche.ui.other.NorQustionActivity;
import com.dordenex.yuegeche.ui.other.PriceRemindActivity;
import com.dordenex.yuegeche.ui.other.SettingsActivity;
import com.dordenex.yuegeche.ui.recommend.RecommendHomeActivity;
import com.dordenex.yuegeche.util.PreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MinePageTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    /**
     * The server starts first and the user is stored before setup, since the page reads both while
     * building; the idle lets the tab switch finish.
     */
    private ActivityController<MainActivity> openMinePage(UserVo user) throws Exception {
        TestSupport.server();
        PreferencesUtil.putObject(app, "yuegeche_user", user);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.tv_tab_mine).performClick();
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    /**
     * Reservation and collection counts are fixed at 1 and 2 so each test tells the stored values
     * from the server's.
     */
    private UserVo user(String tid, String phone, String messageSum, String photoIcon) {
        UserVo user = new UserVo();
        user.setTid(tid);
        user.setPhone(phone);
        user.setDateSum("1");
        user.setCollectionSum("2");
        user.setMessageSum(messageSum);
        user.setPhotoIcon(photoIcon);
        return user;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * The badge is only read when visible; a hidden badge shows as "-".
     */
    private String shown() {
        View badge = main.findViewById(R.id.tv_messageNum);
        return String.join(",", text(R.id.tv_name), text(R.id.tv_reservation), text(R.id.tv_collect),
                badge.getVisibility() == View.VISIBLE ? text(R.id.tv_messageNum) : "-", text(R.id.tv_history));
    }

    /**
     * Requires a positive width and a right edge inside the display width, so long text cannot
     * push the view off screen.
     */
    private void assertLaidOutInsideTheScreen(int id) {
        shadowOf(getMainLooper()).idle();
        View view = main.findViewById(id);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        assertTrue(view.getWidth() > 0);
        assertTrue(at[0] + view.getWidth() <= main.getResources().getDisplayMetrics().widthPixels);
    }

    @Test
    public void loggingOutShowsTheLoggedOutPage() throws Exception {
        // The stored values show as given; history is 0 because no car list is stored.
        ActivityController<MainActivity> controller = openMinePage(user("u9", "13900000000", "42", "img/none.png"));
        assertEquals("13900000000,1,2,42,0", shown());
        // With the stored user cleared, pause and resume redraw the logged-out state: "请登录", zero
        // counts, a hidden badge and the default head icon.
        PreferencesUtil.putObject(app, "yuegeche_user", null);
        controller.pause().resume();
        assertEquals("请登录,0,0,-,0", shown());
        ImageView head = main.findViewById(R.id.iv_head);
        assertEquals(R.mipmap.btn_me_n_3x, shadowOf(head.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void loggedInPageIsRefreshedFromTheServer() throws Exception {
        ApiServer server = TestSupport.server();
        // A 7 by 5 PNG is served at img/head.png; the head drawable ending up as m with a bitmap 7
        // wide shows that the served image was used.
        Bitmap bitmap = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.http.createContext("/api/img/head.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        // Two stored cars make the history count 2.
        PreferencesUtil.putObject(app, "yuegeche_carlist", new ArrayList<>(Arrays.asList(new CarInfoVo(), new CarInfoVo())));
        openMinePage(user("u1", "13800000000", "0", "img/old.png"));
        TestSupport.waitFor(() -> text(R.id.tv_name).contains("小车"));
        assertEquals("u1", server.lastFields("zs/basAccount/findUserById/v1_0").get("userId"));
        // After the refresh the nickname is appended in parentheses, the counts become 3 and 5,
        // the badge shows "99+", and the nickname is saved back to preferences.
        assertEquals("13800000000 (小车),3,5,99+,2", shown());
        assertLaidOutInsideTheScreen(R.id.tv_name);
        assertLaidOutInsideTheScreen(R.id.tv_messageNum);
        assertEquals("小车", ((UserVo) PreferencesUtil.getObject(app, "yuegeche_user")).getNickName());
        ImageView head = main.findViewById(R.id.iv_head);
        TestSupport.waitFor(() -> head.getDrawable() instanceof m);
        assertEquals(7, ((m) head.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void rowsOpenTheirScreensOrLoginWhenLoggedOut() throws Exception {
        openMinePage(null);
        // rows, screens and loginData are parallel arrays indexed by row.
        int[] rows = {R.id.rl_msg, R.id.ll_collect, R.id.ll_reservation, R.id.ll_history, R.id.ll_setting,
                R.id.ll_myorder, R.id.ll_remind, R.id.ll_service, R.id.ll_invite, R.id.ll_aboutus, R.id.ll_faq};
        Class<?>[] screens = {MyMessageActivity.class, MyCollectionActivity.class, MyReservationActivity.class,
                HistoryRecrodActivity.class, SettingsActivity.class, MyOrderActivity.class, PriceRemindActivity.class,
                FeedBackActivity.class, RecommendHomeActivity.class, AboutUsActivity.class, NorQustionActivity.class};
        // When logged out, the "data" extra each row passes on; null where none is set.
        Integer[] loginData = {2, 4, 3, null, null, 5, null, 7, 6, null, null};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
            // Logged out, only history (index 3), about (9) and FAQ (10) open their own screens;
            // the rest go to LoginActivity. For example, i = 3 opens HistoryRecrodActivity with
            // request 11011, while i = 9 opens AboutUsActivity with -1.
            boolean open = i == 3 || i > 8;
            assertEquals((open ? screens[i] : LoginActivity.class).getName(), next.intent.getComponent().getClassName());
            assertEquals(i > 8 ? -1 : 11011, next.requestCode);
            assertEquals(loginData[i], next.intent.getSerializableExtra("data"));
        }
        PreferencesUtil.putObject(app, "yuegeche_user", new UserVo());
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(screens[i].getName(), next.intent.getComponent().getClassName());
            // Once logged in, every row opens its own screen, and only history uses request 11011.
            assertEquals(i == 3 ? 11011 : -1, next.requestCode);
        }
    }
}
