// Stand-in for Google sign-in's GoogleSignInAccount: an account's id, email and id token.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id, email, idToken;

    GoogleSignInAccount(String id, String email, String idToken) {
        this.id = id;
        this.email = email;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return idToken;
    }
}
