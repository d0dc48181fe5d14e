/*
 * Holds five label strings for the keyword dialog, each returned unchanged by its getter; nothing
 * here sets them, so a missing label reads as null.
 */
package com.zalredor.app.data.model.promotion;

/**
 * Labels of the keyword dialog.
 */
public class DialogParams {
    private String keywordTitle;
    private String searchIconText;
    private String downloadText;
    private String startButtonText;
    private String confirmButtonText;

    public String getKeywordTitle() {
        return keywordTitle;
    }

    public String getSearchIconText() {
        return searchIconText;
    }

    public String getDownloadText() {
        return downloadText;
    }

    public String getStartButtonText() {
        return startButtonText;
    }

    public String getConfirmButtonText() {
        return confirmButtonText;
    }
}
