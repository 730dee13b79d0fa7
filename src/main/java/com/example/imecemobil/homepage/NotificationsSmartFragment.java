/*
 * Inflates a fixed layout and makes its back button trigger the hosting activity's back handling.
 * The fragment keeps no state and loads no data, so recreating it rebuilds the same screen.
 */
package com.example.imecemobil.homepage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.example.imecemobil.R;

public class NotificationsSmartFragment extends Fragment {

    public NotificationsSmartFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_notifications_smart, container, false);

        Button backButton = view.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requireActivity throws IllegalStateException if the fragment is no longer
                // attached when the click arrives.
                requireActivity().onBackPressed();
            }
        });

        return view;
    }

}
