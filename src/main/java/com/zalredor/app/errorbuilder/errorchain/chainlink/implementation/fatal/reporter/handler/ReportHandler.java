package com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.reporter.handler;

import com.zalredor.app.errorbuilder.info.AppError;
import com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.reporter.storage.ReportFiles;
import com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.reporter.storage.ReportStorage;
import com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.reporter.model.CrashReport;

import java.io.File;

/**
 * Clase abstracta que procede a definir los métodos de uso.
 */
public abstract class ReportHandler
{
    /**
     * Set by handle() before finish() runs, and read by subclasses inside finish().
     */
    protected CrashReport report;

    protected abstract void finish();

    protected abstract CrashReport createReport(AppError cause);

    /**
     * Método para el reporte de errores, En el cual utilizamos ReportFiles(clase)
     * con el objetivo de generar el nombre del archivo, donde se almacenaran los reportes,
     * entonces se crea el archivo en este caso con el fileFor(CrashReport) alli se genera el nombre para
     * el archivo, entonces se crea un ReportStorage que se encarga de
     * escribir los reportes y se le pasan como parametros el archivo y el reporte.
     *
     * @param crashReport CrashReport
     */
    public final void storeReport(CrashReport crashReport)
    {
        // Stores the report under its hash in the private reports directory. Write failures do not
        // reach the caller.
        File file = new ReportFiles().fileFor(crashReport);
        new ReportStorage().writeReport(file, crashReport);
    }

    /**
     * Método que crea un reporte de error.
     *
     * @param cause AppError
     */
    public void handle(AppError cause)
    {
        // The order matters, because finish() reads the report field, so the report must be
        // created first.
        report = createReport(cause);
        finish();
    }
}
