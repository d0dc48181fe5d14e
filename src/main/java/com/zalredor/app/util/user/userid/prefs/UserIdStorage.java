/*
 * Persists a user id with its checksum in the private SharedPreferences file user_id_prefs and
 * reads it back as RxJava sources. saveUserId defers the write until the returned Completable is
 * subscribed, and each subscription writes again. loadUserId returns a Maybe that emits a stored
 * id only when it passes the CheckSumProvider check and otherwise completes empty, so a caller
 * cannot tell an absent entry from a rejected one.
 */
package com.zalredor.app.util.user.userid.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

import com.zalredor.app.userid.UserId;
import com.zalredor.app.userid.checksum.CheckSumProvider;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UserIdStorage {
    private final CheckSumProvider checksumProvider;
    /**
     * Stored as passed, not converted to the application context.
     */
    private final Context appContext;

    public static final Companion Companion = new Companion(null);

    /**
     * The Kotlin null checks fail at once on null arguments rather than deferring the failure to a
     * subscription.
     */
    public UserIdStorage(Context context, CheckSumProvider checkSumProvider) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(checkSumProvider, "checkSumProvider");
        appContext = context;
        checksumProvider = checkSumProvider;
    }

    /**
     * Сохранение user id
     */
    public Completable saveUserId(final UserId userId) {
        Intrinsics.checkParameterIsNotNull(userId, "userID");
        Completable completable = Completable.fromAction(new io.reactivex.functions.Action() {
            @Override
            public final void run() {
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so a later loadUserId in this process sees the value even before the
                // disk write finishes.
                appContext.getSharedPreferences("user_id_prefs", Context.MODE_PRIVATE).edit()
                        .putString("user_id", userId.getUserId())
                        .putString("checksum", userId.getChecksum())
                        .apply();
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(completable, "Completable.fromAction {\u2026       .apply()\n        }");
        return completable;
    }

    /**
     * Загрузка user id
     * @return user id
     */
    public Maybe<UserId> loadUserId() {
        // The lambda runs on each subscription, so every subscriber reads the current preferences.
        return Maybe.create(new MaybeOnSubscribe() {
            @Override
            public final void subscribe(MaybeEmitter it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                SharedPreferences pref = appContext.getSharedPreferences("user_id_prefs", Context.MODE_PRIVATE);
                String userId = pref.getString("user_id", null);
                String checksum = pref.getString("checksum", null);

                // An id is passed to it.onSuccess(storedUserId) only when both strings are non-null and
                // non-empty and the checksum validates against checksumProvider.
                if (!(userId == null || userId.length() == 0)) {
                    if (!(checksum == null || checksum.length() == 0)) {
                        UserId storedUserId = new UserId(userId, checksum);
                        if (storedUserId.isValid(checksumProvider)) {
                            it.onSuccess(storedUserId);
                            return;
                        }
                    }
                }
                // Reached for a missing, empty or invalid entry. Callers get onComplete
                // instead of an id.
                it.onComplete();
            }
        });
    }

    /**
     * Holds no state; its public constructor only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
