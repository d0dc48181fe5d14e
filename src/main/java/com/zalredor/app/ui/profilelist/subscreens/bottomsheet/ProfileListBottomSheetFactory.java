/*
 * Concrete fragment behind ProfileListBottomSheet, built through Builder, which stores pid, title
 * and link in the fragment arguments. onCreate copies those arguments into the inherited fields
 * before the base onCreate runs. The view hooks keep the content view for internalFindViewById and
 * notify registered listeners once the view exists.
 */
package com.zalredor.app.ui.profilelist.subscreens.bottomsheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * {@link ProfileListBottomSheet} that reads its fragment arguments and notifies view changes.
 */
public final class ProfileListBottomSheetFactory
        extends ProfileListBottomSheet
        implements org.androidannotations.api.view.HasViews {

    private View contentView;

    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    /**
     * Builder class
     */
    public static class Builder
            extends org.androidannotations.api.builder.FragmentBuilder<Builder, ProfileListBottomSheet> {

        /**
         * args is the Bundle kept by the FragmentBuilder base. Each setter writes one key, and
         * those keys must match the ones read in injectFragmentArgs.
         */
        public ProfileListBottomSheet build() {
            ProfileListBottomSheetFactory fragment_ = new ProfileListBottomSheetFactory();
            fragment_.setArguments(args);
            return fragment_;
        }

        public Builder setPid(int pid) {
            args.putInt("pid", pid);
            return this;
        }

        public Builder setTitle(String title) {
            args.putString("titleText", title);
            return this;
        }

        public Builder setLink(String link) {
            args.putString("link", link);
            return this;
        }

    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        // Returns null when no view exists, either before onCreateView or after onDestroyView.
        return (contentView == null)?null:contentView.findViewById(viewId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is installed for the duration of onCreate so that registrations
        // made then go to it, and the previous notifier is restored afterwards.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        injectFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
    }

    /**
     * The saved state bundle is ignored; the values come from the arguments, which the fragment
     * framework keeps across recreation.
     */
    private void injectFromBundle(Bundle bundle) {
        injectFragmentArgs();
    }

    private void injectFragmentArgs() {
        Bundle args = getArguments();
        if (args != null) {
            // Keys absent from the arguments leave the fields at their defaults: null for the
            // strings and 0 for pid.
            if (args.containsKey("titleText")) {
                this.title = args.getString("titleText");
            }
            if (args.containsKey("link")) {
                this.link = args.getString("link");
            }
            if (args.containsKey("pid")) {
                this.pid = args.getInt("pid");
            }
        }
    }

}
