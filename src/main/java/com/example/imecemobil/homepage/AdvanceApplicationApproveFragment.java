/*
 * Shows the last review step of a beneficiary advance application and submits it. onCreateView
 * reads a prepared request and an account map from the fragment arguments and lists each account's
 * IBAN in a spinner. The request's bankName and iban are kept in step with the chosen account:
 * first from the default account, then from every spinner selection. Tapping approve sends that
 * changed request through the shared API service. A 200 reply with a body moves on to the result
 * screen; any other reply or a failure shows a dialog, unless the user has left the screen.
 */
package com.example.imecemobil.homepage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.example.imecemobil.R;
import com.example.imecemobil.api.APIClient;
import com.example.imecemobil.api.FAFService;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.models.ApplicationRequest;
import com.example.imecemobil.models.IbanDTO;
import com.example.imecemobil.models.ProductDetail;
import com.example.imecemobil.models.Responses.StartCreateBeneficiaryAdvanceProcessResponse;
import com.example.imecemobil.models.request.StartCreateBeneficiaryAdvanceProcessRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdvanceApplicationApproveFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_advance_application_approve, container, false);

        // The loop and the spinner listener change this request object in place, and approve sends
        // this same instance.
        StartCreateBeneficiaryAdvanceProcessRequest request = (StartCreateBeneficiaryAdvanceProcessRequest)requireArguments().getSerializable("request");

        ProductDetail product = (ProductDetail)requireArguments().getSerializable("product");

        ApplicationRequest application = (ApplicationRequest)requireArguments().getSerializable("application");

        // Keys are expected to run account0, account1, and so on up to size minus one; a missing
        // key makes the lookups below throw NullPointerException through requireNonNull.
        HashMap<String, IbanDTO> accountMap = (HashMap<String, IbanDTO>) requireArguments().getSerializable("account");

        Button approveButton = rootView.findViewById(R.id.approve_button);

        // Both failure paths reuse this one builder; setMessage replaces the earlier text before
        // each show.
        final AlertDialog.Builder[] builder = {new AlertDialog.Builder(requireActivity())};

        Button backButton = rootView.findViewById(R.id.back_button);

        TextView txt_bank_name = rootView.findViewById(R.id.txt_bank_name);
        // Starts with the bank name that came in with the request; the spinner listener overwrites
        // it when an account is selected.
        txt_bank_name.setText(request.bankName);

        Spinner ibanSpinner = rootView.findViewById(R.id.iban_spinner);
        List<String> ibans = new ArrayList<>();

        // Index of the default account; applied after the adapter is set, since setAdapter resets the selection
        int selectedIndex = -1;

        // For three accounts where account1 is the default, ibans becomes iban0, iban1, iban2,
        // selectedIndex ends at 1 and the request takes account1's bankName and iban. With several
        // defaults the last one wins; with none the request keeps its incoming values.
        for(int i = 0; i < accountMap.size(); i++) {

            ibans.add(Objects.requireNonNull(accountMap.get("account" + i)).iban);

            if(Objects.requireNonNull(accountMap.get("account" + i)).isDefault) {

                selectedIndex = i;

                request.bankName = Objects.requireNonNull(accountMap.get("account" + i)).bankName;
                request.iban = Objects.requireNonNull(accountMap.get("account" + i)).iban;

            }
        }

        ArrayAdapter spinnerAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, ibans);
        ibanSpinner.setAdapter(spinnerAdapter);

        if (selectedIndex >= 0) {
            ibanSpinner.setSelection(selectedIndex);
        }

        // Spinner position i matches key "account" + i because ibans was filled in that same
        // order.
        ibanSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                txt_bank_name.setText(Objects.requireNonNull(accountMap.get("account" + i)).bankName);

                request.bankName = Objects.requireNonNull(accountMap.get("account" + i)).bankName;
                request.iban = Objects.requireNonNull(accountMap.get("account" + i)).iban;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                requireActivity().onBackPressed();

            }
        });

        approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Builds a new client on every tap and stores it in the shared Globals field, so
                // later users of apiInterface get this instance.
                Globals.getInstance().apiInterface = APIClient
                        .getClient(Globals.getInstance().realm, 2, true)
                        .create(FAFService.class);

                Globals.getInstance().apiInterface.startCreateBeneficiaryAdvanceProcess(request).enqueue(new Callback<StartCreateBeneficiaryAdvanceProcessResponse>() {

                    @Override
                    public void onResponse(@NonNull Call<StartCreateBeneficiaryAdvanceProcessResponse> call, @NonNull Response<StartCreateBeneficiaryAdvanceProcessResponse> response) {

                        // A reply that comes after the user left this screen, even while it is
                        // still on its way out, shows nothing.
                        if (getView() == null || !isAdded() || Navigation.findNavController(rootView).getCurrentDestination().getId() != R.id.advanceApplicationApproveFragment) {
                            return;
                        }

                        // Navigating needs the view still present and the fragment still added.
                        // Only code 200 with a body counts, so another 2xx such as 201, or an
                        // empty body, goes to the dialog branch.
                        if (getView() != null && response.isSuccessful() && response.body() != null && response.code() == 200 && isAdded()) {

                            Navigation.findNavController(rootView).navigate(R.id.action_advanceApplicationApproveFragment_to_advanceApplicationResult);

                        } else {

                            builder[0].setMessage("Daha önce başvuru yapılmış!");
                            builder[0].show();

                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<StartCreateBeneficiaryAdvanceProcessResponse> call, @NonNull Throwable t) {

                        // Runs for network or conversion errors; the dialog shows the exception's
                        // own message while this screen is still shown.
                        t.printStackTrace();

                        if (getView() == null || !isAdded() || Navigation.findNavController(rootView).getCurrentDestination().getId() != R.id.advanceApplicationApproveFragment) {
                            return;
                        }

                        builder[0].setMessage(t.getMessage());
                        builder[0].show();

                    }
                });
            }
        });

        return rootView;

    }
}
