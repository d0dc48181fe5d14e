package com.zalredor.app.async.task;

import com.zalredor.app.api.args.ArgManager;
import com.zalredor.app.network.requests.ApiRequestBase;

public class BasicTask implements Task {
    private ApiRequestBase request;
    private ArgManager args;

    public BasicTask(ApiRequestBase request) {
        this.request = request;
    }

    public BasicTask(ApiRequestBase request,
                     ArgManager args) {

        this.request = request;
        this.args = args;
    }

    /**
     * With an ArgManager, the request runs through execute(ArgManager). The one-argument
     * constructor leaves args null, so plain execute() runs.
     */
    @Override
    public void start() {
        if (args != null) {
            request.execute(args);
        } else {
            request.execute();
        }
    }

    @Override
    public void cancel() {
        request.cancel();
    }

}
