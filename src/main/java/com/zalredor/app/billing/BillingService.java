/*
 * Wraps the store's BillingClient and the server's purchase requests in Rx types so the billing
 * steps can be chained. connectClient builds or reuses the client and connects it lazily.
 * launchPurchase parks its emitter in pendingPurchase until the store calls onPurchasesUpdated,
 * askServer adapts an ApiCallback to a Single, and consume and query run on the connected client.
 * The client, the pending emitter and the flags are shared mutable fields with no synchronization.
 * Each fault switch, while on, makes its step fail with the stored Throwable before any real work
 * is done.
 */
package com.zalredor.app.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.zalredor.app.R;
import com.zalredor.app.api.args.ArgManager;
import com.zalredor.app.api.callback.ApiCallback;
import com.zalredor.app.api.callback.ResponseError;
import com.zalredor.app.billing.client.api.PurchaseHandle;
import com.zalredor.app.billing.errors.ClientInitError;
import com.zalredor.app.billing.errors.ConnectionError;
import com.zalredor.app.billing.errors.PaymentError;
import com.zalredor.app.billing.errors.PurchaseError;
import com.zalredor.app.billing.errors.ServiceError;
import com.zalredor.app.data.api.requests.PurchaseRepository;
import com.zalredor.app.data.api.requests.RequestParams;
import com.zalredor.app.data.api.requests.RestorePurchaseRepository;
import com.zalredor.app.network.requests.ApiRequestBase;
import com.zalredor.app.remote.model.purchase.PurchaseResult;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

/**
 * Runs the store side of buying and restoring (connect, purchase flow, query, consume) and has the
 * server verify and restore purchases. The developer menu can switch on simulated connection,
 * purchase and verification errors.
 */
public class BillingService implements PurchasesUpdatedListener {

    private final Activity activity;
    private final RequestParams requestParams;
    /**
     * Null until the first connect and again after a reset, so prepare or connect must have
     * completed before purchase or consumePurchase is called.
     */
    private BillingClient client;

    /**
     * The purchase flow waiting for the store's answer, and the kind of sku it buys.
     */
    private SingleEmitter<PurchaseHandle> pendingPurchase;
    private String pendingSkuType;

    /**
     * Set by setResetOnRetry and cleared by the next connectClient once it has dropped the client.
     */
    private boolean resetOnRetry;
    /**
     * Lets restorePurchases go to the server even with an empty purchase list.
     */
    private boolean activeBilling;

    /**
     * Each flag and error pair is set together by its setter, and the error is emitted only while
     * the flag is on.
     */
    private boolean connectionErrorEnabled;
    private Throwable connectionError;
    private boolean purchaseErrorEnabled;
    private Throwable purchaseError;
    private boolean verificationErrorEnabled;
    private Throwable verificationError;

    private BillingService(Activity activity) {
        this.activity = activity;
        this.requestParams = RequestParams.create(activity);
    }

    public static BillingService create(Activity activity) {
        return new BillingService(activity);
    }

    /**
     * Connects ahead of the first chain; a failure here is left for the chains to report.
     */
    public Completable prepare() {
        // onErrorComplete turns any connect failure into completion, so prepare never fails; the
        // error comes back when a later chain connects.
        return connectClient().onErrorComplete();
    }

    public Single<GoogleSignInAccount> connect(GoogleSignInAccount account) {
        // Passes the account through once connected, so the call can sit inside a sign-in chain.
        return connectClient().toSingleDefault(account);
    }

    public Single<GoogleSignInAccount> validateAccount(GoogleSignInAccount account) {
        // Same as connect; the account itself is not checked here.
        return connect(account);
    }

    /**
     * A reset asked for by the error dialog drops the client, so the next connect starts a new one.
     */
    private Completable connectClient() {
        // defer reads the flags and the client again on every subscription, so a retry sees a
        // reset or a newly enabled fault.
        return Completable.defer(() -> {
            if (connectionErrorEnabled) {
                return Completable.error(connectionError);
            }
            if (resetOnRetry) {
                resetOnRetry = false;
                disconnect();
                client = null;
            }
            if (client == null) {
                client = BillingClient.newBuilder(activity).setListener(this).build();
            }
            // A client that is already ready completes at once, without a new startConnection.
            if (client.isReady()) {
                return Completable.complete();
            }
            // BILLING_UNAVAILABLE becomes ClientInitError, and any other non-OK code becomes a
            // ConnectionError with no title, message or cause. tryOnError drops the error when the
            // subscriber has already gone.
            return Completable.create(emitter -> client.startConnection(code -> {
                if (code == BillingResponse.OK) {
                    emitter.onComplete();
                } else if (code == BillingResponse.BILLING_UNAVAILABLE) {
                    emitter.tryOnError(new ClientInitError(code));
                } else {
                    emitter.tryOnError(new ConnectionError(null, null, null));
                }
            }));
        });
    }

    public void disconnect() {
        // Does nothing before the first connect.
        if (client != null) {
            client.endConnection();
        }
    }

    /**
     * Buys a one-time sku; it is consumed after the server has verified it.
     */
    public Single<PurchaseHandle> purchase(String sku) {
        return launchPurchase(sku, SkuType.INAPP);
    }

    private Single<PurchaseHandle> launchPurchase(String sku, String skuType) {
        return Single.create(emitter -> {
            if (purchaseErrorEnabled) {
                emitter.tryOnError(purchaseError);
                return;
            }
            // These are stored before the launch because the store answers through
            // onPurchasesUpdated, which reads both fields. A second launch before that answer
            // replaces them.
            pendingPurchase = emitter;
            pendingSkuType = skuType;
            int code = client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSku(sku).setType(skuType).build());
            // A rejected launch is failed right here and the pending emitter is cleared, so a
            // later stray update is ignored.
            if (code != BillingResponse.OK) {
                pendingPurchase = null;
                emitter.tryOnError(new PaymentError(code));
            }
        });
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Taken and cleared first so that each launch is answered at most once; an update with no
        // pending launch is dropped.
        SingleEmitter<PurchaseHandle> emitter = pendingPurchase;
        pendingPurchase = null;
        if (emitter == null) {
            return;
        }
        if (responseCode == BillingResponse.OK) {
            // Only the first purchase in the list is reported, tagged with the sku type of the
            // pending launch.
            Purchase purchase = purchases.get(0);
            emitter.onSuccess(new PurchaseHandle(purchase.getSku(), purchase.getPurchaseToken(), pendingSkuType));
        } else {
            emitter.tryOnError(new PaymentError(responseCode));
        }
    }

    /**
     * Buys a subscription sku and has the server verify it.
     */
    public Single<PurchaseResult> startSubscription(GoogleSignInAccount account, String sku) {
        // The server check uses the sku that was asked for, not the sku in the returned handle.
        return launchPurchase(sku, SkuType.SUBS)
                .flatMap(handle -> verifyPurchase(account.getIdToken(), handle.getPurchaseToken(), sku));
    }

    public Single<PurchaseResult> verifyPurchase(String idToken, String purchaseToken, String sku) {
        return askServer(PurchaseRepository.create(activity), requestParams.purchase(idToken, purchaseToken, sku));
    }

    /**
     * Without owned purchases there is nothing to restore, unless the server knows of a running
     * store subscription of this account.
     */
    public Single<PurchaseResult> restorePurchases(GoogleSignInAccount account, List<PurchaseHandle> purchases) {
        // Fails without a server call. For example, an empty list with activeBilling false gives a
        // PurchaseError with the nothing-to-restore message, while with activeBilling true the
        // empty list is sent to the server.
        if (purchases.isEmpty() && !activeBilling) {
            return Single.error(new PurchaseError(activity.getString(R.string.billing_error_purchase_header),
                    activity.getString(R.string.billing_error_restore_nothing_message)));
        }
        return askServer(RestorePurchaseRepository.create(activity), requestParams.restore(account.getIdToken(), purchases));
    }

    /**
     * A reply with an error becomes a ServiceError with the server's message; a failed call a
     * ConnectionError.
     */
    private Single<PurchaseResult> askServer(ApiRequestBase<PurchaseResult> request, ArgManager args) {
        return Single.create(emitter -> {
            if (verificationErrorEnabled) {
                emitter.tryOnError(verificationError);
                return;
            }
            request.setResponseHandler(new ApiCallback<PurchaseResult>(activity) {
                @Override
                protected void onSuccess(PurchaseResult result) {
                    emitter.onSuccess(result);
                }

                @Override
                protected void onError(ResponseError error) {
                    String title = activity.getString(R.string.error);
                    // The presence of ErrorInfo decides the type. With it, the server's message
                    // goes into a ServiceError; without it, the throwable becomes the cause of a
                    // ConnectionError whose message stays null.
                    emitter.tryOnError(error.getErrorInfo() != null
                            ? new ServiceError(title, error.getErrorInfo().getMessage())
                            : new ConnectionError(title, null, error.getThrowable()));
                }
            });
            // Disposing the Single cancels the request, so a disposed chain does not leave the
            // call running.
            emitter.setCancellable(request::cancel);
            request.execute(args);
        });
    }

    public Single<ConsumeResult> consumePurchase(String sku, String purchaseToken) {
        // The sku is not used; only the token names the purchase to consume. A non-OK code becomes
        // a PurchaseError with the code in its message.
        return Single.create(emitter -> client.consumeAsync(purchaseToken, (code, token) -> {
            if (code == BillingResponse.OK) {
                emitter.onSuccess(new ConsumeResult(token));
            } else {
                emitter.tryOnError(storeError(code));
            }
        }));
    }

    /**
     * The account's owned purchases of both kinds.
     */
    public Single<List<PurchaseHandle>> queryPurchases() {
        // Connects first. fromCallable then runs the blocking queries, and an exception thrown
        // inside becomes the Single's error.
        return connectClient().andThen(Single.fromCallable(() -> {
            List<PurchaseHandle> handles = new ArrayList<>();
            // One-time purchases are queried before subscriptions, and the first non-OK answer
            // fails the whole query, dropping any handles already gathered.
            for (String skuType : new String[]{SkuType.INAPP, SkuType.SUBS}) {
                Purchase.PurchasesResult result = client.queryPurchases(skuType);
                if (result.getResponseCode() != BillingResponse.OK) {
                    throw storeError(result.getResponseCode());
                }
                for (Purchase purchase : result.getPurchasesList()) {
                    // Each handle records the type it was queried with, which finishPurchases uses
                    // to skip subscriptions.
                    handles.add(new PurchaseHandle(purchase.getSku(), purchase.getPurchaseToken(), skuType));
                }
            }
            return handles;
        }));
    }

    /**
     * Consumes the restored one-time purchases; subscriptions stay owned.
     */
    public Completable finishPurchases(List<PurchaseHandle> purchases) {
        return Observable.fromIterable(purchases)
                .filter(handle -> SkuType.INAPP.equals(handle.getSkuType()))
                .concatMapCompletable(handle -> consumePurchase(handle.getSku(), handle.getPurchaseToken()).ignoreElement());
    }

    private PurchaseError storeError(int code) {
        return new PurchaseError(activity.getString(R.string.billing_error_purchase_header),
                activity.getString(R.string.billing_error_purchase_message, code));
    }

    public void setResetOnRetry(boolean resetOnRetry) {
        this.resetOnRetry = resetOnRetry;
    }

    /**
     * Whether the server knows of a running store subscription for this account.
     */
    public void setActiveBilling(boolean activeBilling) {
        this.activeBilling = activeBilling;
    }

    /**
     * Takes effect on the next subscription to connectClient; a chain that is already connected is
     * not affected.
     */
    public void setConnectionError(boolean enabled, Throwable error) {
        connectionErrorEnabled = enabled;
        connectionError = error;
    }

    public void setPurchaseError(boolean enabled, Throwable error) {
        purchaseErrorEnabled = enabled;
        purchaseError = error;
    }

    public void setVerificationError(boolean enabled, Throwable error) {
        verificationErrorEnabled = enabled;
        verificationError = error;
    }
}
