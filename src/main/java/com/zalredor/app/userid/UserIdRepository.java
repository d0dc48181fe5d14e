package com.zalredor.app.userid;

import b.a.f_2;
import b.a.j_2;
import b.a.n;

import com.zalredor.app.util.DeviceInfo;
import com.zalredor.app.userid.checksum.CheckSumProvider;
import com.zalredor.app.util.init.userid.local.LocalUserIdStorage;
import com.zalredor.app.userid.storage.UserIdFileStorage;

import d.d.b.h;

import java.util.concurrent.Callable;

/**
 * Resolves the single user id for this device and keeps shared and local storage holding the same
 * value.
 */
public final class UserIdRepository {
    private final UserIdFileStorage sharedUserIdStorage;
    private final LocalUserIdStorage localUserIdStorage;
    private final DeviceInfo infoRetriever;
    private final CheckSumProvider checkSumProvider;

    public UserIdRepository(UserIdFileStorage sharedUserIdStorage, LocalUserIdStorage localUserIdStorage, DeviceInfo infoRetriever, CheckSumProvider checkSumProvider) {
        h.b(sharedUserIdStorage, "sharedUserIdStorage");
        h.b(localUserIdStorage, "localUserIdStorage");
        h.b(infoRetriever, "infoRetriever");
        h.b(checkSumProvider, "checkSumProvider");
        this.sharedUserIdStorage = sharedUserIdStorage;
        this.localUserIdStorage = localUserIdStorage;
        this.infoRetriever = infoRetriever;
        this.checkSumProvider = checkSumProvider;
    }

    /**
     * The Android ID from DeviceInfo becomes the user id, with a checksum from this repository's
     * provider.
     */
    private UserId createUserID() {
        String androidId = infoRetriever.getAndroidId();
        UserId.Companion companion = UserId.Companion;
        String androidId2 = androidId;
        h.a(androidId2, "userId");
        return companion.create(androidId2, checkSumProvider);
    }

    public final b.a.b_2 observeUserId() {
        // Shared storage first, then local storage, else a freshly created id; the result is stored in both.
        j_2<UserId> maybe = sharedUserIdStorage.loadUserId().a((n) localUserIdStorage.loadUserId());

        // Runs only when neither storage yields an id, so no id is created while a stored one
        // exists.
        d.d.a.a_2 factory = new d.d.a.a_2() {
            @Override
            public final UserId a() {
                return UserIdRepository.this.createUserID();
            }
        };
        // DeviceInfo.userId is set before saving. An id just loaded from storage is also written
        // back, which repairs a storage that was empty.
        return maybe.a((n) j_2.a((Callable) new FunctionCallable(factory)))
                .a((b.a.d.f_2) UserIdConsumer.instance)
                .a((b.a.d.g_2) userId -> {
                    h.b(userId, "userID");
                    return sharedUserIdStorage.saveUserId((UserId) userId)
                            .b((f_2) localUserIdStorage.saveUserId((UserId) userId));
                });

    }
}
