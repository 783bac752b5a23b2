// Stand-in for the Baidu location SDK's location result (not served by any registry here).
package com.baidu.location;

import android.location.Address;
import android.location.Location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One result: a platform Location (null when there was no fix), its type and the Address the
 * platform Geocoder gave for it (null when unknown).
 */
public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final Location location;
    private final int type;
    private final Address address;

    public BDLocation(Location location, int type, Address address) {
        this.location = location;
        this.type = type;
        this.address = address;
    }

    /** The fix time, or now when there is no fix, as "yyyy-MM-dd HH:mm:ss". */
    public String c() {
        long time = location == null ? System.currentTimeMillis() : location.getTime();
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    /** The result type. */
    public int m() {
        return type;
    }

    /** Latitude, 0 without a fix. */
    public double e() {
        // Platform coordinates as given; the Baidu SDK converts them to the coordinate type set in
        // the options.
        return location == null ? 0 : location.getLatitude();
    }

    /** Longitude, 0 without a fix. */
    public double d() {
        return location == null ? 0 : location.getLongitude();
    }

    /** The city. */
    public String v() {
        return address == null ? null : address.getLocality();
    }

    /** The city. */
    public String x() {
        return v();
    }

    /** The address line. */
    public String C() {
        return address == null ? null : address.getAddressLine(0);
    }
}
