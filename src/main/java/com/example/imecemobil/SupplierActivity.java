/*
 * Shows the supplier layout and does nothing beyond setting its content view.
 */
package com.example.imecemobil;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SupplierActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier);
    }
}
