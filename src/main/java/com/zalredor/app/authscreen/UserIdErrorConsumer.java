/*
 * An Rx consumer that does nothing with what it gets. accept casts its argument to Throwable, so
 * it fits only as an error consumer; any other item throws ClassCastException.
 */
package com.zalredor.app.authscreen;

import io.reactivex.functions.Consumer;

final class UserIdErrorConsumer<T> implements Consumer {
    public static final UserIdErrorConsumer INSTANCE = new UserIdErrorConsumer();

    UserIdErrorConsumer() {
    }

    /**
     * An error from the user id step ends here with no action, so authentication is not started.
     */
    public final void ignoreError(Throwable e) {
    }

    @Override
    public void accept(Object o) {
        ignoreError((Throwable) o);
    }
}
