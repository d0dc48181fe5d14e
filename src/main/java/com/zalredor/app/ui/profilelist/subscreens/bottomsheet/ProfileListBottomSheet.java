/*
 * Shows a bottom sheet menu for one profile with a title and two actions: copying its link to the
 * clipboard, or switching its notification sound once storage permissions are granted.
 * ProfileListBottomSheetFactory fills in title, link and pid from the fragment arguments before
 * the view is built. The sound change runs through an RxJava chain kept in a CompositeDisposable
 * that is cleared on destroy. Both actions dismiss the sheet when done.
 */
package com.zalredor.app.ui.profilelist.subscreens.bottomsheet;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.reactivex.CompletableSource;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zalredor.app.R;
import com.zalredor.app.ui.profilelist.extensions.ProfileListCallbacks;
import com.zalredor.app.ui.profilelist.extensions.RouterKt;
import com.zalredor.app.ui.profilelist.subscreens.back.BackPressHandler;
import com.zalredor.app.ui.profilelist.subscreens.notificationsound.NotificationSoundResolver;
import com.zalredor.app.util.ClipboardUtils;

/**
 * Profile context menu bottomsheet
 */
public class ProfileListBottomSheet extends BottomSheetDialogFragment implements BackPressHandler {


    @Override
    public boolean handleBackPress() {
        // Back presses always close the sheet and report themselves as handled.
        this.dismiss();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_list_bottom_sheet, container, false);
        // The view fields are looked up before setupIcons, which needs both buttons.
        titleView = view.findViewById(R.id.bottomSheetTitle);
        copyLinkButton = view.findViewById(R.id.copyLinkButton);
        changeSoundButton = view.findViewById(R.id.changeNotificationSoundButton);
        progressBar = view.findViewById(R.id.changeNotificationSoundProgressBar);
        setupIcons();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView.setText(title);
        copyLinkButton.setOnClickListener(v -> onCopyLinkClick(v));
        changeSoundButton.setOnClickListener(v -> onChangeSoundClick(v));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing disposes a permission request still in flight, so it cannot call back into the
        // destroyed fragment.
        disposables.clear();
    }

    private void setupIcons() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Resources resources = getResources();
            Drawable copyLinkIcon = VectorDrawableCompat.create(resources,
                    R.drawable.ic_content_copy,
                    activity.getTheme());
            // setBounds is required because setCompoundDrawables draws each drawable at its own
            // bounds; without it the icons would have zero size.
            if (copyLinkIcon != null)
                copyLinkIcon.setBounds(0, 0, copyLinkIcon.getIntrinsicWidth(), copyLinkIcon.getIntrinsicHeight());
            Drawable changeSoundIcon = VectorDrawableCompat.create(resources,
                    R.drawable.ic_sound,
                    activity.getTheme());
            if (changeSoundIcon != null)
                changeSoundIcon.setBounds(0, 0, changeSoundIcon.getIntrinsicWidth(), changeSoundIcon.getIntrinsicHeight());
            copyLinkButton.setCompoundDrawables(copyLinkIcon, null, null, null);
            changeSoundButton.setCompoundDrawables(changeSoundIcon, null, null, null);
        }
        // The show listener expands the sheet once the dialog is on screen, when the sheet has its
        // measured height.
        getDialog().setOnShowListener(dialog -> expandBottomSheet(dialog));
    }

    /**
     * Turns the granted flag into a Completable that completes when the flag is true and fails
     * with PermissionDeniedException when it is false.
     */
    private static CompletableSource storagePermissionCompletable(Boolean acquired) throws Exception {
        if (acquired)
            return io.reactivex.Completable.complete();
        else
            return io.reactivex.Completable.error(new PermissionDeniedException());
    }

    /**
     * Creates RxPermissions lazily for the current activity and reuses it afterwards. It returns
     * null while no activity is attached, and in that case requestSoundChange does nothing.
     */
    private RxPermissions getPermissions() {
        if (permissions == null) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                permissions = new RxPermissions(activity);
            }
        }
        return permissions;
    }

    private void onCopyLinkClick(View view) {
        copyLinkAndDismiss();
    }

    private void onChangeSoundClick(View view) {
        requestSoundChange();
    }

    private TextView titleView;

    private TextView copyLinkButton;

    private TextView changeSoundButton;

    private ProgressBar progressBar;

    protected String title;

    protected String link;

    protected int pid;


    /**
     * Sets the peek height to the sheet's full height so the collapsed state shows all of it, then
     * requests layout so the new height takes effect.
     */
    private static void expandBottomSheet(DialogInterface dialog) {
        BottomSheetDialog d = (BottomSheetDialog) dialog;
        FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) bottomSheet.getParent();
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setPeekHeight(bottomSheet.getHeight());
            coordinatorLayout.getParent().requestLayout();
        }
    }

    private void copyLinkAndDismiss() {
        Context context = getContext();
        if (context != null) {
            // Without a context nothing is copied, but the sheet still closes.
            ClipboardUtils.copyToClipboard(context, "Link", link);
        }
        this.dismiss();
    }

    private void requestSoundChange() {
        RxPermissions checker = getPermissions();
        if (checker != null) {
            // RxPermissions emits a single true only if both storage permissions are granted. On
            // success, doOnComplete shows the progress bar, the subscriber applies the sound and
            // dismisses, and doFinally hides the bar afterwards. onTerminateDetach lets the chain
            // drop its references once it ends.
            disposables.add(
                    checker.request(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                            .flatMapCompletable((Boolean acquired) ->
                                    storagePermissionCompletable(acquired)
                            )
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .doOnComplete(() -> showProgress())
                            .doFinally(() -> hideProgress())
                            .onTerminateDetach()
                            .subscribe(() -> applySoundAndDismiss())
            );
        }
    }

    private void applySoundAndDismiss() throws Exception {
        applyNotificationSound();
        this.dismiss();
    }

    private void applyNotificationSound() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // NotificationSoundResolver picks the next sound for the pid string, and the path goes
            // to the router's callbacks. With no activity or no router nothing changes, yet
            // applySoundAndDismiss still dismisses.
            String soundPath = NotificationSoundResolver.nextSound(activity, Integer.toString(pid));
            ProfileListCallbacks callbacks = RouterKt.getRouter(this);
            if (callbacks != null)
                callbacks.setNotificationSound(pid, soundPath);
        }
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }


    /**
     * Null until getPermissions first finds an activity.
     */
    private RxPermissions permissions = null;

    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Marks a denied permission request as the chain's error.
     */
    public static class PermissionDeniedException extends Throwable {

    }

}
