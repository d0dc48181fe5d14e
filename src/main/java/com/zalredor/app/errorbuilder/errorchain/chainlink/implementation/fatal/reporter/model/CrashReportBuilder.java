package com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.reporter.model;

import com.zalredor.app.errorbuilder.info.AppError;

import java.util.Date;

/**
 * Clase que implementa el patrón de diseño ``Builder''.
 * En esta se definen los parametros necesarios,  para la construcción de un reporte de error.
 */
public class CrashReportBuilder
{
    /**
     * Unset fields keep Java defaults. build() throws when date or cause is missing, because
     * CrashReport formats the date and reads the cause's throwable.
     */
    private Date date;
    private AppError cause;
    /**
     * CrashReport prints both RAM values with an " MB" suffix, so they are expected in megabytes.
     */
    private long totalRam;
    /**
     * Milliseconds. CrashReport turns this into HH:mm:ss text, for example 3,725,000 becomes
     * "01:02:05".
     */
    private long activeTime;
    private int pid;
    private long availableRam;

    /**
     * Método build que devuelve el nuevo CrashReport
     *
     * @return CrashReport
     */
    public CrashReport build()
    {
        // The report copies the values at this moment, so later setter calls do not change a
        // report that was already built.
        return new CrashReport(this);
    }

    /**
     * Establece el atributo pid
     *
     * @param pid un int
     * @return CrashReportBuilder
     */
    public CrashReportBuilder setPid(int pid)
    {
        // Each setter returns this, so calls can be chained in any order before build().
        this.pid = pid;
        return this;
    }

    /**
     * Establece el atributo totalRam
     *
     * @param totalRam un long
     * @return CrashReportBuilder
     */
    public CrashReportBuilder setTotalRam(long totalRam)
    {
        this.totalRam = totalRam;
        return this;
    }

    /**
     * Establece el atributo date
     *
     * @param date date un date
     * @return CrashReportBuilder
     */
    public CrashReportBuilder setDate(Date date)
    {
        this.date = date;
        return this;
    }

    /**
     * Establece la causa del error
     *
     * @param cause un AppError
     * @return CrashReportBuilder
     */
    public CrashReportBuilder setCause(AppError cause)
    {
        this.cause = cause;
        return this;
    }

    /**
     * Establece el atributo activeTime
     *
     * @param activeTime un long para saber cual es el tiempo de actividad
     * @return CrashReportBuilder
     */
    public CrashReportBuilder setActiveTime(long activeTime)
    {
        this.activeTime = activeTime;
        return this;
    }

    /**
     * Establece el atributo availableRam
     *
     * @param availableRam un long
     * @return CrashReportBuilder
     */
    public CrashReportBuilder setAvailableRam(long availableRam)
    {
        this.availableRam = availableRam;
        return this;
    }

    /**
     * Obtiene el atributo date
     *
     * @return date
     */
    public Date getDate()
    {
        return date;
    }

    /**
     * Obtiene la causa del error
     *
     * @return cause
     */
    public AppError getCause()
    {
        return cause;
    }

    /**
     * Obtiene el atributo totalRam
     *
     * @return totalRam
     */
    public long getTotalRam()
    {
        return totalRam;
    }

    /**
     * Obtiene el tiempo de actividad
     *
     * @return activeTime
     */
    public long getActiveTime()
    {
        return activeTime;
    }

    /**
     * Obtiene el atributo pid
     *
     * @return pid
     */
    public int getPid()
    {
        return pid;
    }

    /**
     * Obtiene el atributo availableRam
     *
     * @return availableRam
     */
    public long getAvailableRam()
    {
        return availableRam;
    }
}
