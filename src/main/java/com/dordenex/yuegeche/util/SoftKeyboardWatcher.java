/*
 * Detects the soft keyboard opening and closing from changes in the height of the window's visible
 * frame, checked on every global layout of an activity's decor view. register builds a watcher and
 * attaches the listener. The first layout only records a baseline height. Later layouts report a
 * change only when the height drops or rises by more than 200 pixels, and they then adopt the new
 * height as the baseline.
 */
package com.dordenex.yuegeche.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyboardWatcher {

    public SoftKeyboardWatcher(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect visibleRect = new Rect();
                decorView.getWindowVisibleDisplayFrame(visibleRect);
                int height = visibleRect.height();
                System.out.println("" + height);
                // 0 means there is no baseline yet, so the first layout stores the height and
                // reports nothing.
                if (lastVisibleHeight == 0) {
                    lastVisibleHeight = height;
                } else {
                    if (lastVisibleHeight != height) {
                        // Example: a change from 1800 to 1000 is an 800 px drop and fires
                        // onKeyboardShown(800). A 150 px change fires nothing and keeps the old
                        // baseline, so small changes add up until together they exceed 200.
                        if (lastVisibleHeight - height > 200) { // keyboard shown
                            if (listener != null) {
                                listener.onKeyboardShown(lastVisibleHeight - height);
                            }
                            lastVisibleHeight = height;
                        } else if (height - lastVisibleHeight > 200) { // keyboard hidden
                            if (listener != null) {
                                listener.onKeyboardHidden(height - lastVisibleHeight);
                            }
                            lastVisibleHeight = height;
                        }
                    }
                }
            }
        });
    }

    /**
     * Holds the height at the last reported change; it stays 0 until the first layout.
     */
    int          lastVisibleHeight;
    private View decorView;
    private KeyboardListener listener;

    /**
     * Private, so register is the only way to attach a listener.
     */
    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public static void register(Activity activity, KeyboardListener listener) {
        new SoftKeyboardWatcher(activity).setListener(listener);
    }


    /**
     * Both callbacks receive the size of the height change rather than a height: shown gets the
     * drop and hidden gets the rise.
     */
    public static interface KeyboardListener {
        void onKeyboardShown(int lastVisibleHeight);

        void onKeyboardHidden(int height);
    }
}
