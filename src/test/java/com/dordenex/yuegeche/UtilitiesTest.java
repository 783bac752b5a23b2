/*
 * Exercises the app's helper classes and BaseActivity under Robolectric: map coordinate conversion
 * and map URIs, object storage in shared preferences, the countdown timer bound to two screens,
 * the soft keyboard watcher, the switchable logger, and the base screen's toast, exit dialog,
 * screen registry and visibility helper. Timers, dialogs and toasts are driven by running the main
 * looper by hand. Private state is read or called through ReflectionHelpers in the field and
 * exitDialog helpers. Logger's static switch and tag are restored in a finally block so later
 * tests in the same sandbox see the defaults.
 */
package com.dordenex.yuegeche;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordenex.yuegeche.logging.Logger;
import com.dordenex.yuegeche.obj.UserVo;
import com.dordenex.yuegeche.ui.LoadingActivity;
import com.dordenex.yuegeche.ui.base.BaseActivity;
import com.dordenex.yuegeche.ui.login.LoginActivity;
import com.dordenex.yuegeche.ui.other.AboutUsActivity;
import com.dordenex.yuegeche.util.CountdownTimer;
import com.dordenex.yuegeche.util.MapAppUtil;
import com.dordenex.yuegeche.util.PreferencesUtil;
import com.dordenex.yuegeche.util.SoftKeyboardWatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The utilities and the base screen, through the app's own classes. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void mapAppUtilConvertsBetweenGcj02AndBd09AndBuildsMapUris() {
        // Converting 39.908, 116.397 (latitude first) gives 39.914342, 116.403374 to within 1e-6.
        double[] bd = MapAppUtil.gcj02ToBd09(39.908, 116.397);
        assertArrayEquals(new double[] {39.914342, 116.403374}, bd, 1e-6);
        // The reverse conversion gets back to the start only approximately, so the round trip is
        // checked to 1e-5.
        assertArrayEquals(new double[] {39.908, 116.397}, MapAppUtil.bd09ToGcj02(bd[0], bd[1]), 1e-5);
        assertEquals("baidumap://map/geocoder?location=39.9,116.4", MapAppUtil.buildBaiduGeocodeUri("39.9", "116.4"));
        assertEquals("http://api.map.baidu.com/geocoder?location=39.9,116.4&coord_type=gcj02&output=html&src=示例应用",
                MapAppUtil.buildBaiduWebGeocodeUrl("39.9", "116.4"));
        // Route URIs put the caller's source name first, then the start and end latitude,
        // longitude and name, with the fixed tail dev=0&m=0&t=2.
        assertEquals("androidamap://route?sourceApplication=yg&slat=1&slon=2&sname=A&dlat=3&dlon=4&dname=B&dev=0&m=0&t=2",
                MapAppUtil.buildAmapRouteUri("yg", "1", "2", "A", "3", "4", "B"));
    }

    @Test
    public void preferencesKeepObjectsAndNullRemovesThem() {
        Context context = RuntimeEnvironment.getApplication();
        UserVo user = new UserVo();
        user.setTid("u1");
        user.setNickName("小车");
        PreferencesUtil.putObject(context, "yuegeche_user", user);
        UserVo kept = PreferencesUtil.getObject(context, "yuegeche_user");
        assertEquals("u1 小车", kept.getTid() + " " + kept.getNickName());
        ArrayList<String> words = new ArrayList<>(List.of("宝马", "奥迪"));
        PreferencesUtil.putObject(context, "yuegeche_search", words);
        // An object that cannot be stored is rejected with IllegalArgumentException and leaves the
        // earlier list in place, as the next line checks.
        assertThrows(IllegalArgumentException.class, () -> PreferencesUtil.putObject(context, "yuegeche_search", new Object()));
        assertEquals(words, PreferencesUtil.getObject(context, "yuegeche_search"));
        // Storing null deletes the key from the YueGechePreferencesUtil preferences file rather
        // than saving an empty value.
        PreferencesUtil.putObject(context, "yuegeche_user", null);
        assertNull(PreferencesUtil.getObject(context, "yuegeche_user"));
        assertFalse(context.getSharedPreferences("YueGechePreferencesUtil", 0).contains("yuegeche_user"));
    }

    @Test
    public void countdownTimerReportsToLoginAndLoadingScreens() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        TextView code = new TextView(login);
        TextView seconds = new TextView(loading);
        // Both timers run 3000 ms with 1000 ms ticks; the last argument of each bind call is
        // passed as given.
        CountdownTimer loginTimer = new CountdownTimer(3000, 1000);
        loginTimer.bindLoginActivity(code, login, 1);
        CountdownTimer loadingTimer = new CountdownTimer(3000, 1000);
        loadingTimer.bindLoadingActivity(seconds, loading, 2);
        loginTimer.start();
        loadingTimer.start();
        // After one tick 2 seconds remain (3000 - 1000), so the login text reads 2s后重新获取, the
        // loading text reads 2s, and both screens' flags are set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        String running = "2s后重新获取 true 2s true";
        assertEquals(running, code.getText() + " " + field(login, "countingDown") + " " + seconds.getText() + " "
                + field(loading, "timerRunning"));
        // While counting, the login code view is drawn in 0xFFFF3E3E.
        assertEquals(0xFFFF3E3E, code.getCurrentTextColor());
        // Another 2000 ms reaches the 3000 ms end: the texts change to 重新获取 and 0s, and both flags
        // are cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("重新获取 false 0s false", code.getText() + " " + field(login, "countingDown") + " "
                + seconds.getText() + " " + field(loading, "timerRunning"));
    }

    @Test
    public void softKeyboardWatcherReportsVisibleHeightChangesOver200() {
        AboutUsActivity screen = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        List<String> seen = new ArrayList<>();
        SoftKeyboardWatcher.register(screen, new SoftKeyboardWatcher.KeyboardListener() {
            public void onKeyboardShown(int height) {
                seen.add("shown " + height);
            }

            public void onKeyboardHidden(int height) {
                seen.add("hidden " + height);
            }
        });
        Display display = screen.getWindowManager().getDefaultDisplay();
        ViewTreeObserver observer = screen.getWindow().getDecorView().getViewTreeObserver();
        int full = display.getHeight();
        // Heights step down by 150 twice and back up again; no single step exceeds 200, and the
        // only reports come at 300 below the full height, once going down and once coming back.
        for (int height : new int[] {full, full - 150, full - 300, full - 150, full}) {
            shadowOf(display).setHeight(height);
            // A global layout pass is fired after each height change so the watcher measures the
            // new height.
            observer.dispatchOnGlobalLayout();
        }
        assertEquals(List.of("shown 300", "hidden 300"), seen);
    }

    @Test
    public void loggerWritesOnlyWhenEnabled() {
        // Logging is off by default: the call returns -1 and writes nothing.
        assertEquals(-1, Logger.error("yg", "off"));
        assertTrue(ShadowLog.getLogsForTag("yg").isEmpty());
        Logger.enabled = true;
        try {
            Logger.setTag("tag");
            Logger.info("one");
            // The trailing arguments are joined into the message with the null left out, giving a3
            // at WARN.
            Logger.warn("yg", "a", null, 3);
            // A null message returns -1 and logs nothing, which is why yg holds a single entry
            // below.
            assertEquals(-1, Logger.error("yg", (String) null));
        } finally {
            // enabled and the tag are static, so they are put back even if an assertion fails.
            Logger.enabled = false;
            Logger.setTag("---->");
        }
        assertEquals("one", ShadowLog.getLogsForTag("tag").get(0).msg);
        List<ShadowLog.LogItem> yg = ShadowLog.getLogsForTag("yg");
        assertEquals(1, yg.size());
        assertEquals(Log.WARN + " a3", yg.get(0).type + " " + yg.get(0).msg);
    }

    @Test
    public void baseActivityToastAndExitDialog() {
        AboutUsActivity screen = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // An empty message shows no toast at all.
        screen.showToast("");
        assertNull(ShadowToast.getLatestToast());
        screen.showToast("已保存");
        // The toast uses a custom view whose text sits in toast_notice.
        TextView notice = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_notice);
        assertEquals("已保存", notice.getText().toString());

        AlertDialog dialog = exitDialog(screen);
        assertEquals("提示 确定退出吗 取消 确定", shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage() + " "
                + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + " "
                + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        // Cancel closes the dialog without finishing the screen; idle lets the click's work
        // complete before checking.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing() || screen.isFinishing());
        dialog = exitDialog(screen);
        // Confirm closes the dialog and finishes the screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void finishAllClosesJoinedScreensAndSetLayoutVisible() {
        ActivityController<AboutUsActivity> gone = Robolectric.buildActivity(AboutUsActivity.class).setup();
        AboutUsActivity one = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        LoginActivity two = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each set-up BaseActivity joins the static activities list.
        assertTrue(BaseActivity.activities.containsAll(List.of(gone.get(), one, two)));
        // Destroying a screen takes it out of the list, so finishAll reaches only the two still
        // alive.
        gone.destroy();
        assertFalse(BaseActivity.activities.contains(gone.get()));
        // finishAll finishes every listed screen and empties the list.
        BaseActivity.finishAll();
        assertTrue(one.isFinishing() && two.isFinishing());
        assertTrue(BaseActivity.activities.isEmpty());

        LinearLayout layout = new LinearLayout(one);
        // Passing 2 hides the layout with GONE, and passing 0 shows it again.
        one.setLayoutVisible(2, layout);
        assertEquals(View.GONE, layout.getVisibility());
        one.setLayoutVisible(0, layout);
        assertEquals(View.VISIBLE, layout.getVisibility());
    }

    private static AlertDialog exitDialog(BaseActivity screen) {
        // showExitDialog is called through reflection with the message text, and the dialog it
        // shows is taken from ShadowDialog.
        ReflectionHelpers.callInstanceMethod(BaseActivity.class, screen, "showExitDialog",
                ClassParameter.from(String.class, "确定退出吗"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static Object field(Object screen, String name) {
        // Reads a field by name through reflection, here the screens' timer flags.
        return ReflectionHelpers.getField(screen, name);
    }
}
