/*
 * Shows a confirmation screen whose approve button moves on to the application result screen,
 * passing no arguments.
 */
package com.example.imecemobil.homepage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.example.imecemobil.R;

public class SupportApplicationConfirmationFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_support_application_confirmation, container, false);

        Button buttonNext = view.findViewById(R.id.approve_button);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores clicks that arrive after the fragment has been detached, so no
                // navigation controller is looked up from a view outside a host.
                if (v != null && isAdded()) {
                    Navigation.findNavController(v).navigate(R.id.action_supportApplicationConfirmationFragment_to_supportApplicationResult);
                }
            }
        });
        return view;
    }
}
