/*
 * Base options screen with five buttons that open a subscription screen, two web links, an about
 * dialog and an account-deletion fragment; back navigation uses slide animations. Its
 * collaborators and views are package-private fields that a subclass in this package assigns
 * before calling setupToolbar and setupClickListeners, as OptionsActivity_ does once its layout is
 * set. Taps that come sooner than 500 ms after the last handled one are dropped.
 */
package com.zalredor.app.ui.options;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalredor.app.R;
import com.zalredor.app.async.asyncui.AsyncActivity;
import com.zalredor.app.authscreen.AuthActivity_;
import com.zalredor.app.network.ConnectionErrorDialog;
import com.zalredor.app.network.NetworkUtils;
import com.zalredor.app.network.RetryAction;
import com.zalredor.app.network.errors.NoConnectionException;
import com.zalredor.app.network.store.billing.BillingHelper;
import com.zalredor.app.api.args.ArgManager;
import com.zalredor.app.urls.Endpoints;
import com.zalredor.app.ui.common.loading.BaseLoadingScreenManager;
import com.zalredor.app.ui.options.deleteaccount.DeleteAccountFragment;
import com.zalredor.app.ui.prompt2.BasePromptManager;
import com.zalredor.app.util.ActionBarConfigurator;
import com.zalredor.app.util.DeviceInfo;
import com.zalredor.app.util.UserSession;
import com.zalredor.app.cache.ComponentRegistry;

@SuppressLint("Registered")
public abstract class BaseOptionsActivity extends AsyncActivity {

  static {
    // Runs once at class load, so it takes effect before any of these activities inflates a
    // layout.
    android.support.v7.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
  }

  /**
   * Minimum gap, in elapsedRealtime milliseconds, between two handled option taps.
   */
  private final int clickIntervalMs = 500;
  BasePromptManager promptManager;
  BaseLoadingScreenManager loadingScreenManager;
  ActionBarConfigurator toolbarHelper;
  Endpoints links;
  UserSession userSession;
  ArgManager argManager;
  BillingHelper billingHelper;
  ComponentRegistry componentRegistry;
  GoogleSignInService signInService;
  Toolbar toolbar;
  ImageView backButton;
  /**
   * elapsedRealtime of the last handled tap; dropped taps do not move it.
   */
  private long lastClickTime = 0;

  /**
   * Must run after toolbar and toolbarHelper are assigned; OptionsActivity_ calls it from
   * onViewChanged.
   */
  protected void setupToolbar() {
    toolbarHelper.setToolbar(toolbar).configure();
  }

  protected void setupClickListeners() {
    // One shared listener serves all five buttons, and onOptionClick dispatches by view id.
    View.OnClickListener onOptionClicked = view -> onOptionClick(view);

    findViewById(R.id.subscriptionBtn).setOnClickListener(onOptionClicked);
    findViewById(R.id.socialNetworkBtn).setOnClickListener(onOptionClicked);
    findViewById(R.id.techSupportBtn).setOnClickListener(onOptionClicked);
    findViewById(R.id.aboutBtn).setOnClickListener(onOptionClicked);
    findViewById(R.id.agreementBtn).setOnClickListener(onOptionClicked);
  }

  private void onOptionClick(View option) {
    // Example: after a tap handled at 10,000 ms, a tap at 10,300 ms returns here (300 < 500),
    // while one at 10,600 ms passes and becomes the new lastClickTime.
    if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs) {
      return;
    }
    lastClickTime = SystemClock.elapsedRealtime();

    switch (option.getId()) {
      case R.id.subscriptionBtn:
        openSubscription();
        break;
      case R.id.socialNetworkBtn:
        openSocialNetwork();
        break;
      case R.id.techSupportBtn:
        openTechSupport();
        break;
      case R.id.aboutBtn:
        showAboutDialog();
        break;
      case R.id.agreementBtn:
        openAgreement();
        break;
    }
  }

  void goBack() {
    onBackPressed();
  }

  /**
   * The retry handler calls this method again, so a retry repeats the network check before opening
   * the screen.
   */
  void openSubscription() {
    ConnectionErrorDialog errorDialog = new ConnectionErrorDialog(this);
    errorDialog.setRetryHandler(new RetryAction(this::openSubscription));
    // With no network the error dialog is shown and no activity starts.
    if (!NetworkUtils.isNetworkAvailable(this)) {
      errorDialog.showError(new NoConnectionException());
      return;
    }
    Intent intent = new Intent(getApplicationContext(), SubscriptionActivity_.class);
    startActivity(intent);
    // Slides the new screen in from the right; onBackPressed uses the reverse pair.
    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
  }

  /**
   * Opens the URL from links in whichever app handles ACTION_VIEW.
   */
  void openSocialNetwork() {
    String url = links.socialNetworksText();
    Intent i = new Intent(Intent.ACTION_VIEW);
    i.setData(Uri.parse(url));
    startActivity(i);
  }

  void openTechSupport() {
    String url = links.supportUrl();
    Intent i = new Intent(Intent.ACTION_VIEW);
    i.setData(Uri.parse(url));
    startActivity(i);
  }

  /**
   * Skips the copy when getSystemService returns null.
   */
  private void copyToClipboard(String text, DialogInterface dialog, int which) {
    ClipboardManager clipboard = (ClipboardManager) getSystemService(
        Context.CLIPBOARD_SERVICE);
    ClipData clip = ClipData.newPlainText("userInfo", text);
    if (clipboard != null) {
      clipboard.setPrimaryClip(clip);
    }
  }

  private static void dismissDialog(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  /**
   * Builds the about dialog around userSession.describe() with a centered custom title. OK
   * dismisses it, and Copy puts the same text on the clipboard. Touches outside do not close it.
   */
  void showAboutDialog() {
    String aboutText = userSession.describe();
    final AlertDialog aboutDialog = new AlertDialog.Builder(this).create();

    TextView title = new TextView(this, null);
    title.setText(R.string.aboutAppTitle);
    title.setGravity(Gravity.CENTER);
    title.setTextSize(22);
    title.setTextColor(Color.BLACK);
    title.setPadding(0, 20, 0, 20);
    aboutDialog.setCustomTitle(title);

    aboutDialog.setMessage(aboutText);
    aboutDialog.setButton(Dialog.BUTTON_POSITIVE,
        getResources().getString(R.string.okWithCapital),
        (d, which) -> dismissDialog(d, which));
    aboutDialog.setButton(Dialog.BUTTON_NEGATIVE, getResources().getString(R.string.copyButton),
        (d, which) -> copyToClipboard(aboutText, d, which));

    aboutDialog.setCanceledOnTouchOutside(false);
    aboutDialog.show();
    // The message view exists only after show() has built the dialog's content, so it is looked up
    // here and null-checked.
    TextView messageView = aboutDialog.findViewById(android.R.id.message);
    if (messageView != null) {
      messageView.setGravity(Gravity.CENTER);
    }
  }

  void openAgreement() {
    // Opens DeleteAccountFragment when either the first check passes or a user id is
    // present, and that id is not "UNKNOWN". Otherwise it goes to the auth screen.
    if ((android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED
        || !TextUtils.isEmpty(DeviceInfo.getUserId()))
        && !DeviceInfo.getUserId().equals(DeviceInfo.UNKNOWN)) {
      final DeleteAccountFragment delete = com.zalredor.app.ui.options.deleteaccount.DeleteAccountFragment_
          .builder()
          .build();
      android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
      // Committing a transaction after the state is saved throws IllegalStateException, so the tap
      // is ignored in that case.
      if (fm == null || fm.isStateSaved()) {
        return;
      }
      // The fragment goes into fragment_placeholder and onto the back stack, so Back pops it,
      // using the same pair of animations.
      fm.beginTransaction().setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_top, R.anim.slide_in_bottom,
          R.anim.slide_out_top).add(R.id.fragment_placeholder, delete, null).addToBackStack(
          null).commit();
    } else {
      // Starts the auth screen and finishes this one, so Back does not return here.
      Intent intent = new Intent(this, AuthActivity_.class);
      startActivity(intent);
      finish();
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
  }


  /**
   * Only a change to landscape touches the prompts, turning them off; other orientations leave
   * them as they are.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      promptManager.setPromptsEnabled(false);
    }
  }
}
