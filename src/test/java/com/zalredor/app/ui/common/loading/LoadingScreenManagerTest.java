/*
 * Checks LoadingScreenManager on a minimal Host activity. showLoadingScreen puts a
 * LoadingFragmentBase overlay into the content frame and blurs it. hideLoadingScreen removes the
 * overlay and calls the host's onLoadingHidden. A hide that comes sooner than 200 ms after the
 * show is held back until the 200 ms have passed. Host counts its onLoadingHidden calls and finds
 * the overlay by container id.
 */
package com.zalredor.app.ui.common.loading;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zalredor.app.ui.common.lifecycle.StartStopListener;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingScreenManagerTest {
    /** The overlay goes into the screen's content frame and blurs it. */
    static final int ROOT = android.R.id.content;

    public static class Host extends FragmentActivity implements LoadingHost {
        int hidden;

        @Override
        public void onLoadingHidden() {
            hidden++;
        }

        @Override
        public StartStopListener getStartStopListener() {
            return null;
        }

        LoadingFragmentBase overlay() {
            // Finds the overlay by the id of the container it was added to. The result is null
            // once the overlay has been removed.
            return (LoadingFragmentBase) getSupportFragmentManager().findFragmentById(ROOT);
        }
    }

    /** The 200 ms are wall-clock time: steps both clocks until the overlay goes (at most 5 s). */
    private static void waitUntilRemoved(Host host) throws InterruptedException {
        // Steps both clocks because the delay is measured in wall time while the removal runs on
        // the looper. Sleeping 20 ms moves real time forward, and idleFor runs whatever the looper
        // has due. 250 rounds of 20 ms give at most 5 s.
        for (int i = 0; i < 250 && host.overlay() != null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertNull(host.overlay());
    }

    @Test
    public void overlayBlursTheScreenAndIsRemovedWithTheHostTold() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        LoadingScreenManager manager = LoadingScreenManager.getInstance(host);

        manager.showLoadingScreen(ROOT, ROOT);
        shadowOf(getMainLooper()).idle();
        LoadingFragmentBase overlay = host.overlay();
        // the screen is captured on Blurry's worker and blurred back on the main thread
        for (int i = 0; i < 100 && overlay.loadingImage.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, overlay.loadingImage.getVisibility());
        assertNotNull(overlay.blurContainer.getDrawable());

        manager.hideLoadingScreen();
        waitUntilRemoved(host);
        assertEquals(1, host.hidden);
        // a hide with nothing shown still tells the host
        manager.hideLoadingScreen();
        assertEquals(2, host.hidden);
    }

    @Test
    public void hideSoonerThan200msAfterShowWaitsForTheRest() throws Exception {
        // created only: the overlay gets no view yet, so no blur work takes up the wall clock
        Host host = Robolectric.buildActivity(Host.class).create().get();
        LoadingScreenManager manager = LoadingScreenManager.getInstance(host);

        long start = System.nanoTime();
        manager.showLoadingScreen(ROOT, ROOT);
        // Two shows followed at once by a hide leave exactly one overlay fragment. The hide is
        // held back, so the host has not been told yet.
        manager.showLoadingScreen(ROOT, ROOT);
        manager.hideLoadingScreen();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, host.getSupportFragmentManager().getFragments().size());
        assertEquals(0, host.hidden);

        waitUntilRemoved(host);
        // At least 200,000,000 ns, i.e. 200 ms, must have passed since the first show before the
        // overlay was gone.
        assertTrue(System.nanoTime() - start >= 200_000_000L);
        assertEquals(1, host.hidden);
    }
}
