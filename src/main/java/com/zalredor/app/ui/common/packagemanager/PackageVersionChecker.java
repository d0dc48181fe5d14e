/*
 * Tells whether a package is installed with exactly the given versionName: the check is plain
 * string equality, so "1.2" does not match an installed "1.2.0", and a package that is not
 * installed yields false.
 */
package com.zalredor.app.ui.common.packagemanager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageVersionChecker {

  public static boolean isVersionInstalled(Context context, String packageName, String versionName) {
    PackageManager packageManager = context.getPackageManager();
    try {
      PackageInfo packageInfo = packageManager
          .getPackageInfo(packageName, PackageManager.GET_META_DATA);
      return packageInfo.versionName.equals(versionName);
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }
}
