/*
 * Covers crash and error reporting against a local backend. ErrorChain hands a fatal error to the
 * ReportHandler and sends other errors on to the backend. ErrorActivity shows the id the backend
 * returns and keeps the report on disk when sending fails. StoredReportHandler sends stored
 * reports and deletes them. ApiCallback turns a reply's notification into an alert. setUp sets the
 * static user id and registers that user through createUser, so reports have an owner, and builds
 * an ErrorActivity that serves as context and host. Unlike the other await helpers, this one does
 * not assert, so callers check the state afterwards.
 */
package com.zalredor.app.errorbuilder;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalredor.app.R;
import com.zalredor.app.api.callback.ApiCallback;
import com.zalredor.app.api.callback.ResponseError;
import com.zalredor.app.app.App;
import com.zalredor.app.app.App_;
import com.zalredor.app.errorbuilder.errorchain.ErrorChain;
import com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.display.ErrorDisplayConfig;
import com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.reporter.gui.ErrorActivity;
import com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.reporter.handler.ReportHandler;
import com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.reporter.handler.StoredReportHandler;
import com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.reporter.model.CrashReport;
import com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.reporter.model.CrashReportBuilder;
import com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.reporter.storage.ReportDirectory;
import com.zalredor.app.errorbuilder.info.AppError;
import com.zalredor.app.errorbuilder.info.FatalErrorInfo;
import com.zalredor.app.errorbuilder.model.exceptions.ExceptionWrapper;
import com.zalredor.app.remote.model.common.BaseResponse;
import com.zalredor.app.util.ApiConfig;
import com.zalredor.app.util.DeviceInfo;
import com.zalredor.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ErrorReportingTest {
    private Backend backend;
    private ErrorActivity activity;

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
    }

    private static CrashReport crashReport(AppError cause) {
        // A fixed date of 0 and a fixed active time make the report the same on every run. 3725000
        // ms is 1 h 2 min 5 s, which is why the fatal test expects "01:02:05".
        return new CrashReportBuilder().setDate(new Date(0)).setCause(cause).setActiveTime(3725000).build();
    }

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(0);
        ApiConfig.BASE_URL = backend.url();
        DeviceInfo.userId = "user-1";
        createUser(backend);
        activity = Robolectric.buildActivity(ErrorActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
        DeviceInfo.userId = null;
    }

    @Test
    public void appStartInstallsTheCrashHandlerAndTracksTheResumedActivity() {
        assertTrue(App.getInstance() instanceof App_);
        assertNotNull(Thread.getDefaultUncaughtExceptionHandler());
        // The ErrorActivity built in setUp was the last activity resumed, so App must report it as
        // the current one.
        assertSame(activity, App.getInstance().getCurrentActivity());
    }

    @Test
    public void fatalErrorReachesTheReportHandlerAndOthersGoPastFatalLink() throws Exception {
        final CrashReport[] handled = new CrashReport[1];
        // finish() only captures the protected report field, so the test can inspect what reached
        // the handler. createReport returns the fixed report built by crashReport().
        ReportHandler recorder = new ReportHandler() {
            @Override
            protected void finish() {
                handled[0] = report;
            }

            @Override
            protected CrashReport createReport(AppError cause) {
                return crashReport(cause);
            }
        };
        new ErrorChain(new ErrorDisplayConfig(activity, new FatalErrorInfo(new IllegalStateException("boom"))), recorder).process();
        assertTrue(handled[0].isFatal());
        // Takes the text after the "Active = " label up to the end of that line of
        // describeMemory().
        assertEquals("01:02:05", handled[0].describeMemory().split("Active = ")[1].split("\n")[0]);

        // Reset so that the second run can show the handler was not reached.
        handled[0] = null;
        // A wrapped, non-fatal exception passes the fatal link. Waiting for the backend's report
        // list shows it was sent instead, while handled stays null.
        new ErrorChain(new ErrorDisplayConfig(activity, new ExceptionWrapper(new IllegalStateException("minor"))), recorder).process();
        await(() -> !backend.user("user-1").reports.isEmpty());
        assertEquals(null, handled[0]);
        assertEquals(1, backend.user("user-1").reports.size());
    }

    @Test
    public void errorScreenShowsTheIdTheBackendGivesOrMinusOneAndSaves() throws Exception {
        CrashReport report = crashReport(new FatalErrorInfo(new RuntimeException("crash")));
        ErrorActivity screen = Robolectric.buildActivity(ErrorActivity.class,
                ErrorActivity.createIntent(activity, report, "user-1", "hash")).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView id = dialog.findViewById(R.id.errorIdTextview);
        await(() -> id.getVisibility() == View.VISIBLE);
        // The dialog's id view becomes visible once the send completes. "1" is the id this first
        // report receives, and the backend stores the report's stack hash.
        assertEquals("1", id.getText().toString());
        assertEquals(report.getStackHash(), backend.user("user-1").reports.get(0));

        // With the backend stopped, the send fails: the new screen shows "-1" and the report is
        // kept in ReportDirectory as its only file.
        backend.stop();
        Robolectric.buildActivity(ErrorActivity.class,
                ErrorActivity.createIntent(screen, report, "user-1", "hash")).setup();
        TextView failedId = ShadowDialog.getLatestDialog().findViewById(R.id.errorIdTextview);
        await(() -> failedId.getVisibility() == View.VISIBLE);
        assertEquals("-1", failedId.getText().toString());
        assertEquals(1, new ReportDirectory().listReports().length);
    }

    @Test
    public void storedReportsAreSentAndDeleted() throws Exception {
        // storeReport writes the report into ReportDirectory. sendStoredReports works
        // asynchronously, so the test waits until the directory is empty and then expects exactly
        // one report on the backend.
        StoredReportHandler handler = App.getInstance().createCrashReporter();
        handler.storeReport(crashReport(new ExceptionWrapper(new RuntimeException("stored"))));
        assertEquals(1, new ReportDirectory().listReports().length);

        handler.sendStoredReports();
        await(() -> new ReportDirectory().listReports().length == 0);

        assertEquals(0, new ReportDirectory().listReports().length);
        assertEquals(1, backend.user("user-1").reports.size());
    }

    private AlertDialog alert(String notification) {
        // Builds a reply that carries only a notification and passes it to an ApiCallback's
        // onResponse. The overridden callbacks are empty, so the alert is shown by ApiCallback
        // itself. The latest dialog is returned as a support AlertDialog.
        BaseResponse reply = new Gson().fromJson("{\"notification\":" + notification + "}", BaseResponse.class);
        new ApiCallback<BaseResponse>(activity) {
            @Override
            protected void onSuccess(BaseResponse response) {
            }

            @Override
            protected void onError(ResponseError error) {
            }
        }.onResponse(reply);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void replyAlertIsShownWithTheButtonsOfItsType() {
        // Type 0 can be cancelled and has no visible negative button. Type 1 cannot be cancelled
        // and shows an OK button. Type 3 uses the urlButton and urlButton2 views, whose titles
        // come from the reply.
        AlertDialog plain = alert("{\"type\":0,\"title\":\"News\",\"description\":\"Read it\"}");
        assertTrue(shadowOf(plain).isCancelable());
        assertFalse(plain.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);

        AlertDialog withOk = alert("{\"type\":1,\"title\":\"Update\",\"description\":\"Please update\"}");
        assertFalse(shadowOf(withOk).isCancelable());
        assertEquals("OK", withOk.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        AlertDialog withUrl = alert("{\"type\":3,\"title\":\"T\",\"description\":\"D\",\"url\":\"https://news.example/1\","
                + "\"linkButtonTitle\":\"Open news\",\"dismissButtonTitle\":\"Later\"}");
        Button url = withUrl.findViewById(R.id.urlButton);
        assertEquals("Open news", url.getText().toString());
        // The link button starts an activity on the host with the reply's url as its data. The
        // dismiss button closes the alert.
        url.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://news.example/1", opened.getDataString());
        Button dismiss = withUrl.findViewById(R.id.urlButton2);
        assertEquals("Later", dismiss.getText().toString());
        dismiss.performClick();
        assertFalse(withUrl.isShowing());
    }

    /** Creates the backend's user with a profile request, as sign-in does. */
    private static void createUser(Backend backend) throws Exception {
        // Sends the userId as a form body to act/1. getInputStream is what completes the exchange
        // and waits for the reply; the body itself is never read.
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                new java.net.URL(backend.url() + "act/1").openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(("userId=" + DeviceInfo.userId).getBytes("UTF-8"));
        connection.getInputStream().close();
    }
}
