package com.zalredor.app.userid;

import io.reactivex.Maybe;

import com.zalredor.app.util.DeviceInfo;
import com.zalredor.app.userid.checksum.CheckSumProvider;
import com.zalredor.app.util.user.userid.prefs.UserIdStorage;
import com.zalredor.app.userid.storage.UserIdFileStorage;

import kotlin.jvm.internal.Intrinsics;


/**
 * Resolves the single user id for this device and keeps shared and local storage holding the same
 * value.
 */
public final class UserIdRepository {
    private final UserIdFileStorage sharedUserIdStorage;
    private final UserIdStorage localUserIdStorage;
    private final DeviceInfo deviceInfo;
    private final CheckSumProvider checkSumProvider;

    public UserIdRepository(UserIdFileStorage sharedUserIdStorage, UserIdStorage localUserIdStorage, DeviceInfo deviceInfo, CheckSumProvider checkSumProvider) {
        Intrinsics.checkParameterIsNotNull(sharedUserIdStorage, "sharedUserIdStorage");
        Intrinsics.checkParameterIsNotNull(localUserIdStorage, "localUserIdStorage");
        Intrinsics.checkParameterIsNotNull(deviceInfo, "infoRetriever");
        Intrinsics.checkParameterIsNotNull(checkSumProvider, "checkSumProvider");
        this.sharedUserIdStorage = sharedUserIdStorage;
        this.localUserIdStorage = localUserIdStorage;
        this.deviceInfo = deviceInfo;
        this.checkSumProvider = checkSumProvider;
    }

    /**
     * The Android ID from DeviceInfo becomes the user id, with a checksum from this repository's
     * provider.
     */
    private UserId createUserID() {
        String androidId = deviceInfo.getAndroidId();
        Intrinsics.checkExpressionValueIsNotNull(androidId, "userId");
        return UserId.Companion.create(androidId, checkSumProvider);
    }

    public final io.reactivex.Completable observeUserId() {
        // Shared storage first, then local storage, else a freshly created id; the result is stored in both.
        // A shared storage that can't be read or parsed counts as empty.
        Maybe<UserId> maybe = sharedUserIdStorage.loadUserId().onErrorComplete().switchIfEmpty(localUserIdStorage.loadUserId());

        // Runs only when neither storage yields an id, so no id is created while a stored one
        // exists.
        kotlin.jvm.functions.Function0 factory = new kotlin.jvm.functions.Function0() {
            @Override
            public final UserId invoke() {
                return UserIdRepository.this.createUserID();
            }
        };
        // DeviceInfo.userId is set before saving. An id just loaded from storage is also written
        // back, which repairs a storage that was empty. The local copy is saved even when the
        // shared file can't be written.
        return maybe.switchIfEmpty(Maybe.fromCallable(new FunctionCallable(factory)))
                .doOnSuccess(UserIdConsumer.instance)
                .flatMapCompletable(userId -> {
                    Intrinsics.checkParameterIsNotNull(userId, "userID");
                    return sharedUserIdStorage.saveUserId((UserId) userId).onErrorComplete()
                            .andThen(localUserIdStorage.saveUserId((UserId) userId));
                });

    }
}
