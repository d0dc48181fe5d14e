/*
 * Shows a help-text dialog whose string resource is looked up by name at runtime, with an OK
 * button whose action a caller can replace.
 */
package com.zalredor.app.ui.prompt;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalredor.app.R;

import java.util.Locale;

/**
 * A help prompt shown as a dialog. The prompt name picks its text: the string resource named
 * "prompt_" and the name in lower case. The OK button dismisses it until a handler rebinds it.
 */
public class PaymentModuleDialog extends Dialog {

    public interface OkButtonHandler {
        void bind(View okButton);
    }

    public PaymentModuleDialog(Context context, String prompt) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.prompt_dialog);
        TextView text = findViewById(R.id.promptText);
        // A prompt named "Welcome" reads the string prompt_welcome, and Locale.ROOT keeps the
        // lower-casing the same in every device locale. A name with no such string gives id 0,
        // which setText rejects with Resources.NotFoundException.
        text.setText(context.getResources().getIdentifier("prompt_" + prompt.toLowerCase(Locale.ROOT), "string", context.getPackageName()));
        findViewById(R.id.promptOkBtn).setOnClickListener(v -> dismiss());
    }

    public void setOkButtonHandler(OkButtonHandler handler) {
        // A click listener that the handler sets replaces the dismiss listener, because a view
        // holds only one.
        handler.bind(findViewById(R.id.promptOkBtn));
    }
}
