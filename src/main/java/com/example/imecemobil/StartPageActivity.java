/*
 * Entry screen that generates a key pair (or restores the device key pair that
 * DeviceRegisterFragment stored, so device login signs with the registered key), stores the
 * imece_user_id intent extra in Globals and shows the start page layout.
 */
package com.example.imecemobil;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.fragment.NavHostFragment;

import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.utils.Constants;
import com.example.imecemobil.utils.EncryptionUtils;

public class StartPageActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs on every onCreate, including recreation after a configuration change.
        EncryptionUtils.createKeyPairAndEncodePublic();
        SharedPreferences prefs = getSharedPreferences(getPackageName() + Constants.PREF_FILE_NAME, MODE_PRIVATE);
        // Stored as "exponent|modulus" each; generatePublic/generatePrivate take (modulus, exponent).
        String[] publicKey = prefs.getString(Constants.PUBLIC_KEY, "").split("\\|"), privateKey = prefs.getString(Constants.PRIVATE_KEY, "").split("\\|");
        if (publicKey.length == 2 && privateKey.length == 2) {
            EncryptionUtils.generatePublic(publicKey[1], publicKey[0]);
            EncryptionUtils.generatePrivate(privateKey[1], privateKey[0]);
        }
        Intent intent = getIntent();
        String imeceUserId = intent.getStringExtra("imece_user_id");
        Globals.getInstance().imeceUserId = imeceUserId;
        setContentView(R.layout.activity_startpage);
        // Back (the screens' back buttons call onBackPressed) pops the NavController, which pops
        // the fragments; left to the FragmentManager, the NavController would keep the old screen.
        ((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getNavController()
                .setOnBackPressedDispatcher(getOnBackPressedDispatcher());
    }
}
