// Stand-in for the RxPermissions library (not served by any registry here); asks the platform.
package com.rx.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class RxPermissions {

    public static final int REQUEST_CODE = 4201;

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * True when every permission is granted; otherwise asks the system for the missing ones and
     * gives false.
     */
    public Observable<Boolean> request(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return Observable.just(true);
        }
        // Emits false at once; RxPermissions waits for the user's answer instead.
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        return Observable.just(false);
    }
}
