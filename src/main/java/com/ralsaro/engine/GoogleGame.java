package com.ralsaro.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.FriendsResolutionRequiredException;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerBuffer;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class GoogleGame {
	// Debugging
	private final String TAG = "[DEBUG][Games Services]";

	// Google
	private static final int RC_ACHIEVEMENT_UI = 9003;
	private static final int RC_SIGN_IN = 9001;
	private static final int RC_UNUSED = 5001;
	private static final int RC_LEADERBOARD_UI = 9004;
	private static final int REQUEST_CODE_GOOGLE_SIGN_IN = 9002;

	private static final String SHARED_GOOGLE_CLOUD = "cloud_data_google";

	// Clients used to access Google APIs.
	private AchievementsClient mAchievementsClient;
	private LeaderboardsClient mLeaderboardsClient;
	private PlayersClient mPlayersClient;

	// Current Google player
	private Player signedInAccount;

	// Overlay Games Board variables
	private LinearLayout mPopupView;

	// Our activity
	Activity mActivity;

	// Mapping of game ids to Play Games leaderboard and achievement ids
	EngineActivity.IdPair[] mLeaderboardIds;
	EngineActivity.IdPair[] mAchievementIds;

	// Has the constructor finished initializing?
	protected boolean initialized = false;

	// Are we succesfully logged in?
	protected boolean loggedIn = false;

	// Is a login in progress?
	protected boolean loginInProgress = false;
	// How many times did we try to login?
	protected int loginTries = 0;

	// Friend scores per leaderboard
	protected class LeaderBoardScores {
		public String name = "";
		public Vector<FriendScore> scores = null;
	}

	protected class FriendScore {
		public String id = "";
		public String name = "";
		public int score = 0;
		public boolean isMe = false;

		public FriendScore() {
		}

		public FriendScore(String id, String name, int score, boolean isMe) {
			this.id = id;
			this.name = name;
			this.score = score;
			this.isMe = isMe;
		}
	}

	// How many times did we request the friends list?
	protected int requestFriendsAttempts = 0;
	private static final int SHOW_SHARING_FRIENDS_CONSENT = 3001;

	protected Vector<LeaderBoardScores> mFriendScores = new Vector<LeaderBoardScores>();
	// Cached cloud values
	private Map<String, String> mCloudValues = new HashMap<String, String>();
	private final int StateKey = 0;

	// Google Play Game Services client.
	private GamesSignInClient gamesSignInClient;

	/** wrapper of call to native */
	public static native void loginDoneCallback(java.lang.String userId,
												java.lang.String userName);

	public static native void addFriendCallback(java.lang.String id,
												java.lang.String name);

	public static native void requestGCFriendsDoneCallback();

	public static native void updateGCSScoresCallback(java.lang.String key,
													  java.lang.String id, java.lang.String name, long score,
													  long rank);

	public static native void updateGCFScoresCallback(java.lang.String key,
													  java.lang.String id, long score, long rank);

	public static native void updateGCScoresDoneCallback(java.lang.String key,
														 boolean friend);

	/**
	 * The init method called by the JAVA activity.
	 */
	public GoogleGame(Activity activity, EngineActivity.IdPair[] leaderboardIds, EngineActivity.IdPair[] achievementIds) {
		try {
			Log.d(TAG, "Start");
			mActivity = activity;
			mLeaderboardIds = leaderboardIds;
			mAchievementIds = achievementIds;

			// We call the init for Google services
			PlayGamesSdk.initialize(activity);
			gamesSignInClient = PlayGames.getGamesSignInClient(mActivity);

			initialized = true;

			// And login.
			login();

		} catch (final Exception ex) {
			Log.w(TAG, "error:" + ex);
		}
	}

	/**
	 * Marks the player as logged out after a failed sign in, and ends that login so that a later
	 * one can start.
	 */
	public void onSignInFailed() {
		loggedIn = false;
		loginInProgress = false;
	}

	/** This method is called by the activity when loading | on resume */
	public void onStart(Activity activity) {
	}

	/** This method is called by the activity when loading | on resume */
	public void login() {
		Log.d(TAG, "Called login");
		try {
			if (!initialized || loggedIn || loginInProgress) {
				// If we are already or not initialized or logged in, this call
				// became invalid.
				return;
			}

			loginInProgress = true;
			loginTries++;

			gamesSignInClient.isAuthenticated().addOnCompleteListener(isAuthenticatedTask -> {
				boolean isAuthenticated =
						(isAuthenticatedTask.isSuccessful() &&
								isAuthenticatedTask.getResult().isAuthenticated());
				if (isAuthenticated) {
					// Continue with Play Games Services
					// silent sign in
					PlayGames.getPlayersClient(mActivity).getCurrentPlayer()
							.addOnCompleteListener(taskSignIn -> {
								if (taskSignIn.isSuccessful())
									onConnected(taskSignIn.getResult());
								else
									onSignInFailed();
							});
				} else {
					// Not authenticated yet: ask the player to sign in.
					gamesSignInClient.signIn()
							.addOnCompleteListener(taskSignIn -> {
								if (taskSignIn.isSuccessful() && taskSignIn.getResult().isAuthenticated()) {
									// Continue with Play Games Services
									PlayGames.getPlayersClient(mActivity).getCurrentPlayer()
											.addOnCompleteListener(taskSignIn2 -> {
												if (taskSignIn2.isSuccessful())
													onConnected(taskSignIn2.getResult());
												else
													onSignInFailed();
											});
								} else
									onSignInFailed();
							});
				}
			});
		} catch (final Exception ex) {
			Log.w(TAG, "error:" + ex);
		}
	}

	/**
	 * Called by the activity when it resumes; retries the login a few times.
	 */
	public void onResume() {

		if (initialized) {
			if (loginInProgress == false && loginTries < 4) {
				login();
			}
		}
	}

	/**
	 * @return true if we are logged in, false otherwise
	 */
	public boolean IsLoggedIn() {
		return signedInAccount!=null && loggedIn == true;
	}

	/** This method is called by the activity when it pauses **/
	public void onPause() {
	}

	/** This method is called by the activity when it exits **/
	public void onExit() {
	}

	/** This method is called by the activity when it stops **/
	public void onStop() {
	}

	/**
	 * Called by the activity
	 */
	public void onDestroy() {
		if (mAchievementsClient != null)
			mAchievementsClient = null;

		if (gamesSignInClient != null)
			gamesSignInClient = null;

		if (mLeaderboardsClient != null)
			mLeaderboardsClient = null;

		if (mPlayersClient != null)
			mPlayersClient = null;

		if (signedInAccount != null)
			signedInAccount = null;
	}

	/**
	 * Called by the activity with activity results; reloads friends once the
	 * player has granted access to the friends list.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SHOW_SHARING_FRIENDS_CONSENT && resultCode == Activity.RESULT_OK) {
			requestGCFriends();
		}
	}

	/**
	 * Loads the player's friends and reports them to native code.
	 */
	public void requestGCFriends() {
		Log.w(TAG, " requestGCFriends() is try to run");
		try {
			if (loggedIn && mPlayersClient != null) {
				Log.w(TAG, " requestGCFriends() is running");
				requestFriendsAttempts++;
				mPlayersClient.loadFriends(25, false)
						.addOnSuccessListener(new OnSuccessListener<AnnotatedData<PlayerBuffer>>() {
							@Override
							public void onSuccess(AnnotatedData<PlayerBuffer> playerBufferAnnotatedData) {
								PlayerBuffer players = playerBufferAnnotatedData.get();

								for (int i = 0; i < players.getCount(); i++) {
									Player player = players.get(i);
									Log.w(TAG, "NEW friend, id: " + player.getPlayerId() + ", name: " + player.getDisplayName());
									addFriendCallback(player.getPlayerId(), player.getDisplayName());
								}
								requestGCFriendsDoneCallback();
								players.release();
							}
						}).addOnFailureListener(e -> {
					if (e instanceof FriendsResolutionRequiredException) {
						FriendsResolutionRequiredException frre = (FriendsResolutionRequiredException) e;
						if (requestFriendsAttempts < 4) {
							// Ask the player for consent to share the friends list
							PendingIntent pendingIntent = frre.getResolution();
							try {
								EngineActivity.getInstance().startIntentSenderForResult(pendingIntent.getIntentSender(), SHOW_SHARING_FRIENDS_CONSENT, null, 0, 0, 0, null);
							} catch (final Exception ex) {
								Log.w(TAG, ex.toString());
							}
						}
					} else
						requestGCFriendsDoneCallback();
				});
			}
		} catch (final Exception ex) {
			Log.w(TAG, ex.toString());
		}
	}

	private void onConnected(Player googleAccount) {
		signedInAccount = googleAccount;
		loggedIn = true;

		mAchievementsClient = PlayGames.getAchievementsClient(mActivity);
		mLeaderboardsClient = PlayGames.getLeaderboardsClient(mActivity);
		mPlayersClient = PlayGames.getPlayersClient(mActivity);

		mPlayersClient.getCurrentPlayer().addOnSuccessListener(new OnSuccessListener<Player>() {
			@Override
			public void onSuccess(Player player) {
				loginDoneCallback(player.getPlayerId(), player.getDisplayName());
			}
		});

		// onConnected() has been called, so let's indicate we're done in the login process
		loginInProgress = false;
	}

	private void onDisconnected() {
		Log.d(TAG, "onDisconnected()");
		loggedIn = false;
		mAchievementsClient = null;
		mLeaderboardsClient = null;
		mPlayersClient = null;
		signedInAccount = null;
	}

	/**
	 * Looks up the Play Games id of a leaderboard
	 *
	 * @param sIdLeaderboard the game's leaderboard name
	 *
	 * @return the Play Games leaderboard id, or an empty string if unknown
	 */
	private String getLeaderboardId(String sIdLeaderboard) {
		if (mLeaderboardIds == null) {
			return "";
		}

		for (int i = 0; i < mLeaderboardIds.length; i++) {
			if (mLeaderboardIds[i].gameId.equals(sIdLeaderboard)) {
				return mLeaderboardIds[i].apiId;
			}
		}
		return "";
	}

	/**
	 * Looks up the Play Games id of an achievement
	 *
	 * @param sAchievement the game's achievement name
	 *
	 * @return the Play Games achievement id, or an empty string if unknown
	 */
	private String getAchievementId(String sAchievement) {
		if (mAchievementIds == null) {
			return "";
		}

		for (int i = 0; i < mAchievementIds.length; i++) {
			if (mAchievementIds[i].gameId.equals(sAchievement)) {
				return mAchievementIds[i].apiId;
			}
		}
		return "";
	}

	/**
	 * Add new score.
	 *
	 * @param points          The data for the leaderboad
	 * @param sIdLeaderboards
	 */
	public void reportScore(final long points, final String sIdLeaderboards) {
		if (loggedIn == true && mLeaderboardsClient != null) {
			String sID = getLeaderboardId(sIdLeaderboards);
			if (!sID.isEmpty()) {
				Log.w(TAG, " report " + points + " score to " + sID + " table");
				mLeaderboardsClient.submitScore(sID, points);
			} else
				Log.w(TAG, " no leaderboard id in map named:" + sIdLeaderboards);

		}
	}

	/**
	 * Show a GC overlay leaderboard.
	 *
	 * @param sIdLeaderboards
	 */
	public void showLeaderboard(final String sIdLeaderboards) {
		if (loggedIn == false) {
			Log.w(TAG, " Not logged in. Try to log in.");
			EngineActivity.getInstance().getJobHandler().post(new Runnable() {
				@Override
				public void run() {
					login();
				}
			});
			return;
		}

		String sID = getLeaderboardId(sIdLeaderboards);
		if (!sID.isEmpty()) {

			mLeaderboardsClient.getLeaderboardIntent(sID).addOnSuccessListener(new OnSuccessListener<Intent>() {
				@Override
				public void onSuccess(Intent intent) {
					Log.w(TAG, "getLeaderboardIntent success!");
					mActivity.startActivityForResult(intent, RC_LEADERBOARD_UI);
				}
			});
		} else {
            // Show leaderboard list
			mLeaderboardsClient.getAllLeaderboardsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
				@Override
				public void onSuccess(Intent intent) {
					EngineActivity.getInstance().startActivityForResult(intent, RC_LEADERBOARD_UI);
				}
			});
		}
	}

	/**
	 * Save an achievement to the Google Play Game services account Checks
	 * whether the device is currently logged in.
	 *
	 * @param identifier   The achievement identifier
	 * @param percentUnits percent of completion units
	 */
	public void reportAchievement(String identifier, double percentUnits) {
		Log.d(TAG, "report achievement:" + identifier + " percent:" + percentUnits);
		try {
			if (loggedIn == true && mAchievementsClient != null) {
				String sID = getAchievementId(identifier);
				if (!sID.isEmpty()) {
					if (percentUnits >= 100.0) {
						mAchievementsClient.setSteps(sID, 100);
						mAchievementsClient.unlock(sID);
					}
					else if ((int) percentUnits > 0) {
						mAchievementsClient.setSteps(sID, (int) percentUnits);
					}
				}
			}
		} catch (Exception ex) {
			Log.w(TAG, ex.toString());
		}
	}

	/** Show the overlay from GC API. */
	public void showAchievements() {
		if (loggedIn == false) {
			EngineActivity.getInstance().getJobHandler().post(new Runnable() {
				@Override
				public void run() {
					login();
				}
			});
			return;
		}

		mAchievementsClient.getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
			@Override
			public void onSuccess(Intent intent) {
				EngineActivity.getInstance().startActivityForResult(intent, RC_ACHIEVEMENT_UI);
			}
		});
	}

	// Shows a menu with leaderboards and achievements, or only the one that is
	// configured
	public void showOverlay() {
		if (loggedIn && mPlayersClient != null) {
			// / We run the event on the job handler
			if (mLeaderboardIds != null && mAchievementIds != null) {
				EngineActivity.getInstance().getJobHandler().post(new Runnable() {
					@Override
					public void run() {
						ArrayList<String> items = new ArrayList<String>();
						String leaderboards = "Leaderboards";
						String achievements = "Achievements";

						items.add(leaderboards);
						items.add(achievements);
						items.add("Back");

						AlertDialog.Builder builder =
								new AlertDialog.Builder(EngineActivity.getInstance());
						builder.setTitle("Google Play Game").setItems(items.toArray(new CharSequence[items.size()]), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case 0:
										mLeaderboardsClient.getAllLeaderboardsIntent()
												.addOnSuccessListener(new OnSuccessListener<Intent>() {
													@Override
													public void onSuccess(Intent intent) {
														Log.w(TAG, "getAllLeaderboardsIntent success");
														EngineActivity.getInstance().startActivityForResult(intent, RC_LEADERBOARD_UI);
													}
												})
												.addOnFailureListener(new OnFailureListener() {
													@Override
													public void onFailure(Exception e) {
														Log.w(TAG, "getAllLeaderboardsIntent failed: " + e.getMessage());
													}
												});
										break;
									case 1:
										mAchievementsClient.getAchievementsIntent()
												.addOnSuccessListener(new OnSuccessListener<Intent>() {
													@Override
													public void onSuccess(Intent intent) {
														Log.w(TAG, "getAchievementsIntent success");
														EngineActivity.getInstance().startActivityForResult(intent, RC_ACHIEVEMENT_UI);
													}
												})
												.addOnFailureListener(new OnFailureListener() {
													@Override
													public void onFailure(Exception e) {
														Log.w(TAG, "getAchievementsIntent failed: " + e.getMessage());
													}
												});
										break;
									case 2:
										dialog.dismiss();
										break;
									default:
										dialog.dismiss();
								}
							}
						});

						builder.create().show();
					}
				});
			} else if (mLeaderboardIds != null) {
				mLeaderboardsClient.getAllLeaderboardsIntent()
						.addOnSuccessListener(new OnSuccessListener<Intent>() {
							@Override
							public void onSuccess(Intent intent) {
								Log.w(TAG, "getAllLeaderboardsIntent success");
								EngineActivity.getInstance().startActivityForResult(intent, RC_LEADERBOARD_UI);
							}
						})
						.addOnFailureListener(new OnFailureListener() {
							@Override
							public void onFailure(Exception e) {
								Log.w(TAG, "getAllLeaderboardsIntent failed: " + e.getMessage());
							}
						});
			} else {
				mAchievementsClient.getAchievementsIntent()
						.addOnSuccessListener(new OnSuccessListener<Intent>() {
							@Override
							public void onSuccess(Intent intent) {
								Log.w(TAG, "getAchievementsIntent success");
								EngineActivity.getInstance().startActivityForResult(intent, RC_ACHIEVEMENT_UI);
							}
						})
						.addOnFailureListener(new OnFailureListener() {
							@Override
							public void onFailure(Exception e) {
								Log.w(TAG, "getAchievementsIntent failed: " + e.getMessage());
							}
						});
			}
		} else
		{
			EngineActivity.getInstance().getJobHandler().post(new Runnable() {
				@Override
				public void run() {
					login();
				}
			});
			return;
		}
	}

	/**
	 * Loads the player's own score and the top 25 scores of a leaderboard and
	 * reports them to native code.
	 */
	public void updateGCByLeaderboard(final String sIdLeaderboards, final boolean isFriends) {
		if (loggedIn == false) {
			EngineActivity.getInstance().getJobHandler().post(new Runnable() {
				@Override
				public void run() {
					login();
				}
			});
			return;
		}

		try {
			Log.w(TAG, "Get request on " + sIdLeaderboards);
			String sID = getLeaderboardId(sIdLeaderboards);
			if (!sID.isEmpty()) {

				// Get PLAYER current scores (all-time span; friends (3) or public (0) collection)
				mLeaderboardsClient.loadPlayerCenteredScores(sID,
						2,
						isFriends ? 3 : 0,
						1)
						.addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
							@Override
							public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
								try {
									LeaderboardsClient.LeaderboardScores scores = leaderboardScoresAnnotatedData.get();
									LeaderboardScoreBuffer scoreBuffer = scores.getScores();
									for (int i = 0; i < scoreBuffer.getCount(); i++) {
										LeaderboardScore score = scoreBuffer.get(i);

										if (score.isDataValid()) {
											Log.w(TAG, "My score on " + sIdLeaderboards + ": Rank: " + score.getDisplayRank() + ", score: " + score.getDisplayScore());
											if (isFriends)
												updateGCFScoresCallback(sIdLeaderboards, score.getScoreHolder().getPlayerId(), score.getRawScore(), score.getRank());
											else
												updateGCSScoresCallback(sIdLeaderboards, score.getScoreHolder().getPlayerId(), score.getScoreHolder().getDisplayName(), score.getRawScore(), score.getRank());
										}
									}
									scoreBuffer.release();
									scores.release();
								} catch (final Exception ex) {
									Log.w(TAG, ex.toString());
								}
							}
						})
						.addOnFailureListener(e -> Log.w(TAG, "Error on " + sIdLeaderboards + " when try to load Player score"));


				// GET TOP 25 scores
				mLeaderboardsClient.loadTopScores(sID,
						2,
						isFriends ? 3 : 0,
						25)
						.addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
							@Override
							public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
								try {
									LeaderboardsClient.LeaderboardScores scores = leaderboardScoresAnnotatedData.get();
									LeaderboardScoreBuffer scoreBuffer = scores.getScores();
									for (int i = 0; i < scoreBuffer.getCount(); i++) {
										LeaderboardScore score = scoreBuffer.get(i);

										if (score.isDataValid()) {
											Log.w(TAG, (isFriends ? "Friend" : "Stranger") + " score on " + sIdLeaderboards + ": Rank: " + score.getDisplayRank() + ", score: " + score.getDisplayScore());
											if (isFriends)
												updateGCFScoresCallback(sIdLeaderboards, score.getScoreHolder().getPlayerId(), score.getRawScore(), score.getRank());
											else
												updateGCSScoresCallback(sIdLeaderboards, score.getScoreHolder().getPlayerId(), score.getScoreHolder().getDisplayName(), score.getRawScore(), score.getRank());
										}
									}
									scoreBuffer.release();
									scores.release();

									// Tell native code that the scores are loaded
									updateGCScoresDoneCallback(sIdLeaderboards, isFriends);
								} catch (final Exception ex) {
									Log.w(TAG, ex.toString());
								}
							}
						})
						.addOnFailureListener(e -> Log.w(TAG, "Error on " + sIdLeaderboards + " when try to load Friends score"));
			} else {
				Log.w(TAG, " no leaderboard id in map named:" + sIdLeaderboards);
			}
		} catch (final Exception ex) {
			Log.w(TAG, ex.toString());
		}
	}

	// Not implemented
	public void startDownloadBuddyScores(String sIdLeaderboards) {
	}

	// Called when getting friends scores
	public Vector<FriendScore> getFriendScores(String sIdLeaderboards) {
		Vector<FriendScore> ret = null;

		for (LeaderBoardScores result : mFriendScores) {
			if (result.name.equals(sIdLeaderboards)) {
				ret = result.scores;
				break;
			}
		}

		return ret;
	}



	// Cloud APIs

	/**
	 * Cloud values are not supported; always returns an empty string.
	 */
	public String cloudGetValue(String sName) {
		return "";
	}

	/**
	 * Cloud values are not supported.
	 */
	public void cloudSetValue(String sName, String sValue) {
	}

	// Serializes the map to a byte array
	private byte[] mapToByteArray(Map<String, String> map) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(map);
			out.flush();
			return bos.toByteArray();

		} catch (Exception ex) {
			Log.w("Google Game Sync", "mapToByteArray error:" + ex);
		}

		return null;
	}

	// Deserializes a map from a byte array
	@SuppressWarnings("unchecked")
	private Map<String, String> byteArrayToMap(byte[] byteArr) {
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(byteArr);
			ObjectInputStream in = new ObjectInputStream(bis);
			return (Map<String, String>) in.readObject();
		} catch (Exception ex) {
			Log.w("Google Game Sync", "byteArrayToMap error:" + ex);
		}

		return null;
	}

	/**
	 * Cloud sync is not supported.
	 */
	public void cloudSync() {
	}
}
