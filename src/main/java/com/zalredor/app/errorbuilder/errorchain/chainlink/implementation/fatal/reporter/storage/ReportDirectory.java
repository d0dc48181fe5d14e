package com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.reporter.storage;

import android.content.Context;

import com.zalredor.app.app.App;

import java.io.File;

/**
 * Clase que contiene el directorio de los reportes.
 */
public class ReportDirectory
{
    /**
     * Devuelve el directorio privado "reports" de la aplicación.
     *
     * @return File
     */
    public File getDirectory()
    {
        // getDir creates the directory when it is missing, and MODE_PRIVATE keeps it private to
        // this app.
        return App.getInstance().getDir("reports", Context.MODE_PRIVATE);
    }

    /**
     * Devuelve los archivos del directorio, o un arreglo vacío si no se pueden listar.
     *
     * @return File
     */
    public File[] listReports()
    {
        File[] files = getDirectory().listFiles();
        // listFiles returns null when the directory cannot be read. An empty array lets callers
        // loop without a null check.
        if (files == null)
            files = new File[0];
        return files;
    }

}
