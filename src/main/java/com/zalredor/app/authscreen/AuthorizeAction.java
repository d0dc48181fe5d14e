package com.zalredor.app.authscreen;

import d.d.b.h;

final class AuthorizeAction implements b.a.d.a_2{
    private final d.d.a.a_2 block;

    AuthorizeAction(d.d.a.a_2 block) {
        this.block = block;
    }

    @Override
    public final void run() {
        // Here block is AuthorizeFunction, so running this action calls authenticate. Its return
        // value is passed to h.a.
        h.a(block.a(), "invoke(...)");
    }
}
