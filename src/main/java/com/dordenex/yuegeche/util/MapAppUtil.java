/*
 * Helpers for handing a location to the AutoNavi (Amap) and Baidu map apps. The first part checks
 * whether each app's package has a data directory. The next part builds the URI strings each app
 * or Baidu's web geocoder accepts, with coordinates inserted into them as given. The last part
 * converts coordinates between the bd09 and gcj02 systems, and both converters take and return
 * latitude before longitude.
 */
package com.dordenex.yuegeche.util;

import java.io.File;

public class MapAppUtil {

    private static boolean isAppInstalled(String pAppDirName) {
        // Detection rests only on File.exists() for the package's data directory path; no package
        // manager query is made.
        File appDir = new File("/data/data/" + pAppDirName);
        return appDir.exists();
    }
    
    public static boolean isAutoNaviInstalled() {
        return isAppInstalled("com.autonavi.minimap");
    }

    public static boolean isBaiduMapInstalled() {
        return isAppInstalled("com.baidu.BaiduMap");
    }
    
    public static String buildBaiduGeocodeUri(String lat, String lon) {
    	return "baidumap://map/geocoder?location=" + lat + "," + lon;
    }

    public static String buildAmapRouteUri(String sourceApplication,
            String sourceLat, String sourceLon, String sourceName,
            String destinationLat, String destinationLon, String destinationName) {
        // The %1$s to %7$s indexes bind the seven arguments in their order, and the fixed dev=0,
        // m=0 and t=2 parameters are added to every route request.
        return String.format("androidamap://route"
                        + "?sourceApplication=%1$s"
                        + "&slat=%2$s" + "&slon=%3$s" + "&sname=%4$s"
                        + "&dlat=%5$s" + "&dlon=%6$s" + "&dname=%7$s"
                        + "&dev=0" + "&m=0" + "&t=2",
                sourceApplication,
                sourceLat, sourceLon, sourceName,
                destinationLat, destinationLon, destinationName
        );
    }

    public static String buildBaiduWebGeocodeUrl(String lat, String lon){
    	// The coordinates are tagged with coord_type=gcj02 here; buildBaiduGeocodeUri passes no
    	// coordinate type.
    	return "http://api.map.baidu.com/geocoder?location=" + lat + "," + lon + "&coord_type=gcj02&output=html&src=示例应用";
    }
    
    /**
     * 将bd09转为gcj02
     */
    public static double[] bd09ToGcj02(double bd_lat, double bd_lon) {
    	// Returns {lat, lon}.
    	double[] ret = new double[2];
        // Subtracts the fixed 0.0065 and 0.006 offsets first, then adjusts the radius and angle in
        // polar form. gcj02ToBd09 applies these steps in reverse order with the signs flipped.
        double x = bd_lon - 0.0065, y = bd_lat - 0.006;  
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * 52.35987755982988);  
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * 52.35987755982988);  
        ret[0] = z * Math.sin(theta);
        ret[1] = z * Math.cos(theta);
        return ret;
    } 
    
    /** 
     * 将gcj02转为bd09 
     */  
    public static double[] gcj02ToBd09(double gg_lat, double gg_lon) {  
    	double[] ret = new double[2];
        double z = Math.sqrt(gg_lon * gg_lon + gg_lat * gg_lat) + 0.00002 * Math.sin(gg_lat * 52.35987755982988);
        // Longitude is x and latitude is y; ret is {lat, lon}.
        double theta = Math.atan2(gg_lat, gg_lon) + 0.000003 * Math.cos(gg_lon * 52.35987755982988);
        // The offsets are added after the polar step, the reverse order of bd09ToGcj02.
        ret[0] = (z * Math.sin(theta) + 0.006);
        ret[1] = (z * Math.cos(theta) + 0.0065);
        return ret;
    }
    
}
