/*
 * Passes its launch extras on to MainActivity and closes itself, so only MainActivity stays on the
 * back stack.
 */
package com.dorrilix.protestantmusic.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: opens MainActivity with the extras it was given (a push message's data) and finishes.
 */
public class ActivitySplash extends Activity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        // A plain launch has no extras, so putExtras is skipped.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
