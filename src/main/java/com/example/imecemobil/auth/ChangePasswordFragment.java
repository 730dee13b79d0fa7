/*
 * Lets the user type a new password twice, with a hint icon for each field and a button that is
 * enabled only when both fields hold exactly six characters. On click it checks that the fields
 * are non-empty and equal, then sends a reset request. Only the exact reply "Password changed"
 * clears the shared token and navigates to login; every other outcome shows an alert.
 */
package com.example.imecemobil.auth;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.example.imecemobil.R;
import com.example.imecemobil.api.APIClient;
import com.example.imecemobil.api.FAFService;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.models.ForgetPasswordResetResponse;
import com.example.imecemobil.models.request.ForgetPasswordResetRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordFragment extends Fragment {

    /**
     * The two password fields are filled from the text fields on each click.
     */
    String confirmCode;
    String newPassword;
    String newPasswordConfirm;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_change_password, container, false);
        TextView new_password = root.findViewById(R.id.new_password);
        TextView new_password_confirm = root.findViewById(R.id.new_password_confirm);

        // One dialog per view is shared by the request callbacks; it is shown on submit and
        // dismissed on every outcome.
        ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(R.style.ProgressBar);
        progressDialog.setCanceledOnTouchOutside(false);

        TextView passwordHint = root.findViewById(R.id.password_hint);
        TextView passwordHint2 = root.findViewById(R.id.password_hint2);

        Button change_password_button = root.findViewById(R.id.change_password_button);

        new_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The icon is blank when the field is empty, an error when the length is not 6,
                // and success at exactly 6. For example, "12345" shows the error icon and "123456"
                // shows the success icon.
                if (s.length() == 0)
                    passwordHint.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_blank_circle, 0, 0, 0);
                else if (s.length() != 6)
                    passwordHint.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_error_circle, 0, 0, 0);
                else
                    passwordHint.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_success_circle, 0, 0, 0);

                // Each watcher checks the other field's current length as well, so the button
                // state is right whichever field is edited last. Only length is checked here; the
                // fields are compared on click.
                if (new_password_confirm.length() == 6 && s.length() == 6) {
                    change_password_button.setEnabled(true);
                    change_password_button.setAlpha(1.0f);
                }
                else {
                    change_password_button.setEnabled(false);
                    change_password_button.setAlpha(0.5f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        new_password_confirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0)
                    passwordHint2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_blank_circle, 0, 0, 0);
                else if (s.length() != 6)
                    passwordHint2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_error_circle, 0, 0, 0);
                else
                    passwordHint2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_success_circle, 0, 0, 0);

                if (new_password.length() == 6 && s.length() == 6) {
                    change_password_button.setEnabled(true);
                    change_password_button.setAlpha(1.0f);
                }
                else {
                    change_password_button.setEnabled(false);
                    change_password_button.setAlpha(0.5f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        change_password_button.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(final View view) {
                newPassword = new_password.getText().toString();
                newPasswordConfirm = new_password_confirm.getText().toString();

                // Checks stop at the first failure and set the error on the field at fault.
                if (newPassword.equals("")){
                    new_password.setError("Yeni şifre alanı boş olamaz!");
                }
                else if (newPasswordConfirm.equals("")) {
                    new_password_confirm.setError("Yeni şifre tekrar alanı boş olamaz!");
                }
                else if (!newPassword.equals(newPasswordConfirm)){
                    new_password_confirm.setError("Girilen şifre bilgileri aynı olmalıdır!");
                }
                else {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                    progressDialog.show();

                    ForgetPasswordResetRequest forgetPasswordResetRequest = new ForgetPasswordResetRequest();
                    forgetPasswordResetRequest.password = newPassword;
                    // Both request fields take newPassword, which at this point equals the
                    // confirmation.
                    forgetPasswordResetRequest.confirmPassword = newPassword;

                    // A new client is built on every submit using the Globals realm.
                    Call<ForgetPasswordResetResponse> call = APIClient.getClient(Globals.getInstance().realm, 3, true).create(FAFService.class).resetCridentials(forgetPasswordResetRequest);
                    call.enqueue(new Callback<ForgetPasswordResetResponse>() {
                        @Override
                        public void onResponse(Call<ForgetPasswordResetResponse> call, Response<ForgetPasswordResetResponse> response) {
                            // Success needs an HTTP success, a body and the exact message
                            // "Password changed". Any other message gets a specific alert, and
                            // anything else gets a general one. A reply that arrives after the
                            // view is gone is dropped, as its dialogs would have no live window.
                            if (getView() == null) return;
                            if (getView() != null && response.isSuccessful() && response.body() != null) {
                                if (response.body().message.equals("Password changed")){
                                    progressDialog.dismiss();
                                    // Clearing the token means later requests built through
                                    // TokenInterceptor no longer carry the old token.
                                    Globals.getInstance().token = null;
                                    Toast.makeText(getActivity(), "Şifreniz başarıyla değiştirilmiştir.", Toast.LENGTH_LONG).show();
                                    // The isAdded check skips navigation if the fragment was
                                    // detached while the request ran; view is the clicked button.
                                    if (isAdded())
                                        Navigation.findNavController(view).navigate(R.id.action_changePasswordFragment_to_loginFragment);
                                }
                                else {
                                    progressDialog.dismiss();
                                    builder.setMessage("Şifre değiştirme sırasında bir hata oluştu!");
                                    builder.show();
                                }
                            }
                            else {
                                progressDialog.dismiss();
                                builder.setMessage("Bir hata oluştu!");
                                builder.show();
                            }
                        }

                        @Override
                        public void onFailure(Call<ForgetPasswordResetResponse> call, Throwable t) {
                            if (getView() == null) return;
                            progressDialog.dismiss();
                            builder.setMessage("Bir hata oluştu!");
                            builder.show();
                        }
                    });
                }
            }
        });

        Button geriButton = root.findViewById(R.id.back_button);
        geriButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(final View view) {
                // Back navigates to the set-code screen through its action instead of popping the
                // stack.
                if (view != null && isAdded())
                    Navigation.findNavController(view).navigate(R.id.action_changePasswordFragment_to_changePasswordSetCodeFragment);
            }
        });

        return root;
    }
}
