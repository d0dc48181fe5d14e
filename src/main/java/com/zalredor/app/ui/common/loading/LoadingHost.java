/*
 * Callbacks an activity offers the loading screen: a hidden notification and a start/stop
 * listener.
 */
package com.zalredor.app.ui.common.loading;

import com.zalredor.app.ui.common.lifecycle.StartStopListener;

public interface LoadingHost {
    void onLoadingHidden();

    StartStopListener getStartStopListener();
}
