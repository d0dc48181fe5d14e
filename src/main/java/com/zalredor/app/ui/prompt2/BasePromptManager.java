/*
 * Shows sequences of one-time prompt dialogs and single message dialogs for an activity, recording
 * seen prompts as booleans in a private preference file. A sequence walks the array from index 0
 * and skips seen prompts unless forced. Each dialog is posted to the main looper after the delay,
 * and its dismiss listener starts the next index, so dialogs appear one after another. In
 * landscape a sequence shows nothing and may show an error dialog instead. setPromptsEnabled
 * dismisses the weakly held current dialog.
 */
package com.zalredor.app.ui.prompt2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.zalredor.app.errorbuilder.ErrorDialogBuilder;
import com.zalredor.app.errorbuilder.dialog.options.ErrorDialogOptions;
import com.zalredor.app.ui.common.KeyboardUtils;
import com.zalredor.app.ui.prompt.MessageDialog;
import com.zalredor.app.ui.prompt.PaymentModuleDialog;

import java.lang.ref.WeakReference;

public class BasePromptManager {
    /**
     * Static, so disabling prompts through one manager also stops sequences started by any other.
     */
    private static boolean promptsEnabled = true;
    Activity activity;
    /**
     * Held weakly so that the manager does not keep the dialog alive; it starts out empty.
     */
    private WeakReference<Dialog> currentDialog = new WeakReference<Dialog>(null);
    /**
     * Limits the landscape error dialog of a sequence to the first such call on this instance.
     */
    private boolean firstRun = true;
    /**
     * Schedules the next prompt before marking this one seen. Both happen only while prompts are
     * enabled, so disabling them ends the sequence.
     */
    private void onPromptDismissed(int index, String[] arrayOfPrompts, boolean forceDisplay, int delay, String prompt, PaymentModuleDialog dialog, DialogInterface di) {
        int nextIndex = index + 1;

        //Continue with the next prompt in the sequence
        if(promptsEnabled && nextIndex < arrayOfPrompts.length) {
            showPromptAt(forceDisplay, delay, nextIndex, arrayOfPrompts);
        }

        if (promptsEnabled) {
            markPromptSeen(prompt);
        }

        if(prompt.equals("ENTER_CORRECT_NUMBER")) {
            KeyboardUtils.toggleKeyboard(activity);
        }

        // The reference is cleared only if it still points to this dialog, so a dialog shown since
        // then stays tracked.
        if (currentDialog.get() == dialog) {
            currentDialog.clear();
        }
    }

    private void markPromptSeen(String prompt) {
        // Uses the same file and keys as hasSeenPrompt and clearSeenPrompts; apply writes
        // asynchronously.
        SharedPreferences pref = activity.getSharedPreferences("PROMPTS_PREFERENCES", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean(prompt, true);

        editor.apply();
    }

    private void showDialog(String prompt, int index, String[] arrayOfPrompts, boolean forceDisplay, int delay) {
        if(activity != null && !activity.isFinishing()) {
            PaymentModuleDialog dialog = new PaymentModuleDialog(activity, prompt);
            // Enabling also dismisses any tracked dialog that is still showing, so the new dialog
            // replaces it.
            setPromptsEnabled(true);
            currentDialog = new WeakReference<Dialog>(dialog);
            // Dismissals caused by setPromptsEnabled(false) also reach this listener, which then
            // sees prompts disabled and ends the sequence.
            dialog.setOnDismissListener(di -> onPromptDismissed(index, arrayOfPrompts, forceDisplay, delay, prompt, dialog, di));
            dialog.show();
        }
    }

    private void showMessage(String title, String message) {
        // Like showDialog, nothing is shown once the activity is finishing.
        if(activity == null || activity.isFinishing()) return;
        MessageDialog.Builder builder = new MessageDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);

        MessageDialog dialog = builder.build();
        setPromptsEnabled(true);
        // Message dialogs get no dismiss listener, so this reference stays until another dialog
        // replaces it.
        currentDialog = new WeakReference<Dialog>(dialog);

        dialog.show();

    }

    private void showPromptAt(boolean forceDisplay, int delay, int index, String[] arrayOfPrompts) {
        String prompt = arrayOfPrompts[index];

        boolean portrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        boolean promptSeen = hasSeenPrompt(prompt);
        // Example: with forceDisplay false, an unseen prompt in landscape and a seen prompt in
        // portrait both fall through to the next index; with forceDisplay true every prompt is
        // shown.
        boolean show = (portrait && !promptSeen) || forceDisplay;

        if(show) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            // The dialog is built only after the delay, and showDialog checks again at that point
            // that the activity is not finishing.
            mainHandler.postDelayed(() -> showDialog(prompt, index, arrayOfPrompts, forceDisplay, delay), delay);
        }
        else {
            int nextIndex = index + 1;
            if(nextIndex < arrayOfPrompts.length) {
                // Skipped prompts move to the next index at once without a delay; after the last
                // index the sequence ends.
                showPromptAt(forceDisplay, delay, nextIndex, arrayOfPrompts);
            }
        }
    }

    private void showMessageDelayed(boolean forceDisplay, int delay, String title, String message) {
        boolean show = (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) || forceDisplay;

        if(!show) {
            //Message dialogs are not displayed in landscape mode unless forced
            return;
        }

        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(() -> showMessage(title, message), delay);
    }


    //Shows a sequence of prompts in portrait mode; in landscape mode an error dialog may be shown once instead
    private void showPromptSequence(boolean showErrorOnHorizontalMode, boolean forceDisplay, int delay, String... arrayOfPrompts) {
        if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            showPromptAt(forceDisplay, delay, 0, arrayOfPrompts);
        }
        else {
            // The landscape error needs the caller's permission, an unseen first prompt and no
            // earlier error from this instance; later prompts are not checked.
            if(showErrorOnHorizontalMode && !hasSeenPrompt(arrayOfPrompts[0]) && firstRun) {
                showErrorDialog();
                firstRun = false;
            }
        }
    }

    private boolean hasSeenPrompt(String prompt) {
        SharedPreferences preferences = activity.getSharedPreferences("PROMPTS_PREFERENCES", Context.MODE_PRIVATE);

        return preferences.getBoolean(prompt, false);
    }

    public void showErrorDialog() {

        ErrorDialogBuilder errorDialogBuilder;

        // isInMultiWindowMode exists from Android N on, so the version check guards it; the
        // options get 2 in multi-window mode and 1 otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode()) {
            errorDialogBuilder = new ErrorDialogBuilder(
                new ErrorDialogOptions(2,
                    activity));
        } else {
            errorDialogBuilder = new ErrorDialogBuilder(
                new ErrorDialogOptions(1, activity));
        }
        errorDialogBuilder.withContext(activity).show();
    }

    public void showPromptsDelayed(int delay, String... arrayOfPrompts) {
        if(activity != null && !activity.isFinishing()) {
            showPromptSequence(true, false, delay, arrayOfPrompts);
        }
    }

    public void setPromptsEnabled(boolean promptsEnabled) {
        // Either value dismisses the tracked dialog when it is showing and the activity is not
        // finishing.
        BasePromptManager.promptsEnabled = promptsEnabled;
        Dialog dialog = currentDialog.get();
        if (dialog != null && dialog.isShowing()) {
            if (activity != null && !activity.isFinishing()) {
                dialog.dismiss();
            }
        }
    }

    public void showMessageOrError(boolean forceErrorInHorizontalMode, boolean forceDisplay,
        int delay, String title, String message) {
        if (activity.getResources().getConfiguration().orientation
            == Configuration.ORIENTATION_PORTRAIT) {
            showMessageDelayed(forceDisplay, delay, title, message);
        } else {
            // Landscape never shows the message, and the error appears only on request, on every
            // such call rather than only the first.
            if (forceErrorInHorizontalMode) {
                showErrorDialog();
            }
        }
    }

    public void showPrompts(String... arrayOfPrompts) {
        if(activity != null && !activity.isFinishing()) {
            // A 300 ms delay comes before each prompt dialog, including each one that follows a
            // dismissal.
            showPromptsDelayed(300, arrayOfPrompts);
        }
    }

    @SuppressLint("ApplySharedPref")
    public void clearSeenPrompts() {
        SharedPreferences preferences = activity.getSharedPreferences("PROMPTS_PREFERENCES", Context.MODE_PRIVATE);

        // commit writes the cleared file synchronously and returns when the write is done.
        preferences.edit().clear().commit();
    }
}
