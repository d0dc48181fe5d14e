/*
 * Injects AuthActivity's collaborators and connects its view lifecycle to AndroidAnnotations.
 * onCreate installs this activity's OnViewChangedNotifier, injects the task stack, push registrar,
 * profile request and user session, runs AuthActivity.onCreate, then puts the previous notifier
 * back. View lookups made through HasViews go through internalFindViewById.
 */
package com.zalredor.app.authscreen;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.zalredor.app.network.requests.ProfileRequestImpl;
import com.zalredor.app.async.ContextTaskStack;
import com.zalredor.app.push.DefaultPushRegistrar;
import com.zalredor.app.util.UserSession_;

@SuppressLint("Registered")
public final class AuthActivity_ extends AuthActivity implements org.androidannotations.api.view.HasViews {

    private void injectFields(Bundle savedInstanceState) {
        // Set before super.onCreate, because AuthActivity.onCreate can lead to authenticate, which
        // uses taskStack and profileRequest.
        super.taskStack = ContextTaskStack.create(this);

        super.pushRegistrar = DefaultPushRegistrar.create(this);
        super.profileRequest = ProfileRequestImpl.create(this);
        super.userSession = UserSession_.getInstance(this);
    }

    /**
     * One per activity; it is the current notifier only while onCreate runs, and each
     * setContentView overload notifies it.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    /**
     * Lets AndroidAnnotations look up views by id through the activity's own findViewById.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it displaced, which is restored after onCreate so
        // the enclosing notifier is not lost.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        this.injectFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void setContentView(final int layoutResID) {
        // Every setContentView overload calls onViewChangedNotifier.notifyViewChanged(this) after the layout is set, so
        // the views exist when it runs.
        super.setContentView(layoutResID);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(final View view) {
        super.setContentView(view);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(final View view, final ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier.notifyViewChanged(this);
    }

}
