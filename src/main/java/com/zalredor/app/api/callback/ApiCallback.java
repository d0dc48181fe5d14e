/*
 * Turns a finished request into exactly one call of onSuccess or onError. A parsed reply first has
 * its notification alert reported, then goes to onError when it carries an error and to onSuccess
 * otherwise. A thrown or HTTP failure goes to onError and may then show a connection dialog whose
 * retry calls the loading host's onStart.
 */
package com.zalredor.app.api.callback;

import android.content.Context;
import android.support.annotation.Nullable;

import com.zalredor.app.api.response.ApiResponse;
import com.zalredor.app.errorbuilder.ErrorReporter;
import com.zalredor.app.errorbuilder.apperror.notification.NotificationAlertHolder;
import com.zalredor.app.network.ConnectionErrorDialog;
import com.zalredor.app.network.RetryAction;
import com.zalredor.app.ui.common.lifecycle.StartStopListener;
import com.zalredor.app.ui.common.loading.LoadingHost;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Receives a request's outcome on the main thread: the parsed reply reaches {@link #onSuccess},
 * every failure reaches {@link #onError}. A reply's notification alert is reported with this
 * callback's context, so it is shown over that screen.
 */
public abstract class ApiCallback<T extends ApiResponse> {
    private final Context context;
    private LoadingHost loadingHost;
    /**
     * On by default, so a loading host that has been set gets the retry unless withProgress(false)
     * is called.
     */
    private boolean progress = true;

    public ApiCallback(@Nullable Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    protected abstract void onSuccess(T response);

    protected abstract void onError(ResponseError error);

    /**
     * When the request fails, the host's start/stop listener is offered a retry (onStart) next to
     * the connection error; onStop is for the host's own error handling.
     */
    public ApiCallback<T> withLoadingHost(LoadingHost host) {
        this.loadingHost = host;
        return this;
    }

    /**
     * False keeps the loading host's retry out of this request.
     */
    public ApiCallback<T> withProgress(boolean progress) {
        this.progress = progress;
        return this;
    }

    /**
     * The notification is reported before the error check, so it is shown for error replies too.
     */
    public void onResponse(T data) {
        if (data.getNotification() != null) {
            new ErrorReporter().report(new NotificationAlertHolder(data.getNotification()), context);
        }
        if (data.getError() != null) {
            onError(new ResponseError(data.getError()));
        } else {
            onSuccess(data);
        }
    }

    /**
     * onError runs before the dialog is built, so the subclass sees the failure even when no retry
     * is offered.
     */
    public void onFailure(Throwable t) {
        onError(new ResponseError(t));
        offerRetry(t);
    }

    /**
     * A failed HTTP response is wrapped in HttpException so it takes the same path as a thrown
     * failure.
     */
    public void onFailure(Response response) {
        onFailure(new HttpException(response));
    }

    private void offerRetry(Throwable t) {
        StartStopListener listener = progress && loadingHost != null ? loadingHost.getStartStopListener() : null;
        // A dialog needs both a listener and a context; with either one missing, the failure ends
        // at onError.
        if (listener != null && context != null) {
            ConnectionErrorDialog connection = new ConnectionErrorDialog(context);
            connection.setRetryHandler(new RetryAction(listener::onStart));
            connection.showError(t);
        }
    }
}
