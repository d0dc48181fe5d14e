/*
 * Stores a UserId as JSON in the external-storage settings file and reads it back. saveUserId and
 * loadUserId return deferred RxJava sources, so no disk access happens until they are subscribed
 * to. Loading checks the checksum with the injected CheckSumProvider, so a file holding an invalid
 * id is treated as absent.
 */
package com.zalredor.app.userid.storage;

import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;

import com.google.gson.Gson;

import com.zalredor.app.userid.UserId;
import com.zalredor.app.userid.checksum.CheckSumProvider;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.IOException;

public final class UserIdFileStorage {
    private final Gson gson;
    private final CheckSumProvider checkSumProvider;

    public UserIdFileStorage(Gson gson, CheckSumProvider checkSumProvider) {
        Intrinsics.checkParameterIsNotNull(gson, "gson");
        Intrinsics.checkParameterIsNotNull(checkSumProvider, "checkSumProvider");
        this.gson = gson;
        this.checkSumProvider = checkSumProvider;
    }

    public Completable saveUserId(final UserId userId) {
        Intrinsics.checkParameterIsNotNull(userId, "userID");
        Completable completable = Completable.fromAction(new Action() {
            @Override
            public final void run() throws IOException {
                // When storage is unmounted or read-only, the write fails with an IOException,
                // which Completable.fromAction delivers as onError.
                if (!ExternalStorage.INSTANCE.isWritable()) {
                    throw new IOException("Can't write to external storage.");
                } else {
                    File settingsFile = ExternalStorage.INSTANCE.getSettingsFile();
                    if (!settingsFile.exists()) {
                        settingsFile.createNewFile();
                    }
                    String json = UserIdFileStorage.this.gson.toJson(userId);
                    Intrinsics.checkExpressionValueIsNotNull(json, "data");
                    // The whole file is overwritten, so any id stored earlier is replaced.
                    ExternalStorage.INSTANCE.writeText(settingsFile, json);
                }
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(completable, "Completable.fromAction {\u2026)\n            }\n        }");
        return completable;
    }

    public Maybe<UserId> loadUserId() {
        Maybe<UserId> maybe = Maybe.create(it -> {
            Intrinsics.checkParameterIsNotNull(it, "it");
            // There are three outcomes. Unreadable storage gives onError. A missing file, a null
            // parse or a failed checksum gives onComplete with no value. A valid id gives
            // onSuccess.
            if (ExternalStorage.INSTANCE.isReadable()) {
                File file = ExternalStorage.INSTANCE.getSettingsFile();
                if (file.exists()) {
                    String json = ExternalStorage.INSTANCE.readText(file);
                    // fromJson returns null for an empty file, which falls through to onComplete.
                    // Malformed JSON throws, and Maybe.create turns that into onError.
                    UserId userId = UserIdFileStorage.this.gson.fromJson(json, UserId.class);
                    if (userId != null && userId.isValid(UserIdFileStorage.this.checkSumProvider)) {
                        it.onSuccess(userId);
                        // Returning here stops the emitter from also calling onComplete after
                        // onSuccess.
                        return;
                    }
                }
                it.onComplete();
            } else {
                it.onError(new IOException("Can't read external storage."));
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(maybe, "Maybe.create<UserID> {\n \u2026          }\n            }");
        return maybe;
    }
}
