/* Stand-in for Play Games Services v2 (see PlayGames): signIn() signs in the local player. */
package com.google.android.gms.games;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {
    private final SharedPreferences mServer;

    GamesSignInClient(SharedPreferences server) {
        mServer = server;
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(mServer.getBoolean("signedIn", false)));
    }

    /**
     * Succeeds at once with no sign-in screen, unless PlayGames.offline is set.
     */
    public Task<AuthenticationResult> signIn() {
        if (PlayGames.offline)
            return Tasks.forException(new IllegalStateException("server unreachable"));
        mServer.edit().putBoolean("signedIn", true).apply();
        return isAuthenticated();
    }
}
