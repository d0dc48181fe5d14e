/*
 * Registers a new push token. onNewToken saves the token and its refresh time locally, then sends
 * the token and the package name to the server in two requests. The requests, argument manager,
 * device info and context are protected fields that a subclass fills. Both steps dereference them,
 * so a subclass must set them before onNewToken is called.
 */
package com.zalredor.app.push;

import android.content.Context;
import android.support.annotation.Nullable;

import com.zalredor.app.api.args.ArgManager;
import com.zalredor.app.api.callback.ApiCallback;
import com.zalredor.app.api.callback.ResponseError;
import com.zalredor.app.network.requests.PushTokenRequest;
import com.zalredor.app.network.requests.UpdatePackageNameRequest;
import com.zalredor.app.remote.model.common.BaseResponse;
import com.zalredor.app.remote.model.push.PushResponse;
import com.zalredor.app.util.DeviceInfo;

import java.util.Date;

public class PushRegistrar {

    protected PushTokenRequest pushTokenRequest;
    protected UpdatePackageNameRequest packageNameRequest;
    protected Context context;
    protected ArgManager args;
    protected DeviceInfo appInfo;

    /**
     * Both outcomes are ignored, so the registration result has no effect on the app.
     */
    protected class RegistrationCallback extends ApiCallback<PushResponse> {

        RegistrationCallback(@Nullable Context context) {
            super(context);
        }

        @Override
        protected void onSuccess(PushResponse response) {

        }

        @Override
        protected void onError(ResponseError error) {
        }
    }

    private void storeToken(String token) {
        PushTokenStorage.savePushToken(context, token);
        PushTokenStorage.saveTokenTime(context, new Date());
    }

    private void sendToken(String token) {
        // The same args instance feeds both requests. pushToken is put before the first execute,
        // and packageName only before the second.
        pushTokenRequest.setResponseHandler(new RegistrationCallback(null));

        args.put("pushToken", token);

        pushTokenRequest.execute(args);

        packageNameRequest.setResponseHandler(new ApiCallback<BaseResponse>(context) {
            @Override
            protected void onSuccess(BaseResponse response) {
                //Ignored
            }

            @Override
            protected void onError(ResponseError error) {
            }
        });

        args.put("packageName", appInfo.getPackageName());

        packageNameRequest.execute(args);
    }

    public void onNewToken(String token) {
        storeToken(token);
        sendToken(token);
    }

}
