/*
 * Entry screen that generates a key pair, stores the imece_user_id intent extra in Globals and
 * shows the start page layout.
 */
package com.example.imecemobil;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.utils.EncryptionUtils;

public class StartPageActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs on every onCreate, including recreation after a configuration change.
        EncryptionUtils.createKeyPairAndEncodePublic();
        Intent intent = getIntent();
        String imeceUserId = intent.getStringExtra("imece_user_id");
        Globals.getInstance().imeceUserId = imeceUserId;
        setContentView(R.layout.activity_startpage);
    }
}
