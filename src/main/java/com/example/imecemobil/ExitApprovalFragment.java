/*
 * Inflates the exit approval screen and wires its two controls to navigation actions: the approve
 * button goes to company selection and the cancel view goes to login. Each listener checks that
 * the clicked view is non-null and that the fragment is still attached before it finds the
 * NavController from that view. A click that arrives after the fragment is detached therefore does
 * nothing instead of navigating.
 */
package com.example.imecemobil;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

public class ExitApprovalFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exit_approval, container, false);
        Button approveButton = view.findViewById(R.id.approve_button);
        // The cancel control is cast to TextView, so the layout element must be a TextView or a
        // subclass such as Button, or the cast throws.
        TextView cancelButton = view.findViewById(R.id.cancel_button);
        approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null && ExitApprovalFragment.this.isAdded()) {
                    Navigation.findNavController(v).navigate(R.id.action_exitApprovalFragment_to_companySelectionFragment);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null && ExitApprovalFragment.this.isAdded()) {
                    Navigation.findNavController(v).navigate(R.id.action_exitApprovalFragment_to_loginFragment);
                }
            }
        });
        return view;
    }
}
