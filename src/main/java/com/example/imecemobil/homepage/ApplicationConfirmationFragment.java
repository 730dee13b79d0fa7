/*
 * Shows an application confirmation screen whose approve button moves on to the application result
 * screen; no data is read or sent here.
 */
package com.example.imecemobil.homepage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.example.imecemobil.R;

public class ApplicationConfirmationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_application_confirmation, container, false);

        Button approveButton = rootView.findViewById(R.id.approve_button);

        approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Navigation is skipped when the fragment is detached. The destination gets no
                // arguments because the action id is used on its own.
                if(isAdded()){

                    Navigation.findNavController(view).navigate(R.id.action_applicationConfirmationFragment_to_applicationResult);

                }
            }
        });

        return rootView;
    }
}
