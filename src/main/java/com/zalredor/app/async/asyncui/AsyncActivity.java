/*
 * Base activity whose onDestroy stops background work: every task in taskStack is cancelled,
 * AndroidAnnotations jobs tagged cancelTag are cancelled with interruption, and disposables added
 * through addDisposable are cleared.
 */
package com.zalredor.app.async.asyncui;

import android.support.v7.app.AppCompatActivity;

import com.zalredor.app.async.TaskStack;

public abstract class AsyncActivity extends AppCompatActivity {

    /**
     * Not created here; a subclass must assign it before onDestroy, which dereferences it.
     */
    protected TaskStack taskStack;
    protected final String cancelTag = "cancelable";
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public void addDisposable(io.reactivex.disposables.Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        taskStack.cancelAll();
        org.androidannotations.api.BackgroundExecutor.cancelAll(cancelTag, true);
        disposables.clear();
    }

}
