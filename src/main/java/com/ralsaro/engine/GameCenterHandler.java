/*
 * Abstract base for a game-service backend. Subclasses supply login, leaderboard, achievement and
 * score operations, may override the empty pause, resume and exit hooks, and set the protected
 * loggedIn flag that IsLoggedIn returns.
 */
package com.ralsaro.engine;

import android.content.Context;

public abstract class GameCenterHandler
{
	protected Context mContext;
	protected boolean loggedIn = false;
	
	public GameCenterHandler(Context context) 
	{
		super();
		mContext = context;
	}
	
	abstract public void login();
	abstract public void showLeaderboard(String leaderboardId);
	abstract public void showAchievements();
	abstract public void reportScore(long score, String leaderboardId);
	abstract public void reportAchievement(String achievementId, double percentComplete);
	
	public void onPause()
	{
		
	};
	
	public void onResume() 
	{
		
	};
	
	public void onExit()
	{
		
	}
	
	public boolean IsLoggedIn()
	{
		return loggedIn;
	}
}
