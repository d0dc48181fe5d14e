package com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.reporter.storage;

import com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.reporter.model.ReportIdentity;

import java.io.File;

/**
 * Clase que contiene las operaciones de archivos.
 */
public class ReportFiles
{

    /**
     * Método que retorna el archivo de un ReportIdentity.
     * El archivo está en el directorio de reportes y se nombra con el hash del ReportIdentity.
     *
     * @param report ReportIdentity
     * @return file
     */
    public File fileFor(ReportIdentity report)
    {
        ReportDirectory directory = new ReportDirectory();
        // The hash is the file name, so two reports with equal hashes map to one file and the
        // later write wins.
        return new File(directory.getDirectory(), report.getHash());
    }

    /**
     * Borra el archivo que recibe.
     *
     * @param reportFile File
     */
    public void deleteFile(File reportFile)
    {
        // The boolean result is ignored, so a file that could not be deleted stays in the
        // directory and is listed again.
        reportFile.delete();
    }
}
