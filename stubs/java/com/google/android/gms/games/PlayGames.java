/*
 * Stand-in for Play Games Services v2 (not served): Google's sign-in service and game server are
 * not rebuilt. This local server keeps its state in the app's preferences: one local player, not
 * authenticated until signIn(); each leaderboard's best score of that player; each achievement's
 * steps and unlock. A caller can make the server unreachable: sign-in and loading the player fail.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public final class PlayGames {
    /** The one local player that signIn() signs in. */
    static final Player LOCAL_PLAYER = new Player("local_player", "Player");
    static boolean offline;

    public static void setOffline(boolean unreachable) {
        offline = unreachable;
    }

    static SharedPreferences server(Context context) {
        return context.getSharedPreferences("play_games_stand_in", Context.MODE_PRIVATE);
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient(server(activity));
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient(server(activity));
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient(server(activity));
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient(server(activity));
    }
}
