/*
 * Container that shows subscreen fragments, can clear them, and as a BackPressHandler can take
 * back presses.
 */
package com.zalredor.app.ui.profilelist.subscreens.host;

import android.support.v4.app.Fragment;

import com.zalredor.app.ui.profilelist.subscreens.back.BackPressHandler;

/**
 * Subscreen hosting functionality
 */
public interface SubscreenHost extends BackPressHandler {

    void clearChildFragments();

    void showFragment(Fragment fragment);

}
