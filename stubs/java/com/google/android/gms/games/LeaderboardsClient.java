/*
 * Stand-in for Play Games Services v2 (see PlayGames): each leaderboard keeps the local player's
 * best score, the only one on it, ranked first.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardsClient {
    private final SharedPreferences mServer;

    LeaderboardsClient(SharedPreferences server) {
        mServer = server;
    }

    public static class LeaderboardScores {
        private final LeaderboardScoreBuffer mScores;

        LeaderboardScores(LeaderboardScoreBuffer scores) {
            mScores = scores;
        }

        public LeaderboardScoreBuffer getScores() {
            return mScores;
        }

        public void release() {
        }
    }

    public void submitScore(String leaderboardId, long score) {
        if (score > mServer.getLong("score/" + leaderboardId, Long.MIN_VALUE))
            mServer.edit().putLong("score/" + leaderboardId, score).apply();
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId));
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS"));
    }

    /**
     * Span and collection are ignored, and the result holds at most the local player's best score,
     * ranked first; player-centred loads give the same, and release() frees nothing.
     */
    public Task<AnnotatedData<LeaderboardScores>> loadTopScores(String leaderboardId, int span, int leaderboardCollection, int maxResults) {
        return Tasks.forResult(new AnnotatedData<>(new LeaderboardScores(new LeaderboardScoreBuffer(ranked(leaderboardId, maxResults)))));
    }

    public Task<AnnotatedData<LeaderboardScores>> loadPlayerCenteredScores(String leaderboardId, int span, int leaderboardCollection, int maxResults) {
        return loadTopScores(leaderboardId, span, leaderboardCollection, maxResults);
    }

    private List<LeaderboardScore> ranked(String leaderboardId, int maxResults) {
        List<LeaderboardScore> scores = new ArrayList<>();
        if (maxResults > 0 && mServer.contains("score/" + leaderboardId))
            scores.add(new LeaderboardScore(PlayGames.LOCAL_PLAYER, mServer.getLong("score/" + leaderboardId, 0), 1));
        return scores;
    }
}
