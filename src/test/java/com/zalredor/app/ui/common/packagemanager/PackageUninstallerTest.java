/*
 * Drives the report dialog and PackageUninstaller end to end in a Robolectric activity. A host
 * screen shows the dialog, its confirm callback starts the uninstaller, and the test answers each
 * uninstall request the host starts for a result. It checks the dialog's message counts and that
 * every reported package is asked for removal once with a returned result. It also checks that the
 * success callback arrives exactly once, on the main thread.
 */
package com.zalredor.app.ui.common.packagemanager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.zalredor.app.async.asyncui.AsyncActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PackageUninstallerTest {

    /** A screen that offers the report and uninstalls on confirmation. */
    public static class Host extends AsyncActivity implements PackagesReportDialog.PackageReportDialogListener {
        /**
         * Set by offer before the dialog is shown; onConfirmed hands it to the uninstaller.
         */
        PackagesReport report;
        /**
         * Records callbacks in arrival order; the test expects exactly one entry, so a duplicate
         * or missing callback fails the final assertion.
         */
        final List<String> outcome = new ArrayList<>();

        @Override
        public void onConfirmed() {
            PackageUninstaller uninstaller = new PackageUninstaller();
            uninstaller.setListener(new PackageUninstaller.PackageUninstallListener() {
                @Override
                public void onSuccess() {
                    // A success delivered off the main looper is recorded differently, so the
                    // outcome assertion also checks the callback's thread.
                    outcome.add(android.os.Looper.myLooper() == android.os.Looper.getMainLooper()
                            ? "success" : "success off the main thread");
                }

                @Override
                public void onFailure() {
                    outcome.add("failure");
                }
            });
            uninstaller.uninstallPackages(this, report);
        }

        @Override
        public void onDismissed() {
            outcome.add("dismissed");
        }
    }

    /**
     * Builds and fully starts the host, then shows the dialog; idling the main looper runs the
     * pending fragment transaction so the dialog exists before the test looks it up.
     */
    private static Host offer(PackagesReport report) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.report = report;
        PackagesReportDialog.newInstance(report).show(host.getSupportFragmentManager(), null);
        shadowOf(getMainLooper()).idle();
        return host;
    }

    private static void waitFor(Host host, java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls for up to 10 seconds, idling the main looper each round so work posted from other
        // threads runs; on timeout it returns silently and the caller's next assertion fails
        // instead.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void confirmedReportUninstallsEachPackageOnceThenReportsSuccess() throws Exception {
        // bad.app is in both lists, so the message counts 2 outdated and 1 harmful, yet the test
        // expects it to be uninstalled only once.
        Host host = offer(new PackagesReport(Collections.<String>emptyList(),
                Arrays.asList("old.app", "bad.app"), Collections.singletonList("bad.app")));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("2 outdated and 1 harmful apps were found. Remove them?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Granted before the confirm click so the permission is in place when the uninstaller
        // starts its requests.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.REQUEST_DELETE_PACKAGES);

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        List<String> uninstalled = new ArrayList<>();
        // Two rounds, one per distinct package; each round waits because the request is not
        // started within the click, then answers it with RESULT_OK, which leads to the next
        // request or the final callback.
        for (int i = 0; i < 2; i++) {
            waitFor(host, () -> shadowOf(host).peekNextStartedActivityForResult() != null);
            Intent intent = shadowOf(host).peekNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, intent.getAction());
            assertTrue(intent.getBooleanExtra(Intent.EXTRA_RETURN_RESULT, false));
            // The package name is the scheme-specific part of the package URI in the intent's
            // data.
            uninstalled.add(intent.getData().getSchemeSpecificPart());
            // getNext, unlike peek, consumes the request, so the next round waits for a new one.
            shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, null);
        }
        waitFor(host, () -> !host.outcome.isEmpty());

        // Sorted because the order of removal is not checked here.
        Collections.sort(uninstalled);
        assertEquals(Arrays.asList("bad.app", "old.app"), uninstalled);
        assertEquals(Collections.singletonList("success"), host.outcome);
    }
}
