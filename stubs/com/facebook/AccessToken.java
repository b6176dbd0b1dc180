// Stand-in for the Facebook SDK (com.facebook.android:facebook-login): the token of a stand-in
// login carries the profile the login result returned.
package com.facebook;

public class AccessToken {
    final String name;
    final String email;
    final String pictureUrl;

    public AccessToken(String name, String email, String pictureUrl) {
        this.name = name;
        this.email = email;
        this.pictureUrl = pictureUrl;
    }
}
