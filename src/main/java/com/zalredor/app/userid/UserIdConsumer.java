/*
 * RxJava Consumer that copies each received UserId's identifier into the static DeviceInfo.userId
 * field; the single shared instance holds no state.
 */
package com.zalredor.app.userid;

import io.reactivex.functions.Consumer;

import com.zalredor.app.util.DeviceInfo;

final class UserIdConsumer<T> implements Consumer {

    public static final UserIdConsumer instance = new UserIdConsumer<>();

    public final void storeUserId(UserId userId) {
        DeviceInfo.userId = userId.getUserId();
    }

    @Override
    public void accept(Object userId) {
        this.storeUserId((UserId) userId);
    }
}
