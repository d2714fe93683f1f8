/*
 * Tests FacebookHandler through EngineActivity. A session stored in the activity's private
 * preferences, an access_token with an expiry one hour ahead, makes initFacebook start logged in.
 * Without one, login opens the SDK's LoginActivity for a result, and a cancelled login reaches the
 * engine as FbDidNotLogin. Logout and publishing run on the SDK's request thread, and their
 * failures are read back as warnings under the tag JAVA.
 */
package com.ralsaro.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.facebook.LoginActivity;
import com.facebook.android.AsyncFacebookRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class FacebookHandlerTest {
	private EngineActivity activity;

	private FacebookHandler start(boolean storedSession) {
		activity = GameStart.start().get();
		// commit writes at once, so the session is in place before initFacebook reads it; 3600000
		// ms is one hour.
		if (storedSession)
			activity.getPreferences(Activity.MODE_PRIVATE).edit().putString("access_token", "stored-token")
					.putLong("access_expires", System.currentTimeMillis() + 3600000).commit();
		return EngineActivity.initFacebook();
	}

	/** Waits for the SDK's request thread to log its error. */
	private static List<String> errors() throws InterruptedException {
		// Polls up to 1000 × 10 ms, about ten seconds, and returns an empty list if no warning
		// came.
		for (int i = 0; i < 1000 && warnings().isEmpty(); i++)
			Thread.sleep(10);
		return warnings();
	}

	private static List<String> warnings() {
		return ShadowLog.getLogsForTag("JAVA").stream().filter(l -> l.type == Log.WARN).map(l -> l.msg).collect(Collectors.toList());
	}

	@Test
	public void aStoredSessionIsLoggedInAndOpensNoLogin() {
		FacebookHandler facebook = start(true);
		assertTrue(facebook.isLoggedIn());
		// Already logged in, so no login screen is started.
		facebook.login();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void loginOpensTheSdkScreenAndItsEndIsReported() {
		FacebookHandler facebook = start(false);
		assertFalse(facebook.isLoggedIn());
		facebook.login();
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();

		// The login screen as the system starts it for a result, with the permission granted at install.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
		ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, login.intent);
		// Setting the calling activity and package lets the screen's result be read back as the
		// system would return it to the activity.
		shadowOf(screen.get()).setCallingActivity(activity.getComponentName());
		shadowOf(screen.get()).setCallingPackage(activity.getPackageName());
		screen.setup();
		// Its web dialog can't load without a network: backing out of it cancels.
		ShadowDialog.getLatestDialog().onBackPressed();
		GameStart.idle();
		assertTrue(screen.get().isFinishing());

		// EngineActivity.onActivityResult forwards the result to the Facebook handler, which
		// reports FbDidNotLogin.
		activity.onActivityResult(login.requestCode, shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
		GameStart.idle();
		assertEquals(Arrays.asList("FbDidNotLogin()"), GameStart.nativeCalls());
		assertFalse(facebook.isLoggedIn());
	}

	@Test
	public void aFailedLogoutLeavesTheSessionAsItWas() throws InterruptedException {
		FacebookHandler facebook = start(true);
		facebook.logout();
		// Without a network the logout fails: a warning is logged, the session stays and the
		// engine hears nothing.
		assertFalse(errors().isEmpty());
		assertTrue(facebook.isLoggedIn());
		assertTrue(GameStart.nativeCalls().isEmpty());
	}

	@Test
	public void aCompletedLogoutIsNotRestoredAtTheNextStart() {
		FacebookHandler facebook = start(true);
		// Facebook's server, which can't be reached here, answers the logout.
		ReflectionHelpers.setField(facebook, "mAsyncRunner", new AsyncFacebookRunner(null) {
			@Override
			public void logout(Context context, RequestListener listener) {
				listener.onComplete("true", null);
			}
		});
		facebook.logout();
		assertFalse(facebook.isLoggedIn());
		// A fresh handler reads the preferences again, so being logged out there means logout
		// cleared the stored session.
		assertFalse(EngineActivity.initFacebook().isLoggedIn());
		assertEquals(Arrays.asList("FbDidLogout()"), GameStart.nativeCalls());
	}

	@Test
	public void publishingWithoutANetworkEndsInTheLoggedError() throws InterruptedException {
		FacebookHandler facebook = start(true);
		facebook.publishStream("Paper Train", "caption", "description", "https://example.invalid/");
		// The request to the unreachable address fails, and the first warning names
		// ConnectException.
		assertTrue(errors().get(0).contains("ConnectException"));
	}
}
