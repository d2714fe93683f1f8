/*
 * Keeps the Facebook SDK session for the engine. The constructor restores a saved token and expiry
 * from the activity's private preferences. login authorizes with publish_stream and saves the new
 * session, and logout clears it. Outcomes go to native code through FbDidLogin, FbDidNotLogin or
 * FbDidLogout. The activity must forward onResume and onActivityResult to this object for token
 * refresh and authorization to complete.
 */
package com.ralsaro.engine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class FacebookHandler
{
	private static final String FACEBOOK_ID = "YOUR_FACEBOOK_APP_ID";
	private Facebook mFacebook;
	private AsyncFacebookRunner mAsyncRunner;
	/**
	 * Set on restore or login and cleared on logout; isLoggedIn returns this flag without checking
	 * whether the session is still valid.
	 */
	private boolean mIsLoggedIn;
	private SharedPreferences mPrefs;
	
	/**
	 * Implemented in native code; the Java side calls these to report each login or logout
	 * outcome.
	 */
	static private native void FbDidLogin();
	static private native void FbDidNotLogin();
	static private native void FbDidLogout();
	
	public FacebookHandler()
	{
		mIsLoggedIn = false;
		
		//Create Facebook object
		mFacebook = new Facebook(FACEBOOK_ID);
		mAsyncRunner = new AsyncFacebookRunner(mFacebook);
		mPrefs = EngineActivity.getInstance().getPreferences(EngineActivity.MODE_PRIVATE);
		
		//Restore token
		String access_token = mPrefs.getString("access_token", null);
		if(access_token != null)
			mFacebook.setAccessToken(access_token);
		
		//Restore expire
		long expires = mPrefs.getLong("access_expires", 0);
		// An expiry of 0 counts as no saved expiry.
		if(expires != 0)
			mFacebook.setAccessExpires(expires);
		
		//Is logged in?
		if(access_token != null && expires != 0)
			mIsLoggedIn = true;
	}
		
	public void login()
	{
		Log.i("JAVA", "Facebook.login()");
		
		// When the session is already valid nothing is called, so none of the native callbacks
		// fire for this login request.
		if ( ! mFacebook.isSessionValid())
		{
			mFacebook.authorize(EngineActivity.getInstance(), new String[] { "publish_stream" }, new Facebook.DialogListener()
			{
				@Override
				public void onFacebookError(FacebookError e) 
				{
					Log.w("JAVA", e.toString());
					FbDidNotLogin();
				}
				
				@Override
				public void onError(DialogError e)
				{
					Log.w("JAVA", e.toString());
					FbDidNotLogin();
				}
	
				@Override
				public void onComplete(Bundle values)
				{
					// Successfully logged in
					SharedPreferences.Editor editor = mPrefs.edit();
					editor.putString("access_token", mFacebook.getAccessToken());
					editor.putLong("access_expires", mFacebook.getAccessExpires());
					editor.commit();
					// The flag is set only after the session has been written to the preferences.
					mIsLoggedIn = true;
					FbDidLogin();
				}
	
				@Override
				public void onCancel()
				{
					FbDidNotLogin();
				}
			});
		}
	}
	
	public void logout()
	{
		Log.i("JAVA", "Facebook.logout()");
		
		// State is cleared only in onComplete; on any of the logged errors the object stays logged
		// in.
		mAsyncRunner.logout(EngineActivity.getInstance(), new AsyncFacebookRunner.RequestListener()
		{
			@Override
			public void onMalformedURLException(MalformedURLException e, Object state) 
			{
				Log.w("JAVA", e.toString());
			}
			
			@Override
			public void onIOException(IOException e, Object state)
			{
				Log.w("JAVA", e.toString());
			}
			
			@Override
			public void onFileNotFoundException(FileNotFoundException e, Object state) 
			{
				Log.w("JAVA", e.toString());
			}
			
			@Override
			public void onFacebookError(FacebookError e, Object state)
			{
				Log.w("JAVA", e.toString());
			}
			
			@Override
			public void onComplete(String response, Object state)
			{
				// The stored session goes too, or the next start would restore it.
				mPrefs.edit().remove("access_token").remove("access_expires").commit();
				mIsLoggedIn = false;
				FbDidLogout();
			}
		});
	}
	
	public void onResume()
	{
		// A null listener means the outcome of the refresh is not observed.
		mFacebook.extendAccessTokenIfNeeded(EngineActivity.getInstance(), null);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	   // An authorization started in login delivers its result through this call.
	   mFacebook.authorizeCallback(requestCode, resultCode, data);
	}
	
	public void publishStream(String attachName, String attachCaption, String attachDescription, String attachLink)
	{
		Log.i("JAVA", "Facebook.publish()");
		
		Bundle params = new Bundle();
		params.putString("name", attachName);
		params.putString("caption", attachCaption);
		params.putString("description", attachDescription);
		params.putString("link", attachLink);
		
		// The post is not awaited: a malformed URL is dropped silently, other errors are only
		// logged, and the completion response is ignored.
		mAsyncRunner.request("me/feed", params, "POST", new AsyncFacebookRunner.RequestListener()
		{
			@Override
			public void onMalformedURLException(MalformedURLException e,Object state) {}

			@Override
			public void onIOException(IOException e, Object state)
			{
				Log.w("JAVA", e.toString());
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e, Object state) 
			{
				Log.w("JAVA", e.toString());
			}

			@Override
			public void onFacebookError(FacebookError e, Object state) 
			{
				Log.w("JAVA", e.toString());
			}

			@Override
			public void onComplete(String response, Object state) {}
		}, null);
	}
	
	public boolean isLoggedIn()
	{
		Log.i("JAVA", "Facebook.isLoggedIn():" + mIsLoggedIn);
		
		return mIsLoggedIn;
	}	
}
