package com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.reporter.send;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zalredor.app.api.callback.ApiCallback;
import com.zalredor.app.api.callback.ResponseError;
import com.zalredor.app.api.response.ApiResponse;
import com.zalredor.app.remote.model.error.ErrorReportResponse;
import com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.reporter.model.CrashReport;

import retrofit2.Response;

/**
 * A facade for api requests, which sends the supplied {@link CrashReport crash report} and
 * provides {@link #onSent(String)}, {@link #onSendFailed()} callbacks.
 */
public abstract class ReportSender {

    /**
     * The report passed to the constructor. Subclasses read it when they build the request in
     * send().
     */
    protected CrashReport report;

    protected ReportSender(@NonNull CrashReport report) {
        this.report = report;
    }

    /**
     * This method should send the provided {@link #report} somehow.
     */
    public abstract void send();

    /**
     * Will be called after {@link #send()} was called, when the {@link #report} was sent successfully
     * and the error id is available.
     *
     * @param id the id of the crash report, as it was returned from the api request.
     */
    public abstract void onSent(String id);

    /**
     * Will be called after {@link #send()} was called, when the sending failed.
     */
    public abstract void onSendFailed();

    /**
     * Passes api results on to this sender. Every failure path calls onSendFailed, and an id
     * reaches onSent only through onResult.
     */
    protected class SendCallback extends ApiCallback {

        public SendCallback(@Nullable Context context) {
            super(context);
        }

        /**
         * Executes after failed  request
         *
         * @param error произошедшая ошибка
         */
        @Override
        protected void onError(ResponseError error) {
            onSendFailed();
        }

        /**
         * Executes after successful request
         *
         * @param response ответ, который получили из запроса
         */
        @Override
        protected void onSuccess(ApiResponse response) {
            // The cast throws ClassCastException for any other response type. onReport is empty,
            // so this path never calls onSent.
            onReport((ErrorReportResponse) response);
        }

        protected void onReport(ErrorReportResponse response) {

        }

        /**
         * The id is passed to onSent as it is, so a null id stays null.
         */
        public void onResult(ErrorReportResponse data) {
            String id = data.getId();
            ReportSender.this.onSent(id);
        }

        @Override
        public void onFailure(Throwable t) {
            onSendFailed();
        }

        @Override
        public void onFailure(Response response) {
            onSendFailed();
        }

        @Override
        public void onResponse(ApiResponse data) {
            // This is the only path that forwards a server id to the outer sender.
            onResult((ErrorReportResponse) data);
        }
    }
}
