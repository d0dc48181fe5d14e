/*
 * Completes ProfileListActivity. Before its onCreate runs, this class fills the session and
 * sound-settings fields. It then sets the layout, which fires onViewChanged to bind the list,
 * attach the tap handlers and fill the list. It also inflates the toolbar menu and turns the
 * options item into a call to openOptions.
 */
package com.zalredor.app.ui.profilelist;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalredor.app.R;
import com.zalredor.app.data.model.profile.ProfileItem;
import com.zalredor.app.ui.profilelist.subscreens.notificationsound.NotificationSoundSettingsFactory;
import com.zalredor.app.util.UserSession_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Activity that fills in the fields of ProfileListActivity, wires its list and its options menu.
 */
@SuppressLint("Registered")
public final class ProfileListActivity_ extends ProfileListActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this activity's notifier is current, the registerOnViewChangedListener call in
        // injectFields attaches to it; the previous notifier is restored after the base onCreate,
        // so later registrations do not land here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        injectFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, after the base onCreate, so every field already exists when
        // onViewChanged runs.
        setContentView(R.layout.activity_profile_list);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView form notifies, so onViewChanged runs again and rebinds and refills
        // the list whenever the content changes.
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
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userSession = UserSession_.getInstance(this);
        notificationSoundSettings = NotificationSoundSettingsFactory.getInstance(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Binds the list and its tap and long-tap handlers, then fills it.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        profileList = hasViews.internalFindViewById(R.id.profileList);
        if (profileList != null) {
            profileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter is the ProfileAdapter from showProfiles, so getItem gives the
                    // ProfileItem in the tapped row.
                    ProfileListActivity_.this.onProfileClick((ProfileItem) parent.getAdapter().getItem(position));
                }
            });
            profileList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    ProfileListActivity_.this.onProfileLongClick((ProfileItem) parent.getAdapter().getItem(position));
                    // Returning true consumes the long tap, so no ordinary tap follows it.
                    return true;
                }
            });
        }
        showProfiles();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.profile_list, menu);
        // The menu is inflated before the base call, whose result decides whether the menu is
        // shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the options item is handled here; every other item goes to the base class.
        if (item.getItemId() == R.id.optionsItem) {
            openOptions();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
