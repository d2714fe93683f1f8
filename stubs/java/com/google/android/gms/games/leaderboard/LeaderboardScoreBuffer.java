/* Stand-in for Play Games Services v2 (see com.google.android.gms.games.PlayGames). */
package com.google.android.gms.games.leaderboard;

import java.util.List;

public class LeaderboardScoreBuffer {
    private final List<LeaderboardScore> mScores;

    public LeaderboardScoreBuffer(List<LeaderboardScore> scores) {
        mScores = scores;
    }

    public int getCount() {
        return mScores.size();
    }

    public LeaderboardScore get(int position) {
        return mScores.get(position);
    }

    /**
     * Frees nothing here, unlike the library's buffer.
     */
    public void release() {
    }
}
