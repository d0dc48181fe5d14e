/*
 * Builds and updates the non-cancelable crash dialog. show() must run first: it creates the
 * AlertDialog, installs the OK handler and fills the fixed texts. Every later call, such as
 * showProgress, showErrorId or showUnknownErrorId, looks up views in that dialog. The finished
 * flag links the send callbacks to the OK button: pressing OK before markFinished stores the
 * report, and pressing it afterwards only closes the activity.
 */
package com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.reporter.gui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalredor.app.R;
import com.zalredor.app.app.App;
import com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.reporter.model.CrashReport;

public class ErrorDialogPresenter {

    private Context context;
    private AlertDialog dialog;

    private CrashReport report;
    /**
     * Set only by markFinished, after the send has succeeded or failed. It stays false while the
     * upload is still pending.
     */
    private boolean finished;

    public ErrorDialogPresenter(Context context, CrashReport report) {
        this.context = context;
        this.report = report;
    }

    /**
     * Closing before the send finished would drop the report, so it is stored here. After a
     * finished send, ErrorActivity has already stored the report on failure, and on success the
     * server has it.
     */
    private void onOkClicked(DialogInterface dialogInterface, int which) {
        if (!finished) {
            App.getInstance().createCrashReporter().storeReport(report);
        }
        App.getInstance().getCurrentActivity().finish();
    }

    private AlertDialog.Builder createDialogBuilder() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // With cancel off here, and touch-outside off in show(), neither Back nor an outside tap
        // can dismiss the dialog, so OK is the only way out.
        builder.setCancelable(false);
        builder.create();
        builder.setView(R.layout.error_dialog);

        return builder;
    }

    private void fillDialogTexts() {
        // Any of these views may be missing from the dialog, so every setter is null-guarded. The
        // hash line is the hash string resource, then ": ", then the report's stack hash.
        TextView errorIdHelperView = dialog.findViewById(R.id.errorIdHelper);
        TextView hashInfoView = dialog.findViewById(R.id.hashInfo);
        TextView messageInfoView = dialog.findViewById(R.id.messageInfo);

        String errorIdHelperText = App.getInstance().getResources().getString(R.string.fatalErrorMessage) + ": ";
        if (errorIdHelperView != null) {
            errorIdHelperView.setText(errorIdHelperText);
        }

        String hashInfoText = App.getInstance().getResources().getString(R.string.hash) + ": " + report.getStackHash();
        if (hashInfoView != null) {
            hashInfoView.setText(hashInfoText);
        }

        String messageText = App.getInstance().getResources().getString(R.string.write_to_support);
        if (messageInfoView != null) {
            messageInfoView.setText(messageText);
        }
    }

    public void show() {
        AlertDialog.Builder dialogBuilder = createDialogBuilder();

        dialogBuilder.setPositiveButton(App.getInstance().getResources().getString(R.string.okWithCapital),
                (dialogInterface, i) ->
                        this.onOkClicked(dialogInterface, i)
        );

        dialog = dialogBuilder.show();
        dialog.setCanceledOnTouchOutside(false);

        fillDialogTexts();
    }

    public void showErrorId(String id) {
        ProgressBar bar = dialog.findViewById(R.id.progressBar);
        TextView text = dialog.findViewById(R.id.errorIdTextview);

        if (text != null) {
            text.setVisibility(View.VISIBLE);
            text.setText(id);
        }
        if (bar != null) {
            bar.setVisibility(View.INVISIBLE);
        }

    }

    public void showProgress() {
        ProgressBar bar = dialog.findViewById(R.id.progressBar);
        if (bar != null) {
            bar.setVisibility(View.VISIBLE);
        }
    }

    public void showUnknownErrorId() {
        showErrorId("-1");
    }

    public void markFinished() {
        finished = true;
    }
}
