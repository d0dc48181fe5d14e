/*
 * Concrete subclass that supplies DeleteAccountFragment's collaborators and view references using
 * AndroidAnnotations helpers. onCreate injects the task stack, argument manager, requests, license
 * and prompt managers, and sound settings. onCreateView keeps the root view, then onViewCreated
 * notifies listeners, so onViewChanged looks up the views by id and calls setupViews and
 * refreshLicenseState. onDestroyView clears the root and view fields. Instances are made through
 * builder().
 */
package com.zalredor.app.ui.options.deleteaccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalredor.app.R;
import com.zalredor.app.async.ContextTaskStack;
import com.zalredor.app.network.requests.DeleteProfileRequestImpl;
import com.zalredor.app.network.requests.DeleteAccountRequestImpl;
import com.zalredor.app.api.args.ArgManagerImpl;
import com.zalredor.app.ui.profilelist.subscreens.notificationsound.NotificationSoundSettingsFactory;
import com.zalredor.app.ui.prompt2.PromptManager;
import com.zalredor.app.license.LicenseAgreementSingleton;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DeleteAccountFragment_ extends DeleteAccountFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * Collects the view-changed listeners registered while this instance is the current notifier
     * during onCreate.
     */
    private final OnViewChangedNotifier viewNotifier_ = new OnViewChangedNotifier();

    private View rootView_;

    public final static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // rootView_ is null before onCreateView and after onDestroyView, so lookups outside that
        // window return null.
        if (rootView_ == null) {
            return null;
        } else {
            return rootView_.findViewById(id);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier makes the registerOnViewChangedListener call during
        // injection attach to it. Restoring the previous notifier afterwards leaves other
        // components unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier_);
        injectDependencies_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void injectDependencies_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Every collaborator is obtained from the attached activity, which is already available by
        // the time onCreate runs.
        taskStack = ContextTaskStack.create(getActivity());
        argManager = ArgManagerImpl.create(getActivity());
        deleteProfileRequest = DeleteProfileRequestImpl.getInstance(getActivity());
        licenseManager = LicenseAgreementSingleton.getInstance(getActivity());
        deleteAccountRequest = DeleteAccountRequestImpl.getInstance(getActivity());
        promptManager = PromptManager.getInstance(getActivity());
        notificationSoundSettings = NotificationSoundSettingsFactory.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView_ == null) {
            // When the parent supplies no view, fragment_translucent is inflated without attaching
            // it, and the fragment manager adds it.
            rootView_ = inflater.inflate(R.layout.fragment_translucent, container, false);
        }
        return rootView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the references after the parent's teardown keeps the fragment from holding on
        // to the destroyed view hierarchy.
        rootView_ = null;
        acceptLicenseButton = null;
        agreementSwitch = null;
        agreementText = null;
        agreementScroll = null;
        deleteAllButton = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged now that rootView_ is set, so internalFindViewById can resolve
        // ids.
        viewNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Ids missing from the current layout give null fields. setupViews then reassigns
        // agreementText and deleteAllButton from the inflated panel.
        acceptLicenseButton = hasViews.internalFindViewById(R.id.acceptLicense);
        //noinspection ConstantConditions
        agreementSwitch = hasViews.internalFindViewById(R.id.agreementSwitch);
        //noinspection ConstantConditions
        agreementText = hasViews.internalFindViewById(R.id.agreementText);
        //noinspection ConstantConditions
        agreementScroll = hasViews.internalFindViewById(R.id.agreementTextContainer);
        //noinspection ConstantConditions
        deleteAllButton = hasViews.internalFindViewById(R.id.deleteAllBtn);
        setupViews();
        refreshLicenseState();
    }

    /**
     * build wraps the builder's arguments bundle into a new DeleteAccountFragment_.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, DeleteAccountFragment> {


        @Override
        public DeleteAccountFragment build() {
            DeleteAccountFragment_ fragment_ = new DeleteAccountFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
