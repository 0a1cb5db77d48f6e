// Stand-in for Firebase Auth: keeps email/password accounts in memory for the run; credential sign-in is refused.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private final Map<String, String> passwords = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        // Every failure here is a plain FirebaseException with a message, whereas Firebase Auth
        // raises subclasses such as FirebaseAuthWeakPasswordException or
        // FirebaseAuthUserCollisionException.
        if (email == null || email.isEmpty() || password == null || password.length() < 6)
            return Tasks.forException(new FirebaseException("Invalid email or password"));
        if (passwords.containsKey(email))
            return Tasks.forException(new FirebaseException("The email address is already in use"));
        passwords.put(email, password);
        return signedIn(email);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (password == null || !password.equals(passwords.get(email)))
            return Tasks.forException(new FirebaseException("Wrong email or password"));
        return signedIn(email);
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return Tasks.forException(new FirebaseException("Sign-in with " + credential.provider + " is not available"));
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    private Task<AuthResult> signedIn(String email) {
        currentUser = new FirebaseUser(email);
        return Tasks.forResult(new AuthResult());
    }
}
