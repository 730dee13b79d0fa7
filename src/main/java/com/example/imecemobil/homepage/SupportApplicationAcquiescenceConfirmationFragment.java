/*
 * Shows the acceptance text of a product passed in under the "product" argument, then forwards the
 * same arguments to the form screen once the user approves. Back defers to the activity's own back
 * handling.
 */
package com.example.imecemobil.homepage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.example.imecemobil.R;
import com.example.imecemobil.models.ProductDetail;

public class SupportApplicationAcquiescenceConfirmationFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_support_application_acquiescence_confirmation, container, false);

        TextView acceptanceText = view.findViewById(R.id.acceptance_text);

        // requireArguments throws if the fragment was opened without arguments; if the bundle has
        // no "product" entry the cast yields null and the next line throws.
        ProductDetail product = (ProductDetail) requireArguments().getSerializable("product");
        acceptanceText.setText(product.acceptanceText);

        Button approveButton = view.findViewById(R.id.approve_button);
        approveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v != null && isAdded()) {
                    // Passes the incoming bundle on unchanged, so the form screen receives the
                    // same "product" entry.
                    Navigation.findNavController(v).navigate(R.id.action_supportApplicationAcquiescenceConfirmationFragment_to_supportApplicationFillFormFragment, requireArguments());
                }
            }
        });

        Button back_button = view.findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Defers to the activity's back handling, which pops this screen off the back
                // stack.
                requireActivity().onBackPressed();
            }
        });

        return view;
    }
}
