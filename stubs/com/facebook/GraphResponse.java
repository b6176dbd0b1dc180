// Stand-in for the Facebook SDK (com.facebook.android:facebook-login).
package com.facebook;

/**
 * Holds an error only, with no JSON.
 */
public class GraphResponse {
    private final FacebookRequestError error;

    public GraphResponse(FacebookRequestError error) {
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }
}
