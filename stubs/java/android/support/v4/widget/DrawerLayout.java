// Stand-in for the Android support library's DrawerLayout (not served by any registry here).
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout whose children with a layout_gravity are drawers: hidden after inflation, shown
 * by h() and hidden by i().
 */
public class DrawerLayout extends FrameLayout {

    public static final int LOCK_MODE_LOCKED_CLOSED = 1;

    private final List<DrawerListener> listeners = new ArrayList<>();
    private int lockMode;
    private int scrimColor;

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (((FrameLayout.LayoutParams) child.getLayoutParams()).gravity != FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
                child.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the drawer and tells listeners at once, where the library slides it in and reports
     * onDrawerOpened only when the slide ends.
     */
    public void h(View drawer) {
        drawer.setVisibility(View.VISIBLE);
        for (DrawerListener listener : listeners) {
            listener.onDrawerOpened(drawer);
        }
    }

    public void i(View drawer) {
        drawer.setVisibility(View.GONE);
        for (DrawerListener listener : listeners) {
            listener.onDrawerClosed(drawer);
        }
    }

    public boolean j(View drawer) {
        return drawer.getVisibility() == View.VISIBLE;
    }

    public void a(DrawerListener listener) {
        listeners.add(listener);
    }

    /**
     * Only stored, as is the scrim colour; the library uses the lock mode to block swiping and the
     * scrim colour to dim the content behind an open drawer.
     */
    public void setDrawerLockMode(int lockMode) {
        this.lockMode = lockMode;
    }

    public void setScrimColor(int color) {
        this.scrimColor = color;
    }

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }
}
