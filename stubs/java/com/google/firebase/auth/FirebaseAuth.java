// Sign-in stand-in for Firebase Authentication (not served here): any non-empty e-mail and
// password sign in, and the user stays current for the rest of the process.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            return new Task<>(null);
        }
        // Unlike Firebase, no account or password is checked before the user is set.
        currentUser = new FirebaseUser();
        return new Task<>(new AuthResult());
    }
}
