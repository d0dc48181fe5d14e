package com.zalredor.app.async.asyncui;

import android.support.v7.app.AppCompatActivity;

import com.zalredor.app.async.TaskStack;

/**
 * Subclasses must set taskStack before onDestroy runs, or cancelAll throws a NullPointerException.
 */
public abstract class AsyncActivity extends AppCompatActivity {

    protected TaskStack taskStack;
    protected final String cancelTag = "cancelable";
    private b.a.b.a_2 disposables = new b.a.b.a_2();

    public void addDisposable(b.a.b.b_2 disposable) {
        disposables.a(disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        taskStack.cancelAll();
        org.androidannotations.api.a_2.a("cancelable", true);
        // Disposables are cleared after the tasks are cancelled.
        disposables.a();
    }

}
