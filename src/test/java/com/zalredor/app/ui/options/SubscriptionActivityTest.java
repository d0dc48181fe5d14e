/*
 * Runs the subscription screen against a local Backend started per test, with ApiConfig pointing
 * at it and a signed-in buyer-1 session loaded in setUp. Tests open the screen and wait for its
 * four option rows. They then drive purchase, restore and developer-menu flows by clicking rows
 * and dialog buttons. Checks cover the dialogs, the status text and colours, and the licence end
 * the backend stored. Callbacks from background work reach the UI only when the main looper is
 * idled, so every wait polls with real sleeps and looper idling.
 */
package com.zalredor.app.ui.options;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.zalredor.app.R;
import com.zalredor.app.api.callback.ApiCallback;
import com.zalredor.app.api.callback.ResponseError;
import com.zalredor.app.billing.BillingPermissions;
import com.zalredor.app.network.requests.ProfileRequestImpl;
import com.zalredor.app.remote.model.profile.ProfileDto;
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
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * J7: the subscription screen over the backend replacement and the store/sign-in stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {
    /**
     * A fresh server per test, so the stored licence end starts at 0 in each; tests read
     * backend.user(...).licenseEnd directly to see what a purchase stored.
     */
    private Backend backend;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port; backend.url() then gives the address, and
        // BASE_URL is set from it before any request is made.
        backend = Backend.start(0);
        ApiConfig.BASE_URL = backend.url();
        DeviceInfo.userId = "buyer-1";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BillingPermissions.BILLING);
        // A one-element array because the anonymous callback cannot assign a captured local; it
        // flips once the profile has been copied into the session.
        boolean[] signedIn = {false};
        ProfileRequestImpl profile = ProfileRequestImpl.create(context);
        profile.setResponseHandler(new ApiCallback<ProfileDto>(context) {
            @Override
            protected void onSuccess(ProfileDto dto) {
                UserSession_.getInstance(context).updateFrom(dto);
                signedIn[0] = true;
            }

            @Override
            protected void onError(ResponseError error) {
            }
        });
        profile.execute();
        // Tests must not start before the profile request has answered; onError never sets the
        // flag, so a failure only shows up as a 10-second wait followed by later failing
        // assertions.
        waitFor(() -> signedIn[0]);
    }

    @After
    public void tearDown() {
        backend.stop();
        DeviceInfo.userId = null;
    }

    /**
     * Up to 200 rounds of 50 ms, about 10 seconds; it does not fail on timeout, leaving that to
     * the caller's assertion, and idles once more at the end so work posted by the last change
     * also runs.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        shadowOf(getMainLooper()).idle();
    }

    private SubscriptionActivity_ open() throws InterruptedException {
        SubscriptionActivity_ activity = Robolectric.buildActivity(SubscriptionActivity_.class).setup().get();
        // Four rows means the options request has answered and its results are bound.
        waitFor(() -> rows(activity).size() == 4);
        return activity;
    }

    private static List<Button> rows(SubscriptionActivity_ activity) {
        RecyclerView list = activity.findViewById(R.id.subscriptionList);
        // Measured and laid out by hand at 480 by 2000 pixels so the list creates its child views,
        // with room for all four rows; the cast assumes every child is a row Button.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<Button> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add((Button) list.getChildAt(i));
        return rows;
    }

    private static String text(Dialog dialog, int id) {
        // Tolerates null so a poll can run before any dialog or title exists.
        TextView view = dialog == null ? null : dialog.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** Picks the "1 month" option (a store subscription) and confirms it. */
    private static void buyMonth(SubscriptionActivity_ activity) throws InterruptedException {
        // Row 1 is the second option, which the order test shows is 1 month.
        rows(activity).get(1).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Buy a subscription", text(confirm, android.support.v7.appcompat.R.id.alertTitle));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static AlertDialog dialogTitled(String title) throws InterruptedException {
        // Polls until the latest dialog carries this title, then asserts it, so a timeout fails
        // here with the expected title in the message.
        waitFor(() -> title.equals(text(ShadowDialog.getLatestDialog(), android.support.v7.appcompat.R.id.alertTitle)));
        assertEquals(title, text(ShadowDialog.getLatestDialog(), android.support.v7.appcompat.R.id.alertTitle));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void showsAbsentLicenceAndTheBackendsOptionsByOrder() throws Exception {
        SubscriptionActivity_ activity = open();

        TextView status = activity.findViewById(R.id.subscriptionStatusText);
        assertEquals("Absent", status.getText().toString());
        assertEquals(context.getResources().getColor(R.color.subscription_status_expired), status.getCurrentTextColor());
        List<String> titles = new ArrayList<>();
        for (Button row : rows(activity)) titles.add(row.getText().toString());
        assertEquals(List.of("1 week", "1 month", "1 year", "Pay on the website"), titles);
        assertEquals("Profiles: 3", ((TextView) activity.findViewById(R.id.profilesText)).getText().toString());
    }

    @Test
    public void unpaidPurchaseEndsInThePaymentErrorAndRetryBuysOnceTheStoreIsPaid() throws Exception {
        SubscriptionActivity_ activity = open();

        buyMonth(activity);

        AlertDialog error = dialogTitled("Payment not completed");
        // The error carries the store's response code 6, and licenseEnd is still 0, so the failed
        // payment extended nothing.
        assertTrue(text(error, android.R.id.message).contains("code 6"));
        assertEquals(0, backend.user("buyer-1").licenseEnd);
        // Approving payments before pressing retry makes the repeated purchase succeed without
        // tapping a row again.
        BillingClient.setPaymentsApproved(context, true);
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialogTitled("Subscription bought");
        assertTrue(backend.user("buyer-1").licenseEnd > 0);
        // the loading overlay goes once the retried chain ends
        waitFor(() -> {
            // Each poll also advances looper time by 50 ms, because plain idle runs only tasks
            // already due and would never reach a delayed removal.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            return activity.getSupportFragmentManager().getFragments().isEmpty();
        });
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void paidPurchaseExtendsTheLicenceShowsItAndSelectsTheProduct() throws Exception {
        BillingClient.setPaymentsApproved(context, true);
        SubscriptionActivity_ activity = open();

        buyMonth(activity);

        dialogTitled("Subscription bought");
        long licenseEnd = backend.user("buyer-1").licenseEnd;
        // Expects at least 30 days from now in seconds, with 60 seconds of slack for time spent in
        // the test; licenseEnd is in seconds, hence the multiplication by 1000 when formatting.
        assertTrue(licenseEnd >= System.currentTimeMillis() / 1000 + 30 * 86400 - 60);
        TextView status = activity.findViewById(R.id.subscriptionStatusText);
        // The pattern and Locale.ENGLISH must match the status text exactly.
        assertEquals(new SimpleDateFormat("dd.MM.yy HH:mm:ss", Locale.ENGLISH).format(new Date(licenseEnd * 1000)), status.getText().toString());
        assertEquals(context.getResources().getColor(R.color.subscription_status_ok), status.getCurrentTextColor());
        assertEquals(context.getResources().getColor(R.color.purchased_purchase), rows(activity).get(1).getCurrentTextColor());
    }

    @Test
    public void restoreWithoutPurchasesSaysThereIsNothingToRestore() throws Exception {
        SubscriptionActivity_ activity = open();

        // No purchase was made at this fresh backend, so restore must end in the
        // nothing-to-restore error.
        activity.findViewById(R.id.restoreBtn).performClick();

        AlertDialog error = dialogTitled("Purchase not completed");
        assertEquals("No purchases were found on this account.", text(error, android.R.id.message));
    }

    @Test
    public void developerMenuSignInCancelEndsThePurchaseWithoutRetry() throws Exception {
        SubscriptionActivity_ activity = open();
        // A long click on the label opens the developer menu; item 0 plus confirm makes the
        // following purchase end in a canceled sign-in.
        activity.findViewById(R.id.subscriptionLabel).performLongClick();
        shadowOf(getMainLooper()).idle();
        AlertDialog menu = dialogTitled("Developer menu");
        shadowOf(menu.getListView()).performItemClick(0);
        menu.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        buyMonth(activity);

        AlertDialog error = dialogTitled("Sign-in canceled");
        // The positive button is hidden, so a canceled sign-in offers no retry from this dialog.
        assertEquals(View.GONE, error.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
    }
}
