package com.ralsaro.engine;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;

/**
 * Starts the game: the GL view with its renderer, the music and the sensors, and the expansion
 * download when the main file is missing. The native engine reaches the Java side through the
 * static members here.
 */
public class EngineActivity extends Activity {
	/**
	 * Version and exact byte size of the main expansion file that the game expects. Placeholders
	 * that the publisher sets.
	 */
	public static final int MAIN_EXPANSION_VERSION = 1;
	public static final long MAIN_EXPANSION_SIZE = 1L;
	static final ExpansionDownloadService.XAPKFile MAIN_EXPANSION =
			new ExpansionDownloadService.XAPKFile(true, MAIN_EXPANSION_VERSION, MAIN_EXPANSION_SIZE);

	/** Display size in pixels, set before the view is made. */
	public static int ScreenWidth, ScreenHeight;
	public static boolean CanPreserveContext = true;

	private static EngineActivity instance;
	private Handler mJobHandler;
	private GameSurfaceView mView;
	private MusicPlayer mMusicPlayer;
	private SensorHandler mSensorHandler;
	private boolean mMusicWanted;
	private GoogleGame mGoogleGame;
	private GoogleIAP mGoogleIAP;
	private AdsConsentHandler mAdsConsentHandler;
	private UnityAdsHandler mUnityAdsHandler;
	private VungleHandler mVungleHandler;
	private FacebookHandler mFacebookHandler;

	static {
		System.loadLibrary("papertrain");
	}

	public static native void nativePurchaseSucceeded(String productId, int code);
	public static native void nativePurchaseFailed(String productId, int code);
	public static native void nativeRestoreSucceeded(int restoreCode);
	public static native void nativeRestoreFailed(int restoreCode);

	/** Maps a game's own id to the id of the service (leaderboard, achievement). */
	public static class IdPair {
		public String gameId;
		public String apiId;

		public IdPair(String gameId, String apiId) {
			this.gameId = gameId;
			this.apiId = apiId;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		mJobHandler = new Handler(Looper.getMainLooper());

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		ScreenWidth = metrics.widthPixels;
		ScreenHeight = metrics.heightPixels;

		mView = new GameSurfaceView(this);
		mView.setRenderer(new GameRenderer(this));
		setContentView(mView);

		mMusicPlayer = new MusicPlayer(this);
		mSensorHandler = new SensorHandler((SensorManager) getSystemService(SENSOR_SERVICE), true, true);

		if (!ExpansionDownloadService.expansionFilesDelivered(this, new ExpansionDownloadService.XAPKFile[] { MAIN_EXPANSION })) {
			try {
				DownloaderClientMarshaller.startDownloadServiceIfRequired(this, getIntent(), ExpansionDownloadService.class);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mGoogleGame != null)
			mGoogleGame.onStart(this);
	}

	@Override
	protected void onStop() {
		if (mGoogleGame != null)
			mGoogleGame.onStop();
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mGoogleGame != null)
			mGoogleGame.onPause();
		if (mGoogleIAP != null)
			mGoogleIAP.onPause();
		if (mUnityAdsHandler != null)
			mUnityAdsHandler.onPause();
		if (mVungleHandler != null)
			mVungleHandler.onPause();
		mView.onPause();
		mSensorHandler.pause();
		mMusicWanted = mMusicPlayer.isPlaying();
		if (mMusicWanted)
			mMusicPlayer.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mView.onResume();
		mSensorHandler.resume();
		if (mMusicWanted)
			mMusicPlayer.start();
		if (mGoogleGame != null)
			mGoogleGame.onResume();
		if (mGoogleIAP != null)
			mGoogleIAP.onResume();
		if (mUnityAdsHandler != null)
			mUnityAdsHandler.onResume();
		if (mVungleHandler != null)
			mVungleHandler.onResume();
		if (mFacebookHandler != null)
			mFacebookHandler.onResume();
	}

	@Override
	protected void onDestroy() {
		mMusicPlayer.release();
		if (mGoogleGame != null)
			mGoogleGame.onDestroy();
		if (mGoogleIAP != null)
			mGoogleIAP.onDestroy();
		if (mAdsConsentHandler != null)
			mAdsConsentHandler.onDestroy();
		if (mUnityAdsHandler != null)
			mUnityAdsHandler.onDestroy();
		if (mVungleHandler != null)
			mVungleHandler.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mGoogleGame != null)
			mGoogleGame.onActivityResult(requestCode, resultCode, data);
		if (mFacebookHandler != null)
			mFacebookHandler.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		GameSurfaceView.addKeyEvent(keyCode, false);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		GameSurfaceView.addKeyEvent(keyCode, true);
		return true;
	}

	public static EngineActivity getInstance() {
		return instance;
	}

	/** Runs jobs on the main thread. */
	public Handler getJobHandler() {
		return mJobHandler;
	}

	public static MusicPlayer getMusicPlayer() {
		return instance.mMusicPlayer;
	}

	public static int GetFullscreenFlags() {
		return View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
	}

	/** Full path of the main expansion file. */
	public static String getMainExpansionAPKFileName() {
		return Helpers.generateSaveFileName(instance, Helpers.getExpansionAPKFileName(instance, true, MAIN_EXPANSION_VERSION));
	}

	/** Called on the GL thread; the dialog is shown on the job handler. */
	public static void alertSmallResolution() {
		instance.mJobHandler.post(() -> alert("The screen resolution of this device is too small for this game."));
	}

	/** Called on the GL thread; finishes the activity on the job handler. */
	public static void exit() {
		instance.mJobHandler.post(() -> {
			if (instance.mGoogleGame != null)
				instance.mGoogleGame.onExit();
			instance.finish();
		});
	}

	/** Starts Play Games with the game's leaderboard and achievement ids. */
	public static GoogleGame initGoogleGame(IdPair[] leaderboardIds, IdPair[] achievementIds) {
		return instance.mGoogleGame = new GoogleGame(instance, leaderboardIds, achievementIds);
	}

	/** Starts Play Billing with the game's products and its licence public key. */
	public static GoogleIAP initGoogleIAP(String[] consumables, String[] features, String base64PublicKey) {
		return instance.mGoogleIAP = new GoogleIAP(instance, consumables, features, base64PublicKey);
	}

	/** Asks for ad consent; the answer reaches the engine through AdsConsentHandler.returnConsent. */
	public static AdsConsentHandler initAdsConsent() {
		return instance.mAdsConsentHandler = new AdsConsentHandler(instance, instance);
	}

	/** Starts LevelPlay ads with the game's key and ad units and the player's ad consent. */
	public static UnityAdsHandler initUnityAds(String sdkKey, String interstitialId, String rewardedVideoId, String bannerId, boolean consent) {
		return instance.mUnityAdsHandler = new UnityAdsHandler(instance, sdkKey, interstitialId, rewardedVideoId, bannerId, consent);
	}

	/** Starts Vungle ads with the game's app id and placements. */
	public static VungleHandler initVungle(String appId, String interstitialId, String rewardedVideoId, boolean consent) {
		return instance.mVungleHandler = new VungleHandler(instance, appId, interstitialId, rewardedVideoId, consent);
	}

	/** Starts Facebook with the session that an earlier login stored. */
	public static FacebookHandler initFacebook() {
		return instance.mFacebookHandler = new FacebookHandler();
	}

	/** Called on the job handler when the device's store does not support purchases. */
	public static void iapPopup() {
		alert("Purchases are not supported on this device.");
	}

	private static void alert(String message) {
		new AlertDialog.Builder(instance).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}

	/** Posts a local notification with the message after delaySeconds, through NotificationReceiver. */
	public static void scheduleNotification(String message, int delaySeconds, boolean useSound) {
		Intent intent = new Intent(instance, NotificationReceiver.class)
				.putExtra(NotificationReceiver.NotificationMessage, message)
				.putExtra(NotificationReceiver.NotificationUseSound, useSound);
		PendingIntent pending = PendingIntent.getBroadcast(instance, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarms = (AlarmManager) instance.getSystemService(ALARM_SERVICE);
		alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delaySeconds * 1000L, pending);
	}
}
