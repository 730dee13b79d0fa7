/*
 * Shows a bundled PDF and enables the approve button only after the reader has scrolled far enough
 * into it. Approving navigates to the set-password screen with a boolean flag in the arguments.
 * Closing simply goes back.
 */
package com.example.imecemobil.auth;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.example.imecemobil.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;

public class EnlightenmentFragment extends Fragment {
    /**
     * Filled in onCreateView and loaded from the asset "enlightenment.pdf".
     */
    PDFView pdfView;
    SharedPreferences.Editor editor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.fragment_enlightenment, container, false);
        pdfView = v.findViewById(R.id.pdfView);
        pdfView.fitToWidth(1);

        Button close_button = v.findViewById(R.id.close_button);
        final Button approve_button = v.findViewById(R.id.approve_button);

        pdfView.fromAsset("enlightenment.pdf")
                .onPageScroll(new OnPageScrollListener() {
                    @Override
                    public void onPageScrolled(int page, float positionOffset) {
                        // Enable approval once the reader has scrolled into the last part of the document
                        if(page == 2){
                            // Both thresholds must be passed. Once enabled, the button is never
                            // disabled again in this code, even if the reader scrolls back up.
                            if(positionOffset > 0.2){
                                approve_button.setEnabled(true);
                                approve_button.setBackgroundResource(R.drawable.rounded_button_green);
                            }
                        }
                    }
                })
                .load();

        approve_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag travels as an explicit bundle, because the matching generated direction
                // carries no arguments.
                Bundle bundle = new Bundle();
                bundle.putBoolean("enlightenmentText", true);
                if(view == null || !isAdded()) {
                    return;
                }
                Navigation.findNavController(view).navigate( R.id.action_fragment_enlightenment_to_setPasswordFragment, bundle);
            }
        });

        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns without approving; nothing is written.
                getActivity().onBackPressed();
            }
        });
        return v;
    }
}
