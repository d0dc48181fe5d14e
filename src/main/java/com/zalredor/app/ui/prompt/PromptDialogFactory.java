/*
 * Hands out one shared factory, whose create call returns a new PromptDialog each time.
 */
package com.zalredor.app.ui.prompt;

/**
 * Makes the clock screen's help prompt.
 */
public class PromptDialogFactory {
    private static final PromptDialogFactory INSTANCE = new PromptDialogFactory();

    public static PromptDialogFactory getInstance() {
        return INSTANCE;
    }

    public PromptDialog create() {
        return new PromptDialog();
    }
}
