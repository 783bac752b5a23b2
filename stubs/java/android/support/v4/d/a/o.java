// Stand-in for the Android support library's RoundedBitmapDrawableFactory (not served by any registry here).
package android.support.v4.d.a;

import android.content.res.Resources;
import android.graphics.Bitmap;

public class o {

    public static m a(Resources res, Bitmap bitmap) {
        return new m(res, bitmap);
    }
}
