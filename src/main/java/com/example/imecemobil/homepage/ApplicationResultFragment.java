/*
 * Shows the outcome screen after an application is confirmed. It offers two exits: the button goes
 * to the home page and the applications text goes to the applications list. Both navigate by raw
 * action id from the clicked view's controller and carry no arguments.
 */
package com.example.imecemobil.homepage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.example.imecemobil.R;

public class ApplicationResultFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_application_result, container, false);

        Button homepageButton = rootView.findViewById(R.id.homepage_button);

        homepageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Navigation runs only while the fragment is attached to its activity.
                if(isAdded()){

                    Navigation.findNavController(view).navigate(R.id.action_applicationResult_to_homePageFragment);

                }
            }
        });

        // A TextView serves as the link here, so only its click listener makes it act like a
        // button.
        TextView applicationButton = rootView.findViewById(R.id.applications_button);

        applicationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The view check and the isAdded check must both pass before the controller is
                // looked up.
                if (view != null) {

                    if (isAdded()) {

                        Navigation.findNavController(view).navigate(R.id.action_applicationResult_to_applicationsFragment);

                    }
                }
            }
        });

        return rootView;
    }
}
