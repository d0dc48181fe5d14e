/*
 * Shows a plain dialog with a title, a message and an OK button that dismisses it, built through
 * the nested Builder.
 */
package com.zalredor.app.ui.prompt;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalredor.app.R;

/**
 * A titled message with an OK button that closes it; made with {@link Builder}.
 */
public class MessageDialog extends Dialog {

    private MessageDialog(Context context, String title, String message) {
        super(context);
        // The window feature must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.prompt_dialog);
        TextView titleView = findViewById(R.id.promptTitle);
        titleView.setText(title);
        // The title view is always made visible, even when no title was set.
        titleView.setVisibility(View.VISIBLE);
        TextView messageView = findViewById(R.id.promptText);
        messageView.setText(message);
        findViewById(R.id.promptOkBtn).setOnClickListener(v -> dismiss());
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * A title or message that was never set stays null, and TextView shows null as empty text.
         */
        public MessageDialog build() {
            return new MessageDialog(context, title, message);
        }
    }
}
