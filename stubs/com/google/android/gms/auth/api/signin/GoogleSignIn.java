// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth): reads the account from
// the sign-in result intent (extras "name", "email", "photo_url"). No Google service is reached.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    /** Google's status code for a sign-in the user cancelled. */
    public static final int SIGN_IN_CANCELLED = 12501;

    static GoogleSignInAccount lastAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // No "email" extra means cancelled here; the real library reads the intent's status.
        if (data == null || data.getStringExtra("email") == null)
            return new Task<GoogleSignInAccount>(null, new ApiException(SIGN_IN_CANCELLED));
        String photo = data.getStringExtra("photo_url");
        lastAccount = new GoogleSignInAccount(data.getStringExtra("name"), data.getStringExtra("email"),
                photo != null ? Uri.parse(photo) : null);
        return new Task<GoogleSignInAccount>(lastAccount, null);
    }
}
