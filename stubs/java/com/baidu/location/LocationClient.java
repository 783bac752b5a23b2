// Stand-in for the Baidu location SDK's client (not served by any registry here); asks the platform
// LocationManager and Geocoder.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final Geocoder geocoder;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
        this.geocoder = new Geocoder(context);
    }

    public void b(BDLocationListener listener) {
        listeners.add(listener);
    }

    /**
     * The option is only stored and never read here, so the mode, coordinate type and other
     * settings change nothing, unlike the SDK, which locates according to them.
     */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void a(LocationClientOption option) {
        this.option = option;
    }

    /**
     * Starts: takes the last known fix (gps, else network) and hands one BDLocation, its address
     * looked up on delivery, to the listeners on the main thread, unless i() is called before then.
     */
    public void h() {
        started = true;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        // Only a cached fix is used and no new one is requested, so with none cached the listeners
        // get a result with no location and this type.
        int type = BDLocation.TypeCriteriaException;
        try {
            location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                type = BDLocation.TypeGpsLocation;
            } else {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    type = BDLocation.TypeNetWorkLocation;
                }
            }
        } catch (SecurityException e) {
            location = null;
            type = BDLocation.TypeCriteriaException;
        }
        final Location fix = location;
        final int fixType = type;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!started) {
                return;
            }
            BDLocation result = new BDLocation(fix, fixType, fix == null ? null : addressOf(fix));
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(result);
            }
        });
    }

    /** Stops. */
    public void i() {
        started = false;
    }

    private Address addressOf(Location location) {
        try {
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (IOException e) {
            return null;
        }
    }
}
