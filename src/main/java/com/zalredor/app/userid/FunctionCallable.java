/*
 * Adapts a Kotlin Function0 to java.util.concurrent.Callable so it can be passed to RxJava
 * factories such as Maybe.fromCallable; call just invokes the function.
 */
package com.zalredor.app.userid;

import java.util.concurrent.Callable;

final class FunctionCallable implements Callable {
    private final kotlin.jvm.functions.Function0 function;

    FunctionCallable(kotlin.jvm.functions.Function0 function) {
        this.function = function;
    }

    @Override
    public final Object call() {
        return this.function.invoke();
    }
}
