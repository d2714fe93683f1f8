/*
 * Stand-in for the User Messaging Platform (see UserMessagingPlatform): the form is a plain dialog
 * that stores the choice under IABTCF_PurposeConsents, one digit per purpose (all "1" or all "0"),
 * then reports it dismissed.
 */
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.preference.PreferenceManager;

public class ConsentForm {
    static final String PURPOSE_CONSENTS = "IABTCF_PurposeConsents";

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    private final Context mContext;

    ConsentForm(Context context) {
        mContext = context;
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("May we use your data to show you personalised ads?")
                .setCancelable(false)
                .setPositiveButton("Consent", (dialog, which) -> choose("1", listener))
                .setNegativeButton("Do not consent", (dialog, which) -> choose("0", listener))
                .show();
    }

    private void choose(String consent, OnConsentFormDismissedListener listener) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString(PURPOSE_CONSENTS, consent.repeat(10)).apply();
        listener.onConsentFormDismissed(null);
    }
}
