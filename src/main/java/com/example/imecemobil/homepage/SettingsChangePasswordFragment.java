/*
 * Shows a change-password form, checks the input locally and sends it to the server, then restarts
 * the app at its start screen once the change succeeds. Each of the two new-password fields has a
 * text watcher that sets its hint icon and enables the submit button only when both fields hold
 * exactly six characters. The click handler reads all three fields into the fragment's fields and
 * checks that the new passwords match. It then posts an update request whose callback either shows
 * an error or saves the new password locally, sets a global flag and opens StartPageActivity as a
 * fresh task. One progress dialog, created with the view, is shared by the click handler and both
 * callbacks.
 */
package com.example.imecemobil.homepage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.example.imecemobil.R;
import com.example.imecemobil.StartPageActivity;
import com.example.imecemobil.api.APIClient;
import com.example.imecemobil.api.FAFService;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.models.UpdatePasswordResponse;
import com.example.imecemobil.models.request.UpdatePasswordRequest;
import com.example.imecemobil.utils.Constants;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsChangePasswordFragment extends Fragment {
    /**
     * Filled from the text fields on each submit click and read again in the success callback,
     * where newPassword is written to shared preferences.
     */
    String newPassword;
    String newPasswordConfirm;
    String oldPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_change_password, container, false);

        // Shown when the request is sent and dismissed in each error path and in the success path
        // while the activity is alive, so the user cannot start a second request meanwhile.
        final ProgressDialog progressDialog = new ProgressDialog(this.getContext());

        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(R.style.ProgressBar);
        progressDialog.setCanceledOnTouchOutside(false);

        // Captured as final so the watchers and the click handler can read the other field's
        // length and text.
        final TextView new_password = view.findViewById(R.id.new_password);
        final TextView new_password_confirm = view.findViewById(R.id.new_password_confirm);
        final TextView old_password = view.findViewById(R.id.old_password);
        final TextView passwordHint = view.findViewById(R.id.password_change_hint);
        final TextView passwordHint2 = view.findViewById(R.id.password_change_hint2);
        final Button change_password_button = view.findViewById(R.id.change_password_button);
        Button back_button = view.findViewById(R.id.back_button);

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that arrives after the fragment has been detached does nothing instead
                // of asking a controller for a view that no longer belongs to a host.
                if (v != null && isAdded()) {
                    Navigation.findNavController(v).navigate(R.id.action_settingsChangePasswordFragment_to_menuFragment);
                }
            }
        });

        new_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly six characters counts as valid: an empty field gets the blank icon,
                // lengths 1 to 5 or 7 and above get the error icon, and six gets the success icon.
                if(s.length() == 0){
                    passwordHint.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_blank_circle,0,0,0);
                }else if(s.length()!=6){
                    passwordHint.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_error_circle,0,0,0);
                }else{
                    passwordHint.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_success_circle,0,0,0);
                }
                // Checks the confirm field's current length too, so whichever field is edited last
                // decides the button state: with "12345" here and six characters in the confirm
                // field the button stays disabled at half opacity, and typing a sixth character
                // here enables it.
                if(new_password_confirm.length() == 6 && s.length() == 6){
                    change_password_button.setEnabled(true);
                    change_password_button.setAlpha(1f);
                }else{
                    change_password_button.setEnabled(false);
                    change_password_button.setAlpha(.5f);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Mirrors the watcher above for the confirm field, driving the second hint icon and the
        // shared submit button.
        new_password_confirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() == 0){
                    passwordHint2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_blank_circle,0,0,0);
                }else if(s.length()!=6){
                    passwordHint2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_error_circle,0,0,0);
                }else{
                    passwordHint2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_success_circle,0,0,0);
                }
                if(new_password.length() == 6 && s.length() == 6){
                    // Once both fields reach six characters the keyboard is closed, using the
                    // window token of the fragment's root view, so the submit button is not hidden
                    // behind it.
                    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);

                    change_password_button.setEnabled(true);
                    change_password_button.setAlpha(1f);
                }else{
                    change_password_button.setEnabled(false);
                    change_password_button.setAlpha(.5f);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        change_password_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Read at click time rather than from the watchers, so the request carries exactly
                // what is on screen at that moment.
                oldPassword = old_password.getText().toString();
                newPassword = new_password.getText().toString();
                newPasswordConfirm = new_password_confirm.getText().toString();
                final Activity activity = requireActivity();
                final AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                // Only the two new-password fields are checked for emptiness here; the old
                // password is sent as typed.
                if(!newPassword.equals("") && !newPasswordConfirm.equals("")) {
                    // Length is already enforced by the button state, so this step only compares
                    // content, and a mismatch stops before any network call.
                    if (!newPassword.equals(newPasswordConfirm)) {
                        alert.setMessage("Şifreler aynı olmalıdır!");
                        alert.show();
                        return;
                    } else {

                        progressDialog.show();
                        UpdatePasswordRequest updatePasswordRequest = new UpdatePasswordRequest();
                        updatePasswordRequest.oldPassword = oldPassword;
                        updatePasswordRequest.newPassword = newPassword;
                        updatePasswordRequest.confirmPassword = newPasswordConfirm;
                        // A new service instance is built for each submit from the realm held in
                        // the Globals singleton.
                        FAFService client = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
                        client.updatePassword(updatePasswordRequest).enqueue(new Callback<UpdatePasswordResponse>() {
                            @Override
                            public void onResponse(@NonNull Call<UpdatePasswordResponse> call, @NonNull Response<UpdatePasswordResponse> response) {
                                // Both 200 and 204 count as success; the response body is never
                                // read, so an empty 204 reply is handled the same way as a 200.
                                if (204 != response.code() && 200 != response.code()) {
                                    progressDialog.dismiss();
                                    alert.setMessage("Bir hata oluştu!");
                                    alert.show();
                                } else {
                                    // The password has changed even when the user left this
                                    // screen meanwhile, so the steps below use the activity
                                    // taken at the click while it is still there.
                                    if(!activity.isDestroyed()) {
                                        //hiding progressdialog
                                        progressDialog.dismiss();
                                        Toast.makeText(activity, "Şifreniz başarıyla değiştirilmiştir.", Toast.LENGTH_LONG).show();
                                    }
                                    if(!activity.isDestroyed()){
                                        // Set before the restart so code that reads Globals after
                                        // StartPageActivity opens can see that the password was
                                        // just changed.
                                        Globals.getInstance().passwordChanged = true;

                                        //storing the new password in shared preferences
                                        try {
                                            // The preference file name is the package name
                                            // followed by Constants.PREF_FILE_NAME; any exception
                                            // while opening or editing it is only logged, and the
                                            // restart below still runs.
                                            SharedPreferences prefs = Objects.requireNonNull(activity).getSharedPreferences(
                                                    activity.getPackageName() + Constants.PREF_FILE_NAME,
                                                    Context.MODE_PRIVATE
                                            );
                                            final SharedPreferences.Editor editor = prefs.edit();
                                            // Overwrites the value under Constants.PASS; apply
                                            // writes to disk in the background, so the restart
                                            // does not wait for it.
                                            editor.putString(Constants.PASS, newPassword);
                                            editor.apply();
                                        }
                                        catch (Exception e){
                                            Log.w("passChangeEditorError", e.toString());
                                        }

                                        //restart app
                                        Intent i = new Intent(activity, StartPageActivity.class);
                                        // CLEAR_TASK together with NEW_TASK removes every activity
                                        // in the current task, so StartPageActivity becomes the
                                        // only screen and Back cannot return here.
                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        activity.startActivity(i);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<UpdatePasswordResponse> call, @NonNull Throwable t) {
                                // A transport failure gets the same generic message as a
                                // non-success status, and the button stays enabled so the user can
                                // try again.
                                progressDialog.dismiss();
                                alert.setMessage("Bir hata oluştu!");
                                alert.show();
                            }
                        });
                    }
                }else{
                    // Reached when either new-password field is empty; nothing is sent.
                    alert.setMessage("Şifre alanları boş olamaz!");
                    alert.show();
                }
            }
        });

        return view;
    }
}
