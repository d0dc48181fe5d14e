/*
 * Entry activity that makes sure a user id exists, loads the user's profile and then moves on.
 * When storage permission is missing it shows a layout with AuthScreenFragment and waits for
 * onPermissionGranted; otherwise it goes straight to the user id step. That step subscribes to
 * UserIdRepository.observeUserId and, on completion, calls authenticate, which sends
 * profileRequest through taskStack. A loaded profile flushes stored crash reports, updates
 * userSession, starts push token registration and opens either the PendingIntent passed in the
 * launch intent or the profile list.
 */
package com.zalredor.app.authscreen;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zalredor.app.R;
import com.zalredor.app.api.callback.ApiCallback;
import com.zalredor.app.api.callback.ResponseError;
import com.zalredor.app.remote.model.profile.ProfileDto;
import com.zalredor.app.network.requests.ProfileRequest;
import com.zalredor.app.app.App;
import com.zalredor.app.async.asyncui.AsyncActivity;
import com.zalredor.app.async.task.BasicTask;
import com.zalredor.app.push.PushRegistrar;
import com.zalredor.app.util.ContextDeviceInfo;
import com.zalredor.app.util.DeviceInfo;
import com.zalredor.app.util.RxExtensionsKt;
import com.zalredor.app.util.UserSession;
import com.zalredor.app.userid.UserIdRepository;
import com.zalredor.app.userid.checksum.ParamsCheckSumProvider;
import com.zalredor.app.util.user.userid.prefs.UserIdStorage;
import com.zalredor.app.userid.storage.UserIdFileStorage;

import kotlin.Unit;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import javax.net.ssl.SSLHandshakeException;

@SuppressLint("Registered")
public class AuthActivity extends AsyncActivity implements AuthScreenFragment.PermissionCallback {

    public static final Companion Companion = new Companion(null);

    /**
     * Public so AuthActivity_ can assign it in injectFields; used only after the profile loads, to
     * receive the push token.
     */
    public PushRegistrar pushRegistrar;

    /**
     * Injected by AuthActivity_; authenticate reuses this one request object for the first attempt
     * and for every retry.
     */
    public ProfileRequest profileRequest;

    /**
     * Injected by AuthActivity_ and updated from the loaded profile in completeAuthentication.
     */
    public UserSession userSession;


    /**
     * True from the first back press until the posted Runnable resets it 2000 ms later.
     */
    private boolean backPressedOnce;
    /**
     * One provider shared by the file storage, the preferences storage and the repository built in
     * createUserIdRepository.
     */
    private final ParamsCheckSumProvider checkSumProvider = new ParamsCheckSumProvider();
    /**
     * Distinct from the private set in AsyncActivity; it holds the user id subscription and is
     * disposed, not just cleared, in onDestroy.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Runs once the profile request succeeds: stored reports are sent and the session is updated
     * synchronously before the token lookup starts and the next screen opens.
     */
    private void completeAuthentication(ProfileDto profile) {
        sendStoredReports();
        userSession.updateFrom(profile);
        FirebaseInstanceId instance = FirebaseInstanceId.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance, "FirebaseInstanceId.getInstance()");
        // The token lookup is asynchronous. openNextScreen below does not wait for it, so the
        // token may reach pushRegistrar after this activity has finished.
        instance.getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public final void onSuccess(InstanceIdResult task) {
                PushRegistrar pushRegistrar = AuthActivity.this.getPushRegistrar();
                Intrinsics.checkExpressionValueIsNotNull(task, "task");
                pushRegistrar.onNewToken(task.getToken());
            }
        }).addOnFailureListener(PushTokenFailureLogger.INSTANCE);
        openNextScreen();
    }

    /**
     * Adds the fragment only on a fresh start; after recreation savedInstanceState is non-null and
     * the fragment manager restores the fragment it already had, so adding it again would show
     * two.
     */
    private void showInitialScreen(boolean showAuth) {
        setContentView(R.layout.activity_initial);
        if (showAuth) {
            showAuthFragment();
        }
    }

    /**
     * Null when the launching intent carries no extra under target_intent_key.
     */
    private PendingIntent getTargetIntent() {
        return getIntent().getParcelableExtra("target_intent_key");
    }

    /**
     * Builds a new repository on each call; if App.getInstance returns null, the Intrinsics check
     * throws IllegalStateException instead of passing null on.
     */
    private UserIdRepository createUserIdRepository() {
        Gson gson = new Gson();
        UserIdFileStorage fileStorage = new UserIdFileStorage(gson, checkSumProvider);
        App app = App.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(app, "App.getInstance()");
        UserIdStorage storage = new UserIdStorage(app, checkSumProvider);
        DeviceInfo appInfo = ContextDeviceInfo.create(App.getInstance());
        Intrinsics.checkExpressionValueIsNotNull(appInfo, "InfoRetriever_.getInstance_(App.getInstance())");
        return new UserIdRepository(fileStorage, storage, appInfo, checkSumProvider);
    }

    private void updateUserIdAndAuthorize() {
        // AuthorizeAction runs authenticate once this step completes. UserIdErrorConsumer ignores any
        // throwable, so an error here never starts authentication.
        io.reactivex.Completable userIdUpdate = createUserIdRepository().observeUserId();

        // Kotlin-style bound function reference with this activity as receiver; invoke calls
        // runAuthentication on it and returns Unit, and getOwner, getName and getSignature
        // describe it as authorize on AuthActivity.
        final class AuthorizeFunction extends FunctionReference implements kotlin.jvm.functions.Function0 {
            AuthorizeFunction(AuthActivity activity) {
                super(0, activity);
            }

            @Override
            public Object invoke() {
                authorize();
                return Unit.INSTANCE;
            }

            public final void authorize() {
                AuthActivity.runAuthentication((AuthActivity) receiver);
            }

            @Override
            public final kotlin.reflect.KDeclarationContainer getOwner() {
                return Reflection.getOrCreateKotlinClass(AuthActivity.class);
            }

            @Override
            public final String getName() {
                return "authorize";
            }

            @Override
            public final String getSignature() {
                return "authorize()V";
            }
        }

        kotlin.jvm.functions.Function0 authorizeFunction = new AuthorizeFunction(this);
        io.reactivex.disposables.Disposable subscription = userIdUpdate.subscribe(new AuthorizeAction(authorizeFunction), UserIdErrorConsumer.INSTANCE);

        Intrinsics.checkExpressionValueIsNotNull(subscription, "userIdManager.updateUser\u2026thActivity::authorize) {}");
        // Tied to disposables, so the subscription is dropped in onDestroy.
        RxExtensionsKt.addTo(subscription, disposables);
    }

    /**
     * Uses commit, so the fragment is attached asynchronously after this call returns.
     */
    private void showAuthFragment() {
        AuthScreenFragment authScreenFragment = AuthScreenFragment.Companion.newInstance();

        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container, authScreenFragment)
                .commit();
    }

    /**
     * With a target PendingIntent it sends that intent and does not finish this activity;
     * otherwise it starts the profile list activity and finishes, so back cannot return here.
     */
    private void openNextScreen() {
        try {
            if (getTargetIntent() != null) {
                PendingIntent intent = getTargetIntent();
                if (intent != null) {
                    intent.send();
                }
            }
            else {
                startActivity(new Intent(this, ProfileListNavigator.instance.getActivityClass()));
                finish();
            }
        } catch (Throwable throwable) {
            // sneakyThrow never returns; the throw keyword only tells the compiler this path ends.
            throw sneakyThrow(throwable);
        }
    }

    private void authenticate() {
        // The handler is set before the push because TaskStack.push starts the task, which
        // executes the request at once.
        profileRequest.setResponseHandler(new ApiCallback<ProfileDto>(this) {

            @Override
            protected void onSuccess(ProfileDto profileDto) {
                Intrinsics.checkParameterIsNotNull(profileDto, "data");
                onAuthenticated(AuthActivity.this, profileDto);
            }

            @Override
            protected void onError(ResponseError error) {
                // A null error counts as not SSL, because the instanceof check on null yields
                // false and the retry dialog appears; only an SSLHandshakeException cause skips
                // the dialog, and nothing else is done in that case.
                if (!((error != null ? error.getThrowable() : null) instanceof SSLHandshakeException)) {
                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.billing_error_auth_header)
                            .setMessage(R.string.billing_error_connection_message)
                            .setPositiveButton(R.string.retryButton, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    AuthActivity.runAuthentication(AuthActivity.this);
                                }
                            })
                            .setCancelable(false)
                            .show();
                }
            }
        });
        // Each attempt, including every retry, pushes a new BasicTask around the same
        // profileRequest, and nothing here removes earlier entries.
        taskStack.push(new BasicTask(profileRequest));

    }

    private void sendStoredReports() {
        App app = App.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(app, "App.getInstance()");
        app.createCrashReporter().sendStoredReports();
    }

    private boolean lacksStoragePermission() {
        RxPermissions checker = new RxPermissions(this);

        return !checker.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public final PushRegistrar getPushRegistrar() {
        return pushRegistrar;
    }

    /**
     * Called by AuthScreenFragment once permission is granted; it joins the same path onCreate
     * takes when permission is already held.
     */
    @Override
    public void onPermissionGranted() {
        updateUserIdAndAuthorize();
    }

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms reaches the finishAffinity call. The first press only shows the
        // hint and sets the flag.
        if (backPressedOnce) {
            android.support.v4.app.ActivityCompat.finishAffinity(this);
            return;
        }
        backPressedOnce = true;
        Toast.makeText(this, R.string.press_back_hint, Toast.LENGTH_SHORT).show();
        // The Handler binds to the main looper, since onBackPressed runs on the main thread, so
        // the reset runs there too.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                AuthActivity.this.backPressedOnce = false;
            }
        }, 2000L);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the permission only the initial screen is shown, and the user id step waits for
        // onPermissionGranted.
        if (lacksStoragePermission()) {
            showInitialScreen(savedInstanceState == null);
        }
        else {
            updateUserIdAndAuthorize();
        }
    }

    @Override
    protected void onDestroy() {
        // The base onDestroy cancels tasks first, then disposables is disposed.
        super.onDestroy();
        disposables.dispose();
    }

    /**
     * These static bridges let the function reference, the retry listener and the API callback
     * reach the private authenticate and completeAuthentication.
     */
    public static final void runAuthentication(AuthActivity activity) {
        activity.authenticate();
    }

    public static final void onAuthenticated(AuthActivity receiver, ProfileDto profileDto) {
        receiver.completeAuthentication(profileDto);
    }

    public static final void setBackPressedOnce(AuthActivity receiver, boolean value) {
        receiver.backPressedOnce = value;
    }

    // Rethrows checked exceptions (such as PendingIntent.CanceledException) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
