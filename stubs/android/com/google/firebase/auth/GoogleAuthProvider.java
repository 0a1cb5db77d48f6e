// Stand-in for Firebase Auth's GoogleAuthProvider: makes a Google credential (which the auth stand-in refuses).
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com");
    }
}
