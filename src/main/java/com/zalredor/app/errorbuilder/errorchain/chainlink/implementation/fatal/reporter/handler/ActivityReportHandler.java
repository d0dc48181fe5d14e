package com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.reporter.handler;

import android.content.Context;
import android.content.Intent;

import com.zalredor.app.app.App;
import com.zalredor.app.errorbuilder.info.AppError;
import com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.reporter.model.CrashReport;
import com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.reporter.model.CrashReportBuilder;
import com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.reporter.gui.ErrorActivity;
import com.zalredor.app.util.SessionTimer;
import com.zalredor.app.util.UserSession_;
import com.zalredor.app.util.UserSession;

import java.util.Calendar;

/**
 * Manejador que muestra la pantalla de error y cierra la aplicación.
 */
public class ActivityReportHandler extends ReportHandler
{
    /**
     * Método con el cual se iniciara la actividad del reporte de error.
     * @param report CrashReport
     */
    private void startErrorActivity(CrashReport report)
    {
        // The application context is used, so no calling activity is needed. The user id and name
        // come from the shared session.
        Context context = App.getInstance().getApplicationContext();
        UserSession user = UserSession_.getInstance(context);
        Intent intent = ErrorActivity.createIntent(context, report, user.getUserIdText(), user.getUserName());

        try
        {
            // Any failure to start the screen is swallowed so that finish() still reaches
            // System.exit.
            context.startActivity(intent);
        }
        catch(Throwable ignore)
        {
        }
    }

    /**
     * Método que crea el Reporte de error.
     * Se utiliza CrashReportBuilder (clase) para:
     * guardar la fecha.
     * obtener el error.
     * obtener la memoria total y disponible.
     * obtener el tiempo activo.
     * obtener el pid.
     *
     * @param cause AppError
     * @return CrashReport
     */
    @Override
    protected CrashReport createReport(AppError cause)
    {
        // The date, memory and active time are taken when handle() runs, which is the moment the
        // fatal error is processed.
        return new CrashReportBuilder()
                .setDate(Calendar.getInstance().getTime())
                .setCause(cause)
                .setTotalRam(SessionTimer.getInstance().getTotalMemory())
                .setAvailableRam(SessionTimer.getInstance().getAvailableMemory())
                .setActiveTime(SessionTimer.getInstance().getElapsedMillis())
                .setPid(SessionTimer.getInstance().getLastPid())
                .build();
    }

    /**
     * Se llama al error activity.
     * Se cierra la aplicación.
     */
    @Override
    protected void finish()
    {
        // The activity is requested before System.exit(0). Reversing the order would end the
        // process before the error screen is asked for. report was set by handle() just before
        // this call.
        startErrorActivity(report);
        System.exit(0);
    }
}
