/*
 * Drives the first-run screen in steps. onViewCreated binds the views and pushes the agreement
 * request on the task stack. showAgreement fills in the text and either waits for the user or, for
 * a version already accepted, goes straight to the permission request. requestPermission reports a
 * grant to the host activity. The shared LicenseAgreement holds the served text, its version and
 * the accepted state between these steps, and the permission subscriptions live in disposables
 * until the view is destroyed.
 */
package com.zalredor.app.authscreen;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zalredor.app.R;
import com.zalredor.app.api.callback.ApiCallback;
import com.zalredor.app.api.callback.ResponseError;
import com.zalredor.app.async.ContextTaskStack;
import com.zalredor.app.async.asyncui.AsyncFragment;
import com.zalredor.app.async.task.BasicTask;
import com.zalredor.app.license.LicenseAgreement;
import com.zalredor.app.license.LicenseAgreementSingleton;
import com.zalredor.app.network.ConnectionErrorDialog;
import com.zalredor.app.network.RetryAction;
import com.zalredor.app.network.api.ApiService;
import com.zalredor.app.network.requests.ApiRequestBase;
import com.zalredor.app.remote.model.agreement.AgreementResponse;
import com.zalredor.app.urls.ApiUrls;
import com.zalredor.app.util.RxExtensionsKt;

import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import kotlin.jvm.internal.DefaultConstructorMarker;
import retrofit2.Call;
import ru.noties.markwon.Markwon;

/**
 * The first-run screen. It shows the licence agreement the backend serves; once its version is
 * accepted (switch, then button; an accepted version is not asked again) it asks for the storage
 * permission and tells the host activity when that is granted.
 */
public final class AuthScreenFragment extends AsyncFragment {

    /**
     * Kotlin-style companion that holds the factory; the marker constructor only forwards to the
     * private one.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * The host activity is told here once the storage permission is granted.
     */
    public interface PermissionCallback {
        void onPermissionGranted();
    }

    /**
     * Shared with the delete-account screen, which shows the same text later.
     */
    private LicenseAgreement licenseAgreement;
    private TextView agreementText;
    private SwitchButton agreementSwitch;
    private Button acceptLicense;
    /**
     * Holds the permission subscriptions; onDestroyView clears it so a late result is not
     * delivered after the view is gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_auth_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The task stack must exist before loadAgreement pushes onto it at the end of this method.
        taskStack = ContextTaskStack.create(getActivity());
        licenseAgreement = LicenseAgreementSingleton.getInstance(getActivity());
        agreementText = view.findViewById(R.id.agreementText);
        agreementSwitch = view.findViewById(R.id.agreementSwitch);
        acceptLicense = view.findViewById(R.id.acceptLicense);
        // The button only works while the switch is on.
        agreementSwitch.setOnCheckedChangeListener((button, checked) -> acceptLicense.setEnabled(checked));
        // Acceptance is saved before the permission is asked, so even after a refusal the next
        // load of this version skips the switch and asks at once.
        acceptLicense.setOnClickListener(button -> {
            licenseAgreement.saveAcceptance(getContext());
            requestPermission();
        });
        loadAgreement();
    }

    private void loadAgreement() {
        // Anonymous request whose only job is to choose the agreement endpoint and service method.
        ApiRequestBase<AgreementResponse> request = new ApiRequestBase<AgreementResponse>(getActivity()) {
            @Override
            protected Call<AgreementResponse> call(ApiService service, ApiUrls urls, Map<String, String> fields) {
                return service.agreement(urls.agreementUrl(), fields);
            }
        };
        request.setResponseHandler(new ApiCallback<AgreementResponse>(getActivity()) {
            @Override
            protected void onSuccess(AgreementResponse agreement) {
                showAgreement(agreement);
            }

            @Override
            protected void onError(ResponseError error) {
                // Without the text there is nothing to accept, so the user may only retry.
                ConnectionErrorDialog connection = new ConnectionErrorDialog(getContext());
                // Retry runs loadAgreement again, which builds a new request and a new callback.
                connection.setRetryHandler(new RetryAction(AuthScreenFragment.this::loadAgreement));
                connection.showError(error.getThrowable());
            }
        });
        taskStack.push(new BasicTask(request));
    }

    private void showAgreement(AgreementResponse agreement) {
        // These are stored on the shared agreement before isAcceptedVersion is called, so the
        // check runs with this reply's text and version already set.
        licenseAgreement.setLicensee(agreement.getText());
        licenseAgreement.setVersion(String.valueOf(agreement.getVersion()));
        Markwon.setMarkdown(agreementText, agreement.getText());
        if (licenseAgreement.isAcceptedVersion(getContext())) {
            // Checking the switch fires the listener set in onViewCreated, which enables the
            // button, so the screen stays usable if the permission is then refused.
            agreementSwitch.setChecked(true);
            requestPermission();
        }
    }

    /**
     * A refusal leaves the screen as it is, so pressing the button asks again.
     */
    private void requestPermission() {
        // Each call adds a new subscription to disposables, and only a grant is passed on.
        RxExtensionsKt.addTo(new RxPermissions(getActivity())
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        ((PermissionCallback) getActivity()).onPermissionGranted();
                    }
                }), disposables);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear disposes the subscriptions but keeps the container usable, so a recreated view can
        // add to it again.
        disposables.clear();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Plain constructor; the fragment takes no arguments.
         */
        public final AuthScreenFragment newInstance() {
            return new AuthScreenFragment();
        }
    }
}
