/*
 * Shows the result screen after a limit is set and offers two ways out. The home button opens
 * BeneficiaryInquiryFragment, and the package detail text opens SupportPackageDetailsFragment.
 * Each replaces the container with an empty argument bundle.
 */
package com.example.imecemobil.supplier;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.example.imecemobil.R;

public class SetLimitResultFragment extends Fragment {


    public SetLimitResultFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_limit_result, container, false);

        Button homepageButton = view.findViewById(R.id.homepage_button);

        TextView package_detail = view.findViewById(R.id.package_detail);

        homepageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No addToBackStack call is made, so this replacement is not recorded and back
                // cannot undo it.
                FragmentTransaction ft = getParentFragmentManager().beginTransaction();
                Bundle bundle = new Bundle();
                ft.hide(SetLimitResultFragment.this);
                ft.replace(R.id.nav_host_fragment, BeneficiaryInquiryFragment.class, bundle);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();

            }
        });

        package_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty bundle is enough here, because the details screen reads everything it
                // shows from Globals and never reads its arguments.
                FragmentTransaction ft = getParentFragmentManager().beginTransaction();
                Bundle bundle = new Bundle();
                ft.hide(SetLimitResultFragment.this);
                ft.replace(R.id.nav_host_fragment, SupportPackageDetailsFragment.class, bundle);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();

            }
        });



        return view;
    }
}
