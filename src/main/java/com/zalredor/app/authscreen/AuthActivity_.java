package com.zalredor.app.authscreen;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.zalredor.app.network.requests.ApiRequestCImpl;
import com.zalredor.app.async.ContextTaskStack;
import com.zalredor.app.push.DefaultPushRegistrar;
import com.zalredor.app.util.UserSession_;

@SuppressLint("Registered")
public final class AuthActivity_ extends AuthActivity implements org.androidannotations.api.b.a_2 {

    private void injectFields(Bundle savedInstanceState) {
        // Set before super.onCreate, because AuthActivity.onCreate can lead to authenticate, which
        // uses taskStack and authMethod.
        super.taskStack = ContextTaskStack.create(this);

        super.pushTokenManager = DefaultPushRegistrar.create(this);
        super.authMethod = ApiRequestCImpl.create4(this);
        super.authDataStorage = UserSession_.getInstance(this);
    }

    private final org.androidannotations.api.b.c_2 injectionHelper = new org.androidannotations.api.b.c_2();

    @Override
    public <T extends View> T a(int id) {
        return (T)(findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned here is put back after super.onCreate, so the swap lasts only for
        // this onCreate.
        org.androidannotations.api.b.c_2 previousFactory = org.androidannotations.api.b.c_2.a(injectionHelper);
        this.injectFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.b.c_2.a(previousFactory);
    }

    @Override
    public void setContentView(final int layoutResID) {
        // Every setContentView overload calls injectionHelper.a(this) after the layout is set, so
        // the views exist when it runs.
        super.setContentView(layoutResID);
        injectionHelper.a(this);
    }

    @Override
    public void setContentView(final View view) {
        super.setContentView(view);
        injectionHelper.a(this);
    }

    @Override
    public void setContentView(final View view, final ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.a(this);
    }

}
