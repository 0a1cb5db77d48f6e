// Stand-in for the Facebook SDK's AccessToken: no one is ever logged in with Facebook.
package com.facebook;

public class AccessToken {
    public static AccessToken getCurrentAccessToken() {
        return null;
    }
}
