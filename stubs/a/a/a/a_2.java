package a.a.a;

import android.app.Activity;

/**
 * Stand-in for RxActivityResult's ActivityResult (the library is not served by any registry): the
 * result of an activity started through {@link c_2}.
 */
public class a_2 {

    private final int resultCode;

    a_2(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * isOk: the started activity finished with RESULT_OK.
     */
    public boolean c() {
        return resultCode == Activity.RESULT_OK;
    }
}
