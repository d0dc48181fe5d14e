/*
 * Builds the server endpoint URLs by appending fixed paths to the base URL, which is taken from
 * the App on each call. It also implements Endpoints with a fixed support URL and a
 * social-networks string resource. The context these methods read is assigned by a subclass in the
 * same package, ContextApiUrls.
 */
package com.zalredor.app.urls;

import android.content.Context;

import com.zalredor.app.R;
import com.zalredor.app.app.App;

/**
 * Each endpoint is the base URL followed by a path with no separator added, so the base must end
 * with a slash. For example, base "base/" gives profileUrl() as "base/act/1". Every method
 * needs context set first.
 */
public class ApiUrls implements Endpoints {

    /**
     * Package-private so that ContextApiUrls can assign it. It stays null until then, and any
     * method that reads it will throw NullPointerException.
     */
    Context context;

    public String paymentAndroidUrl() { return getBaseUrl() + "act/paymentAndroid"; }
    public String purchaseUrl() { return getBaseUrl() + "act/getPurchaseUrl"; }
    public String profileUrl() { return getBaseUrl() + "act/1"; }
    public String secondActionUrl() { return getBaseUrl() + "act/2"; }
    public String agreementUrl() { return getBaseUrl() + "act/agreement"; }
    public String androidProductsUrl() { return getBaseUrl() + "act/getAndroidProducts"; }
    public String promotionProductsUrl() { return getBaseUrl() + "act/getPromotionProducts"; }
    public String updatePackageNameUrl() { return getBaseUrl() + "act/updatePackageName"; }
    public String packageInfoUrl() { return getBaseUrl() + "act/getPackageInfo"; }
    public String externalPaymentModuleInfoUrl() { return  getBaseUrl() + "act/getExternalPaymentModuleInfo"; }
    public String saveAndroidErrorUrl() { return getBaseUrl() + "act/saveAndroidError"; }
    public String restoreAndroidPaymentUrl() { return getBaseUrl() + "act/restoreAndroidPayment"; }
    public String purchaseAccessUrl() { return getBaseUrl() + "act/purchaseAccess"; }
    /**
     * This path sits under "dev/", while every other endpoint here sits under "act/".
     */
    public String sendPushUrl() { return getBaseUrl() + "dev/sendPush"; }
    public String deleteUrl() { return getBaseUrl() + "act/delete"; }
    public String deleteAllUrl() { return getBaseUrl() + "act/deleteAll"; }
    public String pushSwitchUrl() { return getBaseUrl() + "act/pushSwitch"; }
    public String addWhatsAppUrl() { return getBaseUrl() + "act/addWA"; }
    public String addTelegramUrl() { return getBaseUrl() + "act/addTG"; }
    public String addVkUrl() { return getBaseUrl() + "act/addVK"; }
    public String addNicknameUrl() { return getBaseUrl() + "act/addNickname"; }
    public String feedUrl() { return getBaseUrl() + "act/feed"; }
    public String profileStatsUrl() { return getBaseUrl() + "act/profileStats"; }

    /**
     * As with the others, the result is just the base URL plus this path, for example
     * "base/act/requestReviewReward".
     */
    public String requestReviewRewardUrl() { return getBaseUrl() + "act/requestReviewReward"; }
    public String checkMotivationAppIsDownloadedUrl() { return getBaseUrl() + "act/checkMotivationAppIsDownloaded"; }
    public String checkMotivationKeywordAppIsDownloadedUrl() { return getBaseUrl() + "act/checkMotivationKeywordAppIsDownloaded"; }

    @Override
    public String supportUrl() {
        // A fixed absolute URL that ignores both the base URL and the context, so it works even
        // before a context is assigned.
        return "http://support.example/AndroidSupport";
    }

    @Override
    public String socialNetworksText() {
        // Resolved from the bound context's resources on each call.
        return context.getString(R.string.we_in_social_networks);
    }

    /**
     * @return base url provided by the application
     */
    public String getBaseUrl() {
        // Casts the application context to App, which throws ClassCastException if the application
        // is another class. The base URL is fetched again on every call rather than cached.
        return ((App) context.getApplicationContext()).getBaseUrl();
    }
}
