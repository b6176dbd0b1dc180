// Stand-in for the Facebook SDK (com.facebook.android:facebook-login): hands the login activity's
// result to the registered login callback. No Facebook service is reached.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new com.facebook.login.LoginManager.LoginCallbackManager();
        }
    }
}
