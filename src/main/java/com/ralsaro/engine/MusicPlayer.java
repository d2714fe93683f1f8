/*
 * Plays one looping music asset through a MediaPlayer that is prepared asynchronously. load stores
 * the path and reload builds a new player after releasing the old one; onPrepared marks it ready
 * and then starts or stops it according to the play flag. start, stop and pause set that flag even
 * before preparation ends, so the callback follows the latest request.
 */
package com.ralsaro.engine;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

public class MusicPlayer implements MediaPlayer.OnPreparedListener {
	private final String TAG = "MUSIC";

	private Context mContext;
	private AudioManager mAudioMgr;
	private MediaPlayer mMediaPlayer;
	private String mMusicPath = null;
	private boolean  mInited = false;
	/**
	 * Requested play state, true by default so a newly loaded track starts once prepared.
	 */
	private boolean  mPlaying = true;
	/**
	 * Last requested volume, applied again after each preparation because setVolume skips an
	 * unprepared player.
	 */
	private float 	 mVolume = 1.f;

	public MusicPlayer(Context ctx) {
		mContext = ctx;
		mAudioMgr = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
	}
	
	//Load a music file
	public void load(String path) {
		mMusicPath = path;
		reload();
	}

	//Prepare the player for music
	public void reload() {
		if (mMusicPath != null) {
			try {
                if (mMediaPlayer != null)
                    release();
				Log.i(TAG, "load music:" + mMusicPath);
				AssetFileDescriptor afd = mContext.getAssets().openFd(mMusicPath);
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mMediaPlayer.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
				afd.close();
				
				mMediaPlayer.setLooping(true);
				mMediaPlayer.prepareAsync();
				mMediaPlayer.setOnPreparedListener(this);
				// Cleared so that start, stop, pause and setVolume leave the new player alone
				// until onPrepared.
				mInited = false;

			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
				// If an .ogg asset fails, it retries once with the name ending in mp3, for example
				// music/a.ogg becomes music/a.mp3; other failures are only logged.
				if(mMusicPath.length() > 4 && (mMusicPath.endsWith(".ogg"))) { //fall back to the .mp3 version of the file
					load(mMusicPath.substring(0, mMusicPath.length()-3) + "mp3");
				}
			}
		}
	}
	
	//Release media player, call when not need playing music
	public void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
            mMediaPlayer = null;
		}
		mInited = false;
	}
	
	public void start() {
		// Nothing starts while music is already active on the device, though the flag still
		// records the request.
		if (mAudioMgr != null && !mAudioMgr.isMusicActive()) {
			if (mMediaPlayer != null && mInited) {
				mMediaPlayer.start();
			} else {
				reload();
			}
			Log.i(TAG, "music start:" + mMusicPath);
		}
		mPlaying = true;
	}


	public void stop() {
		mPlaying = false;
		if (mMediaPlayer != null && mInited) mMediaPlayer.stop();
		// A stopped player must be prepared again, so the next start reloads it.
		mInited = false;
		Log.i(TAG, "music stop");
	}
	
	public void pause() {
		mPlaying = false;
		if (mMediaPlayer != null && mInited)
			mMediaPlayer.pause();
	}

	public void setVolume(float volume) {
		try {
			if (mMediaPlayer != null && mInited)
				mMediaPlayer.setVolume(volume, volume);
			mVolume = volume;
		} catch (Exception e) {
			Log.w("Music Player", e);
		}
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		mInited = true;
		if (mPlaying)
			mMediaPlayer.start();
		else
			stop();
        setVolume(mVolume);
	}

	public boolean isPlaying() {
		return mPlaying;
	}

    public float getVolume() {
        return mVolume;
    }
}
