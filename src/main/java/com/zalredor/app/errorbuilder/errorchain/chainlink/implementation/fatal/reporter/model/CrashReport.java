package com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.reporter.model;

import com.zalredor.app.errorbuilder.info.FatalErrorInfo;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Clase principal de reporte de error, la cual contiene las caracteristicas primarias(fecha,error,memoria,tiempo de actividad,pid(número proceso))
 * de los reportes.
 */
public class CrashReport implements ReportIdentity
{
    /**
     * Locale.ENGLISH keeps the formatted digits independent of the device locale.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    static {
        // Times are formatted in the zone set here, not in the device default zone.
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC+0:00"));
    }

    private String time;
    private Throwable cause;
    private boolean fatal;
    private String stackTrace;
    private long availableRam;
    private long totalRam;
    private String activeTime;
    private int pid;
    private String hash;

    /**
     * Método que formatea la fecha.
     *
     * @param date Date
     * @return string
     */
    private static String formatDate(Date date)
    {
        return DATE_FORMAT.format(date);
    }
    /**
     * Constructor de la clase.
     * Asigna los primitivos.
     * @param builder CrashReportBuilder
     */
    public CrashReport(CrashReportBuilder builder)
    {
        time = formatDate(builder.getDate());
        // The builder's cause must be non-null and must carry a non-null throwable, because
        // stackTraceOf dereferences it.
        cause = builder.getCause().getThrowable();
        // fatal depends only on the cause's type (FatalErrorInfo), not on the throwable.
        fatal = builder.getCause() instanceof FatalErrorInfo;
        stackTrace = stackTraceOf(cause);
        availableRam = builder.getAvailableRam();
        totalRam = builder.getTotalRam();
        activeTime = formatDuration(builder.getActiveTime());
        pid = builder.getPid();
        // This must stay last, because computeHash uses toString(), which reads every field
        // assigned above.
        hash = computeHash();
    }


    /**
     * Formatea una duración en milisegundos como HH:mm:ss con Locale.US.
     *
     * @param millisecondsDuration long
     * @return String
     */
    private String formatDuration(long millisecondsDuration)
    {
        // Example: 3,725,000 ms gives "01:02:05". Hours are not wrapped at 24, so 90,000,000 ms
        // gives "25:00:00".
        final long hours = TimeUnit.MILLISECONDS.toHours(millisecondsDuration);
        final long minutes = TimeUnit.MILLISECONDS.toMinutes(millisecondsDuration) % TimeUnit.HOURS.toMinutes(1);
        final long seconds = TimeUnit.MILLISECONDS.toSeconds(millisecondsDuration) % TimeUnit.MINUTES.toSeconds(1);

        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Calcula el hash MD5 de la cadena como texto hexadecimal de 32 caracteres.
     * @param input String
     * @return String
     */
    private String md5(String input)
    {
        byte[] digest = new byte[0];
        try
        {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.reset();
            mDigest.update(input.getBytes());
            digest = mDigest.digest();
        }
        catch(NoSuchAlgorithmException ignored)
        {
        }
        // Signum 1 keeps the value non-negative. toString(16) drops leading zeros, so the loop
        // pads the result back to 32 hex digits, one pair per digest byte.
        BigInteger bigInt = new BigInteger(1, digest);
        String hashtext = bigInt.toString(16);
        while(hashtext.length() < 32)
        {
            hashtext = "0" + hashtext;
        }
        return hashtext;
    }

    /**
     * Genera un StringBuilder y le agrega todos los elementos del stack trace.
     * @param t Throwable
     * @return StringBuilder devuelve un string formado por la secuencia del stacktrace
     */
    private String stackTraceOf(Throwable t)
    {
        StringBuilder builder = new StringBuilder();
        StackTraceElement[] elements = t.getStackTrace();
        for(int i = 0; i < elements.length; i++)
        {
            StackTraceElement element = elements[i];
            // The last frame gets no trailing newline, so toString() and describeCause() end
            // without one.
            if(i == elements.length - 1)
            {
                builder.append("\tat ").append(element);
            }
            else
            {
                builder.append("\tat ").append(element).append('\n');
            }
        }
        return builder.toString();
    }

    /**
     * Genera el hash del reporte a partir del hashCode de toString().
     * @return String
     */
    private String computeHash()
    {
        // A String hashCode can be negative, so names such as "-12345" occur. Because time is part
        // of the string, otherwise identical crashes usually get different names, but unrelated
        // reports can still collide.
        return String.valueOf(toString().hashCode());
    }

    @Override
    public String getHash()
    {
        return hash;
    }

    /**
     * Devuelve el hash MD5 del stack trace.
     * @return String
     */
    public String getStackHash()
    {
        return md5(stackTrace);
    }

    /**
     * Devuelve los datos con el formato adecuado.
     * @return String
     */
    public String describeMemory()
    {
        return "" +
                "T. RAM = " + totalRam + " MB\n" +
                "A. RAM = " + availableRam + " MB\n" +
                "Active = " + activeTime + "\n" +
                "Last spied PID    = " + pid;
    }

    /**
     * Atributo time
     * @return String
     */
    public String getTime()
    {
        return time;
    }

    /**
     * Devuelve la causa del error
     * @return String
     */
    public String describeCause()
    {
        return "Cause  = " + cause + "\n" + stackTrace;
    }

    /**
     * Determina si el error es fatal
     * @return boolean
     */
    public boolean isFatal()
    {
        return fatal;
    }

    /**
     * Método toString: representa todos los elementos de este objeto en un String.
     *
     * @return String
     */
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("Fatal  = ").append(fatal).append("\n");
        // This is the MD5 of the stack trace, not the hash field. The hash field is derived from
        // this whole string.
        builder.append("Hash   = ").append(getStackHash()).append("\n");
        builder.append("Time   = ").append(time).append("\n");
        builder.append("T. RAM = ").append(totalRam).append(" MB").append("\n");
        builder.append("A. RAM = ").append(availableRam).append(" MB").append("\n");
        builder.append("Active = ").append(activeTime).append("\n");
        builder.append("PID    = ").append(pid).append("\n");
        builder.append("Cause  = ").append(cause).append("\n");
        builder.append(stackTrace);
        return builder.toString();
    }

}
