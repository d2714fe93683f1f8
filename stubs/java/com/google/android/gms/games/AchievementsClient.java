/* Stand-in for Play Games Services v2 (see PlayGames): each achievement's steps and unlock. */
package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AchievementsClient {
    private final SharedPreferences mServer;

    AchievementsClient(SharedPreferences server) {
        mServer = server;
    }

    /** Sets the achievement to at least numSteps steps. */
    public void setSteps(String id, int numSteps) {
        if (numSteps > mServer.getInt("steps/" + id, 0))
            mServer.edit().putInt("steps/" + id, numSteps).apply();
    }

    public void unlock(String id) {
        mServer.edit().putBoolean("unlocked/" + id, true).apply();
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"));
    }
}
