/*
 * Base for reply bodies. ApiCallback.onResponse reads both fields: it reports the notification,
 * and it prefers onError over onSuccess whenever error is set.
 */
package com.zalredor.app.api.response;

import com.zalredor.app.data.model.error.ErrorInfo;
import com.zalredor.app.data.model.notification.NotificationAction;

/**
 * The fields every backend reply may carry: an error instead of the result, and a notification
 * alert to show.
 */
public abstract class ApiResponse {
    private ErrorInfo error;
    private NotificationAction notification;

    public ErrorInfo getError() {
        return error;
    }

    public NotificationAction getNotification() {
        return notification;
    }
}
