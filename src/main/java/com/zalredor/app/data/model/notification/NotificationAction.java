/*
 * Mirrors the alert's nested reply structure: the top level carries the texts, link and enabled
 * flag, alertButtons wraps a single AlertButton, and that holds the subtitle and the list of apps
 * by package and version name. All getters return the fields as they stand; nothing here sets
 * them, so a missing part reads as null, false or 0.
 */
package com.zalredor.app.data.model.notification;

import java.util.List;

/**
 * A notification alert that the backend may attach to any reply. Its type picks the dialog's
 * buttons: 0 cancelable, 1 with an OK button, 2 and 3 with the custom layout.
 */
public class NotificationAction {
    private int type;
    private String title;
    private String description;
    private String url;
    private String linkButtonTitle;
    private String dismissButtonTitle;
    private boolean alertEnabled;
    private NotificationActionButtons alertButtons;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getLinkButtonTitle() {
        return linkButtonTitle;
    }

    public String getDismissButtonTitle() {
        return dismissButtonTitle;
    }

    public boolean isAlertEnabled() {
        return alertEnabled;
    }

    public NotificationActionButtons getAlertButtons() {
        return alertButtons;
    }

    /**
     * Only a wrapper around one AlertButton; reaching the app list takes
     * getAlertButtons().getAlertButton().getButtons(), and any step may be null.
     */
    public static class NotificationActionButtons {
        private AlertButton alertButton;

        public AlertButton getAlertButton() {
            return alertButton;
        }

        /**
         * The apps that the alert can launch, with the subtitle shown in place of the description.
         */
        public static class AlertButton {
            private String subTitle;
            private List<NotificationButton> buttons;

            public String getSubTitle() {
                return subTitle;
            }

            public List<NotificationButton> getButtons() {
                return buttons;
            }
        }

        /**
         * One app by package name and version name; no format is checked here.
         */
        public static class NotificationButton {
            private String packageName;
            private String versionName;

            public String getPackageName() {
                return packageName;
            }

            public String getVersionName() {
                return versionName;
            }
        }
    }
}
