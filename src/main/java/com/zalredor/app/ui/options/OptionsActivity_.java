package com.zalredor.app.ui.options;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalredor.app.R;
import com.zalredor.app.async.ContextTaskStack;
import com.zalredor.app.network.store.billing.ContextBillingHelper;
import com.zalredor.app.network.subscription.ContextArgManager;
import com.zalredor.app.urls.ContextApiUrls;
import com.zalredor.app.ui.common.loading.LoadingScreenManager;
import com.zalredor.app.ui.prompt2.PromptManager;
import com.zalredor.app.util.ContextActionBarConfigurator;
import com.zalredor.app.util.SharedUserSession;
import com.zalredor.app.cache.CacheRegistry;

import org.androidannotations.api.b.a_2;
import org.androidannotations.api.b.b_2;
import org.androidannotations.api.b.c_2;

@SuppressLint("Registered")
public final class OptionsActivity_ extends OptionsActivity implements a_2, b_2 {
  private final c_2 annotationHelper = new c_2();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // injectFields runs before super.onCreate, so base-class code already sees the injected
    // fields. The previous helper is put back afterwards.
    c_2 previousHelper = c_2.a(annotationHelper);
    injectFields(savedInstanceState);
    super.onCreate(savedInstanceState);
    c_2.a(previousHelper);
    // The layout is set after onCreate. Each setContentView override then hands this activity to
    // annotationHelper once the views exist.
    setContentView(R.layout.activity_options);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Done after super.setContentView, because the view lookups below need the layout to be in
    // place.
    annotationHelper.a((a_2) this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    annotationHelper.a((a_2) this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    annotationHelper.a((a_2) this);
  }

  private void injectFields(Bundle savedInstanceState) {
    c_2.a((b_2) this);
    taskStack = ContextTaskStack.create(this);
    links = ContextApiUrls.create(this);
    toolbarHelper = ContextActionBarConfigurator.create(this);
    aboutInfo = SharedUserSession.getInstance(this);
    activityHelper = LoadingScreenManager.getInstance(this);
    subscriptionState = ContextArgManager.getInstance(this);
    billingHelper = ContextBillingHelper.getInstance(this);
    userSession = CacheRegistry.getInstance(this);
    optionsNavigator = ContextOptionsNavigator.getInstance(this);
    layoutController = PromptManager.getInstance(this);
  }

  /**
   * Plain findViewById, used by the view-binding method below.
   */
  @Override
  public <T extends View> T a(int id) {
    return findViewById(id);
  }

  /**
   * backButton may be missing from the layout, so it is null-checked. setupToolbar runs after the
   * lookups because it needs toolbar.
   */
  @Override
  public void a(a_2 finder) {
    toolbar = (Toolbar) finder.a(R.id.optionToolbar);
    backButton = (ImageView) finder.a(R.id.backButton);
    if (backButton != null) {
      backButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          OptionsActivity_.this.goBack();
        }
      });
    }
    setupToolbar();
    setupClickListeners();
  }
}
