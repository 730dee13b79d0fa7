/*
 * Shows the screen reached after an advance application is accepted, with one button that returns
 * to the home page.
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

public class AdvanceApplicationResultFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_advance_application_result, container, false);

        Button homepageButton = rootView.findViewById(R.id.homepage_button);

        homepageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Navigation is skipped if the fragment is no longer attached. The controller is
                // found from the clicked view, which lies inside this fragment's view tree.
                if(isAdded()){

                    Navigation.findNavController(view).navigate(R.id.action_advanceApplicationResult_to_homePageFragment);

                }
            }
        });

        return rootView;
    }
}
