/*
 * Sorts the device's installed packages into three name lists and returns them as a
 * PackagesReport. Packages are matched by exact name against the constructor's lists, and version
 * codes are compared with AppConstants.getMinVersionCode(). Checks run in a fixed order: malware
 * first, then isFlagged, then isCompatible. The first match wins, so each package lands in at most
 * one list, and packages matching none are dropped.
 */
package com.zalredor.app.ui.common.packagemanager;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PackageScanner {

  private List<String> malwareNames;
  private List<String> deprecatedNames;
  private List<String> exemptNames;

  /**
   * The lists are kept by reference, so later changes by the caller affect the next scan.
   */
  public PackageScanner(List<String> malwareNames, List<String> deprecatedNames,
      List<String> exemptNames) {
    this.malwareNames = malwareNames;
    this.deprecatedNames = deprecatedNames;
    this.exemptNames = exemptNames;
  }

  /**
   * True for a deprecated-list name at or above the minimum, e.g. versionCode 26 or 30 with the
   * minimum at 26; a versionCode of 25 is caught earlier by isFlagged.
   */
  private boolean isCompatible(PackageInfo pInfo) {
    return deprecatedNames.contains(pInfo.packageName)
        && pInfo.versionCode >= AppConstants.getMinVersionCode();

  }

  private boolean isFlagged(PackageInfo pInfo) {
    boolean exempt = exemptNames.contains(pInfo.packageName);
    boolean deprecated = deprecatedNames.contains(pInfo.packageName)
        && pInfo.versionCode < AppConstants.getMinVersionCode();

    return exempt || deprecated;
  }

  private boolean isMalware(PackageInfo pInfo) {
    return malwareNames.contains(pInfo.packageName);
  }

  public PackagesReport findReportedPackages(PackageManager pm) {
    List<PackageInfo> installedPackages = pm.getInstalledPackages(0);

    List<String> compatiblePackages = new ArrayList<>();
    List<String> deprecatedPackages = new ArrayList<>();
    List<String> malwarePackages = new ArrayList<>();

    for (PackageInfo pInfo : installedPackages) {
      if (AppConstants.getAppPackageName().equals(pInfo.packageName)) {
        //Not applicable to self-flagging
        continue;
      }

      if (isMalware(pInfo)) {
        malwarePackages.add(pInfo.packageName);
      } else if (isFlagged(pInfo)) {
        deprecatedPackages.add(pInfo.packageName);
      } else if (isCompatible(pInfo)) {
        compatiblePackages.add(pInfo.packageName);
      }
    }

    return new PackagesReport(compatiblePackages, deprecatedPackages, malwarePackages);
  }
}
