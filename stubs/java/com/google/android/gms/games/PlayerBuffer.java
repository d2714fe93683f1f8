/* Stand-in for Play Games Services v2 (see PlayGames). */
package com.google.android.gms.games;

import java.util.List;

public class PlayerBuffer {
    private final List<Player> mPlayers;

    PlayerBuffer(List<Player> players) {
        mPlayers = players;
    }

    public int getCount() {
        return mPlayers.size();
    }

    public Player get(int position) {
        return mPlayers.get(position);
    }

    /**
     * Frees nothing here, unlike the library's buffer.
     */
    public void release() {
    }
}
