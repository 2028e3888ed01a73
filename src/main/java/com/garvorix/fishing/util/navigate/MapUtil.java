package com.garvorix.fishing.util.navigate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Checks whether map apps are installed and opens their route planning.
 */
public class MapUtil {

    private static final String GAODE = "com.autonavi.minimap";
    private static final String BAIDU = "com.baidu.BaiduMap";
    private static final String TENGXUN = "com.tencent.map";

    /** Whether any of the Amap (Gaode), Baidu or Tencent map apps is installed. */
    public static boolean hasMap(Context context) {
        return isAvilible(context, GAODE) || isAvilible(context, BAIDU) || isAvilible(context, TENGXUN);
    }

    public static boolean isAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Amap (Gaode); coordinates in GCJ-02. */
    public static void jumpToGaodeMap(Context context, double lat, double lon, String name) {
        start(context, GAODE, "amapuri://route/plan/?dlat=" + lat + "&dlon=" + lon
                + "&dname=" + Uri.encode(name) + "&dev=0&t=0");
    }

    /** Baidu Map; coordinates in BD-09. */
    public static void jumpToBaiduMap(Context context, double lat, double lon, String name) {
        start(context, BAIDU, "baidumap://map/direction?destination=" + Uri.encode("latlng:" + lat + "," + lon + "|name:" + name)
                + "&coord_type=bd09ll&mode=driving");
    }

    /** Tencent Map; coordinates in GCJ-02. */
    public static void jumpToTengXunMap(Context context, double lat, double lon, String name) {
        start(context, TENGXUN, "qqmap://map/routeplan?type=drive&to=" + Uri.encode(name)
                + "&tocoord=" + lat + "," + lon);
    }

    private static void start(Context context, String packageName, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(packageName);
        context.startActivity(intent);
    }
}
