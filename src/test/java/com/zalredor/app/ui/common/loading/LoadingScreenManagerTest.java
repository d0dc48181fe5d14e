package com.zalredor.app.ui.common.loading;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.zalredor.app.ui.common.lifecycle.StartStopListener;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoadingScreenManagerTest {

    static final int ROOT = View.generateViewId();
    static final int PLACEHOLDER = View.generateViewId();

    /** A screen with a content root and a placeholder, as the loading hosts have. */
    public static class Host extends FragmentActivity implements LoadingHost {
        int hidden;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat);
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            root.setId(ROOT);
            FrameLayout placeholder = new FrameLayout(this);
            placeholder.setId(PLACEHOLDER);
            root.addView(placeholder);
            setContentView(root);
        }

        @Override
        public void onLoadingHidden() {
            hidden++;
        }

        @Override
        public StartStopListener getStartStopListener() {
            return null;
        }

        Object overlay() {
            return getSupportFragmentManager().findFragmentById(PLACEHOLDER);
        }
    }

    /** The 200 ms are wall-clock time: steps both clocks until the overlay goes (at most 5 s). */
    private static void waitUntilRemoved(Host host) throws InterruptedException {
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

        manager.showLoadingScreen(PLACEHOLDER, ROOT);
        shadowOf(getMainLooper()).idle();
        LoadingFragmentBase overlay = (LoadingFragmentBase) host.overlay();
        assertNotNull(overlay);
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
        manager.showLoadingScreen(PLACEHOLDER, ROOT);
        manager.showLoadingScreen(PLACEHOLDER, ROOT);
        manager.hideLoadingScreen();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, host.getSupportFragmentManager().getFragments().size());
        assertEquals(0, host.hidden);

        waitUntilRemoved(host);
        assertTrue(System.nanoTime() - start >= 200_000_000L);
        assertEquals(1, host.hidden);
    }
}
