package com.zalredor.app.util.user.userid.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import b.a.b_2;
import b.a.j_2;
import b.a.k_2;
import b.a.m;

import com.zalredor.app.userid.UserId;
import com.zalredor.app.userid.checksum.CheckSumProvider;

import d.d.b.e_2;
import d.d.b.h;

/**
 * Keeps the user id and its checksum together in the private "user_id_prefs" preferences file.
 */
public final class UserIdStorage {
    private final CheckSumProvider checksumProvider;
    private final Context appContext;

    public static final Companion Companion = new Companion(null);

    public UserIdStorage(Context context, CheckSumProvider checkSumProvider) {
        h.b(context, "context");
        h.b(checkSumProvider, "checkSumProvider");
        appContext = context;
        checksumProvider = checkSumProvider;
    }

    /**
     * Сохранение user id
     */
    public b_2 saveUserId(final UserId userId) {
        h.b(userId, "userID");
        // Nothing is written when saveUserId is called; the write happens only when run() is
        // invoked.
        b_2 completable = b_2.a((b.a.d.a_2) new b.a.d.a_2() {
            @Override
            public final void run() {
                // Both values go into one edit, so they are always stored together. apply()
                // updates memory at once and writes to disk in the background.
                appContext.getSharedPreferences("user_id_prefs", Context.MODE_PRIVATE).edit()
                        .putString("user_id", userId.getUserId())
                        .putString("checksum", userId.getChecksum())
                        .apply();
            }
        });
        h.a(completable, "Completable.fromAction {\u2026       .apply()\n        }");
        return completable;
    }

    /**
     * Загрузка user id
     * @return user id
     */
    public j_2<UserId> loadUserId() {
        return j_2.a((m) new m() {
            @Override
            public final void a(k_2 it) {
                h.b(it, "it");
                Context context = appContext;
                SharedPreferences pref = context.getSharedPreferences("user_id_prefs", Context.MODE_PRIVATE);
                String userId = pref.getString("user_id", null);
                String checksum = pref.getString("checksum", null);

                // An id is passed to it.a(userId1) only when both strings are non-null and
                // non-empty and the checksum validates against checksumProvider.
                CharSequence userIdOrNull = userId;
                if (!((userIdOrNull == null) || (userIdOrNull.length() == 0))) {
                    CharSequence checksumOrNull = checksum;
                    if (!((checksumOrNull == null) || (checksumOrNull.length() == 0))) {
                        UserId userId1 = new UserId(userId, checksum);
                        if (userId1.isValid(checksumProvider)) {
                            it.a(userId1);
                            return;
                        }
                    }
                }
                // Reached for a missing, empty or invalid entry. Callers get the no-argument call
                // instead of an id.
                it.a();
            }
        });
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(e_2 marker) {
            this();
        }
    }
}
