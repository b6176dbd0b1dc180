// Stand-in for the Facebook SDK (com.facebook.android:facebook-login).
package com.facebook;

/**
 * Holds only a message, with no error code.
 */
public class FacebookRequestError {
    private final String errorMessage;

    public FacebookRequestError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
