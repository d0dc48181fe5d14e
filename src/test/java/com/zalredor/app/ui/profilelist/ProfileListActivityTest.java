/*
 * Robolectric tests drive the profile list activity after seeding the user session from a JSON
 * reply and saving a stored pid order. They check the row order, that a tap opens the clock screen
 * with the pid, and the bottom sheet actions: copy link and change notification sound. They also
 * check the options menu and how back and the close button remove the sheet and the translucent
 * subscreen host. Every test calls openHub first, because the session and order must be stored
 * before the activity is built. longTap expects the bottom sheet to be the newest fragment.
 */
package com.zalredor.app.ui.profilelist;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalredor.app.R;
import com.zalredor.app.remote.model.profile.ProfileDto;
import com.zalredor.app.ui.options.OptionsActivity_;
import com.zalredor.app.ui.profilelist.list.order.PidOrderManager;
import com.zalredor.app.ui.profilelist.subscreens.bottomsheet.ProfileListBottomSheet;
import com.zalredor.app.ui.profilelist.subscreens.host.TranslucentFragment;
import com.zalredor.app.ui.profilelist.subscreens.notificationsound.NotificationSoundResolver;
import com.zalredor.app.ui.statistics.ClockActivity_;
import com.zalredor.app.util.UserSession_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProfileListActivityTest {

    /** The device's sound list: two notification sounds on internal storage. */
    public static class DeviceSounds extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "title", "title", "title_key"});
            // Only a path on the internal volume gets rows; any other path, such as the external
            // volume, gets an empty cursor. So the only sounds found are ids 11 and 12.
            if (uri.getPath().startsWith("/internal")) {
                cursor.addRow(new Object[]{11, "Bell", "Bell", "bell"});
                cursor.addRow(new Object[]{12, "Chime", "Chime", "chime"});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        /**
         * Type lookups, inserts, deletes and updates do nothing, since the tests only need
         * queries.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Four profiles, pids 1 to 4, with mixed-case names. Gson reads them into ProfileDto, which
     * openHub feeds to the session.
     */
    private static final String REPLY = "{\"userId\":\"u1\",\"userName\":\"Ann\",\"profiles\":["
            + "{\"pid\":1,\"name\":\"bob\",\"link\":\"https://p.example/1\"},"
            + "{\"pid\":2,\"name\":\"Amy\",\"link\":\"https://p.example/2\"},"
            + "{\"pid\":3,\"name\":\"Zed\",\"link\":\"https://p.example/3\"},"
            + "{\"pid\":4,\"name\":\"Al\",\"link\":\"https://p.example/4\"}]}";

    /**
     * Order matters: the session and the saved pid order must exist before buildActivity runs
     * setup. The final idle runs work posted to the main looper, so the list is filled when this
     * returns.
     */
    private static ProfileListActivity_ openHub() {
        Context app = RuntimeEnvironment.getApplication();
        ProfileDto reply = new Gson().fromJson(REPLY, ProfileDto.class);
        UserSession_.getInstance(app).updateFrom(reply);
        // Index 2 is pid 3 and index 0 is pid 1, so the stored order is 3, then 1.
        PidOrderManager.saveOrder(app, Arrays.asList(reply.getProfiles().get(2), reply.getProfiles().get(0)));
        ProfileListActivity_ hub = Robolectric.buildActivity(ProfileListActivity_.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return hub;
    }

    /**
     * Calls the list's long-click listener directly, with a null view and the position also passed
     * as the id. The idle lets the fragment transaction commit. The cast fails with
     * ClassCastException if the newest fragment is not a ProfileListBottomSheet.
     */
    private static ProfileListBottomSheet longTap(ProfileListActivity_ hub, int position) {
        ListView list = hub.findViewById(R.id.profileList);
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        shadowOf(getMainLooper()).idle();
        List<Fragment> fragments = hub.getSupportFragmentManager().getFragments();
        return (ProfileListBottomSheet) fragments.get(fragments.size() - 1);
    }

    @Test
    public void hubListsStoredProfilesInOrderAndOpensClockSheetAndOptions() throws Exception {
        ProfileListActivity_ hub = openHub();
        ListView list = hub.findViewById(R.id.profileList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row, which this code expects to
            // be a TextView.
            names.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        // stored order 3, 1 first, then the rest by name
        assertEquals(Arrays.asList("Zed", "bob", "Al", "Amy"), names);

        // Row 1 holds pid 1, the second entry of the stored order. The asserted extra of 1 is
        // therefore the profile's pid, read through the row.
        list.performItemClick(null, 1, 1);
        Intent clock = shadowOf(hub).getNextStartedActivity();
        assertEquals(ClockActivity_.class.getName(), clock.getComponent().getClassName());
        assertEquals(1, clock.getIntExtra("pid", -1));

        // Row 0 is pid 3, so the sheet's title and copied link must belong to pid 3.
        ProfileListBottomSheet sheet = longTap(hub, 0);
        assertEquals("Zed", ((TextView) sheet.getView().findViewById(R.id.bottomSheetTitle)).getText().toString());
        sheet.getView().findViewById(R.id.copyLinkButton).performClick();
        shadowOf(getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) hub.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://p.example/3", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // A null fragment manager means the sheet removed itself after the copy action.
        assertNull(sheet.getFragmentManager());

        // clickMenuItem calls the activity's menu handler with the options item, which must start
        // the options screen.
        shadowOf(hub).clickMenuItem(R.id.optionsItem);
        assertEquals(OptionsActivity_.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void grantedPermissionStoresTheNextDeviceSoundForTheProfile() throws Exception {
        // Registers DeviceSounds under the authority "media" before the activity exists, so the
        // sound lookup sees the two internal sounds.
        Robolectric.buildContentProvider(DeviceSounds.class).create("media");
        // Both storage permissions are granted up front, which is the granted-permission case the
        // test name refers to.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ProfileListActivity_ hub = openHub();
        Context app = hub.getApplicationContext();

        String[] stored = new String[2];
        // Two rounds on row 1, which is pid 1. Each round stores the next device sound after the
        // one currently stored.
        for (int round = 0; round < 2; round++) {
            String before = NotificationSoundResolver.resolve(app, "1");
            ProfileListBottomSheet sheet = longTap(hub, 1);
            sheet.getView().findViewById(R.id.changeNotificationSoundButton).performClick();
            // Polls at most 500 times, sleeping 20 ms each time (about 10 s), until the stored
            // sound for "1" changes. The idle runs anything posted back to the main looper between
            // sleeps.
            for (int i = 0; i < 500 && NotificationSoundResolver.resolve(app, "1").equals(before); i++) {
                shadowOf(getMainLooper()).idle();
                Thread.sleep(20);
            }
            shadowOf(getMainLooper()).idle();
            stored[round] = NotificationSoundResolver.resolve(app, "1");
            assertNull(sheet.getFragmentManager());
        }

        // The first round moves from no sound to id 11, the second from 11 to 12, matching the two
        // rows DeviceSounds returns.
        assertEquals("content://media/internal/audio/media/11", stored[0]);
        assertEquals("content://media/internal/audio/media/12", stored[1]);
        // Pid 3 was never changed, so its sound still resolves to "UNKNOWN".
        assertEquals("UNKNOWN", NotificationSoundResolver.resolve(app, "3"));
    }

    @Test
    public void backClosesTheSheetAndTheRouterClosesTheSubscreenHost() {
        // Row 2 is pid 4. Back must close its sheet while the activity keeps running.
        ProfileListActivity_ hub = openHub();
        ProfileListBottomSheet sheet = longTap(hub, 2);
        hub.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertNull(sheet.getFragmentManager());
        assertEquals(false, hub.isFinishing());

        TranslucentFragment host = TranslucentFragment.newInstance(true);
        // commitNow attaches the host and creates its view at once, which showFragment and the
        // later findViewById on that view need.
        hub.getSupportFragmentManager().beginTransaction().add(R.id.fragment_placeholder, host).commitNow();
        Fragment inner = new Fragment();
        host.showFragment(inner);
        shadowOf(getMainLooper()).idle();
        assertSame(inner, host.getChildFragmentManager().findFragmentById(R.id.inner_container));

        // The host's close button must remove the host itself from fragment_placeholder, not only
        // the inner fragment.
        host.getView().findViewById(R.id.closeDialogButton).performClick();
        shadowOf(getMainLooper()).idle();

        assertNull(hub.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder));
    }
}
