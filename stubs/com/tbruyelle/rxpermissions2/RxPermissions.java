/*
 * Offers only isGranted and request; the library also has requestEach, ensure, isRevoked and
 * shouldShowRequestPermissionRationale, can be built from a Fragment too, and on Android versions
 * below 6 treats every permission as granted without a check.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

/**
 * Stand-in for the RxPermissions library (not served by any registry): checks runtime permissions
 * and asks the user for them, giving the answer as an Observable.
 */
public class RxPermissions {
    private static final String TAG = "permission_request";

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Whether the permission is granted.
     */
    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the permissions that are not granted yet; emits true once when all are granted,
     * false otherwise. A request is made on the main thread, whichever thread subscribes.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(() -> {
            boolean granted = true;
            for (String permission : permissions) {
                granted &= isGranted(permission);
            }
            return granted ? Observable.just(true) : requestMissing(permissions);
        });
    }

    private Observable<Boolean> requestMissing(final String... permissions) {
        return Observable.defer(() -> {
            PublishSubject<Boolean> result = PublishSubject.create();
            FragmentManager manager = activity.getSupportFragmentManager();
            RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new RequestFragment();
                manager.beginTransaction().add(fragment, TAG).commitNow();
            }
            fragment.request(permissions, result);
            return result;
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A fragment without a view that receives the answer to the permission request.
     */
    public static class RequestFragment extends Fragment {
        private PublishSubject<Boolean> result;

        void request(String[] permissions, PublishSubject<Boolean> result) {
            this.result = result;
            requestPermissions(permissions, 42);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int grant : grantResults) {
                granted &= grant == PackageManager.PERMISSION_GRANTED;
            }
            if (result != null) {
                result.onNext(granted);
                result.onComplete();
                result = null;
            }
        }
    }
}
