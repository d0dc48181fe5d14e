/*
 * Contract for a view hosting subscreens: exposes its child fragment manager and reports or clears
 * children.
 */
package com.zalredor.app.ui.profilelist.subscreens.host;

import android.support.v4.app.FragmentManager;

/**
 * Subscreen view functionality
 */
public interface SubscreenView {

    SubscreenHost withCloseButton(boolean show);

    boolean hasChildFragments();

    FragmentManager getChildManager();

    void clearInnerFragments();

}
