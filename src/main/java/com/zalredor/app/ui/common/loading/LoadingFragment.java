/*
 * Concrete loading fragment that inflates the loading layout, binds its three views once they
 * exist and then starts the blur. The builder puts the background view id into the arguments, and
 * onCreate copies it into rootViewId. onViewCreated fires the view-changed listener, which looks
 * up the views and calls applyBlur. onDestroyView clears the view references so that none outlives
 * the view.
 */
package com.zalredor.app.ui.common.loading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalredor.app.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoadingFragment extends LoadingFragmentBase implements HasViews, OnViewChangedListener {

      private View contentView_;
      private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

      /**
       * The Builder is a fluent API to build LoadingFragment instances
       */
      public static LoadingFragment.Builder builder() {
            return new LoadingFragment.Builder();
      }

      public LoadingFragment() {
            super();
      }

      @Override
      public void onCreate(android.os.Bundle savedInstanceState) {
            // The fragment's own notifier is swapped in while init_ registers the listener, so the
            // registration lands on it; the previous notifier is then put back.
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            init_(savedInstanceState);
            super.onCreate(savedInstanceState);
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
      }

      private void init_(Bundle savedInstanceState) {
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            injectFragmentArguments_();
      }

      @Override
      public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
            // The parent's view is used if it returns one; otherwise the loading layout is
            // inflated without attaching, because the fragment manager attaches it.
            contentView_ = super.onCreateView(inflater, container, savedInstanceState);
            if (contentView_ == null) {
                  contentView_ = inflater.inflate(R.layout.loading_screen_fragment, container, false);
            }
            return contentView_;
      }

      @Override
      public void onDestroyView() {
            super.onDestroyView();
            contentView_ = null;
            loadingImage = null;
            blurringView = null;
            blurContainer = null;
      }

      @Override
      public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // This triggers onViewChanged, whose lookups work only because onCreateView has
            // already set contentView_.
            onViewChangedNotifier_.notifyViewChanged(this);
      }

      @Override
      public void onViewChanged(HasViews hasViews) {
            loadingImage = hasViews.internalFindViewById(R.id.loadingImage);
            blurringView = hasViews.internalFindViewById(R.id.blurringView);
            blurContainer = hasViews.internalFindViewById(R.id.blurContainer);
            // The blur starts only after all three views are bound, because showing the blurred
            // result writes to them.
            applyBlur();
      }

      public static class Builder extends FragmentBuilder<LoadingFragment.Builder,LoadingFragmentBase> {

            @Override
            public LoadingFragmentBase build() {
                  LoadingFragment fragment_ = new LoadingFragment();
                  // args is the builder's argument bundle, so setRootView must be called before
                  // build.
                  fragment_.setArguments(args);
                  return fragment_;
            }

            /**
             * Set value of parameter `rootViewId`
             */
            public LoadingFragment.Builder setRootView(int rootViewId) {
                  args.putInt("rootView", rootViewId);
                  return this;
            }
      }

      @Override
      public <T extends View> T internalFindViewById(int id) {
            if (contentView_ == null) {
                  // Returns null before onCreateView and after onDestroyView.
                  return null;
            }
            return contentView_.findViewById(id);
      }

      private void injectFragmentArguments_() {
            Bundle args_ = getArguments();
            if (args_ != null) {
                  if (args_.containsKey("rootView")) {
                        // Without the key, rootViewId keeps its default of 0.
                        rootViewId = args_.getInt("rootView");
                  }
            }
      }

}
