/*
 * Reports whether a package is installed by asking PackageManager for its info: any result means
 * true, and NameNotFoundException means false.
 */
package com.teldalio.clonappmessenger.utils;

import android.content.pm.PackageManager;

public class AppUtils {

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
