/*
 * Application object that exposes itself through a static instance and sets up app-wide services
 * when the process starts. onCreate returns early inside the LeakCanary analyzer process.
 * Otherwise it installs LeakCanary, publishes the instance, tracks the last resumed activity,
 * builds the font provider, marks the session start and installs the crash handler, in that order.
 * The static helpers read resources through that instance or through a passed context.
 */
package com.zalredor.app.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;

import com.zalredor.app.errorbuilder.ErrorReporter;
import com.zalredor.app.errorbuilder.info.FatalErrorInfo;
import com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.reporter.handler.StoredReportHandler;
import com.zalredor.app.util.ApiConfig;
import com.zalredor.app.util.FontProvider;
import com.zalredor.app.util.SessionTimer;

import timber.log.Timber;

import java.lang.ref.WeakReference;

@SuppressLint("Registered")
public class App extends MultiDexApplication {
    /**
     * Set in onCreate after the LeakCanary analyzer check, so it stays null in the analyzer
     * process and before onCreate runs; getInstance and getColorById both depend on it.
     */
    private static App instance;

    /**
     * Uses the deprecated one-argument Resources.getColor, which takes no theme, hence the
     * suppression.
     */
    @SuppressWarnings("deprecation")
    public static int getColorById(int resourceId) {
        return instance.getApplicationContext().getResources().getColor(resourceId);
    }

    public static App getInstance() {
        return instance;
    }

    public static String getStringById(Context context, int resourceId) {
        return context.getResources().getString(resourceId);
    }

    /**
     * Runs on the crashing thread for every thread that has no handler of its own. The report is
     * built from the throwable before Timber.e is called.
     */
    private static void handleUncaughtException(Thread thread, Throwable e) {
        ErrorReporter reporter = new ErrorReporter();
        FatalErrorInfo errorInfo = new FatalErrorInfo(e);
        reporter.report(errorInfo);

        Timber.e(e);
    }

    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Starts out holding null, so getCurrentActivity returns null rather than failing before any
     * activity resumes; the weak reference lets a finished activity be collected, after which get
     * also returns null.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public StoredReportHandler createCrashReporter() {
        return new StoredReportHandler();
    }

    /**
     * Assigned in onCreate; getTypeface throws a NullPointerException until then.
     */
    private FontProvider typefaceHolder;

    public Typeface getTypeface() {
        return typefaceHolder.getTypeface();
    }

    public String getBaseUrl() {
        return ApiConfig.BASE_URL;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (com.squareup.leakcanary.LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }
        com.squareup.leakcanary.LeakCanary.install(this);
        instance = this;
        registerActivityCallbacks();
        typefaceHolder = new FontProvider(this);
        SessionTimer.getInstance().markStart();

        // Replaces any earlier default handler, and handleUncaughtException neither calls it nor
        // rethrows.
        Thread.setDefaultUncaughtExceptionHandler(App::handleUncaughtException);
    }
}
