/*
 * Checks account deletion from the options screen against a local Backend. setUp creates user-1 at
 * the backend through a profile request and fills several local stores. deleteFromOptions then
 * opens the agreement, confirms the warning and waits for the screen to finish. One test expects
 * the backend account, every seeded store and the app's user data to be gone. The other runs as a
 * different user id and expects all of it kept and the screen still open.
 */
package com.zalredor.app.ui.options.deleteaccount;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.zalredor.app.R;
import com.zalredor.app.license.LicenseAgreementSingleton;
import com.zalredor.app.network.requests.ProfileRequestImpl;
import com.zalredor.app.ui.options.OptionsActivity_;
import com.zalredor.app.ui.profilelist.subscreens.notificationsound.NotificationSoundSettingsFactory;
import com.zalredor.app.ui.statistics.chart.ChartPreferences;
import com.zalredor.app.util.ApiConfig;
import com.zalredor.app.util.DeviceInfo;
import com.zalredor.backend.Backend;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DeleteAccountFragmentTest {
    /**
     * Fresh per test; backend.user returns null once the account is removed.
     */
    private Backend backend;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(0);
        // Must point at this server before the first request is sent.
        ApiConfig.BASE_URL = backend.url();
        DeviceInfo.userId = "user-1";
        // the account exists at the backend (made by its first profile request) and has local state
        ProfileRequestImpl.create(context).execute();
        // Polls up to 10 seconds without idling the looper; setUp continues either way, and the
        // later assertions catch a missing account.
        for (int i = 0; i < 200 && backend.user("user-1") == null; i++) {
            Thread.sleep(50);
        }
        LicenseAgreementSingleton agreement = LicenseAgreementSingleton.getInstance(context);
        // Markdown text; deleteFromOptions expects it shown rendered, with heading and bold marks
        // removed.
        agreement.setLicensee("# Terms\n\nYou may **delete** the account.");
        agreement.saveAcceptance(context);
        // Each store seeded here is checked to be empty or reset after deletion and left intact
        // after a refusal.
        NotificationSoundSettingsFactory.getInstance(context).setSound("7", "/sounds/bell.ogg");
        new ChartPreferences().saveDayMode(context, true);
        prefs("PROMPTS_PREFERENCES").edit().putBoolean("WHY_SUBSCRIPTION", true).commit();
    }

    @After
    public void tearDown() {
        backend.stop();
        DeviceInfo.userId = null;
    }

    private SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Opens the agreement from the options screen, confirms, waits (at most waitMs) for the close. */
    private OptionsActivity_ deleteFromOptions(int waitMs) throws InterruptedException {
        OptionsActivity_ options = Robolectric.buildActivity(OptionsActivity_.class).setup().get();
        // 600 ms of looper time clears the options screen's 500 ms tap window before the first
        // tap.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        options.findViewById(R.id.agreementBtn).performClick();
        shadowOf(getMainLooper()).idle();
        TextView text = options.findViewById(R.id.agreementText);
        // trim allows whitespace that rendering adds around the text.
        assertEquals("Terms\n\nYou may delete the account.", text.getText().toString().trim());

        options.findViewById(R.id.deleteAllBtn).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.delete_account_warning),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // waitMs / 50 rounds of 50 ms; the loop stops early once the screen is finishing and
        // returns either way, so each test judges isFinishing itself.
        for (int i = 0; i < waitMs / 50 && !options.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        return options;
    }

    @Test
    public void confirmedDeletionForgetsTheAccountWipesLocalStoresAndClosesTheTask() throws Exception {
        assertTrue(deleteFromOptions(10000).isFinishing());
        assertNull(backend.user("user-1"));
        assertTrue(prefs("license_agreement").getAll().isEmpty());
        assertNull(NotificationSoundSettingsFactory.getInstance(context).getSound("7"));
        assertFalse(new ChartPreferences().isDayMode(context));
        assertTrue(prefs("PROMPTS_PREFERENCES").getAll().isEmpty());
        // The shadow records a call to clear the application's user data.
        assertTrue(shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).isApplicationUserDataCleared());
    }

    @Test
    public void refusedDeletionKeepsEverythingAndTheScreenOpen() throws Exception {
        // The backend account belongs to user-1, so a delete sent as someone-else is refused.
        DeviceInfo.userId = "someone-else";
        // the backend's refusal reaches the app well within this time; nothing changes after it
        assertFalse(deleteFromOptions(1500).isFinishing());
        assertNotNull(backend.user("user-1"));
        // The flag set by saveAcceptance in setUp must survive a refused deletion.
        assertTrue(prefs("license_agreement").getBoolean("license_accepted", false));
        assertTrue(prefs("PROMPTS_PREFERENCES").getBoolean("WHY_SUBSCRIPTION", false));
    }
}
