/*
 * Adapts a NotificationAction to the AppError interface so the error chain can route it;
 * DisplayLink picks errors of this type and shows them as a dialog.
 */
package com.zalredor.app.errorbuilder.apperror.notification;

import com.zalredor.app.data.model.notification.NotificationAction;
import com.zalredor.app.errorbuilder.info.AppError;

/**
 * A notification alert that the backend attached to a reply, reported to be shown as a dialog.
 */
public class NotificationAlertHolder implements AppError {
    private final NotificationAction notificationAlert;

    public NotificationAlertHolder(NotificationAction notificationAlert) {
        this.notificationAlert = notificationAlert;
    }

    public NotificationAction getNotificationAlert() {
        return notificationAlert;
    }

    @Override
    public Throwable getThrowable() {
        // No throwable, because the alert is data from a reply, not a failure.
        return null;
    }

    @Override
    public String getTitle() {
        // Read live from the alert each time, not copied.
        return notificationAlert.getTitle();
    }

    @Override
    public String getDescription() {
        return notificationAlert.getDescription();
    }
}
