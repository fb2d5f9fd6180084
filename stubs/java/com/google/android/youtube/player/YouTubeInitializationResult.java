// Stand-in for the YouTube Android Player API (a player, not served here).
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SERVICE_MISSING(true), INVALID_KEY(false);

    private final boolean userRecoverable;

    YouTubeInitializationResult(boolean userRecoverable) {
        this.userRecoverable = userRecoverable;
    }

    public boolean isUserRecoverableError() {
        return userRecoverable;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        // Only a message with the constant's name; the real dialog offers to fix the service.
        return new AlertDialog.Builder(activity).setMessage(name()).create();
    }
}
