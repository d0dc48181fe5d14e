/*
 * Shows the crash dialog and uploads a crash report handed over in the launching intent.
 * createIntent packs the report and the user fields as extras. onCreate reads them back, builds an
 * ErrorDialogPresenter, shows it and then calls sendReport. sendReport wires an anonymous
 * ContextReportSender whose callbacks update that same dialog: on success it shows the server id,
 * and on failure it shows the unknown id and stores the report through the app's crash reporter.
 * In both cases it then marks the dialog finished.
 */
package com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.reporter.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.zalredor.app.R;
import com.zalredor.app.app.App;
import com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.reporter.model.CrashReport;
import com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.reporter.send.ContextReportSender;
import com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.reporter.send.ReportSender;

/**
 * The activity for showing the error dialog. It sends the crash report using a {@link ContextReportSender}.
 * After the report was successfully sent, the error id returned from the server is shown.
 */
public class ErrorActivity extends AppCompatActivity {

    /**
     * Set in onCreate only when the intent carries extras. sendReport and the sender callbacks
     * dereference it, so they rely on onCreate having set it first.
     */
    private ErrorDialogPresenter dialog;
    private String userId = null;
    private String uhash = null;

    /**
     * Creates an intent with the provided {@link CrashReport}
     * for launching this activity.
     */
    @NonNull
    public static Intent createIntent(@NonNull Context context, @NonNull CrashReport report, String userId, String uhash) {
        Intent intent = new Intent(context, ErrorActivity.class);
        // NEW_TASK lets a non-activity context start this screen, and CLEAR_TASK removes the
        // task's other activities so the error screen starts alone.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("report", report);
        intent.putExtra("userId", userId);
        intent.putExtra("uhash", uhash);
        return intent;
    }

    void sendReport(@NonNull CrashReport report) {
        ReportSender sender = new ContextReportSender(ErrorActivity.this, report, userId, uhash) {
            @Override
            public void onSendFailed() {
                dialog.showUnknownErrorId();
                App.getInstance().createCrashReporter().storeReport(report);
                dialog.markFinished();
            }

            @Override
            public void onSent(String id) {
                dialog.showErrorId(id);
                dialog.markFinished();
            }
        };

        // The progress bar becomes visible before the request starts, and either callback hides it
        // again through showErrorId.
        dialog.showProgress();
        sender.send();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            CrashReport report = (CrashReport) bundle.get("report");
            userId = (String) bundle.get("userId");
            uhash = (String) bundle.get("uhash");
            dialog = new ErrorDialogPresenter(this, report);
            dialog.show();

            sendReport(report);
        }
    }


}
