/*
 * Installs a Toolbar as the activity's support action bar and hides its title. Call setToolbar,
 * which returns this for chaining, and then configure. A subclass fills in activity before either
 * is used.
 */
package com.zalredor.app.util;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Makes a screen's toolbar its action bar, without the default title (the screens draw their own).
 * The screen's theme must have no window action bar.
 */
public class ActionBarConfigurator {
    AppCompatActivity activity;
    private Toolbar toolbar;

    public ActionBarConfigurator setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        return this;
    }

    public void configure() {
        activity.setSupportActionBar(toolbar);
        // getSupportActionBar wraps the toolbar that was just set, so this hides that toolbar's
        // title.
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
    }
}
