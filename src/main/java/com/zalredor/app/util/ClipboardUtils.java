/*
 * Copies text to the system clipboard as a plain-text clip and confirms it with a short toast.
 */
package com.zalredor.app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.zalredor.app.R;

/**
 * Puts plain text on the clipboard.
 */
public class ClipboardUtils {

    /**
     * The toast shows only when the clipboard service took the clip.
     */
    public static void copyToClipboard(Context context, String label, String text) {
        // getSystemService can return null, and then nothing is copied and the method returns
        // quietly.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // The label is the clip's description, not its content, so only the text is pasted.
            clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
            Toast.makeText(context, R.string.copied_on_clipboard, Toast.LENGTH_SHORT).show();
        }
    }
}
