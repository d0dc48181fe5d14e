package com.zalredor.app.api.callback;

import android.content.Context;
import android.support.annotation.Nullable;

import com.zalredor.app.api.response.ApiResponse;
import com.zalredor.app.errorbuilder.ErrorReporter;
import com.zalredor.app.errorbuilder.apperror.notification.NotificationAlertHolder;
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
     * The host's start/stop listener is told when the request starts and ends.
     */
    public ApiCallback<T> withLoadingHost(LoadingHost host) {
        this.loadingHost = host;
        return this;
    }

    /**
     * False keeps the loading host out of this request.
     */
    public ApiCallback<T> withProgress(boolean progress) {
        this.progress = progress;
        return this;
    }

    public void onStart() {
        if (progress && loadingHost != null) {
            loadingHost.getStartStopListener().onStart();
        }
    }

    public void onStop() {
        if (progress && loadingHost != null) {
            loadingHost.getStartStopListener().onStop();
        }
    }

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

    public void onFailure(Throwable t) {
        onError(new ResponseError(t));
    }

    public void onFailure(Response r) {
        onError(new ResponseError(new HttpException(r)));
    }
}
