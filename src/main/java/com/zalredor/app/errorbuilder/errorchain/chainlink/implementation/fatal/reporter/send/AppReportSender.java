/*
 * Uploads a crash report using the application context from App and no user data. Subclasses
 * supply onSent and onSendFailed. send() attaches a SendCallback before executing the request, so
 * the response reaches those callbacks. It then posts the report fields together with the build's
 * version code and store name.
 */
package com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.reporter.send;

import android.support.annotation.NonNull;

import com.zalredor.app.api.args.ArgManagerImpl;
import com.zalredor.app.network.requests.ErrorReportRequest;
import com.zalredor.app.app.App;
import com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.reporter.model.CrashReport;
import com.zalredor.app.util.ContextDeviceInfo;

public abstract class AppReportSender extends ReportSender {

    protected AppReportSender(@NonNull CrashReport report) {
        super(report);
    }

    /**
     * This method should send the provided {@link #report} somehow.
     */
    @Override
    public void send() {
        ErrorReportRequest request = ErrorReportRequest.create(App.getInstance().getApplicationContext());
        // The callback is given no context, unlike ContextReportSender, which passes its own.
        request.setResponseHandler(new ReportSender.SendCallback(null));

        ContextDeviceInfo appInfo = ContextDeviceInfo.create(App.getInstance().getApplicationContext());

        String appVersion = appInfo.getVersionCode();
        String buildType = appInfo.getStoreName();

        ArgManagerImpl args = ArgManagerImpl.create(App.getInstance().getApplicationContext());
        // The fatal flag travels as the text "true" or "false".
        args.put("fatal", Boolean.toString(report.isFatal()));
        args.put("errorHash", report.getStackHash());
        args.put("reportTime", report.getTime());
        args.put("info", report.describeMemory());
        args.put("stacktrace", report.describeCause());
        args.put("build", appVersion);
        args.put("buildType", buildType);

        request.execute(args);
    }
}
