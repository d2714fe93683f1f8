/* Stand-in for the User Messaging Platform (see UserMessagingPlatform). */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

public class ConsentInformation {
    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    private final Context mContext;
    private boolean mUpdated;

    ConsentInformation(Context context) {
        mContext = context;
    }

    /**
     * The parameters are ignored.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        if (UserMessagingPlatform.updateFails) {
            UserMessagingPlatform.answer(() -> failureListener.onConsentInfoUpdateFailure(new FormError("consent information update failed")));
            return;
        }
        mUpdated = true;
        UserMessagingPlatform.answer(successListener::onConsentInfoUpdateSuccess);
    }

    /**
     * Each instance reports UNKNOWN until its own update succeeds, whereas the library keeps the
     * status from earlier sessions.
     */
    public int getConsentStatus() {
        if (!mUpdated)
            return ConsentStatus.UNKNOWN;
        if (UserMessagingPlatform.consentNotRequired)
            return ConsentStatus.NOT_REQUIRED;
        return PreferenceManager.getDefaultSharedPreferences(mContext).contains(ConsentForm.PURPOSE_CONSENTS)
                ? ConsentStatus.OBTAINED : ConsentStatus.REQUIRED;
    }

    public boolean isConsentFormAvailable() {
        return mUpdated && !UserMessagingPlatform.consentNotRequired;
    }
}
