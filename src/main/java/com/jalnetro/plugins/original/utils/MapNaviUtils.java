/*
 * Opens a navigation screen for a destination that arrives in a map as latitude, longitude and
 * address. When the package named by GAODE_PACKAGE is installed, it sends an amapuri route-plan
 * link restricted to that package. Otherwise it sends a geo: link that any app able to handle it
 * may open. A toast reports when no app can take the intent.
 */
package com.jalnetro.plugins.original.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import gov.anzong.lunzi.util.AnzongToastUtils;

import java.util.Map;

/**
 * 调起外部地图应用导航：装有高德地图时用它的路线规划，否则交给任意能打开geo:的地图应用
 */
public class MapNaviUtils {
    public static final String GAODE_PACKAGE = "com.autonavi.minimap";

    public static void startNavi(Activity activity, Map params) {
        Object latitude = params.get("latitude");
        Object longitude = params.get("longitude");
        // The address is URL-encoded because it sits inside a query string, while the coordinates
        // are appended in their plain string form.
        String address = Uri.encode(String.valueOf(params.get("address")));
        Intent intent;
        if (isInstalled(activity, GAODE_PACKAGE)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("amapuri://route/plan/?dlat=" + latitude + "&dlon=" + longitude
                    + "&dname=" + address + "&dev=0&t=0"));
            intent.setPackage(GAODE_PACKAGE);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + latitude + "," + longitude
                    + "?q=" + latitude + "," + longitude + "(" + address + ")"));
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AnzongToastUtils.showLong("没有可用于导航的地图应用");
        }
    }

    /**
     * Asks the package manager for the package's info, and takes a NameNotFoundException to mean
     * the package is not installed.
     */
    private static boolean isInstalled(Activity activity, String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
