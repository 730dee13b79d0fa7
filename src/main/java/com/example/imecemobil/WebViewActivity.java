/*
 * Reads a stored uri from the default shared preferences, passes it to whatever app handles
 * ACTION_VIEW and then finishes. Its own layout is therefore shown only briefly.
 */
package com.example.imecemobil;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

public class WebViewActivity extends AppCompatActivity {
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String uri = preferences.getString("uri", "");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // FLAG_ACTIVITY_NEW_TASK is required because the intent is started from
        // the application context rather than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
        finish();
    }
}
