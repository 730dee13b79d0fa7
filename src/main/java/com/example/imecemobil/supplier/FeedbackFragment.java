/*
 * Inflates the feedback layout and wires only its back button, which forwards the press to the
 * host activity so that the back stack pops this screen; no other input on the layout is handled
 * here.
 */
package com.example.imecemobil.supplier;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.example.imecemobil.R;

public class FeedbackFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewGroup = inflater.inflate(R.layout.fragment_feedback, container, false);

        Button back = viewGroup.findViewById(R.id.back_button);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        return viewGroup;
    }

}
