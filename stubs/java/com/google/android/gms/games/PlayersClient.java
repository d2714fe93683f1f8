/* Stand-in for Play Games Services v2 (see PlayGames): the local player, who has no friends here. */
package com.google.android.gms.games;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

public class PlayersClient {
    private final SharedPreferences mServer;

    PlayersClient(SharedPreferences server) {
        mServer = server;
    }

    public Task<Player> getCurrentPlayer() {
        if (PlayGames.offline)
            return Tasks.forException(new IllegalStateException("server unreachable"));
        if (!mServer.getBoolean("signedIn", false))
            return Tasks.forException(new IllegalStateException("not signed in"));
        return Tasks.forResult(PlayGames.LOCAL_PLAYER);
    }

    /**
     * Always empty here, with pageSize and forceReload ignored and no consent asked.
     */
    public Task<AnnotatedData<PlayerBuffer>> loadFriends(int pageSize, boolean forceReload) {
        return Tasks.forResult(new AnnotatedData<>(new PlayerBuffer(new ArrayList<>())));
    }
}
