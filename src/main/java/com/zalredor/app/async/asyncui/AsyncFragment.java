/*
 * Fragment base that, when its view is destroyed, cancels every task in taskStack and the
 * AndroidAnnotations jobs tagged cancelTag; a subclass must assign taskStack before then.
 */
package com.zalredor.app.async.asyncui;

import android.support.v4.app.Fragment;

import com.zalredor.app.async.TaskStack;

public abstract class AsyncFragment extends Fragment {

    protected TaskStack taskStack;
    protected final String cancelTag = "cancelable";

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        taskStack.cancelAll();
        org.androidannotations.api.BackgroundExecutor.cancelAll(cancelTag, true);
    }
}
