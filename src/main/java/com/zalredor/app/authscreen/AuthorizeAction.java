package com.zalredor.app.authscreen;

import kotlin.jvm.internal.Intrinsics;

final class AuthorizeAction implements io.reactivex.functions.Action{
    private final kotlin.jvm.functions.Function0 block;

    AuthorizeAction(kotlin.jvm.functions.Function0 block) {
        this.block = block;
    }

    @Override
    public final void run() {
        // Here block is AuthorizeFunction, so running this action calls authenticate. Its return
        // value is passed to Intrinsics.checkExpressionValueIsNotNull.
        Intrinsics.checkExpressionValueIsNotNull(block.invoke(), "invoke(...)");
    }
}
