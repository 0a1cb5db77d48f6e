// Stand-in for Firebase Auth's AuthCredential: names the provider a token came from.
package com.google.firebase.auth;

public class AuthCredential {
    final String provider;

    AuthCredential(String provider) {
        this.provider = provider;
    }
}
