package com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.reporter.handler;

import com.zalredor.app.errorbuilder.info.AppError;
import com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.reporter.storage.ReportDirectory;
import com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.reporter.storage.ReportFiles;
import com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.reporter.storage.ReportStorage;
import com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.reporter.model.CrashReport;
import com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.reporter.model.CrashReportBuilder;
import com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.reporter.send.AppReportSender;
import com.zalredor.app.util.SessionTimer;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Clase que envía los reportes y guarda los que no se pudieron enviar.
 */
public class StoredReportHandler extends ReportHandler
{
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
     * Método que envía el reporte.
     * Se crea una instancia anónima de la clase AppReportSender;
     * si el envío falla, el reporte se guarda en un archivo.
     */
    @Override
    protected void finish()
    {
        // The report is sent first, and it is written to disk only when the send fails.
        // sendStoredReports retries it later.
        new AppReportSender(report)
        {

            @Override
            public void onSent(String id)
            {
            }

            @Override
            public void onSendFailed()
            {
                // StoredReportHandler.this picks the outer handler and its report field from
                // inside the anonymous sender.
                StoredReportHandler.this.storeReport(StoredReportHandler.this.report);
            }
        }.send();
    }

    /**
     * Método que envía un reporte guardado y lo borra.
     * Se lee el reporte con ReportStorage y se envía con AppReportSender.
     * Si el envío tiene éxito, se borra el archivo.
     *
     * @param file File
     */
    protected void sendReport(File file)
    {
        // The stored file is deleted only after a successful send. A failed send leaves it in
        // place for the next sendStoredReports call.
        CrashReport crashReport = new ReportStorage().readReport(file);
        new AppReportSender(crashReport)
        {
            @Override
            public void onSendFailed()
            {
            }

            @Override
            public void onSent(String id)
            {
                // file is captured by the anonymous class, so it must stay effectively final.
                new ReportFiles().deleteFile(file);
            }
        }.send();
    }

    /**
     * Método que envía todos los reportes.
     * Se invoca al listStoredFiles y se recorre la lista que nos devuelve con un ciclo for
     * por cada archivo, se procede a enviar un reporte, a partir de la información de este archivo.
     */
    public final void sendStoredReports()
    {
        // Every file in the reports directory is treated as a report. An empty or unreadable
        // directory gives an empty list and no sends.
        List<File> files = listStoredFiles();
        for(File file : files)
        {
            sendReport(file);
        }
    }


    /**
     * Método que lista archivos.
     * Retorna todos los archivos del directorio de reportes.
     *
     * @return List< File >
     */
    protected List<File> listStoredFiles()
    {
        // Arrays.asList returns a fixed-size view of the array, so adding or removing elements
        // throws.
        return Arrays.asList(new ReportDirectory().listReports());
    }
}
