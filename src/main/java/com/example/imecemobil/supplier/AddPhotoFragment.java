/*
 * Shows the add-photo layout and wires only its back button, which hands the press to the host
 * activity so that normal back navigation pops this screen.
 */
package com.example.imecemobil.supplier;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.example.imecemobil.R;

public class AddPhotoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewGroup = inflater.inflate(R.layout.fragment_add_photo, container, false);

        Button back = viewGroup.findViewById(R.id.back_button);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // requireActivity throws instead of returning null if the fragment is no longer
                // attached.
                requireActivity().onBackPressed();
            }
        });

        return viewGroup;
    }
}
