// Stand-in for the sign-in client (see GoogleSignIn): results come as play-services tasks.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class GoogleSignInClient {

    private static final String ID_TOKEN = "id_token";

    private final SharedPreferences prefs;

    GoogleSignInClient(Context context) {
        prefs = context.getSharedPreferences("sign_in", Context.MODE_PRIVATE);
    }

    /**
     * Keeps the current session's token, or starts a session with a new one.
     */
    public Task<GoogleSignInAccount> silentSignIn() {
        // Always succeeds, issuing a token when none is kept; the library's task fails with
        // SIGN_IN_REQUIRED instead.
        String idToken = prefs.getString(ID_TOKEN, null);
        if (idToken == null) {
            idToken = UUID.randomUUID().toString();
            prefs.edit().putString(ID_TOKEN, idToken).apply();
        }
        return Tasks.forResult(new GoogleSignInAccount(idToken));
    }

    public Task<Void> signOut() {
        prefs.edit().remove(ID_TOKEN).apply();
        return Tasks.forResult(null);
    }
}
