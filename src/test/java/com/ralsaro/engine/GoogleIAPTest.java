/*
 * Tests GoogleIAP against LocalBillingService. Each test stocks a catalog of two euro-priced
 * products and starts the game with a fresh RSA key. It then checks the native calls GoogleIAP
 * makes, as GameStart.nativeCalls() records them. Here a purchase is paid only when pay() signs
 * its JSON and hands it to the service, so otherwise the purchase flow ends unpaid. Billing
 * answers are posted to the main looper, so the checks that depend on them come after
 * GameStart.idle().
 */
package com.ralsaro.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.LocalBillingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class GoogleIAPTest {
	private static final String[] CONSUMABLES = { "coins" };
	/**
	 * GoogleIAP is told about not_in_store, but the catalog never gets it, which gives the zero
	 * price and the immediate failure below.
	 */
	private static final String[] FEATURES = { "coins", "no_ads", "not_in_store" };

	private KeyPair keys;
	private ActivityController<EngineActivity> controller;

	@Before
	public void storeWithTwoProducts() throws GeneralSecurityException {
		// The service keeps its state in static fields, so each test empties it first. Prices are
		// in micros: 1990000 becomes the 1.99 asserted later.
		LocalBillingService.reset();
		LocalBillingService.addProduct("coins", 1990000, "EUR");
		LocalBillingService.addProduct("no_ads", 4990000, "EUR");
		// Restore numbers start at 1 in each test, matching nativeRestoreSucceeded(1) for the
		// restore at start and (2) for the next one.
		ReflectionHelpers.setStaticField(GoogleIAP.class, "RestoreCode", 1);
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		keys = generator.generateKeyPair();
	}

	private GoogleIAP start() {
		controller = GameStart.start();
		// GoogleIAP gets the public half of this test's key as Base64 of its X.509 encoding, and
		// pay() signs with the private half of the same pair.
		GoogleIAP iap = EngineActivity.initGoogleIAP(CONSUMABLES, FEATURES, Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
		GameStart.idle();
		return iap;
	}

	private static void pay(KeyPair signer, String token, String productId) throws GeneralSecurityException {
		// The JSON is built by plain concatenation, so the token and product id must hold no
		// quotes or backslashes; the signature covers exactly these UTF-8 bytes.
		String json = "{\"productId\":\"" + productId + "\",\"purchaseToken\":\"" + token + "\"}";
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(signer.getPrivate());
		signature.update(json.getBytes(StandardCharsets.UTF_8));
		LocalBillingService.addPaidPurchase(json, Base64.getEncoder().encodeToString(signature.sign()), token, productId);
	}

	@Test
	public void startRestoresAndGivesPricesAndCurrency() {
		GoogleIAP iap = start();
		assertEquals(Arrays.asList("nativeRestoreSucceeded(1)"), GameStart.nativeCalls());
		assertEquals(1.99f, iap.getIAPValue("coins"), 0.0001f);
		assertEquals(0f, iap.getIAPValue("not_in_store"), 0f);
		assertEquals("EUR", iap.getCurrency());
	}

	@Test
	public void unpaidAndUnknownPurchasesFail() {
		GoogleIAP iap = start();
		// The catalog has no details for not_in_store, so the failure is already recorded before
		// any idle, as the second native call after the restore.
		iap.purchase("not_in_store");
		assertEquals("nativePurchaseFailed(not_in_store, 0)", GameStart.nativeCalls().get(1));
		// no_ads is in the catalog but unpaid, so the flow answers USER_CANCELED; that answer is
		// posted, and the failure shows only after idling.
		iap.purchase("no_ads");
		GameStart.idle();
		assertEquals("nativePurchaseFailed(no_ads, 0)", GameStart.nativeCalls().get(2));
		assertFalse(iap.isPurchased("no_ads"));
	}

	@Test
	public void aPaidConsumableIsGrantedOnceAndConsumed() throws GeneralSecurityException {
		GoogleIAP iap = start();
		pay(keys, "token1", "coins");
		iap.purchase("coins");
		GameStart.idle();
		// Consuming token1 removed it from the paid list, so this restore finds nothing and adds
		// only nativeRestoreSucceeded(2), with no second grant.
		iap.restorePurchases();
		GameStart.idle();

		assertEquals(Arrays.asList("nativeRestoreSucceeded(1)", "nativePurchaseSucceeded(coins, 0)", "nativeRestoreSucceeded(2)"),
				GameStart.nativeCalls());
		assertTrue(LocalBillingService.consumedTokens.contains("token1"));
		assertFalse(iap.isPurchased("coins"));
	}

	@Test
	public void aPaidFeatureIsGrantedAcknowledgedAndOwned() throws GeneralSecurityException {
		GoogleIAP iap = start();
		pay(keys, "token2", "no_ads");
		iap.purchase("no_ads");
		GameStart.idle();
		// Pausing and resuming must not grant no_ads again: the list below still holds a single
		// nativePurchaseSucceeded.
		controller.pause().resume();
		GameStart.idle();

		assertEquals(Arrays.asList("nativeRestoreSucceeded(1)", "nativePurchaseSucceeded(no_ads, 0)"), GameStart.nativeCalls());
		assertTrue(LocalBillingService.acknowledgedTokens.contains("token2"));
		assertTrue(iap.isPurchased("no_ads"));
	}

	@Test
	public void aBadSignatureGrantsNothing() throws GeneralSecurityException {
		GoogleIAP iap = start();
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		// The signature comes from a new key pair that GoogleIAP was not given, so the purchase is
		// neither granted nor acknowledged.
		pay(generator.generateKeyPair(), "token3", "no_ads");
		iap.purchase("no_ads");
		GameStart.idle();

		assertEquals(Arrays.asList("nativeRestoreSucceeded(1)"), GameStart.nativeCalls());
		assertFalse(iap.isPurchased("no_ads"));
		assertTrue(LocalBillingService.acknowledgedTokens.isEmpty());
	}

	@Test
	public void anUnsupportedStoreShowsThePopupAndFailsTheRestore() {
		// With this code the product query returns no details at all, even for products in the
		// catalog.
		LocalBillingService.setProductQueryResponseCode(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED);
		start();
		assertEquals(Arrays.asList("nativeRestoreFailed(1)"), GameStart.nativeCalls());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
