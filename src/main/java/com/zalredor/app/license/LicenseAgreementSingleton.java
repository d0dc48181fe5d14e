package com.zalredor.app.license;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * A class representing a license agreement.
 */
public final class LicenseAgreementSingleton extends LicenseAgreement {

    private static LicenseAgreementSingleton instance;
    private Context context;

    private LicenseAgreementSingleton(Context context) {
        this.context = context;
    }

    /**
     * Builds one shared instance on first call and holds the application context. Later calls
     * ignore their context argument.
     */
    public static LicenseAgreementSingleton getInstance(Context context) {
        if (instance == null) {
            // The view notifier is cleared while the singleton is built and restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new LicenseAgreementSingleton(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void init() {
    }
}
