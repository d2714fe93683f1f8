/*
 * Stand-in for Google's User Messaging Platform (not served), in place of its consent service. No
 * status before an update; the update answers REQUIRED with a form while no choice is stored in
 * the default preferences (IABTCF_PurposeConsents), OBTAINED after. A caller can put the user where
 * no consent is needed (NOT_REQUIRED, no form) or make the update fail. Every answer comes on the
 * main thread.
 */
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    static boolean consentNotRequired;
    static boolean updateFails;

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    public static void setConsentNotRequired(boolean notRequired) {
        consentNotRequired = notRequired;
    }

    public static void setUpdateFails(boolean fails) {
        updateFails = fails;
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    /** The form, where one applies to the user. */
    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener successListener,
                                       OnConsentFormLoadFailureListener failureListener) {
        if (consentNotRequired)
            answer(() -> failureListener.onConsentFormLoadFailure(new FormError("no form applies to this user")));
        else
            answer(() -> successListener.onConsentFormLoadSuccess(new ConsentForm(context)));
    }

    static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
