/*
 * An OkHttp interceptor that stops each request before it is sent when NetworkUtils reports no
 * network, and otherwise passes the request on.
 */
package com.zalredor.app.network.interceptor;

import android.content.Context;

import com.zalredor.app.network.NetworkUtils;
import com.zalredor.app.network.errors.NoConnectionException;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ConnectivityInterceptor implements Interceptor {

    private Context context;

    public ConnectivityInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Interceptor.Chain chain)
            throws IOException {

        // Throwing an IOException subclass makes the failure reach Retrofit's onFailure callback
        // like any other network error.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            throw new NoConnectionException();
        }

        // The builder adds nothing, so the forwarded request is identical to the incoming one.
        Request.Builder builder = chain.request().newBuilder();
        return chain.proceed(builder.build());
    }

}
