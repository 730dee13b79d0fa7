/*
 * Inflates the usage following list screen and wires its back button to the host activity's back
 * handling, so leaving the screen follows whatever back stack the activity keeps.
 */
package com.example.imecemobil.homepage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.example.imecemobil.R;

public class UsageFollowingListFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_usage_following_list, container, false);
        Button backButton = view.findViewById(R.id.back_button);


        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
            }
        });



        return view;

    }
}
