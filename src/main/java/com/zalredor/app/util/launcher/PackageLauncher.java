/*
 * Finds, among notification buttons, the first whose package PackageVersionChecker reports
 * installed at the button's version. hasInstalledPackage only reports whether such a button
 * exists, while launchFirstInstalled starts that package's launcher activity. Both walk the list
 * in order and stop at the first match, so an empty list gives false or launches nothing.
 */
package com.zalredor.app.util.launcher;

import android.content.Context;
import android.content.Intent;

import com.zalredor.app.data.model.notification.NotificationAction;
import com.zalredor.app.ui.common.packagemanager.PackageVersionChecker;

import java.util.List;

public class PackageLauncher {

    public static boolean hasInstalledPackage(Context context, List<NotificationAction.NotificationActionButtons.NotificationButton> packageCandidates) {
        boolean isInstalled = false;
        // A null list throws NullPointerException here; an empty list leaves isInstalled false.
        for (NotificationAction.NotificationActionButtons.NotificationButton packageCandidate : packageCandidates) {
            if (PackageVersionChecker.isVersionInstalled(context, packageCandidate.getPackageName(), packageCandidate.getVersionName())) {
                isInstalled = true;
                break;
            }
        }
        return isInstalled;
    }

    public static void launchFirstInstalled(Context context, List<NotificationAction.NotificationActionButtons.NotificationButton> packageCandidates) {
        for (NotificationAction.NotificationActionButtons.NotificationButton packageCandidate : packageCandidates) {
            // The loop breaks at the first installed candidate even when it has no launch intent,
            // so a later installed candidate is not tried.
            if (PackageVersionChecker.isVersionInstalled(context, packageCandidate.getPackageName(), packageCandidate.getVersionName())) {
                // A package without a launcher activity has no launch intent, and nothing starts.
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageCandidate.getPackageName());
                if (launchIntent != null) {
                    context.startActivity(launchIntent);
                }
                break;
            }
        }
    }

}
