package com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.reporter.storage;

import com.google.gson.Gson;
import com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.reporter.model.CrashReport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * Clase donde se definen los métodos para escribir y leer reportes.
 */
public class ReportStorage
{
    /**
     * Método que lee reportes de error.
     * Lee el archivo línea a línea y deserializa su contenido JSON.
     * Si la lectura falla, se deserializa una cadena vacía.
     *
     * @param file File
     * @return CrashReport
     */
    public CrashReport readReport(File file)
    {
        String text = "";
        try
        {
            // Lines are joined without separators, which is enough for the single-line JSON that
            // Gson's default toJson writes.
            InputStream fis = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;
            while((line = bufferedReader.readLine()) != null)
            {
                sb.append(line);
            }

            fis.close();
            isr.close();
            text = sb.toString();
        }
        catch(IOException ignore)
        {
        }

        // A failed read is not reported to the caller, and parsing still runs on whatever text was
        // collected.
        return new Gson().fromJson(text, CrashReport.class);
    }

    /**
     * Método que escribe reportes de error.
     * Escribe el CrashReport en formato JSON en el archivo.
     *
     * @param file        File
     * @param crashReport CrashReport
     */
    public void writeReport(File file, CrashReport crashReport)
    {
        try
        {
            // Opening the stream truncates an existing file, so a report with the same name
            // replaces the earlier one. Write failures are swallowed, so the caller cannot tell
            // whether the report was stored.
            FileOutputStream fos = new FileOutputStream(file);
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            osw.write(new Gson().toJson(crashReport));
            osw.close();
        }
        catch(IOException ignore)
        {
        }
    }
}
