/*
 * Supplies PushRegistrar with its requests, argument manager, device info and context, all created
 * from one context at construction. onNewToken dereferences these protected fields, so building
 * through create() sets them all before it can be called.
 */
package com.zalredor.app.push;

import android.content.Context;

import com.zalredor.app.api.args.ArgManagerImpl;
import com.zalredor.app.network.requests.PushTokenRequestImpl;
import com.zalredor.app.network.requests.UpdatePackageNameRequestImpl;
import com.zalredor.app.util.ContextDeviceInfo;

public final class DefaultPushRegistrar extends PushRegistrar {

    private Context sourceContext;

    private DefaultPushRegistrar(Context context) {
        this.sourceContext = context;
        initDependencies();
    }

    public static DefaultPushRegistrar create(Context context) {
        return new DefaultPushRegistrar(context);
    }

    private void initDependencies() {
        args = ArgManagerImpl.create(sourceContext);
        pushTokenRequest = PushTokenRequestImpl.create(sourceContext);
        packageNameRequest = UpdatePackageNameRequestImpl.create(sourceContext);
        appInfo = ContextDeviceInfo.create(sourceContext);
        this.context = sourceContext;
    }
}
