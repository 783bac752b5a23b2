// Stand-in for the Android support library's Fragment (not served by any registry here).
package android.support.v4.app;

import android.content.Context;
import android.content.res.Resources;

public class Fragment extends android.app.Fragment {

    @Override
    public void onResume() {
        super.onResume();
        L();
    }

    @Override
    public void onPause() {
        super.onPause();
        M();
    }

    public void L() {
    }

    public void M() {
    }

    public Context r() {
        return getActivity();
    }

    public Resources t() {
        return getResources();
    }
}
