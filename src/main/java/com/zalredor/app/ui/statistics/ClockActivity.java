/*
 * Shows one profile's activity intervals for a chosen day as a clock pie sitting in the header of
 * an expandable interval list, with a date picker, a day/night toggle and pull-to-refresh. init()
 * either fetches the profile first, where a successful ProfileCallback updates the session and
 * calls loadStatistics(), or requests statistics directly. The statistics response is validated
 * and its intervals are sorted off the main thread, saved through intervalMapper and mapped from
 * clockModel. The pie, list and header text are then set up or updated on the main thread.
 * clockModel's timestamp and day mode are the shared state: date, day/night and load changes set
 * them and call updateIntervals(), which replaces the intervals list and pushes it to both the pie
 * and the adapter.
 */
package com.zalredor.app.ui.statistics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.transition.TransitionManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zalredor.app.R;
import com.zalredor.app.api.callback.ApiCallback;
import com.zalredor.app.api.callback.ResponseError;
import com.zalredor.app.api.args.ArgManager;
import com.zalredor.app.network.requests.ProfileRequest;
import com.zalredor.app.network.requests.StatisticsRequest;
import com.zalredor.app.remote.model.profile.ProfileDto;
import com.zalredor.app.remote.model.statistics.PeriodData;
import com.zalredor.app.remote.model.statistics.StatisticsResponse;
import com.zalredor.app.async.asyncui.AsyncActivity;
import com.zalredor.app.async.task.BasicTask;
import com.zalredor.app.authscreen.AuthActivity_;
import com.zalredor.app.data.clock.ClockModel;
import com.zalredor.app.data.interval.IntervalData;
import com.zalredor.app.data.mapper.IntervalMapper;
import com.zalredor.app.data.timer.OnlineInterval;
import com.zalredor.app.errorbuilder.ErrorReporter;
import com.zalredor.app.errorbuilder.model.exceptions.ExceptionWrapper;
import com.zalredor.app.errorbuilder.model.exceptions.ValidationException;
import com.zalredor.app.ui.common.DimensionHelper;
import com.zalredor.app.ui.common.lifecycle.StartStopListener;
import com.zalredor.app.ui.common.lifecycle.StartStopListenerAdapter;
import com.zalredor.app.ui.common.loading.BaseLoadingScreenManager;
import com.zalredor.app.ui.common.loading.LoadingHost;
import com.zalredor.app.ui.prompt.PromptDialog;
import com.zalredor.app.ui.prompt.PromptDialogFactory;
import com.zalredor.app.ui.prompt2.BasePromptManager;
import com.zalredor.app.ui.statistics.clockpie.ClockPieListener;
import com.zalredor.app.ui.statistics.clockpie.ClockPieView;
import com.zalredor.app.ui.statistics.datepicker.loop.LoopView;
import com.zalredor.app.ui.statistics.daynightcontrol.DayNightController;
import com.zalredor.app.ui.statistics.daynightcontrol.SegmentedControlButton;
import com.zalredor.app.ui.statistics.intervaltable.AnimatedExpandableListView;
import com.zalredor.app.ui.statistics.intervaltable.IntervalAdapter;
import com.zalredor.app.ui.statistics.chart.ChartPreferences;
import com.zalredor.app.ui.statistics.util.DayEntry;
import com.zalredor.app.ui.statistics.util.TextStyler;
import com.zalredor.app.util.ActionBarConfigurator;
import com.zalredor.app.util.DeviceInfo;
import com.zalredor.app.util.RelativeTimeFormatter;
import com.zalredor.app.util.SessionTimer;
import com.zalredor.app.util.UserSession;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("Registered")
public class ClockActivity extends AsyncActivity implements LoadingHost, ClockPieListener.IntervalSelectedListener,
        IntervalAdapter.IntervalListener {

    static {
        // Runs once when the class is loaded, before any instance exists, so vector drawables
        // referenced from resources can be used through the compat layer.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * None of the view and helper fields below are assigned in this class; they must be set before
     * init() runs, since init() and its setup steps dereference them.
     */
    Toolbar toolbar;

    RadioGroup dayNightGroup;

    SegmentedControlButton dayButton;

    SegmentedControlButton nightButton;

    ConstraintLayout rootLayout;

    TextView titleText;

    TextView subtitleText;

    ImageView backButton;

    ImageView helpIcon;

    View rootView;

    View contentView;

    SwipeRefreshLayout refreshLayout;

    LoopView datePicker;

    ViewGroup pickerContainer;

    ClockPieView clockPie;

    TextView dateText;

    Button showDayButton;

    AnimatedExpandableListView intervalList;

    /**
     * Built during field initialisation with this activity as its IntervalListener, so list clicks
     * come back to onIntervalClicked().
     */
    private IntervalAdapter intervalAdapter = new IntervalAdapter(this);

    /**
     * Created with the current time and day mode off; its timestamp and mode are the inputs from
     * which every intervals list on this screen is derived.
     */
    private ClockModel clockModel = createClockModel();
    /**
     * -1 means the user has not picked a date in the picker; selectedIndex() then falls back to
     * the newest date.
     */
    private int selectedIndex = -1;
    /**
     * Replaced rather than edited by updateIntervals() and onPeriodFetched(); the pie and adapter
     * get the new list only when it is pushed to them.
     */
    private List<IntervalData> intervals = new ArrayList<>();
    /**
     * Mirrors whether the picker is shown; while it is true the scroll listener leaves
     * pull-to-refresh disabled.
     */
    private boolean pickerOpen;
    private Handler mainHandler;
    /**
     * Stays false until the first successful statistics response builds the list and pie; later
     * responses only update them.
     */
    private boolean initialized = false;
    /**
     * Cleared by onLoadingHidden(); besides gating the overlay, it limits the model reset or
     * day-mode restore in loadStatistics() to loads before that point.
     */
    private boolean firstLoad = true;

    private List<DayEntry> dates;
    /**
     * Holds the index last selected on the pie, which scrollToTop() collapses.
     */
    private int expandedGroup;

    /**
     * Sent as the "pid" request argument and recorded in SessionTimer by loadStatistics().
     */
    int pid = -1;

    /**
     * Consumed once, by the first-load branch of loadStatistics(), where it resets the model
     * instead of restoring the saved day mode.
     */
    boolean resetPending = false;

    boolean skipNextDayChange = false;

    boolean skipNextNightChange = false;

    UserSession sessionStore;

    ProfileRequest profileRequest;

    StatisticsRequest statisticsRequest;

    IntervalMapper intervalMapper;

    ChartPreferences chartPreferences;

    RelativeTimeFormatter dateFormatter;

    BasePromptManager tipManager;

    ActionBarConfigurator toolbarBinder;

    BaseLoadingScreenManager loadingOverlay;

    ArgManager argManager;

    DayNightController dayNightController;

    DimensionHelper dimensionHelper;

    /**
     * Null until refreshData() sets it to refreshListener; getStartStopListener() returns whatever
     * it holds.
     */
    private StartStopListener currentListener;


    /**
     * onStart() reloads statistics; onStop() is also called directly when a statistics load fails
     * or finishes, to hide loading.
     */
    private StartStopListener loadListener = new StartStopListenerAdapter() {
        @Override
        public void onStart() {
            loadStatistics();
        }

        @Override
        public void onStop() {
            hideLoading();
        }
    };

    /**
     * Like loadListener, but onStart() runs the full profile refresh instead of only the
     * statistics request.
     */
    private StartStopListener refreshListener = new StartStopListenerAdapter() {
        @Override
        public void onStart() {
            refreshData();
        }

        @Override
        public void onStop() {
            hideLoading();
        }
    };


    /**
     * The overlay is shown only until the first load is done (onLoadingHidden). Later loads rely
     * on the swipe-refresh indicator instead.
     */
    public void showLoading(){
        if(firstLoad) {
            loadingOverlay.showLoadingScreen(R.id.statLoadingPage, R.id.clockRootView);
        }
    }

    /**
     * Called on success and on every error path, so it hides the overlay, binds the day/night
     * group again and ends any swipe indicator.
     */
    public void hideLoading(){
        this.loadingOverlay.hideLoadingScreen();
        this.dayNightController.bindGroup(this.dayNightGroup);
        stopRefreshing();
    }

    @Override
    public StartStopListener getStartStopListener() {
        return currentListener;
    }

    @Override
    public void onIntervalSelected(int index) {
        // The index is kept so that scrollToTop() can collapse the matching list group later.
        clockPie.selectInterval(index);
        this.expandedGroup = index;
    }

    @Override
    public void onIntervalClicked(int groupPosition) {
        intervalAdapter.selectGroup(groupPosition);
    }

    /**
     * Success hands the response to onStatisticsLoaded(); an error only hides loading through
     * loadListener, with no retry.
     */
    private class StatisticsCallback extends ApiCallback<StatisticsResponse> {
        StatisticsCallback(final Context context) {
            super(context);
        }
        @Override
        public void onSuccess(StatisticsResponse statisticsResponse) {
            onStatisticsLoaded(statisticsResponse);
        }
        @Override
        protected void onError(ResponseError error) {
            loadListener.onStop();
        }
    }


    void init() {
        // The overlay is requested before the views are set up, while firstLoad is still true;
        // wrapPieInHeader() runs here, long before setupIntervalList() attaches the adapter on the
        // first response.
        mainHandler = new Handler(Looper.getMainLooper());
        showLoading();
        setupViews();
        setupToolbar();
        setupDateText();
        setupRefresh();

        // A logged-out session goes through refreshData(), which may redirect to the auth screen;
        // a logged-in one requests statistics at once.
        if (!sessionStore.isLoggedIn()) {
            refreshData();
        } else {
            loadStatistics();
        }
    }

    /**
     * A pid of -1 means no profile is set yet, and nothing is requested. The response
     * handler is attached before the task is pushed so the result has somewhere to go.
     */
    private void loadStatistics() {
        if (pid == -1) return;
        SessionTimer.getInstance().setLastPid(pid);
        showLoading();
        statisticsRequest.setResponseHandler(new StatisticsCallback(this).withLoadingHost(this));
        // argManager is shared, so each call overwrites the previous "pid" value before the task
        // is pushed.
        argManager.put("pid", String.valueOf(pid));
        this.taskStack.push(new BasicTask(this.statisticsRequest, this.argManager));

        // Before the first load finishes, the pie and list are drawn at once from
        // clockModel.copy(), so something is shown while the request is in flight.
        if (firstLoad) {
            if (resetPending) {
                clockModel.reset();
                resetPending = false;
            } else {
                clockModel.setDayMode(chartPreferences.isDayMode(this));
            }

            updateIntervals(clockModel.copy());
        }
    }

    void setupViews() {
        wrapPieInHeader();
        setupDayNightControls();
    }

    protected void setupToolbar() {
        toolbarBinder.setToolbar(toolbar).configure();
    }

    void setupDayNightControls() {
        this.dayNightController.bindButtons(this.dayButton, this.nightButton);
        this.dayNightController.bindGroup(this.dayNightGroup);
    }

    void setupDateText() {
        this.dateText.setText(getResources().getString(R.string.today_date));
    }

    void openDatePicker() {
        // togglePicker() can also close an open picker; the position is still set afterwards. With
        // 7 dates and no user pick the picker moves to index 6.
        togglePicker();
        int index = selectedIndex();
        if (index != -1) datePicker.setCurrentPosition(index);
    }

    private void togglePicker() {
        if (!pickerOpen) {
            pickerOpen = true;
            setPickerVisible(true);
            refreshLayout.setEnabled(false);
        } else {
            pickerOpen = false;
            setPickerVisible(false);
            refreshLayout.setEnabled(true);
        }
    }

    /**
     * Applies the date currently under the picker (forceSelectLast is false), then closes the
     * picker.
     */
    void resetToToday() {
        updateDate(false);
        closePicker();
    }

    /**
     * Unlike togglePicker(), this leaves the picker closed whatever its state was.
     */
    private void closePicker() {
        pickerOpen = false;
        setPickerVisible(false);
        refreshLayout.setEnabled(true);
    }

    private void updateDate(boolean forceSelectLast) {
        if (dates == null || dates.isEmpty()) return;

        // Example: with 7 dates, forceSelectLast gives index 6; otherwise the picker's item is
        // used, and a negative result falls back to 6.
        int selected = forceSelectLast ?
                dates.size() - 1 :
                this.datePicker.getSelectedItem();
        if (selected < 0) selected = dates.size() - 1;

        DayEntry entry = dates.get(selected);
        // The label is restyled only when it differs from the text already shown.
        if (!dateText.getText().toString().equals(entry.getLabel())) {
            TextStyler.apply(dateText, entry.getLabel());
        }

        // No request is made here; the intervals for the new timestamp come from intervalMapper.
        clockModel.setTimestamp(entry.getCalendar().getTimeInMillis());
        updateIntervals(clockModel);
    }

    void loadDates() {
        // dates must be loaded before getDateLabels(), resetToLatest() or openDatePicker(), since
        // getDateLabels() iterates it without a null check.
        this.dates = DayEntry.loadAll();
        setDateItems(getDateLabels());
    }

    void goBack() {
        onBackPressed();
    }

    void onScreenStart() {
    }

    void onScreenStop() {
    }

    @Override
    public void onBackPressed() {
        // While the prompt fragment is attached, back only dismisses it; otherwise the activity
        // leaves with a slide-out animation.
        PromptDialog dialog = (PromptDialog) getSupportFragmentManager().findFragmentByTag("PROMPT_TAG");
        if (dialog != null) {
            dialog.dismiss();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    void saveIntervals(boolean online, List<OnlineInterval> items) {
        IntervalData data = new IntervalData(items);
        intervalMapper.save(data, online);
    }

    /**
     * Checks the day or night button and marks the change so that the following
     * day/night change callback is skipped once.
     */
    void setDayChecked(boolean day) {
        // Only the flag of the button being checked is raised: day=true sets skipNextDayChange
        // true and skipNextNightChange false, so the night callback still runs.
        this.skipNextNightChange = !day;
        this.skipNextDayChange = day;
        this.dayButton.setChecked(day);
        this.nightButton.setChecked(!day);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape, prompts are turned off and the day/night group is hidden while the picker
        // is visible.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            tipManager.setPromptsEnabled(false);
            this.dayNightGroup.setVisibility(datePicker.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Prompts are turned off after the activity is destroyed.
        tipManager.setPromptsEnabled(false);
    }

    private void showPeriod(PeriodData period) {
        this.titleText.setText(period.getTitle());

        // The subtitle comes from the period's visibility flag and timestamp.
        String lastSeen = dateFormatter.formatLastSeen(period.isVisible(), period.getTimestamp());
        this.subtitleText.setText(lastSeen);
    }

    void setupPie() {
        clockPie.setOnIntervalSelectedListener(this);
        this.clockPie.setIntervals(this.intervals);
        // The tip is shown after 200 ms, and only when the first interval has a positive duration.
        if(intervals.size() > 0 && intervals.get(0).getDuration() > 0) {
            tipManager.showPromptsDelayed(200, new String[]{"HOW_TO_SEE_FULL_TIME"});
        }
    }

    private void setPickerVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        android.support.transition.AutoTransition transition = new android.support.transition.AutoTransition();
        transition.setInterpolator(new DecelerateInterpolator());
        transition.setStartDelay(0L);
        transition.setDuration(300L);
        // Visibility changes made after this call in the same frame are animated over 300 ms with
        // deceleration, so the changes below must follow it.
        TransitionManager.beginDelayedTransition(pickerContainer, transition);

        this.datePicker.setVisibility(visibility);
        this.showDayButton.setVisibility(visibility);
        // On a landscape non-tablet screen the picker and the day/night group swap places;
        // elsewhere the group stays visible.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
                !getResources().getBoolean(R.bool.isTablet)) {
            dayNightGroup.setVisibility(visibility == View.GONE ? View.VISIBLE : View.GONE);
        } else {
            dayNightGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The pie is removed from its current parent first because a view can have only one parent;
     * adding it to the header while still attached throws IllegalStateException. The top margin is
     * minus half the negative_margin dimension and the bottom margin is minus the full value. For
     * example, 40px gives -20 top and -40 bottom.
     */
    void wrapPieInHeader() {
        ((ViewGroup)intervalList.getParent()).removeView(clockPie);
        RelativeLayout headerView = new RelativeLayout(this);
        headerView.addView(clockPie);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)clockPie.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.topMargin = -((int)getResources().getDimension(R.dimen.negative_margin) / 2);
        params.bottomMargin = -((int)getResources().getDimension(R.dimen.negative_margin));
        clockPie.setLayoutParams(params);

        // The header is added as not selectable, before setupIntervalList() attaches the adapter.
        intervalList.addHeaderView(headerView, null, false);
    }

    void setupIntervalList() {
        intervalAdapter.setIntervals(this.intervals);
        this.intervalList.setAdapter(intervalAdapter);

        this.intervalList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) { }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Nothing is done until the list has a first child to measure, and an open picker
                // keeps refresh disabled.
                if(intervalList.getChildAt(0) == null) return;
                if(pickerOpen) return;

                // pull-to-refresh is only allowed while the list is scrolled to the very top
                boolean enable = intervalList.getFirstVisiblePosition() == 0 &&
                        intervalList.getChildAt(0).getTop() == 0;

                // Scrolling away from the top also cancels an indicator that is already spinning.
                if(!enable){
                    refreshLayout.setRefreshing(false);
                }

                refreshLayout.setEnabled(enable);
            }
        });
    }

    /**
     * Returns the user's pick if there is one, else the last date index, or -1 when no dates are
     * loaded.
     */
    private int selectedIndex() {
        if (selectedIndex != -1) {
            return selectedIndex;
        } else {
            return dates != null ? dates.size() - 1 : -1;
        }
    }

    private void updateIntervals(ClockModel clockModel) {
        // Shared by date changes, day/night switches, the first-load preview and later responses:
        // one mapping feeds both views.
        this.intervals = this.intervalMapper.toIntervals(clockModel);
        updatePie();
        updateIntervalAdapter();
    }

    private void updatePie() {
        this.clockPie.setIntervals(intervals);
    }

    private void updateIntervalAdapter() {
        if(intervalAdapter != null){
            intervalAdapter.update(intervals);
        }
    }

    public ClockModel createClockModel() {
        // Runs during field initialisation, before onCreate(), using the current time.
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        ClockModel model = new ClockModel(timeInMillis);
        model.setDayMode(false);
        return model;
    }

    private void refreshData() {
        RxPermissions checker = new RxPermissions(this);
        // && binds tighter than ||, so the redirect happens when permission is granted and the
        // user id is empty, or when the id equals DeviceInfo.UNKNOWN whatever the permission.
        boolean hasWritePermission = checker.isGranted(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWritePermission && TextUtils.isEmpty(DeviceInfo.getUserId()) ||
                DeviceInfo.getUserId().equals(DeviceInfo.UNKNOWN)) {
            startActivity(new Intent(this, AuthActivity_.class));
            finish();
        } else {
            // Otherwise the profile is fetched; on success onProfileLoaded() chains into the
            // statistics request.
            currentListener = refreshListener;
            showLoading();
            profileRequest.setResponseHandler(new ProfileCallback(this).withLoadingHost(this));
            taskStack.push(new BasicTask(profileRequest));
        }
    }

    /**
     * Success goes to onProfileLoaded(); an error only hides loading through refreshListener.
     */
    public class ProfileCallback extends ApiCallback<ProfileDto> {
        ProfileCallback(final Context context) {
            super(context);
        }

        @Override
        protected void onError(final ResponseError errorResponse) {
            refreshListener.onStop();
        }

        @Override
        protected void onSuccess(ProfileDto profile) {
            onProfileLoaded(profile);
        }
    }

    /**
     * The session is updated before the task stack is cleared and statistics are requested for the
     * possibly changed profile.
     */
    private void onProfileLoaded(ProfileDto profile) {
        sessionStore.updateFrom(profile);
        taskStack.clear();
        loadStatistics();
    }

    private void setupRefresh() {
        // A pull jumps to the newest date and reloads statistics.
        refreshLayout.setOnRefreshListener(() -> ClockActivity.this.resetToLatest());
        refreshLayout.setNestedScrollingEnabled(true);
    }

    private void stopRefreshing() {
        if(this.refreshLayout.isRefreshing()) {
            this.refreshLayout.setRefreshing(false);
        }
    }

    private void scrollToTop() {
        // Scrolls to the top over 2000 ms and collapses the group last selected on the pie.
        this.intervalList.smoothScrollToPositionFromTop(0, 0, 2000);
        this.intervalList.collapseGroup(this.expandedGroup);
    }

    private void resetToLatest() {
        // Example: with 7 labels the picker moves to 6, the user pick is cleared and
        // updateDate(true) applies index 6 before the reload.
        this.datePicker.setCurrentPosition(getDateLabels().size() - 1);
        this.selectedIndex = -1;

        updateDate(true);
        loadStatistics();
    }

    void showPrompt() {
        // The fullscreen flag is added even when a prompt is already showing and the method
        // returns.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getSupportFragmentManager().findFragmentByTag("PROMPT_TAG") != null) return;
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            // The scroll is posted so it runs on the list's next message-queue pass; the dialog
            // goes into the statLoadingPage container under "PROMPT_TAG", which onBackPressed()
            // looks up.
            intervalList.post(this::scrollToTop);
            closePicker();

            PromptDialog dialog = PromptDialogFactory.getInstance().create();
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(
                        R.anim.slide_in_bottom, R.anim.slide_out_top,
                        R.anim.slide_in_bottom, R.anim.slide_out_top)
                    .add(R.id.statLoadingPage, dialog, "PROMPT_TAG")
                    .commit();
        } else {
            // In landscape an error dialog is shown instead of the prompt.
            this.tipManager.showErrorDialog();
        }
    }

    private void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    private List<String> getDateLabels() {
        List<String> labels = new ArrayList<>();
        for (DayEntry entry : dates) labels.add(entry.getLabel());
        return labels;
    }

    void setDateItems(List<String> items) {
        this.datePicker.setItems(items);
        // The listener only records the index; the date is applied later by updateDate().
        this.datePicker.setListener(index -> ClockActivity.this.setSelectedIndex(index));
    }

    void onStatisticsLoaded(StatisticsResponse response) {
        try {
            // If validation fails, the error is reported and loading is hidden; the screen keeps
            // its current data.
            validateResponse(response);
        } catch (ValidationException exception) {
            new ErrorReporter().report(new ExceptionWrapper(exception));
            hideLoading();
            return;
        }

        // Validation has ensured exactly one period, so index 0 is that period; an empty period
        // navigates up instead of drawing.
        final PeriodData period = response.getPeriods().get(0);
        if (period.isEmpty()) {
            android.support.v4.app.NavUtils.navigateUpFromSameTask(this);
        } else {
            final boolean online = period.isVisible();
            final List<OnlineInterval> items = period.getIntervals();

            // Items are saved and mapped in the first step, then the screen is updated in
            // onPeriodReady. A failure shows a snackbar and hides loading.
            addDisposable(new IntervalLoader().sortByStart(items)
                    .doOnSuccess(intervals -> this.onPeriodLoaded(online, period, intervals))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(intervals -> onPeriodReady(period, intervals), e -> onError(e)));
        }
    }

    private void validateResponse(StatisticsResponse response) throws ValidationException {
        // Each check throws its own code: null response 1, null periods 2, any count other than
        // one 3, so two periods give 3.
        if (response == null) throw new ValidationException(1);
        if (response.getPeriods() == null) throw new ValidationException(2);
        if (response.getPeriods().size() != 1) throw new ValidationException(3);
    }

    private void onPeriodLoaded(boolean online, PeriodData period, List<OnlineInterval> intervals) throws Exception {
        onPeriodFetched(online, intervals, period);
    }

    void onPeriodFetched(boolean online, List<OnlineInterval> items, PeriodData period) {
        // Saves first, so the mapping from the current clockModel that follows reflects the new
        // items.
        saveIntervals(online, items);
        intervals = intervalMapper.toIntervals(clockModel);
    }

    void onPeriodReady(PeriodData period) {
        // The first response builds the list and pie from the freshly mapped intervals; later ones
        // push them through updateIntervals().
        if (initialized) {
            updateIntervals(clockModel);
        } else {
            setupIntervalList();
            setupPie();
            initialized = true;
        }

        showPeriod(period);
        // Hides the overlay, rebinds the day/night group and stops the refresh indicator.
        loadListener.onStop();
    }

    private void onPeriodReady(PeriodData period, List intervals) throws Exception {
        this.onPeriodReady(period);
    }

    private void onError(Throwable throwable) throws Exception {
        // Any failure in the sort, save or map chain lands here as a short snackbar before loading
        // is hidden.
        Snackbar.make(rootView, R.string.error, Snackbar.LENGTH_SHORT).show();
        loadListener.onStop();
    }

    /**
     * The skipNextDayChange flag set by setDayChecked() swallows exactly one callback. Only the day callback
     * saves the preference. The model is redrawn only for the newly checked button, so a switch
     * redraws once.
     */
    void onDayChanged(boolean checked) {
        if(skipNextDayChange) {
            this.skipNextDayChange = false;
            return;
        }

        chartPreferences.saveDayMode(this, checked);

        if (checked) {
            clockModel.setDayMode(true);
            updateIntervals(clockModel);
        }
    }

    /**
     * The skipNextNightChange flag swallows one callback, the same way as in onDayChanged().
     */
    void onNightChanged(boolean checked){
        if(this.skipNextNightChange) {
            this.skipNextNightChange = false;
            return;
        }

        if(checked){
            clockModel.setDayMode(false);
            updateIntervals(clockModel);
        }
    }

    @Override
    public void onLoadingHidden() {
        // After this, showLoading() no longer shows the overlay and loadStatistics() skips its
        // first-load model step.
        firstLoad = false;
    }
}
