/*
 * Second step of password reset: the user types the one-time code, and the code is posted to the
 * reset-verification endpoint. A successful reply's resetFlowToken replaces the token held in the
 * shared Globals singleton, and the screen then navigates to the change-password screen. Any
 * failure shows the same generic alert. A three-minute countdown starts with the view and keeps
 * the resend button disabled while it runs. The back button returns to the phone-number screen.
 */
package com.example.imecemobil.auth;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.example.imecemobil.models.request.ForgetPasswordVerifyOtpRequest;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordSetCodeFragment extends Fragment {
    /**
     * Resend button; in the shown code, its label, colour and enabled state are set only by the
     * countdown in initCountDownTimer.
     */
    Button codeTimer;

    /**
     * Text of the code field, read on every tap of the change-password button just before the
     * request is built.
     */
    String confirmCode;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_change_password_set_code, container, false);

        // One dialog is made per view and reused by every attempt, and each callback dismisses it
        // whatever the outcome.
        ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(R.style.ProgressBar);
        progressDialog.setCanceledOnTouchOutside(false);

        codeTimer = v.findViewById(R.id.code_timer);

        // Started here, so the resend button is disabled from the moment the screen appears.
        initCountDownTimer();

        codeTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the reset code again as the phone-number screen did; its new flow token
                // replaces the one in Globals.
                initCountDownTimer();
                ForgetPasswordRequest forgetPasswordRequest = new ForgetPasswordRequest();
                forgetPasswordRequest.userName = getArguments().getString("phoneNumber");
                APIClient.getClient(Globals.getInstance().realm, 3, false).create(FAFService.class).resetCridentialsInitiate(forgetPasswordRequest).enqueue(new Callback<ForgetPasswordResponse>() {
                    @Override
                    public void onResponse(@NotNull Call<ForgetPasswordResponse> call, @NotNull Response<ForgetPasswordResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            Globals.getInstance().token = response.body().resetFlowToken;
                        }
                    }

                    @Override
                    public void onFailure(@NotNull Call<ForgetPasswordResponse> call, @NotNull Throwable t) {
                    }
                });
            }
        });


        TextView confirm_code = v.findViewById(R.id.confirm_code);
        // Buttons
        Button change_password = v.findViewById(R.id.change_password_button);
        change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmCode = confirm_code.getText().toString();
                // An empty field gets an inline error and no request is sent. Whitespace-only
                // input still passes this check.
                if (confirmCode.equals("")){
                    confirm_code.setError("Onay kodu boş olamaz!");
                } else {
                    // Built while the click handler runs, when the fragment is attached, so
                    // requireActivity does not throw. Both callbacks then reuse this builder.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireActivity());
                    progressDialog.show();
                    ForgetPasswordVerifyOtpRequest forgetPasswordVerifyOtpRequest = new ForgetPasswordVerifyOtpRequest();
                    forgetPasswordVerifyOtpRequest.otpCode = confirmCode;
                    // Uses the realm stored earlier in Globals. The client is built the same way
                    // as in the initiate step except that the last flag is true here.
                    Call<ForgetPasswordResponse> call = APIClient.getClient(Globals.getInstance().realm,3, true).create(FAFService.class).resetCridentialsVerifyOtp(forgetPasswordVerifyOtpRequest);
                    call.enqueue(new Callback<ForgetPasswordResponse>() {
                        @Override
                        public void onResponse(@NotNull Call<ForgetPasswordResponse> call, @NotNull Response<ForgetPasswordResponse> response) {
                            // A reply that arrives after the view is gone is dropped, as its
                            // dialogs would have no live window. An HTTP error or a missing body
                            // falls through to the alert.
                            if (getView() == null) return;
                            if(getView() != null && response.isSuccessful() && response.body() != null){
                                progressDialog.dismiss();
                                String resetFlowToken = response.body().resetFlowToken;
                                // Overwrites the token that the initiate step stored, so Globals
                                // now holds the flow token returned by verification.
                                Globals.getInstance().token = resetFlowToken;
                                // Skipped if the fragment was detached while the call was running.
                                if(isAdded()) Navigation.findNavController(view).navigate(R.id.action_changePasswordSetCodeFragment_to_changePasswordFragment);
                            }else {
                                progressDialog.dismiss();
                                alertDialogBuilder.setMessage("Bir hata oluştu!");
                                alertDialogBuilder.show();}
                        }

                        @Override
                        public void onFailure(@NotNull Call<ForgetPasswordResponse> call, @NotNull Throwable t) {
                            // Network or parsing failure: the user sees the same message as for a
                            // rejected code. It is dropped once the view is gone.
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
                // Return back to forget password fragment
                Navigation.findNavController(view).navigate(R.id.action_changePasswordSetCodeFragment_to_forgetPasswordFragment);
            }
        });

        return v;
    }

    /**
     * Counts down 180000 ms (1000 * 60 * 3) in one-second ticks. The label shows whole seconds
     * left, so 179500 ms remaining shows as 179. The button stays grey and disabled until onFinish
     * turns it black and enables it.
     */
    public void initCountDownTimer() {
        new CountDownTimer(1000 * 60 * 3, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks go on after the fragment leaves its activity, and this check skips the
                // view updates in that case.
                if (getActivity() != null) {
                    codeTimer.setTextColor(getActivity().getResources().getColor(R.color.ccc));
                    codeTimer.setText("KODU TEKRAR GÖNDER: " + millisUntilFinished/1000);
                    codeTimer.setEnabled(false);
                }
            }

            @Override
            public void onFinish() {
                if (getActivity() != null) {
                    codeTimer.setText("KODU TEKRAR GÖNDER");
                    codeTimer.setTextColor(getActivity().getResources().getColor(R.color.black));
                    codeTimer.setEnabled(true);
                }
            }
        }.start();
    }
}
