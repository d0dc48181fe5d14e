package com.zalredor.app.ui.prompt2;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zalredor.app.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PromptManagerTest {

    private static Activity start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        return activity;
    }

    /** Runs what is due (a dismissal's listener), then lets ms pass. */
    private static Dialog shownAfter(int ms) {
        shadowOf(getMainLooper()).idle();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void sequenceShowsUnseenPromptsOnceInOrderAndSkipsSeenOnes() {
        Activity activity = start();
        activity.getSharedPreferences("PROMPTS_PREFERENCES", Context.MODE_PRIVATE).edit()
                .putBoolean("HOW_TO_SEE_FULL_TIME", true).commit();
        PromptManager prompts = PromptManager.getInstance(activity);

        prompts.showPrompts("WHY_SUBSCRIPTION", "HOW_TO_SEE_FULL_TIME", "DOWNLOAD_PAYMENT_MODULE");
        assertEquals(null, shownAfter(299));
        Dialog first = shownAfter(1);
        assertTrue(first.isShowing());
        assertEquals(activity.getString(R.string.prompt_why_subscription), text(first, R.id.promptText));

        first.findViewById(R.id.promptOkBtn).performClick();
        Dialog second = shownAfter(300);
        assertNotSame(first, second);
        assertEquals(activity.getString(R.string.prompt_download_payment_module), text(second, R.id.promptText));
        second.findViewById(R.id.promptOkBtn).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(second.isShowing());

        // all three are seen now: nothing more is shown
        prompts.showPrompts("WHY_SUBSCRIPTION", "HOW_TO_SEE_FULL_TIME", "DOWNLOAD_PAYMENT_MODULE");
        assertSame(second, shownAfter(1000));

        // forgotten (as the account deletion does), they show again
        prompts.clearSeenPrompts();
        prompts.showPrompts("HOW_TO_SEE_FULL_TIME");
        assertEquals(activity.getString(R.string.prompt_how_to_see_full_time), text(shownAfter(300), R.id.promptText));

        // closing the number prompt brings up the keyboard for the number
        prompts.showPrompts("ENTER_CORRECT_NUMBER");
        shownAfter(300).findViewById(R.id.promptOkBtn).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
    }

    @Test
    public void messagesShowInPortraitAndTheWindowErrorTakesTheirPlaceElsewhere() {
        Activity activity = start();
        PromptManager prompts = PromptManager.getInstance(activity);
        prompts.showMessageOrError(true, false, 0, "Help", "How it works");
        Dialog message = shownAfter(0);
        assertEquals("Help", text(message, R.id.promptTitle));
        assertEquals("How it works", text(message, R.id.promptText));

        shadowOf(activity).setInMultiWindowMode(true);
        prompts.showErrorDialog();
        assertEquals(activity.getString(R.string.multi_window_error_message), text(shownAfter(0), android.R.id.message));

        RuntimeEnvironment.setQualifiers("+land");
        Activity landscape = start();
        PromptManager landscapePrompts = PromptManager.getInstance(landscape);
        landscapePrompts.showPrompts("WHY_SUBSCRIPTION");
        Dialog error = shownAfter(1000);
        assertEquals(activity.getString(R.string.landscape_error_message), text(error, android.R.id.message));
        // once per manager, and a message is not shown in landscape unless forced
        landscapePrompts.showPrompts("WHY_SUBSCRIPTION");
        landscapePrompts.showMessageOrError(false, true, 0, "Help", "How it works");
        assertSame(error, shownAfter(1000));
    }
}
