/*
 * Checks that PackageScanner, built from three package-name lists, sorts the packages installed in
 * Robolectric's package manager into a report's malware and deprecated lists, and that hasProblems
 * follows from them. Each test installs packages by name and version code, scans, and compares the
 * report's lists.
 */
package com.zalredor.app.ui.common.packagemanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PackageScannerTest {

    /**
     * Registers a package with only a name and version code in the shadow package manager, so the
     * scanner finds it among the installed packages.
     */
    private static void install(PackageManager pm, String name, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionCode = versionCode;
        shadowOf(pm).installPackage(info);
    }

    @Test
    public void sortsInstalledPackagesIntoDeprecatedAndMalwareLists() {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        // other.app is in none of the lists and must appear in neither result; old.app at 25 and
        // new.app at 26 differ only by version, and only old.app ends up deprecated.
        install(pm, "bad.app", 1);
        install(pm, "old.app", 25);
        install(pm, "new.app", 26);
        install(pm, "exempt.app", 99);
        install(pm, "other.app", 1);

        // The expected deprecated list holds exempt.app even though it is installed at version 99,
        // and bad.app comes out only as malware although it is also in the second list.
        PackagesReport report = new PackageScanner(
                Collections.singletonList("bad.app"),
                Arrays.asList("old.app", "new.app", "bad.app"),
                Collections.singletonList("exempt.app")).findReportedPackages(pm);

        assertEquals(Collections.singletonList("bad.app"), report.getMalwarePackages());
        // Sorted before comparing, so the assertion does not depend on the order in which the
        // scanner returns deprecated packages.
        assertEquals(Arrays.asList("exempt.app", "old.app"),
                report.getDeprecatedPackages().stream().sorted().collect(java.util.stream.Collectors.toList()));
        assertEquals(true, report.hasProblems());
    }

    @Test
    public void reportWithOnlyCompatiblePackagesHasNoProblems() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // new.app is the only listed package and nothing is in the first or third list, so the
        // report must come out with no problems.
        install(pm, "new.app", 30);

        PackagesReport report = new PackageScanner(Collections.<String>emptyList(),
                Collections.singletonList("new.app"), Collections.<String>emptyList()).findReportedPackages(pm);

        assertEquals(false, report.hasProblems());
    }
}
