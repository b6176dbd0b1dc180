// Stand-in for the Facebook SDK (com.facebook.android:facebook-login): only the members the app
// calls. No Facebook service is reached.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
