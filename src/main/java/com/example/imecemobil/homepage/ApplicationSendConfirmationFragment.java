/*
 * Shows a summary of an application before it is sent, filled from the product and application
 * objects passed in the fragment arguments. It displays the application date and a product type
 * label looked up from Globals. The apply button moves to the confirmation screen, and back
 * returns to the previous screen.
 */
package com.example.imecemobil.homepage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.example.imecemobil.R;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.models.ApplicationRequest;
import com.example.imecemobil.models.ProductDetail;

public class ApplicationSendConfirmationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_application_send_confirmation, container, false);

        // Both arguments are read with requireArguments, which throws if the fragment was opened
        // without a bundle.
        ProductDetail product = (ProductDetail)requireArguments().getSerializable("product");

        ApplicationRequest application = (ApplicationRequest)requireArguments().getSerializable("application");

        Button approveButton = rootView.findViewById(R.id.apply_button);

        approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(view != null){

                    if(isAdded()){

                        // Navigates by action id alone, so neither product nor application is
                        // handed to the confirmation screen.
                        Navigation.findNavController(view).navigate(R.id.action_applicationSendConfirmationFragment_to_applicationConfirmationFragment);

                    }
                }
            }
        });

        Button back = rootView.findViewById(R.id.back_button);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Goes back through the activity's back handling instead of a navigation action.
                requireActivity().onBackPressed();

            }
        });

        TextView applicationDate = rootView.findViewById(R.id.application_date);
        applicationDate.setText(application.applicationDate);

        TextView productType = rootView.findViewById(R.id.product_type);
        // The product type code is looked up in the shared Globals product types for display.
        productType.setText(Globals.getInstance().getProductTypes().get(product.productType));

        return rootView;
    }
}
