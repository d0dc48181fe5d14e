/*
 * Boots the whole app against a local backend and prints where the launch ends up, without
 * asserting anything. start() finds the launcher activity from the manifest's launch intent and
 * drives it through Robolectric's lifecycle. It then pumps the main looper so that work finished
 * off the main thread can post its results. Only after that does print() walk the window's view
 * tree. BASE_URL is assigned before the activity is built, so anything the app sends during setup
 * already goes to the local backend.
 */
package com.zalredor.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalredor.app.util.ApiConfig;
import com.zalredor.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would: the backend replacement is started on a free local port and
 * ApiConfig.BASE_URL pointed at it, Robolectric creates the manifest's application, then the
 * launcher activity is started and the screen it reaches is printed (activity and visible texts).
 * Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start(0);
        ApiConfig.BASE_URL = backend.url();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Forty rounds of 50 ms give about two seconds of wall time. Each sleep lets off-thread
        // work finish, and idle() then runs what it posted to the main thread. There is no early
        // exit, so the printed screen is whatever was reached after those two seconds.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        print(activity);
        backend.stop();
    }

    private static void print(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first walk. The visibility check comes before the ViewGroup recursion, so a view that
     * is INVISIBLE or GONE is skipped together with its whole subtree. A TextView with empty text
     * prints nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
