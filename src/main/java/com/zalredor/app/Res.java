package com.zalredor.app;

/**
 * Resource ids under the names the screens use; each mirrors its R value.
 */
public final class Res {

    private Res() {
    }

    public static final class Id {
        public static final int empty_text = R.id.empty_text;
        public static final int motivatingSubscriptionList = R.id.motivatingSubscriptionList;

        private Id() {
        }
    }
}
