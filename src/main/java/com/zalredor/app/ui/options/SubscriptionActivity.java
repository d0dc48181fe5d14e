/*
 * Drives an Android screen that shows the user's subscription state and lets them buy, restore or
 * redeem subscription options. On start it either sends the user to the auth screen or fetches the
 * profile. It then pushes the payment-info and payment-module requests onto taskStack. Every load
 * acquires loadingState and releases it on both success and error. Tapping an option goes through
 * a debounce and an optional confirmation dialog into one of three RxJava chains: sign in, talk to
 * billingService, then apply the resulting licence. Any failure shows an error dialog and parks
 * the chain on resultSubject until the user retries. The flags needsRefresh, skipResumeRefresh and
 * newIntentReceived are shared with the lifecycle callbacks; they decide whether onResume reloads
 * and whether the next load reports a purchase result.
 */
package com.zalredor.app.ui.options;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.reactivestreams.Publisher;

import timber.log.Timber;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zalredor.app.R;
import com.zalredor.app.async.task.BasicTask;
import com.zalredor.app.billing.BillingPermissions;
import com.zalredor.app.billing.BillingService;
import com.zalredor.app.billing.ConsumeResult;
import com.zalredor.app.billing.client.api.PurchaseHandle;
import com.zalredor.app.billing.errors.ActivityNotFoundError;
import com.zalredor.app.billing.errors.AuthCanceledError;
import com.zalredor.app.billing.errors.AuthError;
import com.zalredor.app.billing.errors.ClientInitError;
import com.zalredor.app.billing.errors.ConnectionError;
import com.zalredor.app.billing.errors.GenericBillingError;
import com.zalredor.app.billing.errors.PaymentError;
import com.zalredor.app.billing.errors.PurchaseError;
import com.zalredor.app.billing.errors.ServiceError;
import com.zalredor.app.network.requests.ProfileRequest;
import com.zalredor.app.data.api.requests.PayPalRepository;
import com.zalredor.app.data.api.requests.PaymentModuleRepository;
import com.zalredor.app.data.api.requests.RequestParams;
import com.zalredor.app.api.callback.ApiCallback;
import com.zalredor.app.api.callback.ResponseError;
import com.zalredor.app.urls.Endpoints;
import com.zalredor.app.errorbuilder.ErrorDialogBuilder;
import com.zalredor.app.data.model.payment.PaymentButtonInfo;
import com.zalredor.app.remote.model.payment.PaymentInfo;
import com.zalredor.app.remote.model.payment.PaymentModuleInfo;
import com.zalredor.app.data.model.payment.PromotionItem;
import com.zalredor.app.data.model.payment.PurchaseOptions;
import com.zalredor.app.remote.model.profile.ProfileDto;
import com.zalredor.app.data.model.license.License;
import com.zalredor.app.remote.model.purchase.PurchaseResult;
import com.zalredor.app.api.args.ArgManager;
import com.zalredor.app.ui.common.BusyCounter;
import com.zalredor.app.ui.common.DebouncedClickListener;
import com.zalredor.app.ui.common.lifecycle.StartStopListener;
import com.zalredor.app.ui.common.loading.BaseLoadingScreenManager;
import com.zalredor.app.ui.common.loading.LoadingHost;
import com.zalredor.app.ui.options.subscriptions.SubscriptionItem;
import com.zalredor.app.ui.options.subscriptions.SubscriptionListAdapter;
import com.zalredor.app.ui.options.motivatingSubscription.MotivatingSubscriptionActivity_;
import com.zalredor.app.ui.options.dialogs.SubscriptionStatus;
import com.zalredor.app.ui.options.status.SubscriptionStatusHelper;
import com.zalredor.app.ui.prompt.PaymentModuleDialog;
import com.zalredor.app.ui.prompt2.BasePromptManager;
import com.zalredor.app.util.ActionBarConfigurator;
import com.zalredor.app.util.DeviceInfo;
import com.zalredor.app.util.UserSession;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("Registered")
public class SubscriptionActivity extends com.zalredor.app.async.asyncui.AsyncActivity implements LoadingHost, DeveloperMenuDialog.DeveloperMenuListener {

    /**
     * Minimum gap in milliseconds between accepted option clicks in onOptionSelected. For example,
     * a click at 1000 ms followed by one at 1300 ms gives 300, which is below 500, so the second
     * click is dropped.
     */
    private final int CLICK_TIMEOUT = 500;

    /**
     * Counts outstanding work. Each acquire is paired with a release in an ApiCallback branch or a
     * chain's doFinally. onResume registers hideContent as its finished listener, so an unbalanced
     * pair leaves the loading screen up.
     */
    private BusyCounter loadingState = new BusyCounter();

    ActionBarConfigurator toolbarHelper;
    UserSession userStore;
    SubscriptionStatusHelper statusHelper;
    PayPalRepository paypalRepository;
    PaymentModuleRepository paymentModuleRepository;
    ArgManager networkParams;
    ProfileRequest profileRequest;
    Endpoints supportConfig;

    GoogleSignInService signInService;
    BillingService billingService;
    BasePromptManager promptManager;
    BaseLoadingScreenManager loadingOverlay;

    RequestParams requestParams;

    private SubscriptionListAdapter subscriptionAdapter;

    /**
     * These three values are filled only by loadPaymentModule's success handler and read by
     * onMarketClick. The module info must have loaded before the dialog's button is tapped.
     */
    private String paymentModuleStatus;
    private String paymentModulePackageName;
    private String paymentModuleDownloadUrl;

    /**
     * True while a purchase or restore chain is in flight. It is set in each chain's doOnSuccess
     * and cleared in doFinally and in showBillingError. While it is true, onResume does not reload
     * and onConfigurationChanged keeps the loading screen up.
     */
    private boolean needsRefresh = false;
    /**
     * Set by onNewIntent. The next successful loadPayPalInfo clears it and shows the
     * purchase-result dialog with key 1.
     */
    private boolean newIntentReceived;
    /**
     * Assigned in loadPayPalInfo's success handler after that handler has called
     * updatePayPalVisibility. The restore button therefore picks up the new value at the next
     * updatePayPalVisibility call, such as the one in onLoadingHidden.
     */
    private boolean isPayPalEnabled;
    /**
     * Set while openEarnSubscription's sign-in chain runs, so coming back from the sign-in
     * screen doesn't start a reload in onResume.
     */
    private boolean skipResumeRefresh = false;
    private PaymentModuleDialog paymentModuleDialog;
    /**
     * Rebuilt from the stored timestamp on every updatePriceHeader call.
     */
    private SubscriptionStatus headerState;

    /**
     * Copied from the latest payment info and handed to billingService at the start of
     * startRestoreFlow.
     */
    private boolean hasActiveBilling;
    /**
     * Set when a type 1 option is processed. showPurchaseResult saves it to preferences once a
     * purchase reports a new timestamp.
     */
    private String productId;

    long lastClickTime = 0;

    /**
     * Holds only the prepareBilling subscriptions. The purchase chains are tracked separately in
     * purchaseDisposables.
     */
    private CompositeDisposable billingPrepareDisposables = new CompositeDisposable();
    /**
     * Each of the three option chains adds its own subscription here through doOnSubscribe.
     * Clearing it when the error dialog is dismissed disposes those chains, which runs their
     * doFinally steps.
     */
    private CompositeDisposable purchaseDisposables = new CompositeDisposable();
    /**
     * Emits once per retry press in the error dialog. retryOnUserRequest pairs each emission with
     * one failure, so a chain resubscribes only after a press.
     */
    private io.reactivex.subjects.PublishSubject<Object> resultSubject = io.reactivex.subjects.PublishSubject.create();

    /**
     * Null until the developer menu first reports a change. showDeveloperMenu passes it to
     * newInstance so the menu reopens with the last choices.
     */
    private SubscriptionDeveloperMenuState developerMenuState = null;

    ConstraintLayout rootLayout;
    TextView labelView;
    TextView descriptionView;
    TextView headerTitleView;
    TextView profileTextView;

    Button purchaseButton;
    Button restoreButton;
    Button legalButton;

    LinearLayout loadingView;

    RecyclerView subscriptionList;

    Toolbar toolbar;

    ImageButton backButton;

    public static Intent createIntent(Context context) {
        // Targets SubscriptionActivity_, not this class.
        return new Intent(context, SubscriptionActivity_.class);
    }

    @Override
    public StartStopListener getStartStopListener() {
        // Every onStart reruns startAuthOrLoad, so returning to the screen fetches the profile
        // again. onStop does nothing.
        return new StartStopListener() {
            @Override
            public void onStart() {
                startAuthOrLoad();
            }

            @Override
            public void onStop() {
                //do nothing
            }
        };
    }

    /**
     * Acquires loadingState before pushing the request, so the loading screen stays up until the
     * module info answers. On success the purchase button is shown only when the module reports
     * itself available. Both the success and error paths release the count.
     */
    protected void loadPaymentModule() {
        loadingState.acquire();
        Timber.tag("PayPalLoad").d("getPaymentModuleInfo");
        paymentModuleRepository.setResponseHandler(new ApiCallback<PaymentModuleInfo>(this) {
            @Override
            protected void onError(ResponseError error) {
                loadingState.release();
            }

            @Override
            protected void onSuccess(PaymentModuleInfo paymentModuleInfo) {
                paymentModulePackageName = paymentModuleInfo.getModule().getPackageName();
                paymentModuleDownloadUrl = paymentModuleInfo.getModule().getDownloadUrl();
                paymentModuleStatus = paymentModuleInfo.getModule().getStatus();

                purchaseButton.setVisibility(paymentModuleInfo.getModule().isAvailable() ? View.VISIBLE : View.GONE);
                loadingState.release();
            }
        });

        taskStack.push(new BasicTask(paymentModuleRepository, networkParams));
    }

    /**
     * On success the handler fills the option list, button texts and help icon first, then copies
     * the flags. It may show the purchase result, then updates the stored timestamp and header.
     * Both the success and error paths release loadingState.
     */
    protected void loadPayPalInfo() {
        loadingState.acquire();
        Timber.tag("PayPalLoad").d("setupNetworkCall");
        paypalRepository.setResponseHandler(new ApiCallback<PaymentInfo>(this) {
            @Override
            protected void onError(ResponseError error) {
                loadingState.release();
            }

            @Override
            protected void onSuccess(PaymentInfo paymentInfo) {
                bindPaymentModule(paymentInfo);
                bindPaymentInfo(paymentInfo);
                updatePayPalVisibility();

                isPayPalEnabled = paymentInfo.isPayPalEnabled();
                hasActiveBilling = paymentInfo.hasActiveBilling();

                // This must run before bindProfile. showPurchaseResult compares the server
                // timestamp with the stored one, and bindProfile overwrites the stored one with
                // the server value.
                if (newIntentReceived) {
                    newIntentReceived = false;
                    showPurchaseResult(1, paymentInfo.getAccount().getTimestamp());
                }

                bindProfile(paymentInfo);
                loadingState.release();
            }
        });

        // The package name goes into the shared networkParams, which loadPaymentModule also passes
        // to its task.
        networkParams.put("packageName", getPackageName());
        taskStack.push(new BasicTask(paypalRepository, networkParams));
    }

    /**
     * When the user is not logged in this falls back to the full startAuthOrLoad path. Otherwise
     * it skips the profile fetch and starts both payment loads and the header update directly.
     */
    protected void loadProfileOrRetry() {
        if (!userStore.isLoggedIn()) {
            startAuthOrLoad();
        } else {
            loadPayPalInfo();
            loadPaymentModule();
            updatePriceHeader();
        }
    }

    /**
     * The timestamp is in seconds. With the stored value 500, key 1 and a new value 900, the
     * dialog reports a purchase, the product id is saved and the adapter selection is updated.
     * With a new value of 500 it reports that nothing was received. A timestamp of 0 gives that
     * report for either key. A restore with an unchanged nonzero timestamp still reports success.
     */
    private void showPurchaseResult(int key, long timeStamp) {
        String title;
        String message;

        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yy HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        // Converts seconds to milliseconds in long arithmetic. For example, 1,000,000 s becomes
        // 1,000,000,000 ms.
        date.setTime(timeStamp * 1000);
        String time = formatter.format(date);

        // key 0 reports a restored subscription, key 1 a bought one
        title = getString(key == 0 ? R.string.subscription_restored_title : R.string.subscription_bought_title);
        message = getString(key == 0 ? R.string.subscription_restored_message : R.string.subscription_bought_message, time);

        // Overrides both texts, and the null message leaves the dialog with only a title.
        if (timeStamp == 0 || ((timeStamp == userStore.getTimestamp() && key == 1))) {
            title = getString(R.string.subscription_not_receive);
            message = null;
        }

        // Only a purchase that moved the licence time records the chosen product. The value is
        // read back from preferences, which already hold it because apply updates the in-memory
        // copy at once.
        if (timeStamp != 0 && timeStamp != userStore.getTimestamp() && key == 1) {
            saveProductId();
            subscriptionAdapter.setSelectedProductId(getSharedPreferences("PURCHASED_PURCHASE", MODE_PRIVATE).getString("PRODUCT_ID", ""));
            subscriptionAdapter.notifyDataSetChanged();
        }


        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    /**
     * setupRecycler reads this key back on creation, so the highlighted product survives a
     * restart. If no type 1 option was chosen in this instance, productId is null, and a null put
     * removes the key.
     */
    private void saveProductId() {
        SharedPreferences prefs = getSharedPreferences("PURCHASED_PURCHASE", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("PRODUCT_ID", productId);
        editor.apply();
    }

    private void updatePayPalVisibility() {
        restoreButton.setVisibility(isPayPalEnabled ? View.VISIBLE : View.GONE);
    }

    private void signOut() {
        // Each purchase chain, and openEarnSubscription, calls this from doFinally, so the account
        // is signed out after success, failure or disposal.
        addDisposable(signInService.signOut().subscribe());
    }


    /**
     * billingPrepareDisposables is disposed in onDestroy.
     */
    void prepareBilling() {
        billingPrepareDisposables.add(billingService.prepare().subscribe());
    }


    /**
     * Sends the user to the auth screen and finishes when the user id is empty and storage
     * permission is granted, or when the id equals UNKNOWN. Otherwise it fetches the profile.
     * loadingState is acquired before either branch.
     */
    private void startAuthOrLoad() {
        loadingState.acquire();
        // && binds tighter than ||, so a user id of "UNKNOWN" opens the auth screen whatever
        // the storage permission check returns.
        if (new RxPermissions(this).isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) && TextUtils.isEmpty(DeviceInfo.getUserId())
                || DeviceInfo.getUserId().equals(DeviceInfo.UNKNOWN)) {
            startActivity(new Intent(this, com.zalredor.app.authscreen.AuthActivity_.class));
            finish();
        } else {
            profileRequest.setResponseHandler(new ApiCallback<ProfileDto>(this) {
                @Override
                protected void onError(ResponseError error) {
                    loadingState.release();
                }

                @Override
                protected void onSuccess(ProfileDto profileDto) {
                    userStore.updateFrom(profileDto);
                    updatePriceHeader();
                    loadPayPalInfo();
                    loadPaymentModule();
                    // Released after loadPayPalInfo and loadPaymentModule have acquired their own
                    // counts. The counter therefore never reaches zero between the profile load
                    // and the payment loads.
                    loadingState.release();
                }
            }.withLoadingHost(this));
            taskStack.push(new BasicTask(profileRequest));
        }
    }

    /**
     * Sets skipResumeRefresh, signs in, validates the account with billingService, then opens the
     * motivation screen with the account. On success, failure or disposal the flag is cleared and
     * the user is signed out. This chain does not go through bindErrorHandling, so a retry press
     * in its error dialog does not restart it.
     */
    protected void openEarnSubscription() {

        addDisposable(Single.just(new Object())
                .doOnSuccess(object -> skipResumeRefresh = true)
                .flatMap(object -> signInService.signIn())
                .flatMap(account -> validateAccount(account))
                .doFinally(() -> skipResumeRefresh = false)
                .doFinally(() -> signOut())
                .subscribe(account -> openMotivation(account), this::showBillingError));
    }

    private void openMotivation(GoogleSignInAccount account) {
        Intent intent = new Intent(this, MotivatingSubscriptionActivity_.class);
        // The account's ID token is passed under the extra key "jwt".
        intent.putExtra("jwt", account.getIdToken());
        startActivity(intent);
    }

    private SingleSource<GoogleSignInAccount> validateAccount(GoogleSignInAccount account) throws Exception {
        return billingService.validateAccount(account);
    }


    /**
     * setOkButtonHandler is given bindMarketClick, which sets onMarketClick as the click listener
     * on the view it receives.
     */
    void openPaymentDialog(View view) {
        paymentModuleDialog = new PaymentModuleDialog(this, "DOWNLOAD_PAYMENT_MODULE");
        TextView promptOkBtn = paymentModuleDialog.findViewById(R.id.promptOkBtn);
        promptOkBtn.setText(R.string.further);
        paymentModuleDialog.setOkButtonHandler(this::bindMarketClick);
        paymentModuleDialog.show();
    }

    private void bindMarketClick(View view) {
        view.setOnClickListener(this::onMarketClick);
    }

    private void onMarketClick(View view) {
        paymentModuleDialog.dismiss();
        PackageManager packageManager = getPackageManager();

        if (paymentModuleStatus.equals("ok")) {
            Intent nextIntent;
            if (isPackageInstalled(paymentModulePackageName, packageManager)) {
                nextIntent = getPackageManager().getLaunchIntentForPackage(paymentModulePackageName);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + paymentModulePackageName)));
                    // Stops here because the store activity has already started. The download URL
                    // is used only when the market intent throws ActivityNotFoundException.
                    return;
                } catch (android.content.ActivityNotFoundException anfe) {
                    nextIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(paymentModuleDownloadUrl));
                }
            }

            startActivity(nextIntent);
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.unknow_error)
                    .setMessage(R.string.deprecated_package_name)
                    .setPositiveButton(R.string.tech_support, this::openSupportAndDismiss)
                    .create().show();
        }
    }

    private void openSupportAndDismiss(DialogInterface dialog, int i) {
        openSupportUrl();
        dialog.dismiss();
    }

    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that exception is the only signal used here.
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Shows the result dialog, which compares with the stored licence time, before storing the new
     * timestamp and redrawing the header. key 0 reports a restore, key 1 a purchase.
     */
    void applyPayment(License license, int key) {
        showPurchaseResult(key, license.getExpiresAt());
        userStore.setTimestamp(license.getExpiresAt());
        updatePriceHeader();
    }

    /**
     * Keeps the state so the menu reopens with the last choices. It then pushes each enabled flag
     * and its error into signInService and billingService.
     */
    @Override
    public void onDeveloperMenuStateChanged(SubscriptionDeveloperMenuState state) {
        developerMenuState = state;
        signInService.setSignInError(state.isSignInErrorEnabled(), state.getSignInError());
        billingService.setConnectionError(state.isConnectionErrorEnabled(), state.getConnectionError());
        billingService.setPurchaseError(state.isPurchaseErrorEnabled(), state.getPurchaseError());
        billingService.setVerificationError(state.isVerificationErrorEnabled(), state.getVerificationError());
    }

    /**
     * Rebuilds the status from the stored timestamp and applies its text and one color to all four
     * header views. The profile line shows only for a nonzero timestamp. The description is hidden
     * once the status is expired, and nothing here makes it visible again.
     */
    protected void updatePriceHeader() {
        headerState = new SubscriptionStatus(userStore.getTimestamp());
        headerTitleView.setText(headerState.getText());
        profileTextView.setVisibility(userStore.getTimestamp() != 0 ? View.VISIBLE : View.GONE);


        int color = headerState.getColor();
        labelView.setTextColor(color);
        descriptionView.setTextColor(color);
        headerTitleView.setTextColor(color);
        profileTextView.setTextColor(color);
        if (headerState.isExpired()) {
            descriptionView.setVisibility(View.GONE);
        }
    }

    protected void setupToolbar() {
        toolbarHelper.setToolbar(toolbar).configure();
    }

    /**
     * Must run before any payment load completes, because bindPaymentModule and showPurchaseResult
     * use subscriptionAdapter. The selection starts from the product id saved by saveProductId, or
     * from an empty string.
     */
    protected void setupRecycler() {
        subscriptionAdapter = new SubscriptionListAdapter();
        subscriptionList.setAdapter(subscriptionAdapter);
        subscriptionList.setLayoutManager(new LinearLayoutManager(this));
        subscriptionAdapter.setSelectedProductId(getSharedPreferences("PURCHASED_PURCHASE", MODE_PRIVATE).getString("PRODUCT_ID", ""));
    }

    protected void showWhySubscription() {
        promptManager.showPromptsDelayed(500, new String[]{"WHY_SUBSCRIPTION"});
    }

    /**
     * Restores every owned purchase through startRestoreFlow, unlike a type 0 option, which goes
     * through startRestoreChain with one product id.
     */
    protected void onRestoreRequested() {
        startRestoreFlow();
    }

    /**
     * Empty hook called at the end of onLoadingHidden.
     */
    protected void onAfterLoad() {
    }

    void goBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the slide transition after the activity has been asked to finish.
        overridePendingTransition(com.zalredor.app.R.anim.slide_in_left, com.zalredor.app.R.anim.slide_out_right);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Hides the loading screen, then shows it again only while a chain is running and work is
        // still counted. In landscape, prompts are disabled and the payment dialog is closed.
        // Nothing here re-enables prompts on a return to portrait.
        super.onConfigurationChanged(newConfig);
        hideContent();
        if (needsRefresh && loadingState.getCount() != 0) showContent();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            promptManager.setPromptsEnabled(false);
            if (paymentModuleDialog != null) paymentModuleDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        promptManager.setPromptsEnabled(false);
        // Only the prepareBilling subscriptions are disposed here.
        billingPrepareDisposables.dispose();
        Timber.tag("InfinityLoad").d("onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Timber.tag("PayPal intent").d("New Intent");
        // Only sets the flag. Android calls onResume after onNewIntent, so the reload there shows
        // the result once the payment info arrives, unless a flow is running.
        newIntentReceived = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the reload while a purchase chain or the earn-subscription sign-in is running. The
        // loading screen is shown either way, and hideContent is registered only after the loads
        // have been started.
        if (!needsRefresh && !skipResumeRefresh) loadProfileOrRetry();
        showContent();
        Timber.tag("InfinityLoad").d("onResume");
        loadingState.setOnFinishedListener(this::hideContent);
    }

    @Override
    public void onLoadingHidden() {
        // Called through LoadingHost once loading ends. It reveals the content and reapplies the
        // restore button visibility from the latest isPayPalEnabled.
        loadingView.setVisibility(View.VISIBLE);
        rootLayout.setVisibility(View.VISIBLE);
        updatePayPalVisibility();
        onAfterLoad();
        Timber.tag("InfinityLoad").d("onLoadHided");
    }

    public void showContent() {
        // Puts the loading screen into loadingPlaceholder over subscriptionRootView. Callers use
        // it when they begin waiting.
        loadingOverlay.showLoadingScreen(R.id.loadingPlaceholder, R.id.subscriptionRootView);
    }

    public void hideContent() {
        loadingOverlay.hideLoadingScreen();
    }

    void openSupportUrl() {
        String techSupportUrl = supportConfig.supportUrl();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(techSupportUrl));
        startActivity(intent);
    }


    private void bindProfile(PaymentInfo paymentInfo) {
        // The server timestamp replaces the stored one, which is why loadPayPalInfo runs the
        // purchase-result check before this method.
        userStore.setTimestamp(paymentInfo.getAccount().getTimestamp());
        updatePriceHeader();
        profileTextView.setText(getString(R.string.profiles, paymentInfo.getAccount().getProfileCount()));
    }

    private void bindPaymentInfo(PaymentInfo paymentInfo) {
        PurchaseOptions purchaseOptions = paymentInfo.getSettings().getPurchaseOptions();
        PaymentButtonInfo buttonInfo = paymentInfo.getSettings().getButtonInfo();

        purchaseButton.setText(buttonInfo.getPurchaseButtonText());
        legalButton.setText(buttonInfo.getLegalText());

        bindHelpIcon(buttonInfo);
        bindPurchaseOptions(purchaseOptions);
    }

    /**
     * Rebound on every load, so the listener always shows the texts from the latest payment info.
     * The listener ignores taps that come within 500 ms of each other.
     */
    private void bindHelpIcon(PaymentButtonInfo buttonInfo) {
        findViewById(R.id.helpIcon).setOnClickListener(new DebouncedClickListener(500L) {
            @Override
            public void onDebouncedClick(View view) {
                promptManager.showMessageOrError(true, true, 0, buttonInfo.getHelpTitle(), buttonInfo.getHelpMessage());
            }
        });
    }

    private void bindPaymentModule(PaymentInfo paymentInfo) {
        // Converts promotions to items and sorts them by order ascending. For example, orders 3,
        // 1, 2 become 1, 2, 3. blockingGet is immediate because fromIterable with no scheduler
        // runs on the calling thread.
        List<SubscriptionItem> items = Observable.fromIterable(paymentInfo.getPromotions())
                .map(SubscriptionActivity::toOptionItem)
                .toSortedList(SubscriptionActivity::compareItems)
                .blockingGet();

        subscriptionAdapter.setItems(items);
        legalButton.setVisibility(paymentInfo.isLegalTextVisible() ? View.VISIBLE : View.GONE);
    }

    private static SubscriptionItem toOptionItem(PromotionItem promotion) throws Exception {
        return new SubscriptionItem.SubscriptionItemBuilder()
                .setType(promotion.getType())
                .setTitle(promotion.getTitle())
                .setProductId(promotion.getProductId())
                .setPrice(promotion.getPrice())
                .setOrder(promotion.getOrder())
                .build();
    }

    private static int compareItems(SubscriptionItem first, SubscriptionItem second) {
        // Integer.compare avoids the overflow that subtracting two orders could cause near the int
        // limits.
        return Integer.compare(first.getOrder(), second.getOrder());
    }

    void showDeveloperMenu() {
        // Showing a dialog fragment after the state has been saved throws IllegalStateException,
        // so the menu is skipped in that window.
        if (!getSupportFragmentManager().isStateSaved()) {
            DeveloperMenuDialog dialog = DeveloperMenuDialog.newInstance(developerMenuState);
            dialog.show(getSupportFragmentManager(), null);
        }
    }


    private void bindPurchaseOptions(PurchaseOptions purchaseOptions) {
        // The listener captures the purchaseOptions from the latest load, so a newer load replaces
        // the confirmation rules.
        subscriptionAdapter.setOnClickListener(option -> SubscriptionActivity.this.onOptionSelected(purchaseOptions, option));
    }

    private void onOptionSelected(PurchaseOptions purchaseOptions, SubscriptionItem option) {
        if (System.currentTimeMillis() - lastClickTime < CLICK_TIMEOUT) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        // Confirmation is skipped when it is not required, or when the options depend on billing
        // that is unavailable. For example, needsConfirmation true, billingDependent true and
        // billing unavailable processes the option at once.
        if (!purchaseOptions.needsConfirmation() || (purchaseOptions.isBillingDependent() && !BillingPermissions.isAvailable(this))) {
            processOption(option);
            return;
        }

        SubscriptionDialogs.createConfirmDialog(this, purchaseOptions, (d, i) -> confirmOption(option, d, i)).show();
    }

    private void processOption(SubscriptionItem option) {
        // Type 2 treats the product id as a URL, type 0 starts the restore chain and type 1 starts
        // the purchase chain. Any other type is ignored.
        switch (option.getType()) {
            case 2:
                openUrl(option.getProductId());
                break;
            case 0:
                startRestoreChain(option.getProductId());
                break;
            case 1:
                startPurchaseChain(option.getProductId());
                productId = option.getProductId();
                break;
        }
    }

    private void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private void confirmOption(SubscriptionItem option, DialogInterface dialog, int which) {
        processOption(option);
    }

    /**
     * On the first value the loading screen is shown and needsRefresh is set. The chain then signs
     * in, queries owned purchases and sends them to restorePurchases and finishPurchases, each
     * retried once. It applies the licence with key 0. The doFinally steps sit after
     * bindErrorHandling, so they run once at final success or on disposal, not on each retry.
     */
    private void startRestoreFlow() {
        billingService.setActiveBilling(hasActiveBilling);
        addDisposable(Single.just(new Object())
                .doOnSuccess(this::refreshOnRestore)
                .doOnSuccess(this::markPendingPurchase)
                .flatMap(this::reloadOptions)
                .flatMap(this::queryPurchases)
                .compose(this::bindErrorHandling)
                .doOnSubscribe(this::showLoading)
                .doFinally(this::signOut)
                .doFinally(this::disconnectBilling)
                .doFinally(this::hideLoadingState)
                .doFinally(this::clearPendingFlag)
                .doOnSubscribe(this::addPurchaseDisposable)
                .subscribe(this::onPurchaseRestored, this::showBillingError));
    }

    /**
     * Signs in, connects billing with the account and starts billingService.purchase for the
     * product id. It then verifies the purchase token with the account's ID token and consumes it.
     * The licence from verification is applied with key 1.
     */
    private void startRestoreChain(String skuType) {
        addDisposable(Single.just(new Object())
                .doOnSubscribe(this::refreshOnResume)
                .doOnSuccess(this::markRestored)
                .flatMap(this::loadOptions)
                .flatMap(this::fetchPaymentInfo)
                .flatMap(account -> loadPurchaseFlow(skuType, account))
                .compose(this::bindErrorHandling)
                .doOnSubscribe(this::showLoadingSignal)
                .doFinally(this::signOut)
                .doFinally(this::disconnectBillingAfterRestore)
                .doFinally(this::hideLoadingAfterRestore)
                .doFinally(this::resetPendingAfterRestore)
                .doOnSubscribe(this::addLoadDisposable)
                .subscribe(this::onPurchaseBought, this::showBillingError));
    }

    /**
     * Signs in, connects billing and calls startSubscription for the product id. The result is
     * applied with key 1. Cleanup matches the other chains: sign out, disconnect, release the
     * count and clear needsRefresh.
     */
    private void startPurchaseChain(String skuType) {
        addDisposable(Single.just(new Object())
                .doOnSubscribe(this::refreshOnCreate)
                .doOnSuccess(this::markPendingRefresh)
                .flatMap(this::loadOptionsAgain)
                .flatMap(this::fetchBillingState)
                .flatMap(account -> verifyAccount(skuType, account))
                .compose(this::bindErrorHandling)
                .doOnSubscribe(this::showLoadingOnStart)
                .doFinally(this::signOut)
                .doFinally(this::disconnectBillingAfterError)
                .doFinally(this::hideLoadingAfterError)
                .doFinally(this::resetPendingOnError)
                .doOnSubscribe(this::addBillingDisposable)
                .subscribe(this::onPurchaseBought, this::showBillingError));
    }


    void showBillingError(Throwable error) {
        // Called on every failure through bindErrorHandling's doOnError. The first matching
        // instanceof branch decides the texts, so if one error type extends another, the earlier
        // check wins. An unmatched type gets a dialog with the builder's defaults. needsRefresh is
        // cleared and the loading screen is hidden so the dialog is usable.
        Timber.tag("Billing // onError").d(error);

        ErrorDialogBuilder builder = new ErrorDialogBuilder(this);
        builder.setResetRetryListener(this::confirmRetry);
        builder.setRetryListener(this::dismissWithRetry);
        builder.setOnDismissListener(this::clearPurchaseDisposables);

        if (error instanceof AuthCanceledError) {
            builder.setTitle(R.string.billing_error_auth_canceled_header)
                    .setMessage(R.string.billing_error_auth_canceled_message)
                    .setRetryAvailable(false);
        } else if (error instanceof ClientInitError) {
            builder.setTitle(R.string.billing_error_billing_client_initialization_header)
                    .setMessage(R.string.billing_error_billing_client_initialization_message)
                    .setRetryAvailable(true);
        } else if (error instanceof AuthError) {
            builder.setTitle(R.string.billing_error_auth_header)
                    .setMessage(R.string.billing_error_auth_message)
                    .setRetryAvailable(true);
        } else if (error instanceof ActivityNotFoundError) {
            ActivityNotFoundError notFoundError = (ActivityNotFoundError) error;
            builder.setTitle(notFoundError.getTitle(this))
                    .setMessage(notFoundError.getMessage(this))
                    .setRetryAvailable(true)
                    .setResetRetryAvailable(true);
        } else if (error instanceof PaymentError) {
            PaymentError paymentError = (PaymentError) error;
            int responseCode = paymentError.getResponseCode();
            builder.setTitle(paymentError.getTitle(this))
                    .setMessage(paymentError.getMessage(this))
                    .setRetryAvailable(responseCode != 1);
        } else if (error instanceof ServiceError) {
            ServiceError serviceError = (ServiceError) error;
            if (serviceError.hasServerMessage()) {
                builder.setTitle(serviceError.getTitle())
                        .setMessage(serviceError.getMessage());
            } else {
                builder.setTitle(R.string.billing_error_connection_header)
                        .setMessage(R.string.billing_error_connection_message);
            }
            builder.setRetryAvailable(true);
        } else if (error instanceof ConnectionError) {
            ConnectionError connectionError = (ConnectionError) error;
            if (connectionError.hasServerMessage()) {
                builder.setTitle(connectionError.getTitle())
                        .setMessage(connectionError.getMessage());
            } else {
                builder.setTitle(R.string.billing_error_connection_header)
                        .setMessage(R.string.billing_error_connection_message);
            }
            builder.setRetryAvailable(true);
        } else if (error instanceof PurchaseError) {
            PurchaseError purchaseError = (PurchaseError) error;
            builder.setTitle(purchaseError.getTitle())
                    .setMessage(purchaseError.getMessage());
            builder.setRetryAvailable(true);
        } else if (error instanceof GenericBillingError) {
            GenericBillingError genericError = (GenericBillingError) error;
            builder.setTitle(genericError.getTitle())
                    .setMessage(genericError.getMessage());
            builder.setRetryAvailable(false);
        }

        builder.build().show();
        needsRefresh = false;
        hideContent();
    }

    private void confirmRetry(DialogInterface dialog, int which) {
        // Asks billingService to reset on the next attempt, then emits on resultSubject so the
        // waiting chain resubscribes.
        billingService.setResetOnRetry(true);
        resultSubject.onNext(new Object());
        dialog.dismiss();
    }

    private void dismissWithRetry(DialogInterface dialog, int which) {
        resultSubject.onNext(new Object());
        dialog.dismiss();
    }

    private void clearPurchaseDisposables(DialogInterface dialog) {
        // Runs on every dismissal of the error dialog. clear disposes every chain in
        // purchaseDisposables, and their doFinally cleanup then runs.
        purchaseDisposables.clear();
    }

    private void showLoading(Object metadata) throws Exception {

        // Paired with the release in that chain's doFinally.
        loadingState.acquire();
    }

    private void refreshOnRestore(Object metadata) throws Exception {

        // Ignores the value and only puts the loading screen up.
        showContent();
    }

    private void addBillingDisposable(Disposable disposable) throws Exception {

        purchaseDisposables.add(disposable);
    }

    private void resetPendingOnError() throws Exception {

        needsRefresh = false;
    }

    private void markPendingPurchase(Object metadata) throws Exception {

        needsRefresh = true;
    }

    private void hideLoadingAfterError() throws Exception {

        loadingState.release();
    }

    private void disconnectBillingAfterError() throws Exception {

        billingService.disconnect();
    }

    private SingleSource<GoogleSignInAccount> reloadOptions(Object metadata) throws Exception {

        // Signs the user in; the account feeds queryPurchases.
        return signInService.signIn();
    }

    private SingleSource<PurchaseResult> loadPurchaseFlow(String skuType, GoogleSignInAccount account) throws Exception {

        // Starts the billing purchase for the product id, then hands the returned handle to
        // verifyPurchase with the signed-in account.
        return billingService.purchase(skuType).flatMap((handle) -> verifyPurchase(account, skuType, handle));
    }

    private SingleSource<PurchaseResult> verifyPurchase(GoogleSignInAccount account, String skuType, PurchaseHandle handle) throws Exception {

        // The server checks the purchase token against the account's ID token. Only after that is
        // the purchase consumed.
        return billingService.verifyPurchase(account.getIdToken(), handle.getPurchaseToken(), skuType)
                .flatMap((result) -> queryPurchase(skuType, handle, result));
    }

    private SingleSource<GoogleSignInAccount> fetchBillingState(GoogleSignInAccount account) throws Exception {

        return billingService.connect(account);
    }

    private SingleSource<GoogleSignInAccount> loadOptionsAgain(Object metadata) throws Exception {

        return signInService.signIn();
    }

    private void markPendingRefresh(Object metadata) throws Exception {

        needsRefresh = true;
    }

    private void refreshOnCreate(Disposable disposable) throws Exception {

        showContent();
    }

    private void showLoadingOnStart(Disposable disposable) throws Exception {

        loadingState.acquire();
    }

    private void addLoadDisposable(Disposable disposable) throws Exception {

        purchaseDisposables.add(disposable);
    }

    private void hideLoadingAfterRestore() throws Exception {

        loadingState.release();
    }

    private void disconnectBillingAfterRestore() throws Exception {

        billingService.disconnect();
    }

    private void resetPendingAfterRestore() throws Exception {

        needsRefresh = false;
    }

    private void markRestored(Object metadata) throws Exception {

        needsRefresh = true;
    }

    private SingleSource<GoogleSignInAccount> fetchPaymentInfo(GoogleSignInAccount account) throws Exception {

        return billingService.connect(account);
    }

    private SingleSource<GoogleSignInAccount> loadOptions(Object metadata) throws Exception {

        return signInService.signIn();
    }

    private void showLoadingSignal(Disposable disposable) throws Exception {

        loadingState.acquire();
    }

    private void refreshOnResume(Disposable disposable) throws Exception {

        showContent();
    }

    private void addPurchaseDisposable(Disposable disposable) throws Exception {

        purchaseDisposables.add(disposable);
    }

    private void hideLoadingState() throws Exception {

        loadingState.release();
    }

    private void disconnectBilling() throws Exception {

        billingService.disconnect();
    }

    private void clearPendingFlag() throws Exception {

        needsRefresh = false;
    }

    private SingleSource<PurchaseResult> verifyAccount(String skuType, GoogleSignInAccount account) throws Exception {

        // Runs the whole subscription purchase in billingService with the connected account.
        return billingService.startSubscription(account, skuType);
    }

    private void onPurchaseRestored(PurchaseResult result) throws Exception {

        applyPayment(result.getLicense(), 0);
    }

    private void onPurchaseBought(PurchaseResult result) throws Exception {

        applyPayment(result.getLicense(), 1);
    }

    private SingleSource<PurchaseResult> purchaseSubscriptions(GoogleSignInAccount account, List<PurchaseHandle> purchases) throws Exception {

        // retry(1) allows one extra attempt. For example, two failures in a row pass the error on
        // to bindErrorHandling.
        return billingService.restorePurchases(account, purchases)
                .retry(1L)
                .flatMap((result) -> buyProducts(purchases, result));
    }

    private SingleSource<PurchaseResult> queryPurchases(GoogleSignInAccount account) throws Exception {

        return billingService.queryPurchases()
                .retry(1L)
                .flatMap((purchases) -> purchaseSubscriptions(account, purchases));
    }

    private SingleSource<PurchaseResult> queryPurchase(String skuType, PurchaseHandle handle, PurchaseResult result) throws Exception {

        // The consume result is dropped and the verification result is passed on.
        return billingService.consumePurchase(skuType, handle.getPurchaseToken())
                .retry(1L)
                .flatMap((purchase) -> wrapPurchase(result, purchase));
    }

    private static SingleSource<PurchaseResult> wrapPurchase(PurchaseResult result, ConsumeResult purchase) throws Exception {

        return Single.just(result);
    }

    private SingleSource<PurchaseResult> buyProducts(List purchases, PurchaseResult result) throws Exception {

        // finishPurchases is chained with andThen, so the restore result is emitted only after it
        // completes, with one retry allowed.
        return billingService.finishPurchases(purchases)
                .retry(1L)
                .andThen(Single.just(result));
    }

    private <T> SingleSource<T> bindErrorHandling(Single<T> single) {
        // Every failure shows the error dialog. retryWhen then resubscribes the whole upstream,
        // including sign-in and the doOnSuccess flags, after a retry signal.
        return single.doOnError(this::showBillingError)
                .retryWhen(this::retryOnUserRequest);
    }

    // Each failure waits until the user asks for a retry from the error dialog.
    private Publisher retryOnUserRequest(Flowable<Throwable> errors) throws Exception {
        // zipWith pairs the nth failure with the nth retry press and emits only when both exist.
        // If the dialog is dismissed without retrying, no pair forms and the chain stays waiting
        // until purchaseDisposables is cleared.
        return errors.zipWith(resultSubject.toFlowable(BackpressureStrategy.LATEST), (error, signal) -> error);
    }

}
