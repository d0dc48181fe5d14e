/*
 * Uploads a crash report through an ErrorReportRequest built from a caller-supplied context. It
 * sends the same fields as AppReportSender and adds the user id and hash. The SendCallback from
 * ReportSender routes a response to onSent with the server id, and routes any failure to
 * onSendFailed. ErrorActivity subclasses it anonymously to drive its dialog.
 */
package com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.reporter.send;

import android.content.Context;

import com.zalredor.app.api.args.ArgManagerImpl;
import com.zalredor.app.network.requests.ErrorReportRequest;
import com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.reporter.model.CrashReport;
import com.zalredor.app.util.ContextDeviceInfo;

/**
 * A facade for {@link ErrorReportRequest request}, which sends the supplied {@link CrashReport crash report} and
 * provides {@link #onSent(String)}, {@link #onSendFailed()} callbacks.
 */
public abstract class ContextReportSender extends ReportSender {

    private final Context context;
    private final String userId;
    private final String uhash;

    public ContextReportSender(Context context, CrashReport report, String userId, String uhash) {
        super(report);
        this.context = context;
        this.userId = userId;
        this.uhash = uhash;
    }

    /**
     * This method should send the provided {@link #report} somehow.
     */
    @Override
    public void send() {
        ErrorReportRequest request = ErrorReportRequest.create(context);
        // The handler is attached before execute, so the result of this call is routed to onSent
        // or onSendFailed. It gets the same context as the request.
        request.setResponseHandler(new ReportSender.SendCallback(context));

        ContextDeviceInfo appInfo = ContextDeviceInfo.create(context);

        String appVersion = appInfo.getVersionCode();
        String buildType = appInfo.getStoreName();

        ArgManagerImpl args = ArgManagerImpl.create(context);
        args.put("fatal", Boolean.toString(report.isFatal()));
        args.put("errorHash", report.getStackHash());
        args.put("reportTime", report.getTime());
        args.put("info", report.describeMemory());
        args.put("stacktrace", report.describeCause());
        args.put("build", appVersion);
        args.put("buildType", buildType);
        // The user fields are passed as given. ErrorActivity hands over null for either one when
        // its intent lacked that extra.
        args.putUser(userId, uhash);

        request.execute(args);
    }
}
