/*
 * Base for every backend request: a subclass only picks the ApiService method and address, while
 * this class supplies the shared Retrofit client, the address set and the request fields. execute
 * builds the call from an ArgManager's fields, enqueues it and routes the outcome to the handler
 * captured at that moment. The last started call is kept so that cancel can stop it.
 */
package com.zalredor.app.network.requests;

import android.content.Context;

import com.google.gson.Gson;
import com.zalredor.app.api.args.ArgManager;
import com.zalredor.app.api.args.ArgManagerImpl;
import com.zalredor.app.api.callback.ApiCallback;
import com.zalredor.app.api.response.ApiResponse;
import com.zalredor.app.app.App;
import com.zalredor.app.network.api.ApiService;
import com.zalredor.app.network.converter.GsonConverterFactory2;
import com.zalredor.app.network.interceptor.ConnectivityInterceptor;
import com.zalredor.app.urls.ApiUrls;
import com.zalredor.app.urls.ContextApiUrls;

import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * One backend call. The handler set last before a start gets the outcome on the main thread.
 */
public abstract class ApiRequestBase<T extends ApiResponse> {
    /**
     * Shared by every request type and instance, and read or replaced only inside the synchronized
     * service method.
     */
    private static Retrofit retrofit;

    protected Context context;
    private ApiCallback<T> responseHandler;
    private Call<T> call;

    protected ApiRequestBase(Context context) {
        this.context = context;
    }

    protected abstract Call<T> call(ApiService service, ApiUrls urls, Map<String, String> fields);

    /**
     * One client for the app, made again only when the base address changes.
     */
    private static synchronized ApiService service(Context context) {
        String baseUrl = App.getInstance().getBaseUrl();
        // Built on first use and again whenever the app's base address no longer matches the
        // client's; otherwise the same client is reused.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new ConnectivityInterceptor(context.getApplicationContext()))
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory2.create(new Gson()))
                    .build();
        }
        return retrofit.create(ApiService.class);
    }

    public void setResponseHandler(ApiCallback<T> responseHandler) {
        this.responseHandler = responseHandler;
    }

    /**
     * Runs with the common fields only.
     */
    public void execute() {
        execute(ArgManagerImpl.create(context));
    }

    /**
     * Runs with the fields the arguments hold now; later changes to them don't reach this call.
     */
    public void execute(ArgManager args) {
        // Captured now, so a setResponseHandler call after execute affects only the next start,
        // and a null handler makes this call silent.
        final ApiCallback<T> handler = responseHandler;
        // Replaces the previous call, so cancel reaches only the most recently started one.
        call = call(service(context), ContextApiUrls.create(context), args.getFields());
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (handler == null) {
                    return;
                }
                // A 2xx reply with a null body goes to onFailure with the Response, just like an
                // error status.
                if (response.isSuccessful() && response.body() != null) {
                    handler.onResponse(response.body());
                } else {
                    handler.onFailure(response);
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // A call stopped through cancel ends here and is not reported.
                if (handler == null || call.isCanceled()) {
                    return;
                }
                handler.onFailure(t);
            }
        });
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
