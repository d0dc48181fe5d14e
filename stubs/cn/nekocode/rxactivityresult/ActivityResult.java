package cn.nekocode.rxactivityresult;

import android.app.Activity;

/**
 * Stand-in for RxActivityResult's ActivityResult (the library is not served by any registry): the
 * result of an activity started through {@link RxActivityResult}.
 */
public class ActivityResult {

    private final int resultCode;

    ActivityResult(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * The started activity finished with RESULT_OK.
     */
    public boolean isOk() {
        return resultCode == Activity.RESULT_OK;
    }
}
