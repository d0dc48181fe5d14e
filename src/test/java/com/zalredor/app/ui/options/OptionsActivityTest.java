/*
 * Checks where each button on the options screen leads, through Robolectric. Each tap is spaced
 * past the screen's tap window and run on the main looper. The result is judged by the activity it
 * started, the dialog it showed or the fragment it placed. DeviceInfo.userId is static shared
 * state, so tests set it before building the screen and tearDown clears it.
 */
package com.zalredor.app.ui.options;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.zalredor.app.R;
import com.zalredor.app.authscreen.AuthActivity_;
import com.zalredor.app.ui.options.deleteaccount.DeleteAccountFragment_;
import com.zalredor.app.util.DeviceInfo;
import com.zalredor.app.util.UserSession_;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OptionsActivityTest {
    /**
     * Set by each test before tap is used, since tap reads from it.
     */
    private OptionsActivity_ activity;

    @After
    public void tearDown() {
        DeviceInfo.userId = null;
    }

    /** Taps an option (taps within 500 ms of the last are ignored, so time passes first); what it started. */
    private Intent tap(int id) {
        // Advances only Robolectric's looper clock, so the spacing costs no real time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        // getNextStartedActivity consumes the intent, so each tap sees only what it started
        // itself, or null if it started nothing, which the offline test relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Presses a dialog button and runs whatever the press posted.
     */
    private static void click(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void eachOptionLeadsWhereItSays() {
        // A user id is set so the agreement button places the delete-account fragment instead of
        // going to sign-in, as the second test shows happens without one.
        DeviceInfo.userId = "user-1";
        activity = Robolectric.buildActivity(OptionsActivity_.class).setup().get();
        assertNotNull(activity.getSupportActionBar());

        assertEquals(SubscriptionActivity_.class.getName(), tap(R.id.subscriptionBtn).getComponent().getClassName());
        Intent social = tap(R.id.socialNetworkBtn);
        assertEquals(Intent.ACTION_VIEW, social.getAction());
        assertEquals(activity.getString(R.string.we_in_social_networks), social.getDataString());
        assertTrue(tap(R.id.techSupportBtn).getDataString().endsWith("/AndroidSupport"));

        tap(R.id.aboutBtn);
        Dialog about = ShadowDialog.getLatestDialog();
        // The about dialog must show exactly the session's describe() text, and its negative
        // button copies that same text to the clipboard.
        String aboutText = UserSession_.getInstance(activity).describe();
        assertEquals(aboutText, ((TextView) about.findViewById(android.R.id.message)).getText().toString());
        click(about, Dialog.BUTTON_NEGATIVE);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(aboutText, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        tap(R.id.agreementBtn);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder) instanceof DeleteAccountFragment_);
    }

    @Test
    public void subscriptionOfflineOffersRetryAndAgreementWithoutUserGoesToSignIn() {
        activity = Robolectric.buildActivity(OptionsActivity_.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the subscription tap starts nothing and shows a dialog; the
        // network is restored before pressing its positive button, so that retry goes through to
        // the subscription screen.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        assertNull(tap(R.id.subscriptionBtn));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        click(ShadowDialog.getLatestDialog(), Dialog.BUTTON_POSITIVE);
        assertEquals(SubscriptionActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // no user id and no storage permission: back to sign-in, and this screen closes
        assertEquals(AuthActivity_.class.getName(), tap(R.id.agreementBtn).getComponent().getClassName());
        // Shows that the options screen closed itself after starting sign-in.
        assertTrue(activity.isFinishing());
    }
}
