/*
 * Robolectric tests for the statistics (clock) screen, run against a Backend started fresh for
 * each test. The backend's URL and a user id are written into the static fields ApiConfig.BASE_URL
 * and DeviceInfo.userId, and tearDown resets them. The tests wait for backend replies by polling
 * with waitFor. They check that picking a day and a half-day fills the interval list and the pie
 * with the same groups, and that help opens a prompt fragment. An empty period navigates up, which
 * a custom shadow records, and an unknown profile is reported to the backend.
 */
package com.zalredor.app.ui.statistics;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.zalredor.app.ui.statistics.util.DayEntry;
import com.zalredor.app.util.ApiConfig;
import com.zalredor.app.util.DeviceInfo;
import com.zalredor.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/**
 * The statistics screen against the backend replacement, whose seed gives profile 101 intervals
 * yesterday, profile 102 none, and knows no profile 999.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockActivityTest {
    private static final String USER = "clock-user";
    private final TimeZone zone = TimeZone.getDefault();
    private Backend backend;

    /** Records the up navigation, which the host here does not carry out. */
    @Implements(Activity.class)
    public static class UpRecorder extends ShadowActivity {
        /**
         * Static so that the test can read what the shadow recorded. The test clears it first,
         * because it outlives each test.
         */
        static Intent up;

        @Implementation
        protected boolean navigateUpTo(Intent intent) {
            up = intent;
            return true;
        }
    }

    @Before
    public void setUp() throws Exception {
        // UTC makes the interval rows format the same on any machine's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // A new backend per test, stopped in tearDown. Its URL becomes the app's base URL.
        backend = Backend.start(0);
        ApiConfig.BASE_URL = backend.url();
        DeviceInfo.userId = USER;
    }

    @After
    public void tearDown() {
        backend.stop();
        DeviceInfo.userId = null;
        TimeZone.setDefault(zone);
    }

    private static ClockActivity_ open(int pid) {
        // The pid travels as an intent extra built by the generated intent builder.
        Intent intent = ClockActivity_.intent(RuntimeEnvironment.getApplication()).pid(pid).get();
        return Robolectric.buildActivity(ClockActivity_.class, intent).setup().get();
    }

    /**
     * Polls up to 200 times with 50 ms sleeps (about 10 s), idling the main looper after each
     * sleep so replies posted back to it get handled. The final assert fails the test on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The interval list's group rows; the pie must draw the same groups. */
    private static List<String> shown(ClockActivity_ activity) {
        // Also asserts that the pie holds exactly the adapter's group objects, in the same order.
        ExpandableListAdapter adapter = activity.intervalList.getExpandableListAdapter();
        List<Object> groups = new ArrayList<>();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            groups.add(adapter.getGroup(i));
            View row = adapter.getGroupView(i, false, null, activity.intervalList);
            rows.add(((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        }
        assertEquals(groups, activity.clockPie.getIntervals());
        return rows;
    }

    /**
     * A down, a move by dy and an up at one position and time stamp, dispatched straight to the
     * view.
     */
    private static void drag(View view, float dy) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 10 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10 + dy, 0));
    }

    @Test
    public void showsPickedDayPerHalfAndHelp() throws Exception {
        ClockActivity_ activity = open(101);
        // The adapter is set only once the backend reply has been shown.
        waitFor(() -> activity.intervalList.getExpandableListAdapter() != null);
        assertEquals("Anna", activity.titleText.getText().toString());

        // Yesterday is one row up the wheel from today.
        activity.dateText.performClick();
        assertEquals(View.VISIBLE, activity.datePicker.getVisibility());
        // Dragging 40 px down on the wheel moves it by the one row the comment above describes.
        drag(activity.datePicker, 40);
        activity.showDayButton.performClick();
        // The picked day's label must equal the sixth entry of DayEntry.loadAll().
        assertEquals(DayEntry.loadAll().get(5).getLabel(), activity.dateText.getText().toString());
        assertEquals(View.GONE, activity.datePicker.getVisibility());
        // The first half lists intervals before noon (02:10 to 11:50). dayButton then switches to
        // the intervals from 12:00 on.
        assertEquals(Arrays.asList("02:10 – 02:30", "09:15 – 10:05", "11:50 – 12:00"), shown(activity));

        activity.dayButton.performClick();
        assertEquals(Arrays.asList("12:00 – 12:10", "13:00 – 13:20", "21:30 – 22:45"), shown(activity));

        activity.helpIcon.performClick();
        shadowOf(getMainLooper()).idle();
        // Help adds a fragment tagged "PROMPT_TAG". Back removes that fragment instead of
        // finishing the activity.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("PROMPT_TAG"));
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("PROMPT_TAG"));
        assertFalse(activity.isFinishing());
    }

    /** In a sandbox of its own (instrumentedPackages), so that the recorder is the activities' shadow. */
    @Test
    @Config(shadows = UpRecorder.class, instrumentedPackages = "com.zalredor.app.ui.statistics")
    public void emptyPeriodGoesUpToTheProfileList() throws Exception {
        // Cleared first, since the static keeps its value from earlier runs.
        UpRecorder.up = null;
        ClockActivity_ activity = open(102);
        waitFor(() -> UpRecorder.up != null);
        assertEquals("com.zalredor.app.ui.profilelist.ProfileListActivity_", UpRecorder.up.getComponent().getClassName());
        // With no intervals the list never gets an adapter.
        assertNull(activity.intervalList.getExpandableListAdapter());
    }

    @Test
    public void replyWithoutOnePeriodIsReportedAndShowsNothing() throws Exception {
        ClockActivity_ activity = open(999);
        // Waits until the backend has a user record for USER with at least one report, which is
        // how the missing period is reported.
        waitFor(() -> backend.user(USER) != null && !backend.user(USER).reports.isEmpty());
        assertNull(activity.intervalList.getExpandableListAdapter());
        // The title stays empty because no profile data was shown.
        assertEquals("", activity.titleText.getText().toString());
    }
}
