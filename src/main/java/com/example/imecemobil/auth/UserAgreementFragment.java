/*
 * Shows the bundled user agreement PDF and lets the user approve it or close the screen. The
 * approve button becomes enabled and green only once the viewer reports page 12 scrolled with an
 * offset of exactly 1. Approving navigates to the password setup screen with a userAgreementText
 * flag set to true, while closing goes back one screen.
 */
package com.example.imecemobil.auth;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.example.imecemobil.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;

public class UserAgreementFragment extends Fragment {

    public UserAgreementFragment() {
        // Required empty public constructor
    }

    PDFView pdfView;
    SharedPreferences.Editor editor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_user_agreement, container, false);
        Button closeButton = view.findViewById(R.id.close_button);
        Button approveButton = view.findViewById(R.id.approve_button);

        pdfView = view.findViewById(R.id.pdfView);
        pdfView.fitToWidth(1);
        pdfView.fromAsset("useragreement.pdf").onPageScroll(new OnPageScrollListener() {
            @Override
            public void onPageScrolled(int page, float positionOffset) {
                // Both conditions must hold in the same callback; once the button is enabled,
                // nothing here disables it again.
                if(page == 12 && positionOffset == 1)
                {
                    approveButton.setEnabled(true);
                    approveButton.setBackgroundResource(R.drawable.rounded_button_green);
                }
            }
        }).load();

        pdfView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if(scrollX == 0)
                {
                    Toast.makeText(getContext(), "I = 0", Toast.LENGTH_SHORT).show();
                }

                if(scrollY == 0)
                {
                    Toast.makeText(getContext(), "I1 = 0", Toast.LENGTH_SHORT).show();
                }

                if(oldScrollX == 0)
                {
                    Toast.makeText(getContext(), "I2 = 0", Toast.LENGTH_SHORT).show();
                }

                if(oldScrollY == 0)
                {
                    Toast.makeText(getContext(), "I3 = 0", Toast.LENGTH_SHORT).show();
                }
            }
        });

        approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle = new Bundle();
                // The destination receives userAgreementText = true in its arguments.
                bundle.putBoolean("userAgreementText", true);
                // A click that arrives after the fragment has lost its view or been detached does
                // nothing.
                if (getView() != null && isAdded()){

                    // Uses the same action id as
                    // UserAgreementFragmentDirections.actionFragmentUserAgreementToSetPasswordFragment,
                    // but with the bundle attached.
                    Navigation.findNavController(view).navigate
                            (R.id.action_fragment_user_agreement_to_setPasswordFragment, bundle);

                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        return view;
    }

}
