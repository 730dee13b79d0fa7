/*
 * Shows the result screen of a support application with two exits: one to the home page and one to
 * the list of applications. Neither passes arguments.
 */
package com.example.imecemobil.homepage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.example.imecemobil.R;

public class SupportApplicationResult extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_support_application_result, container, false);

        Button buttonHomepage = view.findViewById(R.id.homepage_button);
        buttonHomepage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both handlers skip navigation when the fragment is no longer added, so a late
                // click cannot look up a controller for a detached view.
                if (v != null && isAdded()) {
                    Navigation.findNavController(v).navigate(R.id.action_supportApplicationResult_to_homePageFragment);
                }
            }
        });

        // A TextView acts as the button here; any clickable view can take a click listener.
        TextView buttonApplicationHistory = view.findViewById(R.id.applications_button);
        buttonApplicationHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null && isAdded()) {
                    Navigation.findNavController(v).navigate(R.id.action_supportApplicationResult_to_applicationsFragment);
                }
            }
        });
        return view;
    }
}
