/* Stand-in for the User Messaging Platform (see UserMessagingPlatform). */
package com.google.android.ump;

public class FormError {
    private final String mMessage;

    FormError(String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        return mMessage;
    }
}
