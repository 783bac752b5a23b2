// Stand-in for the Android support library's AppCompatActivity (not served by any registry here).
package android.support.v7.app;

import android.app.Activity;

/**
 * Adds nothing to Activity, unlike AppCompatActivity with its support action bar.
 */
public class AppCompatActivity extends Activity {
}
