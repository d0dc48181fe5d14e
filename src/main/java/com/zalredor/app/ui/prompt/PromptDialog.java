/*
 * Fragment for the clock screen's help prompt; it inflates its layout each time its view is
 * created, and its OK button dismisses the fragment.
 */
package com.zalredor.app.ui.prompt;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalredor.app.R;

/**
 * The help prompt that explains the clock screen. It is added over the screen into a container,
 * so it shows as a panel rather than a window; its OK button dismisses it.
 */
public class PromptDialog extends DialogFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.clock_prompt, container, false);
        view.findViewById(R.id.promptOkBtn).setOnClickListener(v -> dismiss());
        return view;
    }
}
