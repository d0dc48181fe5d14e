/*
 * Tests the screen that lists reward promotions and grants subscription days, against a local
 * Backend with user-10 as the current user. Most tests sign in first so the backend knows the
 * account, open the screen with a jwt extra and wait for its rows. They then click a row and
 * follow its dialogs to the backend's grant, whose message is rebuilt from the licence end the
 * backend stored. The review test pauses and resumes the activity while advancing looper time to
 * model time spent in the store.
 */
package com.zalredor.app.ui.options.motivatingSubscription;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalredor.app.R;
import com.zalredor.app.api.callback.ApiCallback;
import com.zalredor.app.api.callback.ResponseError;
import com.zalredor.app.billing.BillingPermissions;
import com.zalredor.app.network.requests.ProfileRequestImpl;
import com.zalredor.app.remote.model.profile.ProfileDto;
import com.zalredor.app.ui.options.SubscriptionActivity_;
import com.zalredor.app.ui.options.dialogs.CopyKeywordDialog;
import com.zalredor.app.util.ApiConfig;
import com.zalredor.app.util.DeviceInfo;
import com.zalredor.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
// Instrumented, so that the screen reads the time away from the test's clock.
@Config(instrumentedPackages = "com.zalredor.app.ui.options.motivatingSubscription")
public class MotivatingSubscriptionActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private Backend backend;
    /**
     * Kept so awayInTheStoreFor can pause and resume the same activity that open built.
     */
    private ActivityController<MotivatingSubscriptionActivity_> controller;
    /**
     * The promotions list, set by open and read by title and the row clicks.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(0);
        ApiConfig.BASE_URL = backend.url();
        DeviceInfo.userId = "user-10";
    }

    @After
    public void tearDown() {
        backend.stop();
        DeviceInfo.userId = null;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 seconds; unlike the other test classes' helpers it
        // fails the test on timeout.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Signs the user in with the app's profile request, which makes the backend know it. */
    private void signIn() throws InterruptedException {
        // Both outcomes end the wait; a failed sign-in only shows later, when the backend does not
        // know the user.
        final boolean[] done = {false};
        ProfileRequestImpl request = ProfileRequestImpl.create(context);
        request.setResponseHandler(new ApiCallback<ProfileDto>(context) {
            @Override
            protected void onSuccess(ProfileDto response) {
                done[0] = true;
            }

            @Override
            protected void onError(ResponseError error) {
                done[0] = true;
            }
        });
        request.execute();
        waitFor(() -> done[0]);
    }

    /** The intent SubscriptionActivity sends: this screen with the signed-in account's token. */
    private Intent subscriptionIntent() {
        // Lets tests skip the subscription screen; the first test checks that the real screen
        // sends an extra under the same name.
        return new Intent(context, MotivatingSubscriptionActivity_.class).putExtra("jwt", "id-token-of-the-account");
    }

    /** Opens the screen with the intent and waits for the list. */
    private void open(Intent intent, int expectedItems) throws InterruptedException {
        controller = Robolectric.buildActivity(MotivatingSubscriptionActivity_.class, intent).setup();
        list = controller.get().findViewById(R.id.motivatingSubscriptionList);
        // Rows appear only after the promotions request answers, so the count is polled.
        waitFor(() -> list.getChildCount() == expectedItems);
        // Taps within 500 ms of the last accepted one are ignored.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private String title(int row) {
        // Every row is a Button whose text is the promotion title.
        return ((Button) list.getChildAt(row)).getText().toString();
    }

    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void press(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private String grantedMessage(String licenseName) {
        long expiresAt = backend.user("user-10").licenseEnd;
        // licenseEnd is in seconds, hence times 1000; the result joins name, period, space,
        // newline, the restored message and a final period, and any change to that layout breaks
        // the exact comparisons.
        String date = new SimpleDateFormat("dd.MM.yy HH:mm:ss", Locale.getDefault()).format(new Date(expiresAt * 1000));
        return licenseName + ". \n" + context.getString(R.string.subscription_restored_message, date) + ".";
    }

    private void awayInTheStoreFor(Duration away) {
        // Pause, advance the looper clock, then resume: the screen measures the stay between the
        // pause and the resume.
        controller.pause();
        shadowOf(getMainLooper()).idleFor(away);
        controller.resume();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void opensFromTheSubscriptionIntentAndListsThePromotions() throws Exception {
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BillingPermissions.BILLING);
        SubscriptionActivity_ subscription = Robolectric.buildActivity(SubscriptionActivity_.class).setup().get();
        // The start is polled for because it does not happen within the click.
        subscription.findViewById(R.id.earnSubscriptionBtn).performClick();
        waitFor(() -> shadowOf(subscription).peekNextStartedActivity() != null);
        Intent intent = shadowOf(subscription).getNextStartedActivity();
        assertEquals(MotivatingSubscriptionActivity_.class.getName(), intent.getComponent().getClassName());
        assertNotNull(intent.getStringExtra("jwt"));
        // Three promotions for a signed-in account that has used none.
        open(intent, 3);

        assertEquals("Find Notes Planner in the store", title(0));
        assertEquals("Install Weather Today", title(1));
        assertEquals("Rate us in the store", title(2));
        // The empty-list text stays hidden while rows exist.
        assertEquals(View.GONE, controller.get().findViewById(R.id.empty_text).getVisibility());
    }

    @Test
    public void keywordDialogCopiesTheKeywordAndItsConfirmGrantsTheKeywordReward() throws Exception {
        signIn();
        open(subscriptionIntent(), 3);

        list.getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();
        CopyKeywordDialog dialog = (CopyKeywordDialog) latest();
        dialog.findViewById(R.id.copy_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the promotion's keyword on the clipboard; confirm then asks the backend for
        // the keyword reward.
        assertEquals("notes planner daily", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        dialog.findViewById(R.id.confirm_btn).performClick();
        waitFor(() -> latest() instanceof AlertDialog);
        assertEquals(grantedMessage("3-day subscription"), message(latest()));
        // The keyword dialog is closed once the grant message is showing.
        assertFalse(dialog.isShowing());

        // OK reloads the list, which no longer offers the used promotion.
        press(latest(), DialogInterface.BUTTON_POSITIVE);
        // After the grant, only the two remaining promotions are listed, in their earlier order.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Install Weather Today", title(0));
    }

    @Test
    public void reviewIsRewardedOnlyAfterLongEnoughInTheStore() throws Exception {
        signIn();
        open(subscriptionIntent(), 3);

        list.getChildAt(2).performClick();
        shadowOf(getMainLooper()).idle();
        // Confirming the review prompt starts the store app, named by package com.android.vending,
        // on this app's details page.
        press(latest(), DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("market://details?id=com.zalredor.app", store.getDataString());

        awayInTheStoreFor(Duration.ofSeconds(5));
        // Five seconds is too short for the promotion, while 25 seconds later is enough, so the
        // required stay lies between them.
        assertEquals("You came back too soon. Leave your review in the store first.", message(latest()));

        // Retry offers the store again; this time the stay is longer than the promotion's delay.
        press(latest(), DialogInterface.BUTTON_POSITIVE);
        // The first press retries from the too-soon dialog; this one confirms the store prompt
        // that it brings back.
        press(latest(), DialogInterface.BUTTON_POSITIVE);
        awayInTheStoreFor(Duration.ofSeconds(25));
        // The grant goes through the backend, so its message is polled for.
        waitFor(() -> message(latest()).startsWith("7-day subscription"));
        assertEquals(grantedMessage("7-day subscription"), message(latest()));
    }

    @Test
    public void unknownUsersRewardShowsTheBackendsMessage() throws Exception {
        // No signIn here, so the backend has never seen this id; the list still loads three rows.
        DeviceInfo.userId = "never-signed-in";
        open(subscriptionIntent(), 3);

        list.getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();
        latest().findViewById(R.id.confirm_btn).performClick();
        waitFor(() -> latest() instanceof AlertDialog);

        // The dialog shows the backend's error text as sent.
        assertEquals("Unknown user", message(latest()));
    }
}
