package com.zalredor.app.userid.storage;

import b.a.b_2;
import b.a.d.a_2;
import b.a.j_2;
import b.a.k_2;
import b.a.m;

import com.google.gson.Gson;

import com.zalredor.app.userid.UserId;
import com.zalredor.app.userid.checksum.CheckSumProvider;

import d.d.b.h;

import java.io.File;
import java.io.IOException;

/**
 * Stores the UserId as JSON in a file on external storage. A loaded id counts only if its checksum
 * verifies with this provider.
 */
public final class UserIdFileStorage {
    private final Gson gson;
    private final CheckSumProvider checkSumProvider;

    public UserIdFileStorage(Gson gson, CheckSumProvider checkSumProvider) {
        h.b(gson, "gson");
        h.b(checkSumProvider, "checkSumProvider");
        this.gson = gson;
        this.checkSumProvider = checkSumProvider;
    }

    /**
     * Nothing is written until the returned completable runs. It fails with IOException when
     * external storage is not writable.
     */
    public b_2 saveUserId(final UserId userId) {
        h.b(userId, "userID");
        b_2 completable = b_2.a((a_2) new a_2() {
            @Override
            public final void run() throws IOException {
                if (!ExternalStorage.INSTANCE.isWritable()) {
                    throw new IOException("Can't write to external storage.");
                } else {
                    File settingsFile = ExternalStorage.INSTANCE.getSettingsFile();
                    // Creates the file if it is missing before the JSON is written.
                    if (!settingsFile.exists()) {
                        settingsFile.createNewFile();
                    }
                    String json = UserIdFileStorage.this.gson.toJson(userId);
                    ExternalStorage externalStorage = ExternalStorage.INSTANCE;
                    h.a(json, "data");
                    externalStorage.writeText(settingsFile, json);
                }
            }
        });
        h.a(completable, "Completable.fromAction {\u2026)\n            }\n        }");
        return completable;
    }

    /**
     * Emits the id when the file exists, parses and verifies. It completes empty when the file is
     * missing, or when the content parses to null or fails the checksum. It errors when storage is
     * unreadable. Malformed JSON makes fromJson throw.
     */
    public j_2<UserId> loadUserId() {
        j_2<UserId> maybe = j_2.a((m) it -> {
            h.b(it, "it");
            if (ExternalStorage.INSTANCE.isReadable()) {
                File file = ExternalStorage.INSTANCE.getSettingsFile();
                if (file.exists()) {
                    String readText = ExternalStorage.INSTANCE.readText(file);
                    UserId userId = UserIdFileStorage.this.gson.fromJson(readText, UserId.class);
                    // An edited or foreign file is treated like a missing one, so the caller falls
                    // back to the next source.
                    if (userId != null && userId.isValid(UserIdFileStorage.this.checkSumProvider)) {
                        it.a(userId);
                        return;
                    }
                }
                it.a();
            } else {
                it.a((Throwable) new IOException("Can't read external storage."));
            }
        });
        h.a(maybe, "Maybe.create<UserID> {\n \u2026          }\n            }");
        return maybe;
    }
}
