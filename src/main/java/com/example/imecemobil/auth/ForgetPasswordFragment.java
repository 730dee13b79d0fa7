/*
 * First step of password reset. The phone number is sent as the user name to the reset-initiate
 * endpoint for the realm held in Globals. A successful reply's resetFlowToken is stored in
 * Globals.token, and the screen moves to code entry, whose verify request then replaces that
 * token. Failures and rejected replies show one generic alert; replies that arrive after the view
 * is gone are dropped. Back returns to login.
 */
package com.example.imecemobil.auth;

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

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgetPasswordFragment extends Fragment {

    /**
     * Last value read from the phone field, refreshed on every tap.
     */
    String phoneNumber;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_forget_password, container, false);

        TextView phone_input = v.findViewById(R.id.phone_input);

        ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(R.style.ProgressBar);
        // Outside taps cannot dismiss the dialog, which keeps the screen blocked until a callback
        // dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);

        // Buttons
        Button change_password = v.findViewById(R.id.change_password_button);
        change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneNumber = phone_input.getText().toString();
                // Only an empty string is rejected here. The number's format is not checked before
                // sending.
                if (phoneNumber.equals("")){
                    phone_input.setError("Telefon numarası boş olamaz!");
                } else {
                    // Created while the click handler runs, when the fragment is attached, and
                    // reused by both callbacks.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireActivity());
                    progressDialog.show();
                    ForgetPasswordRequest forgetPasswordRequest = new ForgetPasswordRequest();
                    forgetPasswordRequest.userName = phoneNumber;
                    // The last client flag is false here, while the verify step on the next screen
                    // passes true.
                    Call<ForgetPasswordResponse> call = APIClient.getClient(Globals.getInstance().realm,3,false).create(FAFService.class).resetCridentialsInitiate(forgetPasswordRequest);
                    call.enqueue(new Callback<ForgetPasswordResponse>() {
                        @Override
                        public void onResponse(@NotNull Call<ForgetPasswordResponse> call, @NotNull Response<ForgetPasswordResponse> response) {
                            // A reply that arrives after the view is gone is dropped: its dialogs
                            // would belong to a screen or activity that no longer exists.
                            if (getView() == null) return;
                            if(getView() != null && response.isSuccessful() && response.body() != null){
                                progressDialog.dismiss();
                                String resetFlowToken = response.body().resetFlowToken;
                                // Stored in the shared singleton, which is where the code-entry
                                // step finds the flow state; that step later overwrites it.
                                Globals.getInstance().token = resetFlowToken;
                                // The code screen's resend asks for a new code for this number.
                                Bundle bundle = new Bundle();
                                bundle.putString("phoneNumber", phoneNumber);
                                // Navigation is skipped if the fragment was detached while the
                                // request ran.
                                if(isAdded()) Navigation.findNavController(view).navigate(R.id.action_forgetPasswordFragment_to_changePasswordSetCodeFragment, bundle);
                            }else {
                                progressDialog.dismiss();
                                alertDialogBuilder.setMessage("Bir hata oluştu!");
                                alertDialogBuilder.show();
                            }
                        }

                        @Override
                        public void onFailure(@NotNull Call<ForgetPasswordResponse> call, @NotNull Throwable t) {
                            // Network failures get the same message as server-side rejections,
                            // and are dropped like late replies once the view is gone.
                            if (getView() == null) return;
                            progressDialog.dismiss();
                            alertDialogBuilder.setMessage("Bir hata oluştu!");
                            alertDialogBuilder.show();
                        }
                    });
                }
            }
        });
        Button back = v.findViewById(R.id.back_button);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == null || !isAdded()) {
                    return;
                }
                // Return back to login fragment
                Navigation.findNavController(view).navigate(R.id.action_forgetPasswordFragment_to_loginFragment);
            }
        });

        return v;
    }
}
