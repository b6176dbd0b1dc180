// Stand-in for the Facebook SDK (com.facebook.android:facebook-login). logInWithReadPermissions
// starts an intent that names no real activity; whoever answers it (a run or a test) returns the
// profile as the extras "name", "email" and "picture" of the result intent. No Facebook service
// is reached.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    /** The request code the Facebook SDK uses for its login activity. */
    public static final int REQUEST_CODE_LOGIN = 64206;

    private static final LoginManager instance = new LoginManager();

    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;
    private AccessToken currentToken;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((LoginCallbackManager) callbackManager).callback = callback;
    }

    public void unregisterCallback(CallbackManager callbackManager) {
        ((LoginCallbackManager) callbackManager).callback = null;
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
        return this;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN)
                .putExtra("login_behavior", loginBehavior.name())
                .putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    public void logOut() {
        currentToken = null;
    }

    /** What CallbackManager.Factory.create() returns. */
    public static class LoginCallbackManager implements CallbackManager {
        FacebookCallback<LoginResult> callback;

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CODE_LOGIN || callback == null)
                return false;
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
            } else if (data == null || data.getStringExtra("email") == null) {
                callback.onError(new FacebookException("login returned no profile"));
            } else {
                instance.currentToken = new AccessToken(data.getStringExtra("name"),
                        data.getStringExtra("email"), data.getStringExtra("picture"));
                callback.onSuccess(new LoginResult(instance.currentToken));
            }
            return true;
        }
    }
}
