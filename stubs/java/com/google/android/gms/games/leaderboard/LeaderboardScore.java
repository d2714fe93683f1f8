/* Stand-in for Play Games Services v2 (see com.google.android.gms.games.PlayGames). */
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public class LeaderboardScore {
    private final Player mHolder;
    private final long mRawScore;
    private final long mRank;

    public LeaderboardScore(Player holder, long rawScore, long rank) {
        mHolder = holder;
        mRawScore = rawScore;
        mRank = rank;
    }

    public boolean isDataValid() {
        return true;
    }

    public Player getScoreHolder() {
        return mHolder;
    }

    public long getRawScore() {
        return mRawScore;
    }

    public long getRank() {
        return mRank;
    }

    /**
     * The raw number as text, without the leaderboard's own formatting.
     */
    public String getDisplayScore() {
        return String.valueOf(mRawScore);
    }

    public String getDisplayRank() {
        return String.valueOf(mRank);
    }
}
