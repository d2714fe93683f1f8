/*
 * Connects the engine's game-center hooks to the Amazon GameCircle client. login initializes the
 * client with achievements, leaderboards and Whispersync, and the ready callback stores the client
 * and registers a cloud-data listener. The lifecycle hooks call login on resume, release the
 * client on pause and shut it down on exit. Scores and achievement progress go through the stored
 * client asynchronously, and only a failed score submission is shown to the user.
 */
package com.ralsaro.engine;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.amazon.ags.api.AGResponseCallback;
import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.achievements.UpdateProgressResponse;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.amazon.ags.api.leaderboards.SubmitScoreResponse;
import com.amazon.ags.api.whispersync.WhispersyncEventListener;

import java.util.EnumSet;

public class GameCircle extends GameCenterHandler{
	AmazonGamesClient agsClient;
    AmazonGamesCallback callback = new AmazonGamesCallback() {
        @Override
        public void onServiceReady(AmazonGamesClient amazonGamesClient) {
        	// agsClient stays null until this callback runs; score, achievement and overlay calls
        	// made before then do nothing.
        	agsClient = amazonGamesClient;
        	AmazonGamesClient.getWhispersyncClient().setWhispersyncEventListener(whisper);
        }
        @Override
        public void onServiceNotReady(AmazonGamesStatus status) {
        }
    };
    
    /**
     * Each time Whispersync reports new cloud data, the engine's player-authorized hook runs.
     */
    WhispersyncEventListener whisper = new WhispersyncEventListener () {
		@Override
		public void onNewCloudData() {
			EngineActivity.PlayerAuthorized();
		}
    };
    
    /**
     * Only these three services are requested when the client is initialized in login.
     */
    EnumSet<AmazonGamesFeature> myGameFeatures = EnumSet.of(
    	    AmazonGamesFeature.Achievements,
    	    AmazonGamesFeature.Leaderboards,
    	    AmazonGamesFeature.Whispersync); 
    
    public GameCircle(Context context){
    	super(context);
    }

	@Override
	public void login() {
	    try {
	        // Because of this guard, repeated calls to login, such as one on every resume,
	        // initialize the client only when it is not already initialized.
	        if (!AmazonGamesClient.isInitialized()) {
	            AmazonGamesClient.initialize(EngineActivity.getInstance(), callback, myGameFeatures);
	        }
	    }
	    catch (Exception e){
	    	// An exception thrown while initializing is logged and swallowed, so agsClient stays
	    	// null and the calls below do nothing.
	    	Log.w("Amazon", e.toString());
	    }
    }
	
	@Override
	public void onResume(){
		super.onResume();
		
		login();
	}
	
	@Override
	public void onPause(){
		super.onPause();
		
		// Releasing on pause relies on onResume calling login to initialize the client again.
		AmazonGamesClient.release();
	}
	
	@Override
	public void onExit(){
		super.onExit();

		 AmazonGamesClient.shutdown();
	}
	
	@Override
	public void reportScore(long score, String leaderBoardId){
		if (agsClient == null) return;
		LeaderboardsClient lbClient = agsClient.getLeaderboardsClient();
	    AGResponseHandle<SubmitScoreResponse> handle = lbClient.submitScore(leaderBoardId, score);
	        handle.setCallback(new AGResponseCallback<SubmitScoreResponse>() {
	            @Override
	            public void onComplete(SubmitScoreResponse result) {
	                // Success is silent, and a failure only shows a short toast through mContext.
	                if (result.isError()) {
	                    Toast.makeText(mContext, "Couldn't send score!", Toast.LENGTH_SHORT).show();
	                }
	            }
	        });
	}
	
    @Override
    public void showLeaderboard(String leaderBoardId){
	    if (agsClient == null) return;
	    LeaderboardsClient lbClient = agsClient.getLeaderboardsClient();
	    lbClient.showLeaderboardOverlay(leaderBoardId);
    }
	
	@Override
    public void reportAchievement(String achievementName, double percentComplete){
		if (agsClient == null) return;
		// Progress is cast to float and clamped to the range 0 to 100; for example, 150.0 becomes
		// 100 and -5.0 becomes 0.
		float percent = Math.max(0, Math.min((float)percentComplete,100));
        AchievementsClient acClient = agsClient.getAchievementsClient();
        AGResponseHandle<UpdateProgressResponse> handle = acClient.updateProgress(achievementName, percent);
        handle.setCallback(new AGResponseCallback<UpdateProgressResponse>() {
            @Override
            public void onComplete(UpdateProgressResponse result) {
                if (result.isError()) {
                	
                }
            }
        });

    }
    
    @Override
    public void showAchievements(){
        if (agsClient == null) return;
        AchievementsClient acClient = agsClient.getAchievementsClient();
        // Unlike the score and progress calls, opening the overlay sets no response callback.
        acClient.showAchievementsOverlay();
    }
}
