// Stand-in for the store's billing client (Play billing library, not served here). It keeps the
// device's store state in preferences: a purchase flow ends unpaid (ERROR) unless a test's own call
// to setPaymentsApproved(context, true) approves payments; owned purchases can be queried and
// consumed. Results arrive on the main looper, as the real client delivers them.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class BillingClient {

    /**
     * Only some of the library's codes are defined; the library's BillingResponse also has codes
     * such as SERVICE_UNAVAILABLE and DEVELOPER_ERROR.
     */
    public interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final String STORE = "store_billing";
    private static final String OWNED = "owned";
    private static final String APPROVED = "payments_approved";

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * The test's own switch: while approved, a purchase flow ends with a new purchase.
     */
    public static void setPaymentsApproved(Context context, boolean approved) {
        store(context).edit().putBoolean(APPROVED, approved).apply();
    }

    /**
     * The store serves only apps that hold its billing permission.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        // No service is bound here, while the library connects to the Play Store's billing
        // service; readiness rests only on this app's own BILLING permission check.
        boolean permitted = context.checkCallingOrSelfPermission("com.android.vending.BILLING")
                == PackageManager.PERMISSION_GRANTED;
        ready = permitted;
        main.post(() -> stateListener.onBillingSetupFinished(
                permitted ? BillingResponse.OK : BillingResponse.BILLING_UNAVAILABLE));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        // Only the flag is cleared; the library also unbinds from the billing service.
        ready = false;
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The activity is ignored and no purchase screen is shown, unlike the library, which opens
        // the store's purchase dialog; the outcome rests only on ownership and the approval flag.
        if (!ready) return BillingResponse.SERVICE_DISCONNECTED;
        for (Purchase owned : owned(params.getSkuType())) {
            if (owned.getSku().equals(params.getSku())) return BillingResponse.ITEM_ALREADY_OWNED;
        }
        if (!store(context).getBoolean(APPROVED, false)) {
            main.post(() -> listener.onPurchasesUpdated(BillingResponse.ERROR, null));
            return BillingResponse.OK;
        }
        Purchase purchase = new Purchase(params.getSkuType(), params.getSku(), UUID.randomUUID().toString());
        Set<String> all = new HashSet<>(store(context).getStringSet(OWNED, new HashSet<>()));
        all.add(purchase.encode());
        store(context).edit().putStringSet(OWNED, all).apply();
        List<Purchase> bought = new ArrayList<>();
        bought.add(purchase);
        main.post(() -> listener.onPurchasesUpdated(BillingResponse.OK, bought));
        return BillingResponse.OK;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        return new Purchase.PurchasesResult(BillingResponse.OK, owned(skuType));
    }

    /**
     * Only one-time (in-app) purchases are consumed; consuming one makes it buyable again.
     */
    public void consumeAsync(String purchaseToken, ConsumeResponseListener consumeListener) {
        int code = BillingResponse.ITEM_NOT_OWNED;
        if (!ready) {
            code = BillingResponse.SERVICE_DISCONNECTED;
        } else {
            for (Purchase owned : owned(SkuType.INAPP)) {
                if (owned.getPurchaseToken().equals(purchaseToken)) {
                    Set<String> all = new HashSet<>(store(context).getStringSet(OWNED, new HashSet<>()));
                    all.remove(owned.encode());
                    store(context).edit().putStringSet(OWNED, all).apply();
                    code = BillingResponse.OK;
                }
            }
        }
        int result = code;
        main.post(() -> consumeListener.onConsumeResponse(result, purchaseToken));
    }

    private List<Purchase> owned(String skuType) {
        List<Purchase> list = new ArrayList<>();
        for (String encoded : store(context).getStringSet(OWNED, new HashSet<>())) {
            Purchase purchase = Purchase.decode(encoded);
            if (purchase.getSkuType().equals(skuType)) list.add(purchase);
        }
        return list;
    }

    private static SharedPreferences store(Context context) {
        return context.getApplicationContext().getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
