/*
 * Completes ClockActivity. This class fills the extras and helper fields before the base onCreate
 * and sets the clock layout after it. onViewChanged then binds the views and click handlers and
 * starts loading through loadDates and init. onStart and onStop forward to the screen's own start
 * and stop hooks. IntentBuilder_ puts in the extras that this class reads when it starts.
 */
package com.zalredor.app.ui.statistics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.zalredor.app.R;
import com.zalredor.app.api.args.ArgManagerImpl;
import com.zalredor.app.async.ContextTaskStack;
import com.zalredor.app.data.mapper.IntervalMapper;
import com.zalredor.app.network.requests.ProfileRequestImpl;
import com.zalredor.app.network.requests.StatisticsRequestImpl;
import com.zalredor.app.ui.common.ContextDimensionHelper;
import com.zalredor.app.ui.common.loading.LoadingScreenManager;
import com.zalredor.app.ui.prompt2.PromptManager;
import com.zalredor.app.ui.statistics.chart.ChartPreferences;
import com.zalredor.app.ui.statistics.daynightcontrol.DayNightController;
import com.zalredor.app.util.ContextActionBarConfigurator;
import com.zalredor.app.util.RelativeTimeFormatter;
import com.zalredor.app.util.UserSession_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class ClockActivity_ extends ClockActivity implements HasViews, OnViewChangedListener {
  private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // While this activity's notifier is current, the registerOnViewChangedListener call in
    // injectFields attaches to it; restoring the previous notifier after the base onCreate keeps
    // later registrations off this one.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
    injectFields(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout fires onViewChanged through the setContentView override below, after the
    // base onCreate has run with every field already set.
    setContentView(R.layout.activity_clock);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every setContentView form notifies, so any new content view rebinds all the views and runs
    // loadDates and init again.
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

  /**
   * The extras come first: init() needs the page id.
   */
  private void injectFields(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      // An absent key leaves pid or resetPending at the value ClockActivity gives it, and the
      // fromNotification extra is stored as resetPending.
      if (extras.containsKey("pid")) pid = extras.getInt("pid");
      if (extras.containsKey("fromNotification")) resetPending = extras.getBoolean("fromNotification");
    }
    // The helpers are made before the base onCreate, so ClockActivity can already use them there.
    taskStack = ContextTaskStack.create(this);
    sessionStore = UserSession_.getInstance(this);
    profileRequest = ProfileRequestImpl.create(this);
    statisticsRequest = StatisticsRequestImpl.create(this);
    intervalMapper = new IntervalMapper();
    chartPreferences = new ChartPreferences();
    dateFormatter = new RelativeTimeFormatter(this);
    tipManager = PromptManager.getInstance(this);
    toolbarBinder = ContextActionBarConfigurator.create(this);
    loadingOverlay = LoadingScreenManager.getInstance(this);
    argManager = ArgManagerImpl.create(this);
    dayNightController = new DayNightController(this);
    dimensionHelper = ContextDimensionHelper.create(this);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  /**
   * The handlers are wired before loadDates() and init(), which may already check a day/night
   * segment.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    // internalFindViewById is generic, so each lookup takes the type of the field it is assigned
    // to.
    toolbar = hasViews.internalFindViewById(R.id.clockToolbar);
    dayNightGroup = hasViews.internalFindViewById(R.id.dayNightGroup);
    dayButton = hasViews.internalFindViewById(R.id.dayButton);
    nightButton = hasViews.internalFindViewById(R.id.nightButton);
    rootLayout = hasViews.internalFindViewById(R.id.clockRootView);
    titleText = hasViews.internalFindViewById(R.id.titleText);
    subtitleText = hasViews.internalFindViewById(R.id.subtitleText);
    backButton = hasViews.internalFindViewById(R.id.backButton);
    helpIcon = hasViews.internalFindViewById(R.id.helpIcon);
    rootView = hasViews.internalFindViewById(R.id.clockScreen);
    contentView = hasViews.internalFindViewById(R.id.clockContent);
    refreshLayout = hasViews.internalFindViewById(R.id.refreshLayout);
    datePicker = hasViews.internalFindViewById(R.id.datePicker);
    pickerContainer = hasViews.internalFindViewById(R.id.pickerContainer);
    clockPie = hasViews.internalFindViewById(R.id.clockPie);
    dateText = hasViews.internalFindViewById(R.id.dateText);
    showDayButton = hasViews.internalFindViewById(R.id.findSelectedIndex);
    intervalList = hasViews.internalFindViewById(R.id.intervalList);

    // These listeners are set without null checks, so each of these views must exist in
    // activity_clock.
    backButton.setOnClickListener(view -> ClockActivity_.this.goBack());
    helpIcon.setOnClickListener(view -> ClockActivity_.this.showPrompt());
    dateText.setOnClickListener(view -> ClockActivity_.this.openDatePicker());
    showDayButton.setOnClickListener(view -> ClockActivity_.this.resetToToday());
    // The lambdas pass only the new checked flag, not the button, and day and night changes go to
    // separate handlers.
    dayButton.setOnCheckedChangeListener((button, checked) -> ClockActivity_.this.onDayChanged(checked));
    nightButton.setOnCheckedChangeListener((button, checked) -> ClockActivity_.this.onNightChanged(checked));

    loadDates();
    init();
  }

  @Override
  public void onStart() {
    super.onStart();
    // The screen's start hook runs after the base start and its stop hook before the base stop, so
    // both run while the activity is started.
    onScreenStart();
  }

  @Override
  public void onStop() {
    onScreenStop();
    super.onStop();
  }

  public static IntentBuilder_ intent(Context context) {
    return new IntentBuilder_(context);
  }

  public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

    public IntentBuilder_(Context context) {
      super(context, ClockActivity_.class);
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Only an Activity can receive a result; from any other context the request code is dropped
      // and a plain start is made, still with lastOptions.
      if (context instanceof Activity) {
        ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    public IntentBuilder_ profileId(String profileId) {
      // profileId and pid are separate extras; ProfileListActivity passes the same pid to both,
      // once as a string and once as an int.
      return super.extra("profileId", profileId);
    }

    public IntentBuilder_ pid(int pid) {
      return super.extra("pid", pid);
    }

    public IntentBuilder_ fromNotification(boolean fromNotification) {
      // Read back in injectFields as resetPending.
      return super.extra("fromNotification", fromNotification);
    }
  }
}
