/*
 * Shows the sign-up success screen; its continue button navigates to login through the action id
 * and uses the clicked view to find the NavController.
 */
package com.example.imecemobil.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.example.imecemobil.R;

public class SignUpSuccessFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up_success, container, false);
        Button continueButton = view.findViewById(R.id.continue_button);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation is skipped once the fragment is no longer attached to its activity.
                if (view != null && SignUpSuccessFragment.this.isAdded()) {
                    NavController navController = Navigation.findNavController(view);
                    navController.navigate(R.id.action_fragment_sign_up_success_to_loginFragment);
                }
            }
        });
        return view;
    }
}
