/*
 * Subclass that publishes itself in its own static field before running App.onCreate, so
 * getAppInstance is set even in the LeakCanary analyzer process, where App.getInstance stays null.
 */
package com.zalredor.app.app;

import android.annotation.SuppressLint;

@SuppressLint("Registered")
public final class App_ extends App
{
    private static App instance;

    public static App getAppInstance()
    {
        return instance;
    }

    private void initialize()
    {
    }

    @Override
    public void onCreate()
    {
        instance = this;
        initialize();
        super.onCreate();
    }

}
