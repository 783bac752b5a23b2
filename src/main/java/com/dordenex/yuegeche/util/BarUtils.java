/*
 * Looks up system bar facts among the platform's own resources by name, and turns on dark status
 * bar icons. When the platform defines no such resource, each lookup returns 0 or false instead of
 * throwing.
 */
package com.dordenex.yuegeche.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/**
 * 状态栏、导航栏工具
 */
public class BarUtils {

    /**
     * The platform's status_bar_height, 0 when it has none.
     */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the name is not found, which is why the id is checked
        // before it is read.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * The platform's config_showNavigationBar, false when it has none.
     */
    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    /**
     * Dark status bar icons.
     */
    public static void setLightStatusBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // OR-ing keeps every flag the decor view already has, rather than replacing them.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
