/*
 * Screen that lets the user permanently delete their account. setupViews inflates the agreement
 * panel into the inner container, wires the close and delete buttons, and checks the device
 * identity, sending the user to the auth screen when it is missing. Pressing delete first checks
 * the network, then asks for confirmation. Confirming queues the delete request on the fragment's
 * task stack. On success, local preferences, prompts and notification sound settings are reset,
 * all app user data is wiped on KitKat and later, and every activity in the task is finished.
 */
package com.zalredor.app.ui.options.deleteaccount;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.zalredor.app.R;
import com.zalredor.app.async.asyncui.AsyncFragment;
import com.zalredor.app.async.task.BasicTask;
import com.zalredor.app.authscreen.AuthActivity_;
import com.zalredor.app.network.ConnectionErrorDialog;
import com.zalredor.app.network.NetworkUtils;
import com.zalredor.app.network.RetryAction;
import com.zalredor.app.network.requests.DeleteProfileRequest;
import com.zalredor.app.network.requests.DeleteAccountRequest;
import com.zalredor.app.api.callback.ApiCallback;
import com.zalredor.app.api.callback.ResponseError;
import com.zalredor.app.network.errors.NoConnectionException;
import com.zalredor.app.api.args.ArgManager;
import com.zalredor.app.api.response.ApiResponse;
import com.zalredor.app.ui.profilelist.list.order.PidOrderManager;
import com.zalredor.app.ui.profilelist.subscreens.notificationsound.NotificationSoundSettings;
import com.zalredor.app.ui.prompt2.BasePromptManager;
import com.zalredor.app.ui.statistics.chart.ChartPreferences;
import com.zalredor.app.util.DeviceInfo;
import com.zalredor.app.license.LicenseAgreement;

import ru.noties.markwon.Markwon;

/**
 * The collaborator fields are package-private and are assigned by DeleteAccountFragment_ in
 * onCreate. The view fields are looked up again each time a view is created and are set back to
 * null when it is destroyed.
 */
public class DeleteAccountFragment extends AsyncFragment {

    Button acceptLicenseButton;

    DeleteAccountRequest deleteAccountRequest;

    SwitchButton agreementSwitch;
    TextView agreementText;
    ScrollView agreementScroll;
    Button deleteAllButton;

    View closeButton;

    ArgManager argManager;

    DeleteProfileRequest deleteProfileRequest;

    LicenseAgreement licenseManager;

    BasePromptManager promptManager;

    NotificationSoundSettings notificationSoundSettings;

    /**
     * Does nothing until the fragment has a view. The agreement layout is inflated with
     * attachToRoot true, so the returned view is the container itself, and the lookups search that
     * container. The refreshLicenseState call at the end may leave this screen for the auth
     * screen.
     */
    void setupViews() {
        View view = getView();
        if (view != null) {
            closeButton = view.findViewById(R.id.closeDialogButton);
            closeButton.setOnClickListener(this::onCloseClicked);
            ViewGroup container = view.findViewById(R.id.inner_container);
            if (container != null) {
                View settingsPanel = getLayoutInflater().inflate(R.layout.revoke_license_agreement, container, true);
                if (settingsPanel != null) {
                    agreementText = settingsPanel.findViewById(R.id.agreementText);
                    deleteAllButton = settingsPanel.findViewById(R.id.deleteAllBtn);
                    deleteAllButton.setOnClickListener(this::onDeleteAllClicked);

                    refreshLicenseState();
                }
            }
        }

    }

    /**
     * Closes the screen through the activity's back handling, so it behaves like the system back
     * button.
     */
    private void onCloseClicked(View view) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * getContext is null once the fragment is detached, so a click arriving after that is ignored.
     */
    private void onDeleteAllClicked(View view) {
        Context context = getContext();
        if (context != null) {
            confirmDeleteAccount(context);
        }
    }

    /**
     * Checks connectivity before asking. When offline, ConnectionErrorDialog gets a NoConnectionException
     * and its retry runs this method again, so the dialog only appears once a connection exists.
     */
    public void confirmDeleteAccount(final Context context) {

        // The error dialog is built before the check so its retry handler is already set. When
        // offline the method returns early, so the confirmation below only shows when NetworkUtils
        // reports a network.
        ConnectionErrorDialog errorDialog = new ConnectionErrorDialog(context);
        errorDialog.setRetryHandler(new RetryAction(() -> restartDeleteFlow(context)));
        if (!NetworkUtils.isNetworkAvailable(context)) {
            errorDialog.showError(new NoConnectionException());
            return;
        }

        AlertDialog dialog = new AlertDialog
                .Builder(context, R.style.MyAlertDialogStyle)
                .create();

        dialog.setTitle(R.string.delete_account);
        dialog.setMessage(context.getString(R.string.delete_account_warning));

        // Cancel only dismisses the dialog, and touching outside it is disabled, so the user has
        // to pick one of the two buttons.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), DeleteAccountFragment::dismissDialog);
        dialog.setCanceledOnTouchOutside(false);
        // Only the positive button leads to the deletion request, through onDeleteConfirmed.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.yes_sure), this::onDeleteConfirmed);

        dialog.show();
    }

    /**
     * Attaches a new callback to the shared deleteAccountRequest on every confirmation and then
     * queues the request on taskStack together with argManager. The request itself runs inside
     * BasicTask, not in this method.
     */
    private void onDeleteConfirmed(final DialogInterface dialog, int id) {
        deleteAccountRequest.setResponseHandler(new ApiCallback(getContext()) {
            @Override
            protected void onError(ResponseError error) {

            }

            @Override
            protected void onSuccess(ApiResponse response) {

                // On success, local state is reset one part at a time: license acceptance, profile
                // order, notification sounds, seen prompts and chart preferences.
                LicenseAgreement.Companion.clearAcceptance(getContext());
                PidOrderManager.resetOrder(getContext());

                notificationSoundSettings.clear();

                promptManager.clearSeenPrompts();

                ChartPreferences.clear(getContext());

                // clearApplicationUserData exists only from API 19 (KitKat), so older devices get
                // just the individual resets above. The system also kills the app's process when
                // it clears the data.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    ActivityManager activityManager = (ActivityManager) getContext()
                            .getSystemService(Context.ACTIVITY_SERVICE);
                    if (activityManager != null) {
                        activityManager.clearApplicationUserData();
                    }
                }

                // finishAffinity closes this activity and every activity below it in the same
                // task.
                finishActivity();
            }
        });
        // Running the request through taskStack lets onDestroyView cancel it if the view goes away
        // first.
        taskStack.push(new BasicTask(deleteAccountRequest, argManager));
    }

    /**
     * Retry action given to ConnectionErrorDialog. It restarts the whole confirmation flow.
     */
    private void restartDeleteFlow(Context context) {
        confirmDeleteAccount(context);
    }

    /**
     * Static so it can be passed as the negative button's listener through a method reference.
     */
    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    /**
     * Renders the text as Markdown into agreementText. Null or empty text leaves the view
     * unchanged.
     */
    void showAgreementText(final String agreement) {
        if (agreement != null && !agreement.isEmpty()) {
            Markwon.setMarkdown(agreementText, agreement);
        }
    }

    /**
     * Called from setupViews and from DeleteAccountFragment_.onViewChanged. A granted permission
     * with an UNKNOWN id still redirects, while a denied permission with a known, non-empty id
     * stays on this screen.
     */
    void refreshLicenseState() {
        int permissionCheck = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Without storage permission and device id, or with an unknown device id, go back to the auth screen.

        if ((permissionCheck == PackageManager.PERMISSION_DENIED && TextUtils.isEmpty(DeviceInfo.getUserId())) || DeviceInfo.getUserId().equals(DeviceInfo.UNKNOWN)) {
            startActivity(new Intent(getContext(), AuthActivity_.class));
            // Finishing the host activity removes this screen, so pressing back cannot return to
            // it.
            getActivity().finish();
            return;
        }

        showAgreementText(licenseManager.getLicensee());

        licenseManager.getVersion();
    }

    public void finishActivity() {
        // The activity is null once the fragment is detached, and then nothing is finished.
        FragmentActivity activity = getActivity();
        if (activity != null)
            ActivityCompat.finishAffinity(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any queued delete request so its callback does not run after the view is gone.
        taskStack.cancelAll();
    }
}
