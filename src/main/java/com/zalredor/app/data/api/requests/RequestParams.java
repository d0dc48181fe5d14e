/*
 * Builds the argument sets for the purchase and restore requests: each method makes a fresh
 * ArgManager from the stored context and puts the named fields into it. Nothing is kept between
 * calls, so one instance can build many requests.
 */
package com.zalredor.app.data.api.requests;

import android.content.Context;

import com.zalredor.app.api.args.ArgManager;
import com.zalredor.app.api.args.ArgManagerImpl;
import com.zalredor.app.billing.client.api.PurchaseHandle;

import java.util.List;

/**
 * The fields of the purchase and restore requests. jwt is the signed-in account's ID token.
 */
public class RequestParams {

    private final Context context;

    private RequestParams(Context context) {
        this.context = context;
    }

    public static RequestParams create(Context context) {
        return new RequestParams(context);
    }

    public ArgManager purchase(String jwt, String purchaseToken, String productId) {
        ArgManager args = ArgManagerImpl.create(context);
        args.put("jwt", jwt);
        args.put("purchaseToken", purchaseToken);
        args.put("productId", productId);
        return args;
    }

    /**
     * The purchases' tokens go comma-separated in one field.
     */
    public ArgManager restore(String jwt, List<PurchaseHandle> purchases) {
        StringBuilder tokens = new StringBuilder();
        for (PurchaseHandle purchase : purchases) {
            // Adds the comma only once the builder already holds text, so there is never a leading
            // comma: tokens a, b and c give "a,b,c", and an empty list gives a field with no
            // tokens.
            tokens.append(tokens.length() > 0 ? "," : "").append(purchase.getPurchaseToken());
        }
        ArgManager args = ArgManagerImpl.create(context);
        args.put("jwt", jwt);
        args.put("purchaseTokens", tokens.toString());
        return args;
    }
}
