/*
 * Shows the signed-in account's profiles as a list and routes what the user does with them: a tap
 * starts the statistics screen for that pid, a long tap shows its bottom sheet, and the options
 * item opens the options screen. ProfileListActivity_ fills the fields, wires the list and calls
 * showProfiles once the layout is set. Fragments reach this activity as a ProfileListRouter to
 * store a pid's sound or to close the translucent subscreen, and back presses go to the newest
 * fragment that handles them before the activity.
 */
package com.zalredor.app.ui.profilelist;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalredor.app.R;
import com.zalredor.app.data.model.profile.ProfileItem;
import com.zalredor.app.ui.options.OptionsActivity_;
import com.zalredor.app.ui.profilelist.extensions.ProfileListRouter;
import com.zalredor.app.ui.profilelist.extensions.RouterProvider;
import com.zalredor.app.ui.profilelist.list.order.PidOrderManager;
import com.zalredor.app.ui.profilelist.subscreens.back.BackPressHandler;
import com.zalredor.app.ui.profilelist.subscreens.bottomsheet.ProfileListBottomSheetFactory;
import com.zalredor.app.ui.profilelist.subscreens.host.TranslucentFragment;
import com.zalredor.app.ui.profilelist.subscreens.notificationsound.NotificationSoundSettings;
import com.zalredor.app.ui.statistics.ClockActivity_;
import com.zalredor.app.util.UserSession;

import java.util.List;

/**
 * The hub after sign-in: the account's profiles in the stored order. A tap opens a profile's
 * statistics, a long tap its bottom sheet, the toolbar item the options. It is the router its
 * fragments ask for.
 */
public class ProfileListActivity extends AppCompatActivity implements RouterProvider, ProfileListRouter {

    /**
     * Set in ProfileListActivity_.onViewChanged; it stays null until the layout is set.
     */
    ListView profileList;

    UserSession userSession;

    NotificationSoundSettings notificationSoundSettings;

    /**
     * The profiles of the last profile reply, ordered by PidOrderManager.
     */
    void showProfiles() {
        // A new adapter is made on each call, so calling this again replaces the whole list.
        List<ProfileItem> items = PidOrderManager.applyOrder(this, userSession.getProfiles());
        profileList.setAdapter(new ProfileAdapter(this, items));
    }

    void onProfileClick(ProfileItem item) {
        // The pid goes in twice, as the string extra profileId and as the int extra pid, so pid 42
        // gives profileId "42".
        startActivity(ClockActivity_.intent(this)
                .profileId(Integer.toString(item.getPid()))
                .pid(item.getPid())
                .get());
    }

    void onProfileLongClick(ProfileItem item) {
        ProfileListBottomSheetFactory.builder()
                .setPid(item.getPid())
                .setTitle(item.getName())
                .setLink(item.getLink())
                .build()
                .show(getSupportFragmentManager(), null);
    }

    void openOptions() {
        startActivity(new Intent(this, OptionsActivity_.class));
    }

    @Override
    public ProfileListRouter getRouter() {
        return this;
    }

    @Override
    public void setNotificationSound(int pid, String soundPath) {
        // The int pid becomes the string key of the sound prefs, the same key
        // NotificationSoundResolver reads, so pid 7 is stored under "7".
        notificationSoundSettings.setSound(Integer.toString(pid), soundPath);
    }

    /**
     * Removes the subscreen host, if one is shown.
     */
    @Override
    public void closeSubscreen() {
        Fragment host = getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
        // A commit after the state is saved throws IllegalStateException, so in that case the host
        // stays; any fragment in the placeholder that is not a TranslucentFragment is also left
        // alone.
        if (host instanceof TranslucentFragment && !getSupportFragmentManager().isStateSaved()) {
            getSupportFragmentManager().beginTransaction()
                    .remove(host)
                    .commit();
        }
    }

    /**
     * The newest fragment that handles back gets it first.
     */
    @Override
    public void onBackPressed() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Walks from the end of the manager's list so the most recently added fragment is asked
        // first; the first handler that returns true stops the walk, and the activity then skips
        // its own back handling.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof BackPressHandler && ((BackPressHandler) fragment).handleBackPress()) {
                return;
            }
        }
        super.onBackPressed();
    }

    private static class ProfileAdapter extends ArrayAdapter<ProfileItem> {

        ProfileAdapter(Context context, List<ProfileItem> items) {
            super(context, android.R.layout.simple_list_item_1, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // simple_list_item_1 is a single TextView, so the cast holds; the profile name
            // replaces the item's toString text.
            TextView view = (TextView) super.getView(position, convertView, parent);
            view.setText(getItem(position).getName());
            return view;
        }
    }
}
