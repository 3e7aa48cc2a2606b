package com.valsalix.booster.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * The installed applications, read once when this is created.
 */
public class PackagesInfo {

    private List<ApplicationInfo> appList;

    public PackagesInfo(Context context) {
        appList = context.getApplicationContext().getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
    }

    /**
     * The installed application whose package is name, or null when there is none.
     */
    public ApplicationInfo getInfo(String name) {
        for (ApplicationInfo appinfo : appList) {
            if (appinfo.packageName.equals(name)) {
                return appinfo;
            }
        }
        return null;
    }
}
