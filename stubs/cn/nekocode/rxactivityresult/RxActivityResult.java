package cn.nekocode.rxactivityresult;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Stand-in for RxActivityResult (the library is not served by any registry): starts an activity
 * for its result through a headless fragment and emits that result once.
 */
public final class RxActivityResult {

    private RxActivityResult() {
    }

    /**
     * The activity starts on the main thread when the observable is
     * subscribed; the result comes from the fragment's onActivityResult.
     */
    public static Observable<ActivityResult> startActivityForResult(FragmentActivity activity, Intent intent, int requestCode) {
        return Observable.<ActivityResult>create(emitter -> {
            ResultFragment fragment = new ResultFragment();
            fragment.emitter = emitter;
            fragment.intent = intent;
            fragment.requestCode = requestCode;
            activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    public static class ResultFragment extends Fragment {

        ObservableEmitter<ActivityResult> emitter;
        Intent intent;
        int requestCode;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Kept across configuration changes, so the started activity's result still finds it.
            setRetainInstance(true);
            if (savedInstanceState == null) {
                startActivityForResult(intent, requestCode);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != this.requestCode) {
                return;
            }
            emitter.onNext(new ActivityResult(resultCode));
            emitter.onComplete();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
