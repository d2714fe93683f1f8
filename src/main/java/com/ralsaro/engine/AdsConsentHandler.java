/*
 * Bridges Google's User Messaging Platform consent flow to native code through returnConsent. The
 * constructor starts a consent-info update, and its callbacks either load the form through
 * loadForm or report a result straight away. loadForm shows the form when needed, then reports
 * consent from the stored purpose-consent preference. Each outcome, including every failure, ends
 * in one call to returnConsent. isSubject and onDestroy work on the same consent-information
 * object.
 */
package com.ralsaro.engine;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class AdsConsentHandler  {

	private ConsentInformation mConsentInformation;
	private ConsentForm mConsentForm;

	private Activity mActivity;
	private Context mContext;

	public AdsConsentHandler(Activity activity, Context context){
		mActivity = activity;
		mContext = context;

		ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();

		mConsentInformation = UserMessagingPlatform.getConsentInformation(mContext);
		mConsentInformation.requestConsentInfoUpdate(
			mActivity,
			params,
			new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
				@Override
				public void onConsentInfoUpdateSuccess() {
					// When no form is available, only the NOT_REQUIRED status reports true;
					// REQUIRED or an unknown status reports false.
					if (mConsentInformation.isConsentFormAvailable()) {
						loadForm(false); //show the form only if consent is required
					} else returnConsent(mConsentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED);
				}
			},
			new ConsentInformation.OnConsentInfoUpdateFailureListener() {
				@Override
				public void onConsentInfoUpdateFailure(FormError formError) {
					Log.d("[DEBUG][Consent]", "requestConsentInfo failed! Error: " + formError);
					returnConsent(false);
				}
			}
		);
	}

	/**
	 * Implemented natively and called from the platform's callbacks with the final consent result.
	 */
	public static native void returnConsent(final boolean consented);

	/**
	 * Public so it can be called later with alwaysShow true, which shows the form even when the
	 * status is no longer REQUIRED.
	 */
	public void loadForm(final boolean alwaysShow){
		UserMessagingPlatform.loadConsentForm(
			mContext,
			new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
				@Override
				public void onConsentFormLoadSuccess(ConsentForm consentForm) {
					mConsentForm = consentForm;
					if(mConsentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED || alwaysShow) {
						consentForm.show(
							mActivity,
							new ConsentForm.OnConsentFormDismissedListener() {
								@Override
								public void onConsentFormDismissed(FormError formError) {
									// The preference holds one digit per purpose: only digits that
									// are all "0" report no consent; any other value reports consent.
									String consent = PreferenceManager.getDefaultSharedPreferences(mContext).getString("IABTCF_PurposeConsents", "");
									Log.d("[DEBUG][Consent]", "Consent type is " + consent);
									returnConsent(!consent.matches("0+"));
								}
							}
						);
					} else {
						// The form is not shown here, so the value saved from an earlier choice
						// decides: "0000" reports false, and "1011" reports true.
						String consent = PreferenceManager.getDefaultSharedPreferences(mContext).getString("IABTCF_PurposeConsents", "");
						Log.d("[DEBUG][Consent]", "Consent type is " + consent);
						returnConsent(!consent.matches("0+"));
					}
				}
			},
			new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
				@Override
				public void onConsentFormLoadFailure(FormError formError) {
					Log.d("[DEBUG][Consent]", "Consent form loading failed! Error: " + formError);
					returnConsent(false);
				}
			}
		);
	}

	public boolean isSubject(){
		// Reads the cached status, so it reflects the last completed update. It is true only when
		// consent may apply and a form exists to collect it.
		return mConsentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.NOT_REQUIRED && mConsentInformation.isConsentFormAvailable();
	}

	public void onDestroy(){
		// The other methods read these fields, so none of them may be called after this one.
		mConsentInformation = null;
		mConsentForm = null;
	}
}
