/*
 * First step of a password reset: collects a phone number and asks the server to start a reset
 * flow. A click validates the field, shows a progress dialog and sends a ForgetPasswordRequest
 * with the number as userName. On success the returned resetFlowToken is stored in the Globals
 * singleton and the fragment navigates on. The token is handed over only through Globals, since
 * the navigation carries no arguments.
 */
package com.example.imecemobil.homepage;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.example.imecemobil.R;
import com.example.imecemobil.api.APIClient;
import com.example.imecemobil.api.FAFService;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.models.ForgetPasswordResponse;
import com.example.imecemobil.models.request.ForgetPasswordRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordFirstStepFragment extends Fragment {

    public ChangePasswordFirstStepFragment(){

    }

    /**
     * Holds the last number submitted by the button; every click overwrites it.
     */
    String phoneNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password_first_step, container, false);

        TextView phone_input = view.findViewById(R.id.phone_input);

        // One dialog is shared by all clicks and is dismissed on every outcome of the request.
        ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(R.style.ProgressBar);
        progressDialog.setCanceledOnTouchOutside(false);

        Button send_change_password_request_button = view.findViewById(R.id.send_change_password_request_button);
        send_change_password_request_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                phoneNumber = phone_input.getText().toString();

                // Only an exactly empty string is rejected; a number made of spaces is sent as it
                // is.
                if(phoneNumber.equals(""))
                {
                    phone_input.setError("Telefon numarası boş olamaz!");
                }
                else
                {
                    // Built on each click, from the current activity, so the error dialog is shown
                    // there.
                    AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                    progressDialog.show();
                    ForgetPasswordRequest request = new ForgetPasswordRequest();
                    request.userName = phoneNumber;

                    // Builds a new client for this call only, rather than storing it in
                    // Globals.apiInterface.
                    APIClient.getClient(Globals.getInstance().realm,3,false).create(FAFService.class).resetCridentialsInitiate(request).enqueue(new Callback<ForgetPasswordResponse>() {
                        @Override
                        public void onResponse(Call<ForgetPasswordResponse> call, Response<ForgetPasswordResponse> response) {
                            // Success requires a view that still exists, a 2xx response and a
                            // body; if any of these fails, including a destroyed view, the error
                            // dialog is shown.
                            if (getView() != null && response.isSuccessful() && response.body() != null) {
                                progressDialog.dismiss();
                                String token = response.body().resetFlowToken;
                                Globals.getInstance().token = token;
                                // isAdded skips navigation if the fragment was detached while the
                                // request was in flight; the NavController is looked up from the
                                // clicked button.
                                if(isAdded()) {
                                    Navigation.findNavController(view).navigate(R.id.action_changePasswordFirstStepFragment_to_settingsChangePasswordFragment);
                                }
                            }
                            else {
                                progressDialog.dismiss();
                                builder.setMessage("Bir hata oluştu!");
                                builder.show();
                            }
                        }

                        @Override
                        public void onFailure(Call<ForgetPasswordResponse> call, Throwable t) {
                            // Network errors and response conversion failures end here and get the
                            // same message as an unsuccessful response.
                            progressDialog.dismiss();
                            builder.setMessage("Bir hata oluştu!");
                            builder.show();
                        }
                    });
                }
            }
        });

        Button back_button = view.findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requireActivity().onBackPressed();
            }
        });

        return view;
    }
}
