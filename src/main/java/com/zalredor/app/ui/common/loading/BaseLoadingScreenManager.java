/*
 * Adds a loading fragment over a container and removes it later, keeping it up for at least 200
 * ms. Showing records the time, and a hide that comes too early reposts itself on the main looper
 * for the remaining time. The activity field must be set before either call.
 */
package com.zalredor.app.ui.common.loading;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.zalredor.app.R;

public class BaseLoadingScreenManager  {

    FragmentActivity activity;
    private LoadingFragmentBase loadingFragment;
    private volatile long lastShownTime = 0;

    private boolean hasLoadingFragment() {
        return loadingFragment != null;
    }

    public void hideLoadingScreen() {
        Handler handler = new Handler(Looper.getMainLooper());

        long currentTime = System.currentTimeMillis();
        // Example: shown at 1000 and hidden at 1150 gives 150 elapsed, so the hide retries after
        // 50 ms. Once the time has passed, a LoadingHost activity is told even when no fragment is
        // showing.
        if(currentTime - lastShownTime > 200) {
            if(!hasLoadingFragment()) {
                if(activity instanceof LoadingHost) {
                    ((LoadingHost)activity).onLoadingHidden();
                }
                return;
            }
            android.support.v4.app.FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(0, R.anim.fade_out_with_delay);
            // commitAllowingStateLoss lets the removal go ahead even after the activity has saved
            // its state.
            transaction.remove(loadingFragment).commitAllowingStateLoss();
            loadingFragment = null;

            if(activity instanceof LoadingHost) {
                ((LoadingHost)activity).onLoadingHidden();
            }
        }
        else {
            handler.postDelayed(() -> hideLoadingScreen(), 200 - (currentTime - lastShownTime));
        }
    }


    public void showLoadingScreen(int containerId, int bgViewId) {
        // Only one loading fragment exists at a time; a second show is ignored and keeps the
        // earlier start time.
        if(hasLoadingFragment()) {
            return;
        }

        loadingFragment = LoadingFragment.builder().setRootView(bgViewId).build();
        android.support.v4.app.FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(containerId, loadingFragment);
        transaction.commitAllowingStateLoss();
        lastShownTime = System.currentTimeMillis();
    }
}
