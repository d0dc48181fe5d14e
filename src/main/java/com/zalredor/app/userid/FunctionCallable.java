package com.zalredor.app.userid;

import java.util.concurrent.Callable;

/**
 * Wraps the given function as a Callable. Nothing runs until call().
 */
final class FunctionCallable implements Callable {
    private final d.d.a.a_2 function;

    FunctionCallable(d.d.a.a_2 function) {
        this.function = function;
    }

    @Override
    public final Object call() {
        return this.function.a();
    }
}
