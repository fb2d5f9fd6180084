/*
 * Shows the app name and, below it, the installed package's versionName in one centered TextView
 * built in code, with no layout file.
 */
package com.dorrilix.protestantmusic.Activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.TextView;

import com.dorrilix.protestantmusic.R;

/**
 * Shows the app's name and version.
 */
public class About extends AppCompatActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        try {
            // The lookup is for this app's own package; if it fails, the catch below shows the
            // name without a version line.
            text.setText(getString(R.string.app_name) + "\nVersion " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            text.setText(R.string.app_name);
        }
        setContentView(text);
    }
}
