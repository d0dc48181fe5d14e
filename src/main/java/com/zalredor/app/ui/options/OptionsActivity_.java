/*
 * Wires the options screen. Collaborator fields are filled before the base onCreate runs, and then
 * the activity_options layout is set. Each setContentView override reports the views to
 * onViewChangedNotifier. That notifier calls onViewChanged, which finds the toolbar and back
 * button and makes the back button call goBack. It then runs setupToolbar and setupClickListeners.
 */
package com.zalredor.app.ui.options;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.zalredor.app.R;
import com.zalredor.app.async.ContextTaskStack;
import com.zalredor.app.network.store.billing.ContextBillingHelper;
import com.zalredor.app.api.args.ArgManagerImpl;
import com.zalredor.app.urls.ContextApiUrls;
import com.zalredor.app.ui.common.loading.LoadingScreenManager;
import com.zalredor.app.ui.prompt2.PromptManager;
import com.zalredor.app.util.ContextActionBarConfigurator;
import com.zalredor.app.util.UserSession_;
import com.zalredor.app.cache.CacheRegistry;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class OptionsActivity_ extends OptionsActivity implements HasViews, OnViewChangedListener {
  /**
   * A per-instance notifier; this activity registers with it while it is the installed one during
   * onCreate.
   */
  private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // injectFields runs before super.onCreate, so base-class code already sees the injected
    // fields. The previous notifier is put back afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
    injectFields(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set after onCreate. Each setContentView override then hands this activity to
    // onViewChangedNotifier once the views exist.
    setContentView(R.layout.activity_options);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    onViewChangedNotifier.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier.notifyViewChanged(this);
  }

  private void injectFields(Bundle savedInstanceState) {
    // This registers with whichever notifier is currently installed, which is this activity's own
    // because onCreate swapped it in first. Registering after the swap back would attach to the
    // previous notifier.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    taskStack = ContextTaskStack.create(this);
    links = ContextApiUrls.create(this);
    toolbarHelper = ContextActionBarConfigurator.create(this);
    userSession = UserSession_.getInstance(this);
    loadingScreenManager = LoadingScreenManager.getInstance(this);
    argManager = ArgManagerImpl.create(this);
    billingHelper = ContextBillingHelper.getInstance(this);
    componentRegistry = CacheRegistry.getInstance(this);
    signInService = ContextGoogleSignInService.getInstance(this);
    promptManager = PromptManager.getInstance(this);
  }

  /**
   * Lets onViewChanged look up views through the HasViews interface by delegating to findViewById.
   */
  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    toolbar = hasViews.internalFindViewById(R.id.optionToolbar);
    backButton = hasViews.internalFindViewById(R.id.backButton);
    // Null-checked so that a layout without a back button still gets its toolbar and option
    // buttons set up.
    if (backButton != null) {
      backButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          OptionsActivity_.this.goBack();
        }
      });
    }
    // Runs after toolbar is assigned above, since setupToolbar passes it to toolbarHelper.
    setupToolbar();
    setupClickListeners();
  }
}
