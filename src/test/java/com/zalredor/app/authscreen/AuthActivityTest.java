/*
 * Drives the sign-in screen against a local backend: the agreement text, the license switch and
 * accept button, the storage permission request, the retry dialog on a backend error, and the
 * double-back exit. Every test starts the real launcher activity through launch(). Replies arrive
 * off the main thread, so await() alternates sleeping with idling the main looper until the
 * expected state appears. setUp and tearDown reset the static DeviceInfo.userId and point
 * ApiConfig.BASE_URL at a fresh backend, because both are shared by all tests. The Android id set
 * in setUp is the one that becomes the user id.
 */
package com.zalredor.app.authscreen;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kyleduo.switchbutton.SwitchButton;
import com.sun.net.httpserver.HttpServer;
import com.zalredor.app.R;
import com.zalredor.app.push.PushTokenStorage;
import com.zalredor.app.ui.profilelist.ProfileListActivity_;
import com.zalredor.app.userid.UserId;
import com.zalredor.app.userid.storage.ExternalStorage;
import com.zalredor.app.util.ApiConfig;
import com.zalredor.app.util.DeviceInfo;
import com.zalredor.app.util.UserSession_;
import com.zalredor.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(0);
        ApiConfig.BASE_URL = backend.url();
        // Cleared so that a user id left by an earlier test cannot carry over; the first-run test
        // asserts that the id is derived anew from the Android id.
        DeviceInfo.userId = null;
        // With storage reported as mounted, the user id can be written to the settings file that
        // the first-run test reads back.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
    }

    @After
    public void tearDown() {
        backend.stop();
        DeviceInfo.userId = null;
    }

    private AuthActivity_ launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails at once if the manifest stops launching AuthActivity_, so these tests never
        // exercise a screen the user does not reach first.
        assertEquals(AuthActivity_.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(AuthActivity_.class, launch).setup().get();
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each wait, so a condition that already holds costs no
        // sleep. 200 rounds of 50 ms bound the wait, and the final assert turns a timeout into a
        // failure instead of a silent pass.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void firstRunAcceptsTheAgreementGetsThePermissionAndOpensTheProfileList() throws Exception {
        AuthActivity_ activity = launch();
        TextView text = activity.findViewById(R.id.agreementText);
        // The agreement text arrives asynchronously, so the test waits for it before using the
        // switch. Until the switch is checked, the accept button stays disabled.
        await(() -> text.getText().length() > 0);
        assertTrue(text.getText().toString().startsWith("User agreement"));
        assertFalse(activity.findViewById(R.id.acceptLicense).isEnabled());

        activity.findViewById(R.id.agreementSwitch).performClick();
        shadowOf(getMainLooper()).idle();
        activity.findViewById(R.id.acceptLicense).performClick();
        shadowOf(getMainLooper()).idle();
        // Robolectric records the permission request instead of showing a prompt. The test
        // therefore grants the permission itself and delivers the result by calling
        // onRequestPermissionsResult with the same request code and permissions.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        // The new user id comes from the Android id and is written to the file and the preferences.
        assertEquals("a1b2c3d4", DeviceInfo.userId);
        UserId inFile = new Gson().fromJson(ExternalStorage.INSTANCE.readText(ExternalStorage.INSTANCE.getSettingsFile()), UserId.class);
        assertEquals("a1b2c3d4", inFile.getUserId());
        assertEquals("a1b2c3d4", app.getSharedPreferences("user_id_prefs", Context.MODE_PRIVATE).getString("user_id", null));

        // Waits until the backend holds this user with both a push token and a package name, since
        // sign-in reaches the backend off the main thread. backend.user is read again on each
        // check.
        await(() -> backend.user("a1b2c3d4") != null && backend.user("a1b2c3d4").pushToken != null
                && backend.user("a1b2c3d4").packageName != null);
        Backend.User user = backend.user("a1b2c3d4");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileListActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(UserSession_.getInstance(app).isLoggedIn());
        assertEquals("a1b2c3d4", UserSession_.getInstance(app).getUserIdText());
        // The same count of three profiles comes back for a direct profile request in
        // ApiRequestTest.
        assertEquals(3, UserSession_.getInstance(app).getProfiles().size());
        assertEquals(PushTokenStorage.getPushToken(app), user.pushToken);
        assertEquals(app.getPackageName(), user.packageName);
        // The accepted agreement is stored as version "1". The next test treats "1" as current and
        // "0" as older.
        assertEquals("1", app.getSharedPreferences("license_agreement", 0).getString("license_version", null));
    }

    @Test
    public void acceptedAgreementVersionIsNotAskedAgainButAnOlderOneIs() throws Exception {
        // With "0" stored, the accepted agreement is older than the current one, so it must be
        // accepted again and no permission is requested yet. After "1" is stored, the switch
        // starts checked and the permission request follows straight away.
        app.getSharedPreferences("license_agreement", 0).edit()
                .putBoolean("license_accepted", true).putString("license_version", "0").commit();
        AuthActivity_ activity = launch();
        TextView text = activity.findViewById(R.id.agreementText);
        await(() -> text.getText().length() > 0);
        // One more idle runs anything posted after the text appeared, so the null check below does
        // not pass merely because a pending request has not run yet.
        shadowOf(getMainLooper()).idle();
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());

        app.getSharedPreferences("license_agreement", 0).edit().putString("license_version", "1").commit();
        AuthActivity_ again = launch();
        TextView againText = again.findViewById(R.id.agreementText);
        await(() -> againText.getText().length() > 0);
        shadowOf(getMainLooper()).idle();
        assertTrue(((SwitchButton) again.findViewById(R.id.agreementSwitch)).isChecked());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(again).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void backendErrorShowsTheRetryDialogAndRetrySignsIn() throws Exception {
        // A separate loopback server answers every path with status 200 but with an error object
        // in the body. The failure therefore has to be detected from the body, not from the HTTP
        // status.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            byte[] body = "{\"error\":{\"code\":503,\"message\":\"Down for maintenance\"}}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        failing.start();
        try {
            // Only the first sign-in goes to the failing server. The finally block stops that
            // server whether or not the assertions pass.
            ApiConfig.BASE_URL = "http://127.0.0.1:" + failing.getAddress().getPort() + "/";
            // With the permission already granted the activity signs in at once.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            AuthActivity_ activity = launch();

            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString(R.string.billing_error_auth_header), shadowOf(dialog).getTitle().toString());
            // The dialog cannot be cancelled, so retry is the only way forward, and no next
            // activity has been started while it is showing.
            assertFalse(shadowOf(dialog).isCancelable());
            assertEquals(null, shadowOf(activity).peekNextStartedActivity());

            // BASE_URL is switched back to the working backend before retry is pressed, so the
            // retried sign-in succeeds and the profile list is started.
            ApiConfig.BASE_URL = backend.url();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertEquals(ProfileListActivity_.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void backLeavesOnlyWhenPressedTwiceWithinTwoSeconds() {
        AuthActivity_ activity = launch();

        activity.onBackPressed();
        assertEquals(activity.getString(R.string.press_back_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // 2001 ms of looper time passes the two-second window, so the next press counts as a first
        // press again and only shows the hint. The press after it falls inside the new window and
        // finishes the activity.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2001));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

}
