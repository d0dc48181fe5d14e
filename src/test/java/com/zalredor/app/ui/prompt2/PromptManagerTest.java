/*
 * Robolectric tests for PromptManager, which shows prompt dialogs one after another with a delay
 * of 300 ms. Prompts already marked as seen in the "PROMPTS_PREFERENCES" SharedPreferences are
 * skipped. Each test advances the paused main looper by fixed amounts and reads the latest dialog.
 * The tests also cover clearing seen prompts, the number prompt's keyboard, disabling prompts
 * mid-sequence, and the error dialogs that replace prompts and messages in multi-window mode and
 * in landscape.
 */
package com.zalredor.app.ui.prompt2;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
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
    /**
     * Three prompt keys in the order the sequence shows them.
     */
    private static final String[] PROMPTS = {"WHY_SUBSCRIPTION", "HOW_TO_SEE_FULL_TIME", "DOWNLOAD_PAYMENT_MODULE"};

    private static Activity start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is applied after setup, before any dialog is inflated.
        activity.setTheme(R.style.AppTheme);
        return activity;
    }

    /** Runs what is due (a dismissal's listener), then lets ms pass; the dialog shown last. */
    private static Dialog shownAfter(int ms) {
        shadowOf(getMainLooper()).idle();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
        // getLatestDialog returns the last dialog shown even if it has since closed, so the tests
        // check isShowing where that matters.
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void ok(Dialog dialog) {
        dialog.findViewById(R.id.promptOkBtn).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void sequenceShowsUnseenPromptsOnceInOrderAndSkipsSeenOnes() {
        Activity activity = start();
        // Marks the middle prompt as seen with a direct commit, so the sequence must skip it.
        activity.getSharedPreferences("PROMPTS_PREFERENCES", Context.MODE_PRIVATE).edit()
                .putBoolean("HOW_TO_SEE_FULL_TIME", true).commit();
        PromptManager prompts = PromptManager.getInstance(activity);

        prompts.showPrompts(PROMPTS);
        // Nothing at 299 ms, then the first prompt at 300 ms, which pins the delay to exactly 300
        // ms.
        assertNull(shownAfter(299));
        Dialog first = shownAfter(1);
        assertEquals(activity.getString(R.string.prompt_why_subscription), text(first, R.id.promptText));
        // 300 ms more brings no new dialog: the next prompt waits for OK.
        assertSame(first, shownAfter(300));
        ok(first);
        // After OK the third key follows, 300 ms later, because the second was marked seen.
        Dialog second = shownAfter(300);
        assertEquals(activity.getString(R.string.prompt_download_payment_module), text(second, R.id.promptText));
        ok(second);
        // All three keys are now seen, so a rerun shows nothing. The latest dialog stays the
        // closed second one.
        prompts.showPrompts(PROMPTS);
        assertSame(second, shownAfter(1000));
        assertFalse(second.isShowing());

        // forgotten (as the account deletion does), they show again
        prompts.clearSeenPrompts();
        // showPrompts also takes a single key.
        prompts.showPrompts("HOW_TO_SEE_FULL_TIME");
        assertEquals(activity.getString(R.string.prompt_how_to_see_full_time), text(shownAfter(300), R.id.promptText));
        // closing the number prompt brings up the keyboard for the number
        prompts.showPrompts("ENTER_CORRECT_NUMBER");
        // OK on the number prompt must open the soft keyboard, as the shadow InputMethodManager
        // reports.
        ok(shownAfter(300));
        assertTrue(shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
    }

    @Test
    public void disablingPromptsClosesTheShownOneAndEndsTheSequence() {
        PromptManager prompts = PromptManager.getInstance(start());
        prompts.showPrompts(PROMPTS);
        Dialog first = shownAfter(300);
        // Disabling closes the visible dialog at once, and the next 1000 ms bring no next prompt.
        prompts.setPromptsEnabled(false);
        assertFalse(first.isShowing());
        assertSame(first, shownAfter(1000));
    }

    @Test
    public void messagesShowInPortraitAndTheWindowErrorTakesTheirPlaceElsewhere() {
        Activity activity = start();
        PromptManager prompts = PromptManager.getInstance(activity);
        // In portrait the message shows with no delay, with its title and text filled in.
        prompts.showMessageOrError(true, false, 0, "Help", "How it works");
        Dialog message = shownAfter(0);
        assertEquals("Help", text(message, R.id.promptTitle));
        assertEquals("How it works", text(message, R.id.promptText));

        // In multi-window mode showErrorDialog shows the multi-window error message in the
        // standard android.R.id.message view.
        shadowOf(activity).setInMultiWindowMode(true);
        prompts.showErrorDialog();
        assertEquals(activity.getString(R.string.multi_window_error_message), text(shownAfter(0), android.R.id.message));

        // "+land" switches the configuration to landscape for the activity started next, which
        // gets its own manager.
        RuntimeEnvironment.setQualifiers("+land");
        PromptManager landscape = PromptManager.getInstance(start());
        landscape.showPrompts(PROMPTS);
        // In landscape the sequence shows the landscape error instead of the first prompt.
        Dialog error = shownAfter(1000);
        assertEquals(activity.getString(R.string.landscape_error_message), text(error, android.R.id.message));
        // once per manager, and a message is not shown in landscape unless forced
        landscape.showPrompts(PROMPTS);
        landscape.showMessageOrError(false, true, 0, "Help", "How it works");
        assertSame(error, shownAfter(1000));
    }
}
