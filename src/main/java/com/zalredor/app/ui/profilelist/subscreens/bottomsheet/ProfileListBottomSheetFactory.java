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
        implements org.androidannotations.api.b.a_2 {

    private View contentView;

    private final org.androidannotations.api.b.c_2 annotationHelper = new org.androidannotations.api.b.c_2();

    /**
     * Builder class
     */
    public static class Builder
            extends org.androidannotations.api.a.c_2<Builder, ProfileListBottomSheet> {

        /**
         * Returns the subclass so arguments are copied into fields in onCreate.
         */
        public ProfileListBottomSheet build() {
            ProfileListBottomSheetFactory fragment_ = new ProfileListBottomSheetFactory();
            fragment_.setArguments(a);
            return fragment_;
        }

        public Builder setPid(int pid) {
            // Keys must match those read in injectFragmentArgs.
            a.putInt("pid", pid);
            return this;
        }

        public Builder setTitle(String title) {
            a.putString("titleText", title);
            return this;
        }

        public Builder setLink(String link) {
            a.putString("link", link);
            return this;
        }

    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public <T extends View> T a(int viewId) {
        // Null before onCreateView and after onDestroyView.
        return (contentView == null)?null:((T) contentView.findViewById(viewId));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        org.androidannotations.api.b.c_2 previousValue = org.androidannotations.api.b.c_2.a(annotationHelper);
        // Fields are filled before super.onCreate so the base class sees them. savedInstanceState
        // itself is not read.
        injectFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.b.c_2.a(previousValue);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        annotationHelper.a(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view reference so the detached view isn't retained.
        contentView = null;
    }

    private void injectFromBundle(Bundle bundle) {
        injectFragmentArgs();
    }

    private void injectFragmentArgs() {
        Bundle args = getArguments();
        // Missing keys leave fields at their defaults, null or 0.
        if (args != null) {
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
