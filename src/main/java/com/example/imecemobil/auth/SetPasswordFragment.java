/*
 * Collects a six-character password twice, plus two consent checkboxes, and sends them to the
 * backend to finish sign-up. onCreateView does all the wiring. It restores text typed earlier from
 * two static fields, ticks any box that the navigation arguments or a saved preference flag mark
 * as accepted, and installs listeners. Every text watcher and checkbox listener recomputes the
 * same gate before enabling the confirm button and turning it green: both fields exactly six
 * characters and both boxes ticked. Confirm checks that the fields are non-empty and equal, posts
 * a CredentialsRequest, then navigates to the success screen or shows an error dialog.
 */
package com.example.imecemobil.auth;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.example.imecemobil.R;
import com.example.imecemobil.api.APIClient;
import com.example.imecemobil.api.FAFService;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.models.RegisterResponse;
import com.example.imecemobil.models.request.CredentialsRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SetPasswordFragment extends Fragment {
    /**
     * Static, so the typed text outlives this fragment's view when the user goes to a consent
     * screen and comes back. onCreateView copies it back into the field, and the text watcher
     * keeps it current. It is cleared only when a request is sent.
     */
    private static String enteredPassword = "";
    private static String enteredPasswordAgain = "";
    /**
     * Whether the first field is currently switched to plain text. It starts false, so the first
     * tap on the eye button reveals the text. It is an instance field, so a new fragment instance
     * starts over at false.
     */
    boolean showPass = false;
    /**
     * The same toggle state, for the repeat field.
     */
    boolean showPass2 = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_password, container, false);
        Button confirmButton = view.findViewById(R.id.confirm_button);
        Button closeButton = view.findViewById(R.id.close_button);
        EditText passwordEditText = view.findViewById(R.id.password_input);
        EditText passwordAgainEditText = view.findViewById(R.id.password_again_input);
        Button showPassButton = view.findViewById(R.id.btnShowPassToggle);
        Button showPassButton2 = view.findViewById(R.id.btnShowPassToggle2);
        TextView hintTextView = view.findViewById(R.id.password_hint_textview);
        TextView hint2TextView = view.findViewById(R.id.password_hint_textview2);

        // Created once per view and shared by the confirm handler's request callbacks, which
        // dismiss it on every outcome.
        ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(R.style.ProgressBar);
        progressDialog.setCanceledOnTouchOutside(false);

        CheckBox enlightenmentCheckBox = view.findViewById(R.id.enlightenmentCheckBox);
        CheckBox userAgreementCheckBox = view.findViewById(R.id.userAgreementCheckBox);

        Button enlightenmentButton = view.findViewById(R.id.enlightenmentButton);
        Button userAgreementButton = view.findViewById(R.id.userAgreementButton);
        // ORs in the underline flag so the buttons read as links, keeping whatever paint flags
        // they already have.
        enlightenmentButton.setPaintFlags(enlightenmentButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        userAgreementButton.setPaintFlags(userAgreementButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = prefs.edit();

        // Removes the password keys from the default preferences each time the view is created.
        // The consent flags handled below are left in place.
        editor.remove("password");
        editor.remove("passwordAgain");
        editor.apply();

        String password = enteredPassword;
        String passwordAgain = enteredPasswordAgain;

        // Only non-empty saved text is restored. The watchers are attached further down, so this
        // setText does not trigger them, and the button state is computed separately afterwards.
        if (!"".equals(password)) {
            passwordEditText.setText(password);
        }
        if (!"".equals(passwordAgain)) {
            passwordAgainEditText.setText(passwordAgain);
        }

        // A box is ticked if its argument flag is true or a previous visit stored its preference.
        // The flag is then written back so it survives later returns that carry no arguments. With
        // no arguments at all, neither box is restored, even if the preference is set. The
        // listeners are registered later, so these setChecked calls do not run them.
        if (getArguments() != null) {
            if (getArguments().getBoolean("enlightenmentText") || prefs.getBoolean("enlightenmentCheckBoxChecked", false)) {
                enlightenmentCheckBox.setChecked(true);
                enlightenmentCheckBox.setEnabled(true);
                editor.putBoolean("enlightenmentCheckBoxChecked", true);
                editor.apply();
            }

            if (getArguments().getBoolean("userAgreementText") || prefs.getBoolean("userAgreementCheckBoxChecked", false)) {
                userAgreementCheckBox.setChecked(true);
                userAgreementCheckBox.setEnabled(true);
                editor.putBoolean("userAgreementCheckBoxChecked", true);
                editor.apply();
            }
        }

        // Initial gate for restored state: both hints show success and, if both boxes are also
        // ticked, the button is enabled. If the condition fails nothing is changed here, so the
        // button keeps the state the layout gave it.
        if (passwordEditText.length() == 6 && passwordAgainEditText.length() == 6) {
            hintTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_success_circle, 0, 0, 0);
            hint2TextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_success_circle, 0, 0, 0);

            if(enlightenmentCheckBox.isChecked() && userAgreementCheckBox.isChecked()) {
                confirmButton.setEnabled(true);
                confirmButton.setBackgroundResource(R.drawable.rounded_button_green);
            }
        }

        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The hint icon has three states by length: blank at 0, success at exactly 6,
                // error otherwise (for example 4 or 7 characters).
                if (charSequence.length() == 0) {
                    hintTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_blank_circle, 0, 0, 0);
                } else if (charSequence.length() == 6) {
                    hintTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_success_circle, 0, 0, 0);
                } else {
                    hintTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_error_circle, 0, 0, 0);
                }

                // charSequence is this field's new text, and the other field's length is read
                // live. Any single failing condition disables the button and restores the plain
                // background.
                if (passwordAgainEditText.length() == 6 && charSequence.length() == 6 && enlightenmentCheckBox.isChecked() && userAgreementCheckBox.isChecked()) {
                    confirmButton.setEnabled(true);
                    confirmButton.setBackgroundResource(R.drawable.rounded_button_green);
                } else {
                    confirmButton.setEnabled(false);
                    confirmButton.setBackgroundResource(R.drawable.rounded_button);
                }

                // Mirrors the text into the static field so it can be restored after navigating
                // away.
                enteredPassword = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Same logic as the first watcher, but for the repeat field. It drives the second hint and
        // enteredPasswordAgain.
        passwordAgainEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.length() == 0) {
                    hint2TextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_blank_circle, 0, 0, 0);
                } else if (charSequence.length() == 6) {
                    hint2TextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_success_circle, 0, 0, 0);
                } else {
                    hint2TextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_error_circle, 0, 0, 0);
                }

                if (passwordEditText.length() == 6 && charSequence.length() == 6 && enlightenmentCheckBox.isChecked() && userAgreementCheckBox.isChecked()) {
                    confirmButton.setEnabled(true);
                    confirmButton.setBackgroundResource(R.drawable.rounded_button_green);
                } else {
                    confirmButton.setEnabled(false);
                    confirmButton.setBackgroundResource(R.drawable.rounded_button);
                }

                enteredPasswordAgain = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        CompoundButton.OnCheckedChangeListener enlightenmentCheckBoxListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // isChecked is this box's new state; the other box and both lengths are read live.
                // For example, ticking this box while the password has 5 characters keeps the
                // button disabled.
                if ((isChecked && userAgreementCheckBox.isChecked() && passwordEditText.length() == 6 && passwordAgainEditText.length() == 6)) {
                    confirmButton.setEnabled(true);
                    confirmButton.setBackgroundResource(R.drawable.rounded_button_green);
                } else {
                    confirmButton.setEnabled(false);
                    confirmButton.setBackgroundResource(R.drawable.rounded_button);
                }

                // Only unchecking is persisted here. Ticking the box by hand stores nothing; a
                // true flag is written only in onCreateView from the arguments.
                if (!isChecked) {
                    editor.putBoolean("enlightenmentCheckBoxChecked", false);
                    editor.apply();
                }
            }
        };

        enlightenmentCheckBox.setOnCheckedChangeListener(enlightenmentCheckBoxListener);

        enlightenmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guarded by isAdded() so a click on a detached fragment does not try to navigate.
                if (view != null && isAdded()) {
                    Navigation.findNavController(view).navigate(R.id.action_setPasswordFragment_to_fragment_enlightenment);
                }
            }
        });

        // Same gate and persistence as the enlightenment listener, with the roles of the two boxes
        // swapped.
        userAgreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if ((isChecked && enlightenmentCheckBox.isChecked() && passwordEditText.length() == 6 && passwordAgainEditText.length() == 6)) {
                    confirmButton.setEnabled(true);
                    confirmButton.setBackgroundResource(R.drawable.rounded_button_green);
                } else {
                    confirmButton.setEnabled(false);
                    confirmButton.setBackgroundResource(R.drawable.rounded_button);
                }

                if (!isChecked) {
                    editor.putBoolean("userAgreementCheckBoxChecked", false);
                    editor.apply();
                }
            }
        });

        userAgreementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same guard as the enlightenment link, leading to the user agreement screen.
                if (view != null && isAdded()) {
                    Navigation.findNavController(view).navigate(R.id.action_setPasswordFragment_to_fragment_user_agreement);
                }
            }
        });

        showPassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between plain text (HideReturnsTransformationMethod) and masked text
                // and swaps the eye icon to match. It then flips showPass so the next tap does the
                // opposite.
                if (!showPass){
                    passwordEditText.setTransformationMethod(new HideReturnsTransformationMethod());
                    showPassButton.setBackground(getResources().getDrawable(R.drawable.ic_visibility_black));
                }
                else{
                    passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
                    showPassButton.setBackground(getResources().getDrawable(R.drawable.ic_visibility_off_black));
                }
                showPass = !showPass;
            }
        });

        showPassButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle for the repeat field, driven by showPass2.
                if (!showPass2){
                    passwordAgainEditText.setTransformationMethod(new HideReturnsTransformationMethod());
                    showPassButton2.setBackground(getResources().getDrawable(R.drawable.ic_visibility_black));
                }
                else{
                    passwordAgainEditText.setTransformationMethod(new PasswordTransformationMethod());
                    showPassButton2.setBackground(getResources().getDrawable(R.drawable.ic_visibility_off_black));
                }
                showPass2 = !showPass2;
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(requireActivity());

                // Reads the fields directly, not the static copies.
                String password = passwordEditText.getText().toString();
                String passwordAgain = passwordAgainEditText.getText().toString();

                // Three outcomes: an empty field shows the empty-password message, differing
                // fields show the mismatch message, and only equal, non-empty values reach the
                // network. Length is not checked again here; only the button gate enforces six
                // characters.
                if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(passwordAgain)) {
                    if (password.equals(passwordAgain)) {
                        progressDialog.show();

                        CredentialsRequest credentialsRequest = new CredentialsRequest();
                        credentialsRequest.password = password;
                        credentialsRequest.confirmPassword = passwordAgain;
                        // The static copies are cleared once the request is built, before the
                        // result is known. If the attempt fails and the view is recreated, the
                        // fields come back empty.
                        enteredPassword = "";
                        enteredPasswordAgain = "";

                        // The call is asynchronous. Its callbacks run later and may find the
                        // fragment's view gone, and then do nothing.
                        APIClient.getClient(Globals.getInstance().realm, 3, true)
                                .create(FAFService.class)
                                .credentials(credentialsRequest)
                                .enqueue(new Callback<RegisterResponse>() {
                                    @Override
                                    public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                                        // A reply that arrives after the view is gone is
                                        // dropped, as its dialogs would have no live window.
                                        // Success needs a successful status and a non-null body;
                                        // anything else falls through to the error dialog.
                                        if (getView() == null) return;
                                        if (getView() != null && response.isSuccessful() && response.body() != null) {
                                            progressDialog.dismiss();

                                            if (isAdded()) {
                                                // Navigates from the confirm button view captured by
                                                // the click handler, and only while the fragment is
                                                // still attached.
                                                Navigation.findNavController(view).navigate(R.id.action_setPasswordFragment_to_fragment_sign_up_success);
                                            }
                                        } else {
                                            progressDialog.dismiss();

                                            alertBuilder.setMessage("Bir hata oluştu!");
                                            alertBuilder.show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<RegisterResponse> call, Throwable t) {
                                        // On transport failure the progress dialog is dismissed
                                        // and the same error message as for a bad response is
                                        // shown, unless the view is already gone.
                                        if (getView() == null) return;
                                        progressDialog.dismiss();

                                        alertBuilder.setMessage("Bir hata oluştu!");
                                        alertBuilder.show();
                                    }
                                });
                    } else {
                        // Shown when both fields are non-empty but differ.
                        alertBuilder.setMessage("Şifreler birbiri ile eşleşmiyor!");
                        alertBuilder.show();
                    }
                } else {
                    alertBuilder.setMessage("Şifre boş olamaz!");
                    alertBuilder.show();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves the flow for the login screen, with the same attachment guard as the
                // other links.
                if (view != null && isAdded()) {
                    Navigation.findNavController(view).navigate(R.id.action_setPasswordFragment_to_loginFragment);
                }
            }
        });
        return view;
    }
}
