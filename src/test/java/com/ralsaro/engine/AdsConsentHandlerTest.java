/*
 * Checks the ad consent flow under Robolectric. initAdsConsent asks the consent platform and shows
 * a form dialog when consent is required. Each outcome reaches the engine as a returnConsent call,
 * and GameStart.nativeCalls lists these calls in order. Work the handler posts to the main looper
 * only runs at GameStart.idle.
 */
package com.ralsaro.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import com.google.android.ump.UserMessagingPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdsConsentHandlerTest {
	/**
	 * Resets both platform switches before each test, so a test that changed them does not alter
	 * the next test's starting point.
	 */
	@Before
	public void consentIsRequiredAndTheUpdateWorks() {
		UserMessagingPlatform.setConsentNotRequired(false);
		UserMessagingPlatform.setUpdateFails(false);
	}

	/**
	 * Clicks a button on the shown form and runs what the click posts. It then clears the shadow's
	 * record, so a later getLatestAlertDialog returns null unless a new dialog opens.
	 */
	private static void choose(int button) {
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(form.isShowing());
		form.getButton(button).performClick();
		GameStart.idle();
		ShadowAlertDialog.reset();
	}

	@Test
	public void theFormAsksUntilAChoiceIsStored() {
		EngineActivity activity = GameStart.start().get();
		AdsConsentHandler consent = EngineActivity.initAdsConsent();
		GameStart.idle();
		assertTrue(consent.isSubject());
		choose(DialogInterface.BUTTON_POSITIVE);
		assertEquals("1111111111", PreferenceManager.getDefaultSharedPreferences(activity).getString("IABTCF_PurposeConsents", ""));

		// With a choice already stored, a new request shows no form but still reports
		// returnConsent(true), the second entry in the expected list.
		EngineActivity.initAdsConsent();
		GameStart.idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		consent.loadForm(true);
		GameStart.idle();
		choose(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("returnConsent(true)", "returnConsent(true)", "returnConsent(false)"), GameStart.nativeCalls());
	}

	@Test
	public void withoutConsentToAskTheGameIsToldAtOnce() {
		GameStart.start();
		UserMessagingPlatform.setConsentNotRequired(true);
		AdsConsentHandler consent = EngineActivity.initAdsConsent();
		GameStart.idle();
		assertFalse(consent.isSubject());

		// A failed update shows no form and reports returnConsent(false).
		UserMessagingPlatform.setUpdateFails(true);
		EngineActivity.initAdsConsent();
		GameStart.idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(Arrays.asList("returnConsent(true)", "returnConsent(false)"), GameStart.nativeCalls());
	}
}
