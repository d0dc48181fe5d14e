/*
 * Subclass of SubscriptionActivity that fills its dependencies, binds its views and wires its
 * click handlers in a fixed order. onCreate injects the fields before the parent's onCreate runs,
 * then sets the layout. Every setContentView variant notifies the view listener, so onViewChanged
 * looks up the views, attaches the handlers and starts toolbar, list, explanation and billing
 * setup. The nested builder starts this subclass rather than the parent.
 */
package com.zalredor.app.ui.options;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.zalredor.app.R;
import com.zalredor.app.api.args.ArgManagerImpl;
import com.zalredor.app.async.ContextTaskStack;
import com.zalredor.app.billing.BillingService;
import com.zalredor.app.data.api.requests.PayPalRepository;
import com.zalredor.app.data.api.requests.PaymentModuleRepository;
import com.zalredor.app.data.api.requests.RequestParams;
import com.zalredor.app.network.requests.ProfileRequestImpl;
import com.zalredor.app.ui.common.loading.LoadingScreenManager;
import com.zalredor.app.ui.options.status.SubscriptionStatusHelper;
import com.zalredor.app.ui.prompt2.PromptManager;
import com.zalredor.app.urls.ContextApiUrls;
import com.zalredor.app.util.ContextActionBarConfigurator;
import com.zalredor.app.util.UserSession_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills in the fields of SubscriptionActivity, binds its views and wires its handlers.
 */
@SuppressLint("Registered")
public final class SubscriptionActivity_ extends SubscriptionActivity implements HasViews, OnViewChangedListener {

    /**
     * Per-activity notifier that calls onViewChanged after each content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one while injecting, so the listener
        // registered in injectFields lands on it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        // Runs before super.onCreate, so the parent's onCreate already sees every injected field.
        injectFields();
        super.onCreate(savedInstanceState);
        // Puts the previously current notifier back, so the swap stays local to this creation.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged, so views are bound only after injection.
        setContentView(R.layout.activity_subscription);
    }

    private void injectFields() {
        // Registers with the notifier that onCreate swapped in just before.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        taskStack = ContextTaskStack.create(this);
        toolbarHelper = ContextActionBarConfigurator.create(this);
        userStore = UserSession_.getInstance(this);
        statusHelper = SubscriptionStatusHelper.getInstance(this);
        paypalRepository = PayPalRepository.create(this);
        paymentModuleRepository = PaymentModuleRepository.create(this);
        networkParams = ArgManagerImpl.create(this);
        // A new profile request bound to this activity, separate from those of other screens.
        profileRequest = ProfileRequestImpl.create(this);
        supportConfig = ContextApiUrls.create(this);
        // A new sign-in service for each activity, holding this activity as its context.
        signInService = ContextGoogleSignInService.getInstance(this);
        billingService = BillingService.create(this);
        promptManager = PromptManager.getInstance(this);
        loadingOverlay = LoadingScreenManager.getInstance(this);
        requestParams = RequestParams.create(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the layout is in place, so views are looked up again
        // whenever the content changes.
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

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets the notifier find views through this activity.
        return findViewById(id);
    }

    /**
     * The recycler is set up before any load can bind options; the developer menu opens on a long
     * press of the header label.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        rootLayout = hasViews.internalFindViewById(R.id.subscriptionRootView);
        labelView = hasViews.internalFindViewById(R.id.subscriptionLabel);
        descriptionView = hasViews.internalFindViewById(R.id.subscriptionDescription);
        headerTitleView = hasViews.internalFindViewById(R.id.subscriptionStatusText);
        profileTextView = hasViews.internalFindViewById(R.id.profilesText);
        purchaseButton = hasViews.internalFindViewById(R.id.purchaseBtn);
        restoreButton = hasViews.internalFindViewById(R.id.restoreBtn);
        legalButton = hasViews.internalFindViewById(R.id.legalBtn);
        loadingView = hasViews.internalFindViewById(R.id.loadingPlaceholder);
        subscriptionList = hasViews.internalFindViewById(R.id.subscriptionList);
        toolbar = hasViews.internalFindViewById(R.id.optionToolbar);
        backButton = hasViews.internalFindViewById(R.id.backButton);
        backButton.setOnClickListener(view -> goBack());
        purchaseButton.setOnClickListener(this::openPaymentDialog);
        restoreButton.setOnClickListener(view -> onRestoreRequested());
        // This button is kept in no field; only its click handler is set.
        hasViews.internalFindViewById(R.id.earnSubscriptionBtn).setOnClickListener(view -> openEarnSubscription());
        // Returning true consumes the long press, so no normal click follows it.
        labelView.setOnLongClickListener(view -> {
            showDeveloperMenu();
            return true;
        });
        // The setup calls run only after every view field above has been assigned.
        setupToolbar();
        setupRecycler();
        showWhySubscription();
        prepareBilling();
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    /**
     * Builds the intent aimed at SubscriptionActivity_, so the injecting subclass is the one
     * launched.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, SubscriptionActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // From an activity the request code is kept and the result returns to it; from any
            // other context the screen starts plainly and requestCode is ignored.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }
}
