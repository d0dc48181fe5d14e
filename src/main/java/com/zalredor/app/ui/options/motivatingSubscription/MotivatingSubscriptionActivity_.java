/*
 * Extends MotivatingSubscriptionActivity to fill its dependency fields, wire the back button and
 * run loading changes on the main thread, using the AndroidAnnotations view-notifier pattern.
 * onCreate makes this activity's notifier current, injects the fields, runs the parent onCreate
 * and then restores the previous notifier. It then sets the layout. Each setContentView override
 * tells the notifier about the new views, and this activity, registered during injection, gets
 * onViewChanged. That call binds the back button, sets up the recycler view and loads the
 * promotion.
 */
package com.zalredor.app.ui.options.motivatingSubscription;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.zalredor.app.R;
import com.zalredor.app.async.ContextTaskStack;
import com.zalredor.app.data.api.methods.GetPromotionApiMethod;
import com.zalredor.app.data.api.methods.RequestDownloadAppRewardApiMethod;
import com.zalredor.app.data.api.methods.RequestKeywordRewardApiMethod;
import com.zalredor.app.data.api.methods.RequestReviewRewardApiMethod;
import com.zalredor.app.api.args.ArgManagerImpl;
import com.zalredor.app.ui.common.loading.LoadingScreenManager;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class MotivatingSubscriptionActivity_
    extends MotivatingSubscriptionActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Every setContentView override notifies this notifier, and it is the current notifier while
     * the listener is registered in initInjections.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    private void initInjections(Bundle savedInstanceState) {
        // This runs while onViewChangedNotifier is the current notifier, so this activity is
        // registered with its own notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // These fields are set before super.onCreate so the parent onCreate can already use them.
        taskStack = ContextTaskStack.create(this);
        loadingScreenManager = LoadingScreenManager.getInstance(this);
        promotionApiMethod = GetPromotionApiMethod.getInstance(this);
        argManager = ArgManagerImpl.create(this);
        requestReviewRewardApiMethod = RequestReviewRewardApiMethod.getInstance(this);
        requestKeywordRewardApiMethod = RequestKeywordRewardApiMethod.getInstance(this);
        requestDownloadAppRewardApiMethod = RequestDownloadAppRewardApiMethod.getInstance(this);
    }

    @Override
    public <T
            extends View>
    T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The back button is looked up in the layout just set; if the layout has none, no click
        // handler is attached.
        View view = hasViews.internalFindViewById(R.id.backButton);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MotivatingSubscriptionActivity_.this.goBack();
                }
            });
        }
        // This runs after every setContentView call, so a second layout change sets up the list
        // and loads the promotion again.
        setupRecyclerView();
        loadPromotion();
    }

    @Override
    public void showLoading() {
        // Runs the parent showLoading on the main thread with no delay, so this method can also be
        // called from background work.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MotivatingSubscriptionActivity_.super.showLoading();
            }
        }, 0);
    }

    @Override
    public void hideLoading() {
        // Runs the parent hideLoading on the main thread in the same way.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MotivatingSubscriptionActivity_.super.hideLoading();
            }
        }, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onViewChangedNotifier is current only during the injections and super.onCreate; the
        // value it replaced is put back after.
        OnViewChangedNotifier previousNotifier =
            OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Layout is set after the notifier is restored; the override below then calls
        // onViewChangedNotifier with this activity.
        setContentView(R.layout.activity_motivating_subscribtion);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier.notifyViewChanged(this);
    }

}
