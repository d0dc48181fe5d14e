/*
 * Static soft-keyboard helpers: one hides the keyboard using the window token of the activity's
 * content view, the other toggles it through the input method service.
 */
package com.zalredor.app.ui.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    public static void hideKeyboard(Activity activity) {
        // Use the window token of the content view
        View v = activity.findViewById(android.R.id.content);
        // A missing content view or input method manager makes the call do nothing.
        if (v != null) {
            InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    public static void toggleKeyboard(Context context) {
        final InputMethodManager imm= (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null) {
            imm.toggleSoftInput(0, 0);
        }
    }
}
