/*
 * Keeps at most one progress dialog in a static field. show returns early while one is showing.
 * dismiss closes it and clears the field, so the next show builds a new one from the context it is
 * given.
 */
package com.dordenex.yuegeche.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载对话框, one at a time
 */
public class LoadingDialog {

    private static ProgressDialog dialog;

    public static void show(Context context) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
