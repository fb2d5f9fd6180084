// Sign-in stand-in for Firebase Authentication (not served here): the signed-in user.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }
}
