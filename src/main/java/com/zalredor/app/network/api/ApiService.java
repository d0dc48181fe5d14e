/*
 * Declares the app's server calls as Retrofit methods, each a form-encoded POST that takes its
 * target URL and its body fields from the caller. Retrofit builds the request from the
 * annotations, and the converter factory registered on the Retrofit instance turns the reply into
 * the declared response type. Each method returns an unstarted Call, which must be executed or
 * enqueued before any request is sent.
 */
package com.zalredor.app.network.api;

import com.zalredor.app.remote.model.account.AccountResponse;
import com.zalredor.app.remote.model.agreement.AgreementResponse;
import com.zalredor.app.remote.model.auth.AuthResponse;
import com.zalredor.app.remote.model.common.BaseResponse;
import com.zalredor.app.remote.model.contact.ContactsResponse;
import com.zalredor.app.remote.model.error.ErrorReportResponse;
import com.zalredor.app.remote.model.feed.FeedResponse;
import com.zalredor.app.remote.model.messenger.MessengerResponse;
import com.zalredor.app.remote.model.nickname.NicknameResponse;
import com.zalredor.app.remote.model.payment.KeywordReward;
import com.zalredor.app.remote.model.payment.MotivationCheckResult;
import com.zalredor.app.remote.model.payment.MotivationInfo;
import com.zalredor.app.remote.model.payment.PaymentInfo;
import com.zalredor.app.remote.model.payment.PaymentModuleInfo;
import com.zalredor.app.remote.model.payment.ReviewReward;
import com.zalredor.app.remote.model.products.ProductsResponse;
import com.zalredor.app.remote.model.profile.ProfileDto;
import com.zalredor.app.remote.model.purchase.PurchaseResult;
import com.zalredor.app.remote.model.push.PushResponse;
import com.zalredor.app.remote.model.statistics.StatisticsResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * Like every method here, the map's entries are sent as application/x-www-form-urlencoded body
     * pairs, and a null key or value makes Retrofit throw IllegalArgumentException when the
     * request is built.
     */
    @FormUrlEncoded
    @POST
    Call<AuthResponse> auth(@Url String url, @FieldMap() Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<AccountResponse> account(@Url String url, @FieldMap() Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<MessengerResponse> addTelegram(@Url String url, @FieldMap() Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<MessengerResponse> addWhatsApp(@Url String url, @FieldMap() Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<NicknameResponse> nickname(@Url String url, @FieldMap() Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<ProductsResponse> products(@Url String url, @FieldMap() Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<StatisticsResponse> statistics(@Url String url, @FieldMap() Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<ProfileDto> profile(@Url String url, @FieldMap() Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<AgreementResponse> agreement(@Url String url, @FieldMap() Map<String, String> map);

    /**
     * delete, deleteAll and pushSwitch all map their replies to the shared BaseResponse type, so
     * one handler can read the result of any of them.
     */
    @FormUrlEncoded
    @POST
    Call<BaseResponse> delete(@Url String url, @FieldMap() Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<FeedResponse> feed(@Url String url, @FieldMap() Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<ContactsResponse> contacts(@Url String url, @FieldMap() Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<PaymentInfo> paymentInfo(@Url String url, @FieldMap() Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<MotivationInfo> motivationInfo(@Url String url, @FieldMap() Map<String, String> map);

    /**
     * purchase and restorePurchase both yield PurchaseResult, so a new purchase and a restored one
     * can be handled by the same result code.
     */
    @FormUrlEncoded
    @POST
    Call<PurchaseResult> purchase(@Url String url, @FieldMap() Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<PurchaseResult> restorePurchase(@Url String url, @FieldMap() Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<BaseResponse> deleteAll(@Url String url, @FieldMap() Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<ReviewReward> reviewReward(@Url String url, @FieldMap() Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<KeywordReward> keywordReward(@Url String url, @FieldMap() Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<MotivationCheckResult> motivationCheck(@Url String url, @FieldMap() Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<ErrorReportResponse> saveError(@Url String url, @FieldMap() Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<BaseResponse> pushSwitch(@Url String url, @FieldMap() Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<PushResponse> push(@Url String url, @FieldMap() Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<PaymentModuleInfo> paymentModuleInfo(@Url String url, @FieldMap() Map<String, String> map);

}
