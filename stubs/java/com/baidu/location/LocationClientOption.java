// Stand-in for the Baidu location SDK's options (not served by any registry here); it only keeps the values set.
package com.baidu.location;

public class LocationClientOption {

    /**
     * Only Hight_Accuracy exists here; the SDK's enum also offers Battery_Saving and
     * Device_Sensors.
     */
    public enum LocationMode {
        Hight_Accuracy
    }

    public LocationMode locationMode;
    public String coorType;
    public int intValue;
    public String stringValue;
    public boolean flagA, flagB, flagC, flagE, flagF, flagH, flagI, flagJ;

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void a(LocationMode mode) {
        this.locationMode = mode;
    }

    /** The coordinate type, e.g. "bd09ll". */
    public void a(String coorType) {
        this.coorType = coorType;
    }

    public void a(int value) {
        this.intValue = value;
    }

    public void b(String value) {
        this.stringValue = value;
    }

    public void a(boolean value) {
        this.flagA = value;
    }

    public void b(boolean value) {
        this.flagB = value;
    }

    public void c(boolean value) {
        this.flagC = value;
    }

    public void e(boolean value) {
        this.flagE = value;
    }

    public void f(boolean value) {
        this.flagF = value;
    }

    public void h(boolean value) {
        this.flagH = value;
    }

    public void i(boolean value) {
        this.flagI = value;
    }

    public void j(boolean value) {
        this.flagJ = value;
    }
}
