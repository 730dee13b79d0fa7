/*
 * Shows the supplier layout, whose NavHostFragment holds the supplier graph. Back goes through the
 * graph's NavController, so the graph's current destination follows what is on screen.
 */
package com.example.imecemobil;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

public class SupplierActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier);
        NavController navController = ((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getNavController();
        navController.setOnBackPressedDispatcher(getOnBackPressedDispatcher());
        navController.enableOnBackPressed(true);
    }
}
