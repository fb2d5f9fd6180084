// Sign-in stand-in for Firebase Authentication (not served here): the signed-in user.
package com.google.firebase.auth;

public class FirebaseUser {
}
