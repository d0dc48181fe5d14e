package com.zalredor.app.errorbuilder;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.zalredor.app.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorDialogBuilderTest {

    @Test
    public void retryButtonsShowOnlyWhenAvailableAndOnlyACloseWithoutRetryIsADismissal() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        List<String> heard = new ArrayList<>();
        ErrorDialogBuilder builder = new ErrorDialogBuilder(activity)
                .setTitle(R.string.billing_error_connection_header)
                .setMessage(R.string.billing_error_connection_message)
                .setRetryListener((d, w) -> heard.add("retry"))
                .setResetRetryListener((d, w) -> heard.add("reset"))
                .setOnDismissListener(d -> heard.add("dismissed"))
                .setRetryAvailable(true);

        AlertDialog retryable = builder.build();
        retryable.show();
        assertEquals(View.GONE, retryable.getButton(Dialog.BUTTON_NEUTRAL).getVisibility());
        retryable.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        AlertDialog reset = builder.setRetryAvailable(false).setResetRetryAvailable(true).build();
        reset.show();
        reset.getButton(Dialog.BUTTON_NEUTRAL).performClick();
        shadowOf(getMainLooper()).idle();
        AlertDialog plain = builder.setResetRetryAvailable(false).build();
        plain.show();
        plain.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals(List.of("retry", "reset", "dismissed"), heard);
        assertEquals(activity.getString(R.string.retryButton), retryable.getButton(Dialog.BUTTON_POSITIVE).getText().toString());
    }
}
