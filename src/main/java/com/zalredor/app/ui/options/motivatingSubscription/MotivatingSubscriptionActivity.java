/*
 * Lists reward promotions loaded from the server and grants a subscription license when the user
 * completes one: copying a keyword, downloading an app, or leaving a review. loadPromotion pushes
 * a GetPromotionApiMethod task, and its success callback either shows the empty text or calls
 * bindPromotion, which stores the items, dialog texts and promotion delay and installs a new
 * adapter. Tapping an item stores it in selectedItem and opens the matching dialog; the
 * store-opening dialogs set openedStore and queue a pendingAction that onResume runs once. onPause
 * records the time while openedStore is set, and checkPromotion compares the time away with
 * promotionDelayMillis before asking for the review reward. Each granted license dialog reloads
 * the list on OK or cancel.
 */
package com.zalredor.app.ui.options.motivatingSubscription;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zalredor.app.R;
import com.zalredor.app.async.TaskStack;
import com.zalredor.app.async.asyncui.AsyncActivity;
import com.zalredor.app.async.task.BasicTask;
import com.zalredor.app.authscreen.AuthActivity_;
import com.zalredor.app.data.api.methods.GetPromotionApiMethod;
import com.zalredor.app.data.api.methods.RequestDownloadAppRewardApiMethod;
import com.zalredor.app.data.api.methods.RequestKeywordRewardApiMethod;
import com.zalredor.app.data.api.methods.RequestReviewRewardApiMethod;
import com.zalredor.app.api.args.ArgManager;
import com.zalredor.app.api.callback.ApiCallback;
import com.zalredor.app.api.callback.ResponseError;
import com.zalredor.app.data.model.error.ErrorInfo;
import com.zalredor.app.data.model.license.License;
import com.zalredor.app.data.model.promotion.DialogParams;
import com.zalredor.app.data.model.promotion.MotivationKeywordInfo;
import com.zalredor.app.data.model.promotion.PromotionInformation;
import com.zalredor.app.data.model.promotion.PromotionItem;
import com.zalredor.app.data.model.promotion.PromotionWireframe;
import com.zalredor.app.errorbuilder.ErrorDialogBuilder;
import com.zalredor.app.errorbuilder.dialog.options.ErrorDialogOptions;
import com.zalredor.app.ui.common.DebouncedClickListener;
import com.zalredor.app.ui.common.lifecycle.StartStopListener;
import com.zalredor.app.ui.common.loading.BaseLoadingScreenManager;
import com.zalredor.app.ui.common.loading.LoadingHost;
import com.zalredor.app.ui.options.dialogs.CopyKeywordDialog;
import com.zalredor.app.remote.model.payment.KeywordReward;
import com.zalredor.app.remote.model.payment.MotivationInfo;
import com.zalredor.app.remote.model.payment.ReviewReward;
import com.zalredor.app.remote.model.products.ProductsResponse;
import com.zalredor.app.ui.profilelist.list.click.DoubleClickController;
import com.zalredor.app.util.DeviceInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the LoadingHost for the load request, as the adapter's item click listener, and as the
 * adapter's DoubleClickController through canClick and markClickTime.
 */
@SuppressLint("Registered")
public class MotivatingSubscriptionActivity extends AsyncActivity implements LoadingHost, SubscriptionListAdapter.ItemClickListener, DoubleClickController {
    /**
     * Empty holder that carries no state or behaviour.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Rebuilt by bindPromotion on every non-empty response, so it stays null until the first one.
     */
    private SubscriptionListAdapter adapter;
    /**
     * Shared argument map for every request; each reward request writes productId and jwt into it
     * just before pushing its task. Every use throws through Intrinsics if it was never assigned.
     */
    public ArgManager argManager;
    /**
     * Keyword dialog last built by showCustomDialog; kept so a successful keyword reward or a
     * switch to landscape can close it.
     */
    private CopyKeywordDialog customDialog;
    /**
     * Must be assigned before showLoading or hideLoading run, as both throw otherwise.
     */
    public BaseLoadingScreenManager loadingScreenManager;
    /**
     * Uptime in ms of the last accepted click, read by canClick and written by canClick and
     * markClickTime.
     */
    private long lastClickTime;
    /**
     * Button texts for the download dialog, set by bindPromotion; showError returns without a
     * dialog while this is null.
     */
    private MotivationKeywordInfo motivationKeywordInfo;
    /**
     * Set by openPlayStore; recordPauseTime and checkPromotion act only while it is true, and
     * checkPromotion clears it.
     */
    private boolean openedStore;
    public GetPromotionApiMethod promotionApiMethod;
    private boolean promotionEnabled;
    /**
     * Texts and error message for the review flow; showPromotionDialog and showRetryDialog return
     * early while it is null.
     */
    private PromotionWireframe promotionWireframe;
    public RequestDownloadAppRewardApiMethod requestDownloadAppRewardApiMethod;
    public RequestKeywordRewardApiMethod requestKeywordRewardApiMethod;
    // Runs on the next resume, e.g. after coming back from the store.
    private Function0<Unit> pendingAction;
    /**
     * Download dialog from showKeywordDialog; showError and showMotivationRewardGranted close it
     * before showing their own dialog.
     */
    private AlertDialog alertDialog;
    /**
     * Review dialog from showPromotionDialog; showRetryDialog and showPromotionGranted close it
     * first.
     */
    private AlertDialog promotionDialog;
    /**
     * System.currentTimeMillis at the last pause after a store visit; 0 means no pause was
     * recorded.
     */
    private long pauseTimeMillis;
    /**
     * Time in ms the user must stay away for a review to count, copied from the wireframe in
     * bindPromotion.
     */
    private long promotionDelayMillis;
    public RequestReviewRewardApiMethod requestReviewRewardApiMethod;
    /**
     * Value of the intent extra "jwt", read in setupRecyclerView and put into argManager by every
     * request.
     */
    private String jwt;
    /**
     * Item last accepted by onItemClick; the queued actions read it when they run, not when they
     * are created.
     */
    private PromotionItem selectedItem;
    /**
     * Labels for the keyword dialog, passed to setLabels in showCustomDialog.
     */
    private DialogParams dialogParams;
    /**
     * Maps view ids to views for findViewCachedById; created on first use.
     */
    private HashMap viewCache;
    private List<? extends PromotionItem> items = new ArrayList();

    /**
     * Queued as pendingAction by the retry button in showError; onResume runs it to send the
     * download reward request again.
     */
    final class RetryDownloadAction extends Lambda<Unit> implements Function0<Unit> {
        RetryDownloadAction() {
            // Arity 0, matching invoke, which takes no arguments.
            super(0);
        }

        @Override
        public Unit invoke() {
            perform();
            return Unit.INSTANCE;
        }

        public final void perform() {
            MotivatingSubscriptionActivity.this.requestDownloadReward(MotivatingSubscriptionActivity.this.selectedItem);
        }
    }

    /**
     * Queued by the download dialog's store button, so the download reward is requested on the
     * first resume after the store was opened.
     */
    final class DownloadRewardAction extends Lambda<Unit> implements Function0<Unit> {
        DownloadRewardAction() {
            super(0);
        }

        @Override
        public Unit invoke() {
            perform();
            return Unit.INSTANCE;
        }

        public final void perform() {
            MotivatingSubscriptionActivity.this.requestDownloadReward(MotivatingSubscriptionActivity.this.selectedItem);
        }
    }

    /**
     * Queued by the retry button in showRetryDialog; when run, it judges the newest store visit
     * through checkPromotion.
     */
    final class RetryCheckPromotionAction extends Lambda<Unit> implements Function0<Unit> {
        RetryCheckPromotionAction() {
            super(0);
        }

        @Override
        public Unit invoke() {
            perform();
            return Unit.INSTANCE;
        }

        public final void perform() {
            MotivatingSubscriptionActivity.this.checkPromotion();
        }
    }

    /**
     * Queued by the review dialog's store button, so the time away is judged on the first resume
     * after the store visit.
     */
    final class CheckPromotionAction extends Lambda<Unit> implements Function0<Unit> {
        CheckPromotionAction() {
            super(0);
        }

        @Override
        public Unit invoke() {
            perform();
            return Unit.INSTANCE;
        }

        public final void perform() {
            MotivatingSubscriptionActivity.this.checkPromotion();
        }
    }

    /**
     * Copies items, keyword info, dialog params, the enabled flag and the promotion delay from the
     * response, then builds a new adapter and attaches it to the list. The Intrinsics checks throw
     * when information or its promotionWireframe is null, and in that case the previous adapter
     * stays in place.
     */
    @SuppressLint("NewApi")
    private final void bindPromotion(ProductsResponse data) {
        List<PromotionItem> list = data.getItems();
        Intrinsics.checkExpressionValueIsNotNull(list, "data.items");
        this.items = list;
        PromotionInformation information = data.getInformation();
        Intrinsics.checkExpressionValueIsNotNull(information, "data.information");
        this.promotionWireframe = information.getPromotionWireframe();
        PromotionInformation information2 = data.getInformation();
        Intrinsics.checkExpressionValueIsNotNull(information2, "data.information");
        this.motivationKeywordInfo = information2.getMotivationKeywordInfo();
        PromotionInformation information3 = data.getInformation();
        Intrinsics.checkExpressionValueIsNotNull(information3, "data.information");
        this.dialogParams = information3.getDialogParams();
        this.promotionEnabled = data.isPromotionEnabled();
        PromotionInformation information4 = data.getInformation();
        Intrinsics.checkExpressionValueIsNotNull(information4, "data.information");
        PromotionWireframe wireframe = information4.getPromotionWireframe();
        Intrinsics.checkExpressionValueIsNotNull(wireframe, "data.information.promotionWireframe");
        this.promotionDelayMillis = wireframe.getDelayMillis();
        // The adapter receives the whole response and this activity as its click listener.
        this.adapter = new SubscriptionListAdapter(data, this);
        SubscriptionListAdapter subscriptionListAdapter = this.adapter;
        if (subscriptionListAdapter != null) {
            subscriptionListAdapter.setDoubleClickController(this);
        }
        RecyclerView recyclerView = (RecyclerView) findViewCachedById(R.id.motivatingSubscriptionList);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "motivatingSubscriptionList");
        recyclerView.setAdapter(this.adapter);
    }

    /**
     * Sends the user to the given url through a view intent that is limited to the Play Store
     * package.
     */
    private final void openPlayStore(String url) {
        // Set before leaving so that recordPauseTime, called from the coming onPause, stores the
        // leaving time.
        this.openedStore = true;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.setPackage("com.android.vending");
        startActivity(intent);
    }

    /**
     * Shows exactly one of the empty text and the list.
     */
    private final void setEmptyVisible(boolean empty) {
        // Called from the load callback with true when the response's item list is null or empty.
        if (empty) {
            TextView textView = (TextView) findViewCachedById(R.id.empty_text);
            Intrinsics.checkExpressionValueIsNotNull(textView, "empty_text");
            textView.setVisibility(View.VISIBLE);
            RecyclerView recyclerView = (RecyclerView) findViewCachedById(R.id.motivatingSubscriptionList);
            Intrinsics.checkExpressionValueIsNotNull(recyclerView, "motivatingSubscriptionList");
            recyclerView.setVisibility(View.GONE);
            return;
        }
        RecyclerView recyclerView2 = (RecyclerView) findViewCachedById(R.id.motivatingSubscriptionList);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView2, "motivatingSubscriptionList");
        recyclerView2.setVisibility(View.VISIBLE);
        TextView textView2 = (TextView) findViewCachedById(R.id.empty_text);
        Intrinsics.checkExpressionValueIsNotNull(textView2, "empty_text");
        textView2.setVisibility(View.GONE);
    }

    /**
     * Failure path of the download reward. Returns silently while no keyword info has been loaded;
     * otherwise it closes the download dialog and offers cancel, which reloads the list, or retry,
     * which reopens the download dialog and queues a new request.
     */
    private final void showError(ResponseError responseError) {
        if (this.motivationKeywordInfo == null) {
            return;
        }
        AlertDialog dialog = this.alertDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        ErrorInfo errorInfo;
        // The message is null when there is no error or when the error carries no ErrorInfo.
        new AlertDialog.Builder(this).setMessage(responseError != null && (errorInfo = responseError.getErrorInfo()) != null ? errorInfo.getMessage() : null).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                MotivatingSubscriptionActivity.this.loadPromotion();
                dialogInterface.dismiss();
            }
        }).setPositiveButton(R.string.retryButton, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                // Queued rather than sent now, so the request repeats on the next onResume; a
                // store button press in the reopened dialog replaces it with DownloadRewardAction.
                MotivatingSubscriptionActivity.this.pendingAction = new RetryDownloadAction();
                MotivatingSubscriptionActivity.this.showKeywordDialog(MotivatingSubscriptionActivity.this.motivationKeywordInfo, MotivatingSubscriptionActivity.this.selectedItem);
            }
        }).create().show();
    }

    /**
     * Builds a new keyword dialog for the item on each call, keeps it in customDialog, fills in
     * the labels, task text and keyword, and wires its confirm button to requestKeywordReward.
     */
    private final void showCustomDialog(final PromotionItem promotionItem) {
        Window window;
        this.customDialog = new CopyKeywordDialog(this);
        CopyKeywordDialog copyKeywordDialog = this.customDialog;
        if (copyKeywordDialog != null && (window = copyKeywordDialog.getWindow()) != null) {
            // requestFeature must come before setContentView, or it throws.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        if (copyKeywordDialog != null) {
            copyKeywordDialog.setContentView(R.layout.custom_alertdialog_view);
        }
        if (copyKeywordDialog != null) {
            copyKeywordDialog.setLabels(this.dialogParams);
        }
        if (copyKeywordDialog != null) {
            copyKeywordDialog.setTaskText(promotionItem.getTitle());
        }
        if (copyKeywordDialog != null) {
            copyKeywordDialog.setKeyword(promotionItem.getKeywordHint(), promotionItem.getKeyword());
        }
        if (copyKeywordDialog != null && (window = copyKeywordDialog.getWindow()) != null) {
            // A transparent window background leaves only the custom layout's own background
            // visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The button lives in the layout set by setContentView, so this lookup must follow that
        // call.
        Button button = copyKeywordDialog != null ? copyKeywordDialog.findViewById(R.id.confirm_btn) : null;
        if (button != null) {
            // Each accepted tap sends requestKeywordReward for this item; the dialog stays open
            // until a request succeeds.
            button.setOnClickListener(new DebouncedClickListener(500L) {
                @Override
                public void onDebouncedClick(View view) {
                    Intrinsics.checkParameterIsNotNull(view, "v");
                    MotivatingSubscriptionActivity.this.requestKeywordReward(promotionItem);
                }
            });
        }
        if (copyKeywordDialog != null) {
            copyKeywordDialog.show();
        }
    }

    /**
     * Download dialog for a "motivation" item, also reopened by showError's retry. Title and
     * message come from the item and button texts from the keyword info, and any of them may be
     * null.
     */
    private final void showKeywordDialog(MotivationKeywordInfo motivationKeywordInfo, final PromotionItem promotionItem) {
        this.alertDialog = new AlertDialog.Builder(this).setTitle(promotionItem != null ? promotionItem.getTitle() : null).setMessage(promotionItem != null ? promotionItem.getDescription() : null).setNegativeButton(motivationKeywordInfo != null ? motivationKeywordInfo.getNegativeButtonText() : null, KeywordDismissListener.INSTANCE).setPositiveButton(motivationKeywordInfo != null ? motivationKeywordInfo.getPositiveButtonText() : null, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                // startActivity returns before this activity pauses, so the action below is queued
                // in time for the next onResume.
                MotivatingSubscriptionActivity.this.openPlayStore(promotionItem != null ? promotionItem.getUrl() : null);
                MotivatingSubscriptionActivity.this.pendingAction = new DownloadRewardAction();
            }
        }).create();
        AlertDialog dialog = this.alertDialog;
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Static forwarders such as this one pass straight through to the private method or field of
     * the given activity.
     */
    public static final void access$bindPromotion(MotivatingSubscriptionActivity motivatingSubscriptionActivity, ProductsResponse promotionData) {
        motivatingSubscriptionActivity.bindPromotion(promotionData);
    }

    /**
     * Review dialog: returns without a wireframe; otherwise shows the item's title and description
     * with the wireframe's button texts. Its positive button opens the store and queues
     * CheckPromotionAction, which judges the time away when the user returns.
     */
    private final void showPromotionDialog(PromotionWireframe promotionWireframe, final PromotionItem promotionItem) {
        if (promotionWireframe == null) {
            return;
        }
        this.promotionDialog = new AlertDialog.Builder(this).setTitle(promotionItem != null ? promotionItem.getTitle() : null).setMessage(promotionItem != null ? promotionItem.getDescription() : null).setNegativeButton(promotionWireframe.getNegativeButtonText(), PromotionDismissListener.INSTANCE).setPositiveButton(promotionWireframe.getPositiveButtonText(), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                MotivatingSubscriptionActivity.this.openPlayStore(promotionItem != null ? promotionItem.getUrl() : null);
                MotivatingSubscriptionActivity.this.pendingAction = new CheckPromotionAction();
            }
        }).create();
        AlertDialog dialog = this.promotionDialog;
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Reads the "jwt" extra used by every later request and gives the list a vertical
     * LinearLayoutManager. It must run before loadPromotion, or the first request carries a null
     * jwt.
     */
    protected final void setupRecyclerView() {
        this.jwt = getIntent().getStringExtra("jwt");
        RecyclerView recyclerView = (RecyclerView) findViewCachedById(R.id.motivatingSubscriptionList);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "motivatingSubscriptionList");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Shows the loading screen, sets a success handler on the promotion method, then pushes a task
     * carrying the current jwt onto taskStack. The loading screen is hidden in onSuccess after the
     * list or the empty text is shown.
     */
    protected final void loadPromotion() {
        showLoading();
        GetPromotionApiMethod getPromotionApiMethod = this.promotionApiMethod;
        if (getPromotionApiMethod == null) {
            Intrinsics.throwUninitializedPropertyAccessException("getPromotionApiMethod");
        }
        getPromotionApiMethod.setResponseHandler(new ApiCallback<ProductsResponse>(this) {
            @Override
            protected void onSuccess(ProductsResponse promotionData) {
                Intrinsics.checkParameterIsNotNull(promotionData, "data");
                // A null list and a list of size 0 both count as empty, so bindPromotion only runs
                // with at least one item.
                if (promotionData.getItems() != null && promotionData.getItems().size() != 0) {
                    MotivatingSubscriptionActivity.this.setEmptyVisible(false);
                    MotivatingSubscriptionActivity.this.bindPromotion(promotionData);
                } else {
                    MotivatingSubscriptionActivity.this.setEmptyVisible(true);
                }
                MotivatingSubscriptionActivity.this.hideLoading();
            }

            @Override
            protected void onError(ResponseError responseError) {
            }
        }.withLoadingHost(this));
        ArgManager argManager = this.argManager;
        if (argManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("argManager");
        }
        argManager.put("jwt", this.jwt);
        TaskStack taskStack = this.taskStack;
        GetPromotionApiMethod getPromotionApiMethod2 = this.promotionApiMethod;
        if (getPromotionApiMethod2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("getPromotionApiMethod");
        }
        ArgManager argManager2 = this.argManager;
        if (argManager2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("argManager");
        }
        taskStack.push(new BasicTask(getPromotionApiMethod2, argManager2));
    }

    /**
     * Failure path of the keyword reward: shows the server message, or none, with an OK button
     * that only dismisses, leaving the keyword dialog open for another try.
     */
    private final void showInfoDialog(ResponseError responseError) {
        ErrorInfo errorInfo;
        new AlertDialog.Builder(this).setMessage(responseError != null && (errorInfo = responseError.getErrorInfo()) != null ? errorInfo.getMessage() : null).setPositiveButton(R.string.okWithCapital, OkDismissListener.INSTANCE).create().show();
    }

    /**
     * Sends productId (null when no item is selected) and jwt with the download reward method;
     * success shows the granted license, failure goes to showError.
     */
    private final void requestDownloadReward(PromotionItem promotionItem) {
        ArgManager argManager = this.argManager;
        if (argManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("argManager");
        }
        argManager.put("productId", promotionItem != null ? promotionItem.getProductId() : null);
        ArgManager argManager2 = this.argManager;
        if (argManager2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("argManager");
        }
        argManager2.put("jwt", this.jwt);
        RequestDownloadAppRewardApiMethod requestDownloadAppRewardApiMethod = this.requestDownloadAppRewardApiMethod;
        if (requestDownloadAppRewardApiMethod == null) {
            Intrinsics.throwUninitializedPropertyAccessException("requestDownloadAppRewardApiMethod");
        }
        requestDownloadAppRewardApiMethod.setResponseHandler(new ApiCallback<MotivationInfo>(this) {
            @Override
            protected void onError(ResponseError responseError) {
                MotivatingSubscriptionActivity.this.showError(responseError);
            }

            @Override
            protected void onSuccess(MotivationInfo motivationInfo) {
                Intrinsics.checkParameterIsNotNull(motivationInfo, "data");
                MotivatingSubscriptionActivity.this.showMotivationRewardGranted(motivationInfo);
            }
        }.withProgress(false));
        TaskStack taskStack = this.taskStack;
        RequestDownloadAppRewardApiMethod requestDownloadAppRewardApiMethod2 = this.requestDownloadAppRewardApiMethod;
        if (requestDownloadAppRewardApiMethod2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("requestDownloadAppRewardApiMethod");
        }
        ArgManager argManager3 = this.argManager;
        if (argManager3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("argManager");
        }
        taskStack.push(new BasicTask(requestDownloadAppRewardApiMethod2, argManager3));
    }

    /**
     * Same flow as requestDownloadReward for a keyword item, except that promotionItem must not be
     * null, since getProductId is called on it directly.
     */
    private final void requestKeywordReward(PromotionItem promotionItem) {
        ArgManager argManager = this.argManager;
        if (argManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("argManager");
        }
        argManager.put("productId", promotionItem.getProductId());
        ArgManager argManager2 = this.argManager;
        if (argManager2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("argManager");
        }
        argManager2.put("jwt", this.jwt);
        RequestKeywordRewardApiMethod requestKeywordRewardApiMethod = this.requestKeywordRewardApiMethod;
        if (requestKeywordRewardApiMethod == null) {
            Intrinsics.throwUninitializedPropertyAccessException("requestKeywordRewardApiMethod");
        }
        requestKeywordRewardApiMethod.setResponseHandler(new ApiCallback<KeywordReward>(this) {
            @Override
            protected void onError(ResponseError responseError) {
                MotivatingSubscriptionActivity.this.showInfoDialog(responseError);
            }

            @Override
            protected void onSuccess(KeywordReward keywordReward) {
                Intrinsics.checkParameterIsNotNull(keywordReward, "data");
                MotivatingSubscriptionActivity.this.showKeywordRewardGranted(keywordReward);
                // Closed only on success, so after a failure the user can confirm again from the
                // same dialog.
                CopyKeywordDialog copyKeywordDialog = MotivatingSubscriptionActivity.this.customDialog;
                if (copyKeywordDialog != null) {
                    copyKeywordDialog.dismiss();
                }
            }
        }.withProgress(false));
        TaskStack taskStack = this.taskStack;
        RequestKeywordRewardApiMethod requestKeywordRewardApiMethod2 = this.requestKeywordRewardApiMethod;
        if (requestKeywordRewardApiMethod2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("requestKeywordRewardApiMethod");
        }
        ArgManager argManager3 = this.argManager;
        if (argManager3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("argManager");
        }
        taskStack.push(new BasicTask(requestKeywordRewardApiMethod2, argManager3));
    }

    public static final void access$showError(MotivatingSubscriptionActivity motivatingSubscriptionActivity, ResponseError responseError) {
        motivatingSubscriptionActivity.showError(responseError);
    }

    public static final void access$showMotivationRewardGranted(MotivatingSubscriptionActivity motivatingSubscriptionActivity, MotivationInfo motivationInfo) {
        motivatingSubscriptionActivity.showMotivationRewardGranted(motivationInfo);
    }

    public static final void access$showKeywordDialog(MotivatingSubscriptionActivity motivatingSubscriptionActivity, MotivationKeywordInfo motivationKeywordInfo, PromotionItem promotionItem) {
        motivatingSubscriptionActivity.showKeywordDialog(motivationKeywordInfo, promotionItem);
    }

    public static final void access$showPromotionDialog(MotivatingSubscriptionActivity motivatingSubscriptionActivity, PromotionWireframe promotionWireframe, PromotionItem promotionItem) {
        motivatingSubscriptionActivity.showPromotionDialog(promotionWireframe, promotionItem);
    }

    /**
     * Replaces any queued action; the new one runs on the next onResume.
     */
    public static final void access$setPendingAction$p(MotivatingSubscriptionActivity motivatingSubscriptionActivity, Function0 action) {
        motivatingSubscriptionActivity.pendingAction = action;
    }

    public static final void access$openPlayStore(MotivatingSubscriptionActivity motivatingSubscriptionActivity, String url) {
        motivatingSubscriptionActivity.openPlayStore(url);
    }

    public static final void access$setEmptyVisible(MotivatingSubscriptionActivity motivatingSubscriptionActivity, boolean empty) {
        motivatingSubscriptionActivity.setEmptyVisible(empty);
    }

    public static final void access$requestDownloadReward(MotivatingSubscriptionActivity motivatingSubscriptionActivity, PromotionItem promotionItem) {
        motivatingSubscriptionActivity.requestDownloadReward(promotionItem);
    }

    public static final void access$showRetryDialog(MotivatingSubscriptionActivity motivatingSubscriptionActivity, ResponseError responseError) {
        motivatingSubscriptionActivity.showRetryDialog(responseError);
    }

    public static final PromotionWireframe access$getPromotionWireframe$p(MotivatingSubscriptionActivity motivatingSubscriptionActivity) {
        return motivatingSubscriptionActivity.promotionWireframe;
    }

    public static final void access$showInfoDialog(MotivatingSubscriptionActivity motivatingSubscriptionActivity, ResponseError responseError) {
        motivatingSubscriptionActivity.showInfoDialog(responseError);
    }

    public static final void access$showKeywordRewardGranted(MotivatingSubscriptionActivity motivatingSubscriptionActivity, KeywordReward keywordReward) {
        motivatingSubscriptionActivity.showKeywordRewardGranted(keywordReward);
    }

    public static final void access$requestKeywordReward(MotivatingSubscriptionActivity motivatingSubscriptionActivity, PromotionItem promotionItem) {
        motivatingSubscriptionActivity.requestKeywordReward(promotionItem);
    }

    /**
     * Static entry that runs checkPromotion on the given activity.
     */
    public static final void checkPromotionAfterStore(MotivatingSubscriptionActivity motivatingSubscriptionActivity) {
        motivatingSubscriptionActivity.checkPromotion();
    }

    /**
     * Shows the license name and its expiry as dd.MM.yy HH:mm:ss in the default locale; OK and
     * cancel both reload the list.
     */
    private final void showKeywordRewardGranted(KeywordReward keywordReward) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yy HH:mm:ss", Locale.getDefault());
        License license = keywordReward.getLicense();
        Intrinsics.checkExpressionValueIsNotNull((Object) license, "motivationKeywordInfo.license");
        // getExpiresAt is taken as seconds and scaled to the milliseconds Date expects; for
        // example 1,600,000,000 becomes 1,600,000,000,000 ms.
        String expiryMessage = getString(R.string.subscription_restored_message, new Object[]{simpleDateFormat.format(new Date(license.getExpiresAt() * 1000))});
        // The message is the license name, a period and line break, then the expiry text and a
        // closing period.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.subscription_granted_title).setMessage(keywordReward.getLicense().getName() + ". \n" + expiryMessage + ".").setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                MotivatingSubscriptionActivity.this.loadPromotion();
            }
        }).create();
        dialog.show();
        // Cancelling with back or an outside tap also reloads, so every way out refreshes the
        // list.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialogInterface) {
                MotivatingSubscriptionActivity.this.loadPromotion();
            }
        });
    }

    /**
     * Closes the download dialog, then shows the same license dialog as the keyword case, with a
     * larger title.
     */
    private final void showMotivationRewardGranted(MotivationInfo motivationInfo) {
        AlertDialog alertDialog = this.alertDialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yy HH:mm:ss", Locale.getDefault());
        License license = motivationInfo.getLicense();
        Intrinsics.checkExpressionValueIsNotNull((Object) license, "motivationInfo.license");
        String expiryMessage = getString(R.string.subscription_restored_message, new Object[]{simpleDateFormat.format(new Date(license.getExpiresAt() * 1000))});
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.subscription_granted_title).setMessage(motivationInfo.getLicense().getName() + ". \n" + expiryMessage + ".").setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                MotivatingSubscriptionActivity.this.loadPromotion();
            }
        }).create();
        dialog.show();
        // The title view is looked up only after show has built the dialog; a null result is
        // skipped, and 40 is in sp, as TextView.setTextSize(float) uses.
        TextView textView = dialog.findViewById(android.R.id.title);
        if (textView != null) {
            textView.setTextSize(40.0f);
        }
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialogInterface) {
                MotivatingSubscriptionActivity.this.loadPromotion();
            }
        });
    }

    /**
     * Closes the review dialog, then shows the same license dialog as the keyword case for the
     * review reward.
     */
    public final void showPromotionGranted(ReviewReward reviewReward) {
        Intrinsics.checkParameterIsNotNull(reviewReward, "promotionWireframe");
        AlertDialog promotionDialog = this.promotionDialog;
        if (promotionDialog != null) {
            promotionDialog.dismiss();
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yy HH:mm:ss", Locale.getDefault());
        License license = reviewReward.getLicense();
        Intrinsics.checkExpressionValueIsNotNull((Object) license, "promotionWireframe.license");
        String expiryMessage = getString(R.string.subscription_restored_message, new Object[]{simpleDateFormat.format(new Date(license.getExpiresAt() * 1000))});
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.subscription_granted_title).setMessage(reviewReward.getLicense().getName() + ". \n" + expiryMessage + ".").setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                MotivatingSubscriptionActivity.this.loadPromotion();
            }
        }).create();
        dialog.show();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialogInterface) {
                MotivatingSubscriptionActivity.this.loadPromotion();
            }
        });
    }

    public static final CopyKeywordDialog access$getCustomDialog$p(MotivatingSubscriptionActivity motivatingSubscriptionActivity) {
        return motivatingSubscriptionActivity.customDialog;
    }

    public static final MotivationKeywordInfo access$getKeywordInfo$p(MotivatingSubscriptionActivity motivatingSubscriptionActivity) {
        return motivatingSubscriptionActivity.motivationKeywordInfo;
    }

    public static final PromotionItem access$getSelectedItem$p(MotivatingSubscriptionActivity motivatingSubscriptionActivity) {
        return motivatingSubscriptionActivity.selectedItem;
    }

    /**
     * Sends productId and jwt with the review reward method; success leads to
     * showPromotionGranted, failure to showRetryDialog with the server error.
     */
    private final void requestReviewReward(PromotionItem promotionItem) {
        ArgManager argManager = this.argManager;
        if (argManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("argManager");
        }
        argManager.put("productId", promotionItem != null ? promotionItem.getProductId() : null);
        ArgManager argManager2 = this.argManager;
        if (argManager2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("argManager");
        }
        argManager2.put("jwt", this.jwt);
        RequestReviewRewardApiMethod requestReviewRewardApiMethod = this.requestReviewRewardApiMethod;
        if (requestReviewRewardApiMethod == null) {
            Intrinsics.throwUninitializedPropertyAccessException("requestReviewRewardApiMethod");
        }
        requestReviewRewardApiMethod.setResponseHandler(new ApiCallback<ReviewReward>(this) {
            @Override
            protected void onError(ResponseError responseError) {
                MotivatingSubscriptionActivity.this.showRetryDialog(responseError);
            }

            @Override
            protected void onSuccess(ReviewReward reviewReward) {
                Intrinsics.checkParameterIsNotNull(reviewReward, "data");
                MotivatingSubscriptionActivity.this.showPromotionGranted(reviewReward);
            }
        }.withProgress(false));
        TaskStack taskStack = this.taskStack;
        RequestReviewRewardApiMethod requestReviewRewardApiMethod2 = this.requestReviewRewardApiMethod;
        if (requestReviewRewardApiMethod2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("requestReviewRewardApiMethod");
        }
        ArgManager argManager3 = this.argManager;
        if (argManager3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("argManager");
        }
        taskStack.push(new BasicTask(requestReviewRewardApiMethod2, argManager3));
    }

    /**
     * Returns silently without a wireframe. Otherwise it closes the review dialog and explains the
     * failure, with retry reopening the review dialog and queuing a new check, and cancel
     * reloading the list.
     */
    private final void showRetryDialog(ResponseError responseError) {
        PromotionWireframe promotionWireframe = this.promotionWireframe;
        if (promotionWireframe == null) {
            return;
        }
        AlertDialog dialog = this.promotionDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        ErrorInfo errorInfo;
        // A present responseError supplies its ErrorInfo message, or null without one; only a null
        // responseError, as passed by checkPromotion after a short visit, uses the wireframe's
        // error message.
        new AlertDialog.Builder(this).setMessage(responseError != null ? ((errorInfo = responseError.getErrorInfo()) != null ? errorInfo.getMessage() : null) : promotionWireframe != null ? promotionWireframe.getErrorMessage() : null).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                MotivatingSubscriptionActivity.this.loadPromotion();
                dialogInterface.dismiss();
            }
        }).setPositiveButton(R.string.retryButton, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                MotivatingSubscriptionActivity.this.showPromotionDialog(MotivatingSubscriptionActivity.this.promotionWireframe, MotivatingSubscriptionActivity.this.selectedItem);
                // If the user closes the reopened dialog without visiting the store, this queued
                // check still runs on the next resume but does nothing, since openedStore is
                // already false.
                MotivatingSubscriptionActivity.this.pendingAction = new RetryCheckPromotionAction();
            }
        }).create().show();
    }

    // The review is rewarded only if the user stayed away longer than the promotion delay.
    private final void checkPromotion() {
        // Only a store visit is judged, and openedStore and pauseTimeMillis are reset whatever the
        // outcome, so each visit is judged once.
        if (this.openedStore) {
            // Time away in ms. For example, paused at 1,000,000 and checked at 1,045,000 gives
            // 45,000: with a delay of 30,000 the reward is requested, with 60,000 the retry dialog
            // appears.
            long currentTimeMillis = System.currentTimeMillis() - this.pauseTimeMillis;
            // A zero pause time means no pause was recorded after the store opened, which also
            // counts as too short.
            if (this.pauseTimeMillis <= 0 || currentTimeMillis <= this.promotionDelayMillis) {
                showRetryDialog(null);
            } else {
                requestReviewReward(this.selectedItem);
            }
            this.openedStore = false;
            this.pauseTimeMillis = 0L;
        }
    }

    /**
     * Called from onPause; only store visits are timed, and each later pause before the check
     * overwrites the stored time.
     */
    private final void recordPauseTime() {
        if (this.openedStore) {
            this.pauseTimeMillis = System.currentTimeMillis();
        }
    }

    /**
     * Public entry to the back handling, slide transition included.
     */
    public final void goBack() {
        onBackPressed();
    }

    /**
     * Passes the placeholder and root view ids to the loading manager, which throws through
     * Intrinsics if never assigned.
     */
    public void showLoading() {
        BaseLoadingScreenManager baseLoadingScreenManager = this.loadingScreenManager;
        if (baseLoadingScreenManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loadingScreenManager");
        }
        baseLoadingScreenManager.showLoadingScreen(R.id.loadingPlaceholder, R.id.motivatedRootView);
    }

    public void hideLoading() {
        BaseLoadingScreenManager baseLoadingScreenManager = this.loadingScreenManager;
        if (baseLoadingScreenManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loadingScreenManager");
        }
        baseLoadingScreenManager.hideLoadingScreen();
    }

    /**
     * Accepts a click only when more than 500 ms of uptime have passed since the last accepted
     * one, then records it. For example, with the last click at 10,000 a click at 10,400 is
     * refused, and one at 10,600 is accepted and becomes the new reference.
     */
    @Override
    public boolean canClick() {
        long uptimeMillis = SystemClock.uptimeMillis();
        if (Math.abs(uptimeMillis - this.lastClickTime) <= 500) {
            return false;
        }
        this.lastClickTime = uptimeMillis;
        return true;
    }

    /**
     * Records now without checking, so any canClick within the next 500 ms is refused.
     */
    @Override
    public void markClickTime() {
        this.lastClickTime = SystemClock.uptimeMillis();
    }

    /**
     * The slide animation is set after super so it applies to the exit this call starts.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // The keyword dialog is closed in landscape, just as onItemClick refuses to open it there.
        if (configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            CopyKeywordDialog copyKeywordDialog = this.customDialog;
            if (copyKeywordDialog != null) {
                copyKeywordDialog.dismiss();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only stores a time while openedStore is set.
        recordPauseTime();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends the user to the auth screen and skips queued actions when the
        // WRITE_EXTERNAL_STORAGE call returns true while DeviceInfo.getUserId() is empty, or
        // when that value is "UNKNOWN".
        if ((new RxPermissions(this).isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) && TextUtils.isEmpty(DeviceInfo.getUserId())) || Intrinsics.areEqual(DeviceInfo.getUserId(), DeviceInfo.UNKNOWN)) {
            // Returning here leaves the pending action unrun, as the screen finishes.
            startActivity(new Intent(this, AuthActivity_.class));
            finish();
            return;
        }
        // Each queued action runs on a single resume and is then cleared, so later resumes do not
        // repeat it.
        Function0<Unit> action = this.pendingAction;
        if (action != null) {
            action.invoke();
        }
        this.pendingAction = null;
    }

    /**
     * Dispatches on the item's type string: "motivationKeyword" opens the keyword dialog, or an
     * error dialog in landscape, "review" the review dialog, and "motivation" the download dialog.
     * Other types return at once, so selectedItem changes only for the three known types, and not
     * when landscape blocks the keyword dialog.
     */
    @Override
    public void onItemClick(PromotionItem promotionItem, int position) {
        Intrinsics.checkParameterIsNotNull(promotionItem, "item");
        if (Intrinsics.areEqual(promotionItem.getType(), "motivationKeyword")) {
            Resources resources = getResources();
            Intrinsics.checkExpressionValueIsNotNull(resources, "resources");
            if (resources.getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                showCustomDialog(promotionItem);
            } else {
                new ErrorDialogBuilder(new ErrorDialogOptions(1, this)).withContext(this).show();
                return;
            }
        } else if (Intrinsics.areEqual(promotionItem.getType(), "review")) {
            showPromotionDialog(this.promotionWireframe, promotionItem);
        } else if (Intrinsics.areEqual(promotionItem.getType(), "motivation")) {
            showKeywordDialog(this.motivationKeywordInfo, promotionItem);
        } else {
            return;
        }
        this.selectedItem = promotionItem;
    }

    /**
     * Finds each view once and serves later calls from viewCache; a null result is stored too, but
     * a null lookup just searches again on the next call.
     */
    public View findViewCachedById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view != null) {
            return view;
        }
        View foundView = findViewById(id);
        this.viewCache.put(id, foundView);
        return foundView;
    }

    @Override
    public void onLoadingHidden() {
    }

    @Override
    public StartStopListener getStartStopListener() {
        return null;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored and may be null, as it is for the shared instance.
         */
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
