package com.zalredor.app.async.task;

import com.zalredor.app.api.args.ArgManager;
import com.zalredor.app.network.requests.ApiRequestBase;

public class BasicTask implements Task {
    private ApiRequestBase presenter;
    private ArgManager user;

    public BasicTask(ApiRequestBase presenter) {
        this.presenter = presenter;
    }

    public BasicTask(ApiRequestBase presenter,
                     ArgManager user) {

        this.presenter = presenter;
        this.user = user;
    }

    /**
     * With an ArgManager, the request runs through setLoadingViewAndExecute. The one-argument
     * constructor leaves user null, so plain execute() runs.
     */
    @Override
    public void start() {
        if (user != null) {
            presenter.setLoadingViewAndExecute(user);
        } else {
            presenter.execute();
        }
    }

    @Override
    public void cancel() {
        presenter.cancel();
    }

}
