/*
 * Holds this app's package name and the minimum version code the scanner compares against.
 */
package com.zalredor.app.ui.common.packagemanager;

public class AppConstants {

  public static int getMinVersionCode() {
    return 26;
  }

  public static String getAppPackageName() {
    return "com.zalredor.app";
  }
}
