/*
 * Runs the login screen. It fills the form from stored values, checks the input, and then runs a
 * chain of asynchronous Retrofit calls that ends in HomeActivity, in SupplierActivity or on a
 * confirmation screen. token() picks one of three sign-in requests from stored device-registration
 * values. An mfa_required answer leads to getMfaTokenWithDevice, which stores the issued tokens in
 * Globals and continues through getUserId and getUserProfile, where the profile name selects
 * getSupplier or the getBeneficiary, getCustomerAgreements, getDocumentList, getDocumentDetail
 * chain. State is shared through the username and editor fields, the Globals singleton and two
 * preference stores: the default preferences and a private file named from the package name plus
 * Constants.PREF_FILE_NAME.
 */
package com.example.imecemobil.auth;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.example.imecemobil.HomeActivity;
import com.example.imecemobil.R;
import com.example.imecemobil.SupplierActivity;
import com.example.imecemobil.api.APIClient;
import com.example.imecemobil.api.FAFService;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.models.BeneficiaryResponse;
import com.example.imecemobil.models.ProductType;
import com.example.imecemobil.models.ProductTypeResponse;
import com.example.imecemobil.models.Responses.CustomerAgreementResponseList;
import com.example.imecemobil.models.Responses.DocumentBase64Response;
import com.example.imecemobil.models.Responses.DocumentListResponse;
import com.example.imecemobil.models.Responses.DocumentListResultItemResponse;
import com.example.imecemobil.models.Responses.MFATokenResponse;
import com.example.imecemobil.models.Responses.UnitResponse;
import com.example.imecemobil.models.Responses.UserProfileResponse;
import com.example.imecemobil.models.Supplier;
import com.example.imecemobil.models.TokenResponse;
import com.example.imecemobil.models.TokenResponseWithDevice;
import com.example.imecemobil.models.UserInfoResponse;
import com.example.imecemobil.models.VsdDTO;
import com.example.imecemobil.models.request.DocumentListRequest;
import com.example.imecemobil.models.request.MFATokenDeviceRequest;
import com.example.imecemobil.utils.Constants;
import com.example.imecemobil.utils.EncryptionUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends Fragment {
    /**
     * Editor on the default preferences, created in onCreateView. getBeneficiary and getSupplier
     * write through it, and getDocumentDetail replaces it with a fresh editor on the same store.
     */
    SharedPreferences.Editor editor;
    Button login_button;
    String password;
    /**
     * Set to digits only by the login button, or taken from the onboarding keys. Later callbacks
     * such as getBeneficiary and getCustomerAgreements send it as the phone number, so it must be
     * assigned before token() runs.
     */
    String username;
    /**
     * Client built once in onCreateView. getProductTypes and getSupplier call through this field,
     * while the other requests use Globals.getInstance().apiInterface, which is rebuilt several
     * times during login.
     */
    FAFService apiInterface;
    AlertDialog.Builder builder;
    ProgressDialog progressDialog;
    /**
     * Mirrors the remember-me checkbox by flipping on each click. token() reads it to decide
     * whether to store or blank the saved credentials.
     */
    boolean checkRemind = false;
    /**
     * False while the password is masked. The toggle listener flips it after it switches the
     * transformation.
     */
    boolean showPass = false;
    /**
     * Password text captured before each edit, so that onTextChanged can tell a one-character
     * deletion from other edits.
     */
    String passwordBefore;
    ImageView companyLogoImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        TextView username_input = view.findViewById(R.id.phone_input);
        TextView password_input = view.findViewById(R.id.password_input);
        final Button btnShowPassToggle = view.findViewById(R.id.btnShowPassToggle);
        companyLogoImageView = view.findViewById(R.id.company_logo);
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(requireContext());
        editor = prefs.edit();
        // One dialog builder is reused for every message; each setMessage replaces the text before
        // show().
        builder = new AlertDialog.Builder(requireActivity());
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(R.style.ProgressBar);
        // Touching outside does not close the progress dialog, so it stays up until one of the
        // dismiss calls in the callbacks.
        progressDialog.setCanceledOnTouchOutside(false);
        // Starts with a client built without a realm and publishes it to Globals. token() later
        // replaces the Globals copy but not this field.
        apiInterface = APIClient.getClient(null, 2, false).create(FAFService.class);
        Globals.getInstance().apiInterface = apiInterface;

        login_button = view.findViewById(R.id.login_button);

        if(getActivity() != null){
            // The logo is a Base64 string kept in the private preference file. An absent key
            // yields "", which skips decoding.
            String logoencoded = getActivity().getSharedPreferences(getActivity().getPackageName() + Constants.PREF_FILE_NAME, Context.MODE_PRIVATE)
                    .getString("logo", "");
            if(logoencoded != null && !"".equals(logoencoded)){
                byte[] decodedString = Base64.decode(logoencoded, Base64.DEFAULT);
                // decodeByteArray returns null for bytes that are not an image, which leaves the
                // ImageView empty.
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                companyLogoImageView.setImageBitmap(decodedByte);
            }
        }

        // Auto-login after onboarding. The flag and the credentials live in the default
        // preferences, not in the private file.
        if(prefs.getBoolean("loginAfterOnboard", false)){
            username = prefs.getString("usernameOnboard", "");
            String password = prefs.getString("passwordOnboard", "");

            // This runs inside onCreateView, before the view is attached, so getView() is null
            // within token(). Both device branches there test getView() != null, so here the plain
            // token request is always the one sent.
            if(!"".equals(username) && !"".equals(password))
                token(username, password);

            // The onboarding keys are removed right after token() has only enqueued its request,
            // so this runs before any callback. An mfa_required_send_sms answer that writes
            // usernameOnboard and passwordOnboard again is therefore kept.
            editor = prefs.edit();
            editor.remove("loginAfterOnboard");
            editor.remove("usernameOnboard");
            editor.remove("passwordOnboard");
            editor.apply();
        }

        username_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The button shows rounded_button_green only when both fields have text; if either
                // field is empty, the rounded_button drawable comes back.
                if ("".equals(username_input.getText().toString()) || "".equals(password_input.getText().toString()))
                    login_button.setBackground(getResources().getDrawable(R.drawable.rounded_button));
                else
                    login_button.setBackground(getResources().getDrawable(R.drawable.rounded_button_green));
            }
        });

        //password empty control
        password_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // Snapshot for the length comparison in onTextChanged.
                passwordBefore = password_input.getText().toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Deleting a single character clears the whole password
                int difference = passwordBefore.length() - password_input.getText().toString().length();
                    // Worked example: going from "abcd" to "abc" gives 4 - 3 = 1, so the field is
                    // cleared. setText re-enters this watcher; the nested call compares "abc" with
                    // "" (difference 3) and does not clear again. Deleting a two-character
                    // selection (difference 2) or typing (a negative difference) leaves the text
                    // alone.
                    if(difference == 1) {
                        passwordBefore = password_input.getText().toString();
                        password_input.setText("");
                    }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if ("".equals(username_input.getText().toString()) || "".equals(password_input.getText().toString()))
                    login_button.setBackground(getResources().getDrawable(R.drawable.rounded_button));
                else
                    login_button.setBackground(getResources().getDrawable(R.drawable.rounded_button_green));

                // Keeps the snapshot in step with the final text, including after a clear.
                passwordBefore = password_input.getText().toString();
            }
        });

        btnShowPassToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // HideReturnsTransformationMethod shows the characters;
                // PasswordTransformationMethod masks them again.
                if (!showPass) {
                    password_input.setTransformationMethod(new HideReturnsTransformationMethod());
                    btnShowPassToggle.setBackground(getResources().getDrawable(R.drawable.ic_visibility_black));
                } else {
                    password_input.setTransformationMethod(new PasswordTransformationMethod());
                    btnShowPassToggle.setBackground(getResources().getDrawable(R.drawable.ic_visibility_off_black));
                }
                showPass = !showPass;
            }
        });

        CheckBox chkRemind = view.findViewById(R.id.chkRemindMe);
        chkRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped per click, not read from the checkbox, so it must start
                // equal to the checkbox state. The restore code below sets both to true together.
                checkRemind = !checkRemind;
                // Unchecking blanks the stored credentials at once. Checking saves nothing until
                // token() runs.
                if(!checkRemind) {
                    SharedPreferences.Editor prefsEditor = getActivity().getSharedPreferences(getActivity().getPackageName() + Constants.PREF_FILE_NAME, Context.MODE_PRIVATE).edit();
                    prefsEditor.putString(Constants.USER_NAME, "");
                    prefsEditor.putString(Constants.PASS, "");
                    prefsEditor.apply();
                }
            }
        });

        // Remembered credentials come from the private file, and both must be non-empty to prefill
        // the form.
        String userName = getActivity().getSharedPreferences(getActivity().getPackageName() + Constants.PREF_FILE_NAME, Context.MODE_PRIVATE)
                .getString(Constants.USER_NAME, "");
        String savedPassword = getActivity().getSharedPreferences(getActivity().getPackageName() + Constants.PREF_FILE_NAME, Context.MODE_PRIVATE)
                .getString(Constants.PASS, "");

        if(userName != null &&  !userName.equals("") && savedPassword != null && !savedPassword.equals("")) {
            username_input.setText(userName);
            // Setting the text fires the password watcher, but the length grows from an empty
            // snapshot. The difference is negative, so nothing is cleared.
            password_input.setText(savedPassword);
            checkRemind = true;
            chkRemind.setChecked(true);
            // Sets the enabled look directly, the same choice the watchers make for two non-empty
            // fields.
            login_button.setBackground(getResources().getDrawable(R.drawable.rounded_button_green));
        }

        final Button back_button = view.findViewById(R.id.back_button);

        //back button listener
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                if (view != null && isAdded()) {
                    Navigation.findNavController(view).navigate(R.id.action_loginFragment_to_companySelectionFragment);
                }
            }
        });

        //forget password listener
        final TextView forget_password_button = view.findViewById(R.id.forget_password_button);
        forget_password_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                if (view != null && isAdded()) {
                    Navigation.findNavController(view).navigate(R.id.action_loginFragment_to_forgetPasswordFragment);
                }
            }
        });

        //Sign-up navigation
        final TextView sign_up_text = view.findViewById(R.id.sign_up_text);
        sign_up_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                // The fragment's own arguments are forwarded to the sign-up screen unchanged.
                if (view != null && isAdded())
                    Navigation.findNavController(view).navigate(R.id.action_loginFragment_to_signUpFragment, getArguments());
            }
        });

        login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                // Non-digits are stripped, so "0 (555) 123 45" becomes "055512345". For the device
                // branches in token(), this result must equal the stored registered phone.
                username = username_input.getText().toString().replaceAll("\\D+", "");
                password = password_input.getText().toString();
                // Only the first empty field gets an error; the password is checked only once a
                // username is present.
                if (username.equals("")) username_input.setError("Kullanıcı adı boş olamaz!");
                else if (password.equals("")) password_input.setError("Şifre boş olamaz!");
                else {
                    progressDialog.show();
                    if(getView() != null && isAdded()){
                        // Disabling the button blocks a second request while one is in flight. The
                        // failure paths in the callbacks enable it again.
                        login_button.setEnabled(false);
                        token(username, password);
                    }
                }
            }
        });
        return view;
    }

    /**
     * Chooses the sign-in request from three private-file values: the device-registration flag,
     * the registered phone and the device ID. Worked cases: flag "true" with a phone equal to
     * username takes the first branch. The same phone with any other flag value takes the second.
     * A different or empty phone, or a null view, takes the plain token request. A missing key
     * reads as "".
     */
    public void token(String username, String password)
    {
        // Rebuilds the shared client for the current realm before any sign-in request. Its
        // arguments differ from those of the client built after MFA succeeds.
        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 3, false).create(FAFService.class);
        SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName() + Constants.PREF_FILE_NAME, Context.MODE_PRIVATE);
        String isDeviceRegistered = getActivity().getSharedPreferences(getActivity().getPackageName() + Constants.PREF_FILE_NAME, Context.MODE_PRIVATE)
                .getString(Constants.DEVICE_REGISTER, "");
        String registeredPhone = getActivity().getSharedPreferences(getActivity().getPackageName() + Constants.PREF_FILE_NAME, Context.MODE_PRIVATE)
                .getString(Constants.PHONE_REGISTER, "");
        String deviceID = getActivity().getSharedPreferences(getActivity().getPackageName() + Constants.PREF_FILE_NAME, Context.MODE_PRIVATE)
                .getString(Constants.DEVICE_ID, "");

        // Saving happens on every attempt, before the server answers, so the stored credentials
        // follow the last attempt whatever its outcome.
        if(checkRemind)
        {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putString(Constants.USER_NAME, username);
            prefsEditor.putString(Constants.PASS, password);
            prefsEditor.apply();
        } else {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putString(Constants.USER_NAME, "");
            prefsEditor.putString(Constants.PASS, "");
            prefsEditor.apply();
        }

        // The phone check uses the digits-only username, so a stored phone with other characters
        // never matches.
        if(getView() != null && isDeviceRegistered.equals("true") && !registeredPhone.equals("") && registeredPhone.equals(username))
        {
            // All three requests send the same client id and the "password" grant type; the device
            // variants also send the stored device ID.
            Globals.getInstance().apiInterface.tokenwithdevice("ui-smartfarmuimobil-client", username, password, "password", deviceID).enqueue(new Callback<TokenResponseWithDevice>() {
                @Override
                public void onResponse(Call<TokenResponseWithDevice> call, final Response<TokenResponseWithDevice> response) {
                    if (getView() != null && response.isSuccessful() && response.body() != null) {
                        System.out.println(response.body());
                    } else {
                        try {
                            // The error body is parsed as JSON into TokenResponseWithDevice, and
                            // its error field selects the outcome.
                            TokenResponseWithDevice errorResponse = new Gson().fromJson(response.errorBody().string(), TokenResponseWithDevice.class);
                            // An mfa_required answer carries a device challenge and a first MFA
                            // token, which getMfaTokenWithDevice exchanges. The progress dialog
                            // stays open for that call.
                            if (errorResponse.error.equals("mfa_required"))
                            {
                                String deviceChalange = errorResponse.device_challenge;
                                String mfaToken = errorResponse.mfa_token;
                                getMfaTokenWithDevice(deviceChalange, mfaToken);
                            } else if (errorResponse.error.equals("invalid_grant")) //Kullanıcı adı / şifre hatalı
                            {
                                progressDialog.dismiss();
                                builder.setMessage("Hatalı kullanıcı adı/şifre!");
                                builder.show();
                                login_button.setEnabled(true);
                            } else {
                                progressDialog.dismiss();
                                builder.setMessage("Bir hata oluştu!");
                                builder.show();
                                login_button.setEnabled(true);
                            }
                        } catch (IOException e) {
                            // handle failure to read error
                            login_button.setEnabled(true);
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<TokenResponseWithDevice> call, Throwable t) {
                    progressDialog.dismiss();
                    login_button.setEnabled(true);
                    t.printStackTrace();
                }
            });
        }
        else if(getView() != null && !registeredPhone.equals("") && (registeredPhone.equals(username) ))
        {
            Globals.getInstance().apiInterface.tokenwithdevice("ui-smartfarmuimobil-client", username, password, "password", deviceID).enqueue(new Callback<TokenResponseWithDevice>() {
                @Override
                public void onResponse(Call<TokenResponseWithDevice> call, final Response<TokenResponseWithDevice> response) {
                    if (getView() != null && response.isSuccessful() && response.body() != null) {
                        System.out.println(response.body());
                    } else {
                        try {
                            TokenResponseWithDevice errorResponse = new Gson().fromJson(response.errorBody().string(), TokenResponseWithDevice.class);
                            if (errorResponse.error.equals("mfa_required"))
                            {
                                // Written before the MFA call, so the flag is set even if that
                                // call then fails.
                                SharedPreferences.Editor prefsEditor = prefs.edit();
                                prefsEditor.putString(Constants.DEVICE_REGISTER, "true");
                                prefsEditor.apply();
                                String deviceChalange = errorResponse.device_challenge;
                                String mfaToken = errorResponse.mfa_token;
                                getMfaTokenWithDevice(deviceChalange, mfaToken);
                            } else if (errorResponse.error.equals("invalid_grant")) //Kullanıcı adı / şifre hatalı
                            {
                                progressDialog.dismiss();
                                builder.setMessage("Hatalı kullanıcı adı/şifre!");
                                builder.show();
                                login_button.setEnabled(true);
                            } else {
                                progressDialog.dismiss();
                                builder.setMessage("Bir hata oluştu!");
                                builder.show();
                                login_button.setEnabled(true);
                            }
                        } catch (IOException e) {
                            // The error body could not be read: close the dialog and let the user
                            // retry.
                            progressDialog.dismiss();
                            login_button.setEnabled(true);
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<TokenResponseWithDevice> call, Throwable t) {
                    progressDialog.dismiss();
                    login_button.setEnabled(true);
                    t.printStackTrace();
                }
            });
        }
        else {
            // Plain sign-in, used when the device branches do not apply. Error answers can report
            // blocking, password expiry, an SMS challenge or bad credentials, and each gets its
            // own outcome below.
            Globals.getInstance().apiInterface.token(
                    "ui-smartfarmuimobil-client", username, password, "password")
                    .enqueue(new Callback<TokenResponse>() {
                        @Override
                        public void onResponse(Call<TokenResponse> call, final Response<TokenResponse> response) {
                            if (getView() != null && response.isSuccessful() && response.body() != null) {
                                if (response.errorBody() != null) {
                                    try {
                                        TokenResponse errorResponse = new Gson().fromJson(response.errorBody().string(), TokenResponse.class);
                                        progressDialog.dismiss();
                                        if (errorResponse.error.equals("user_blocked")) {
                                            builder.setMessage("Kullanıcınız bloke olmuştur. Şifremi unuttum adımından yeni şifre alabilirsiniz!");
                                            builder.show();
                                            login_button.setEnabled(true);
                                        } else {
                                            builder.setMessage(Globals.getInstance().realm + " ile iletişime geçiniz!");
                                            builder.show();
                                            login_button.setEnabled(true);
                                        }
                                    } catch (IOException e) {
                                        progressDialog.dismiss();
                                        builder.setMessage("Bir hata meydana geldi!");
                                        builder.show();
                                        login_button.setEnabled(true);
                                    }
                                } else {
                                    progressDialog.dismiss();
                                    builder.setMessage("Bir hata oluştu, " + Globals.getInstance().realm + " ile iletişime geçiniz!");
                                    builder.show();
                                    login_button.setEnabled(true);
                                }
                            } else {
                                // Error answers are read from the error body as TokenResponse and
                                // dispatched on its error code.
                                if (getView() != null) {
                                    try {
                                        TokenResponse errorResponse = new Gson().fromJson(response.errorBody().string(), TokenResponse.class);
                                        if (errorResponse.error.equals("user_blocked")) {
                                            progressDialog.dismiss();
                                            builder.setMessage("Kullanıcınız bloke olmuştur. Şifremi unuttum adımından yeni şifre alabilirsiniz!");
                                            builder.show();
                                            login_button.setEnabled(true);
                                        } else if (errorResponse.error.equals("password_expired")) {
                                            progressDialog.dismiss();
                                            builder.setMessage("Şifrenizin süresi dolmuştur. Şifremi unuttum adımından yeni şifre alabilirsiniz!");
                                            builder.show();
                                            login_button.setEnabled(true);
                                        } else if (errorResponse.error.equals("mfa_required_send_sms")) //SMS Sent
                                        {
                                            // An SMS challenge clears the device flag. A later
                                            // login for this phone then takes the second branch,
                                            // which sets the flag again on mfa_required.
                                            SharedPreferences.Editor prefsEditor = prefs.edit();
                                            prefsEditor.putString(Constants.DEVICE_REGISTER, "");
                                            prefsEditor.apply();
                                            // The SMS check screen receives the MFA token and the
                                            // digits-only user name in a bundle.
                                            Bundle bundle = new Bundle();
                                            bundle.putString("token", errorResponse.mfa_token);
                                            bundle.putString("userName", username);
                                            if(isAdded()){
                                                // The credentials are parked in the default
                                                // preferences under the onboarding keys that
                                                // onCreateView reads back when loginAfterOnboard is
                                                // set.
                                                SharedPreferences.Editor onboardEditor =
                                                        PreferenceManager.getDefaultSharedPreferences(requireContext()).edit();
                                                onboardEditor.putString("usernameOnboard", username);
                                                onboardEditor.putString("passwordOnboard", password);
                                                onboardEditor.apply();

                                                progressDialog.dismiss();
                                                Navigation.findNavController(getView()).navigate(R.id.action_loginFragment_to_loginSMSCheckFragment, bundle);
                                            }
                                        } else if (errorResponse.error.equals("invalid_grant")) //Kullanıcı adı / şifre hatalı
                                        {
                                            progressDialog.dismiss();
                                            builder.setMessage("Hatalı kullanıcı adı/şifre!");
                                            builder.show();
                                            login_button.setEnabled(true);
                                        } else {
                                            progressDialog.dismiss();
                                            builder.setMessage("Bir hata oluştu, " + Globals.getInstance().realm + " ile iletişime geçiniz!");
                                            builder.show();
                                            login_button.setEnabled(true);
                                        }
                                    } catch (IOException e) {
                                        progressDialog.dismiss();
                                        login_button.setEnabled(true);
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<TokenResponse> call, Throwable t) {
                            // Network or conversion failure: no message is shown; the dialog
                            // closes and the button is enabled again.
                            progressDialog.dismiss();
                            login_button.setEnabled(true);
                            t.printStackTrace();
                        }
                    });
        }
    }

    /**
     * Looks up the beneficiary by the digits-only username, stores its ids in the default
     * preferences through the editor field, then continues with getCustomerAgreements. Fragment
     * arguments are required, because the stored userName is read from getArguments(); the Globals
     * user name comes from the username field instead.
     */
    public void getBeneficiary(){
        Globals.getInstance().apiInterface.getBeneficiaryByPhoneNumber(username).enqueue(new Callback<BeneficiaryResponse>() {
            @Override
            public void onResponse(Call<BeneficiaryResponse> call, Response<BeneficiaryResponse> response) {
                if(getView() != null && response.isSuccessful() && response.body() != null){
                    editor.putInt("beneficiaryId", response.body().beneficiary.id);
                    // beneficiary.id is an Integer: putInt unboxes it, and longValue widens it for
                    // Globals.
                    Globals.getInstance().beneficiaryId = response.body().beneficiary.id.longValue();
                    editor.putInt("supplierId", response.body().beneficiary.supplierId);
                    editor.putString("userTckn", response.body().beneficiary.identityNumber);
                    editor.putString("userName", getArguments().getString("userName"));
                    Globals.getInstance().userName = username;
                    editor.apply();
                    getCustomerAgreements();
                }
                else {
                    // Any unsuccessful answer closes the dialog and takes the KVKK confirmation
                    // action, forwarding the fragment's arguments.
                    progressDialog.dismiss();
                    if(isAdded()) {
                        Navigation.findNavController(getView()).navigate(R.id.action_loginSMSCheckFragment_to_signUpKVKKConfirmationFragment, getArguments());
                    }
                }
            }

            @Override
            public void onFailure(Call<BeneficiaryResponse> call, Throwable t) {
                progressDialog.dismiss();
                login_button.setEnabled(true);
                t.printStackTrace();
            }
        });
    }

    /**
     * Loads product types into Globals. Ids 1 to 4 get fixed labels; any other id is registered
     * with an empty name.
     */
    public void getProductTypes(){
        apiInterface.getProductTypes().enqueue(new Callback<ProductTypeResponse>() {
            @Override
            public void onResponse(Call<ProductTypeResponse> call, Response<ProductTypeResponse> response) {
                if(getView() != null && response.isSuccessful() && response.body() != null) {
                    for (ProductType productType: response.body().typeList){
                        String typeName = "";
                        // For example, id 3 is stored as "Paylaşımlı Avans", while id 5 matches no
                        // branch and is stored with "".
                        if(productType.id == 1){
                            typeName = "Ayni Yardım";
                        } else if(productType.id == 2){
                            typeName = "Avans";
                        } else if(productType.id == 3){
                            typeName = "Paylaşımlı Avans";
                        } else if(productType.id == 4){
                            typeName = "Kredili Ürün";
                        }
                        Globals.getInstance().setProductTypes(productType.id, typeName);
                    }
                }
                // Runs after the loop whatever the answer. The getUnits path therefore always ends
                // here with the dialog closed and the button enabled.
                progressDialog.dismiss();
                login_button.setEnabled(true);
            }

            @Override
            public void onFailure(Call<ProductTypeResponse> call, Throwable t) {
                progressDialog.dismiss();
                login_button.setEnabled(true);
                t.printStackTrace();
            }
        });
    }

    /**
     * Reads supplierId from the default preferences (0 when absent), fetches that supplier, stores
     * its full name and identity, and then starts HomeActivity.
     */
    public void getSupplier(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        apiInterface.getSupplierById(prefs.getInt("supplierId", 0)).enqueue(new Callback<Supplier>() {
            @Override
            public void onResponse(Call<Supplier> call, Response<Supplier> response) {
                if(getView() != null && response.isSuccessful() && response.body() != null) {
                    progressDialog.dismiss();
                    // Name and surname are joined with one space, so "A" and "B" become "A B".
                    editor.putString("userNameSurname",response.body().name + " " + response.body().surname);
                    editor.putString("userTckn",response.body().identity);
                    editor.apply();
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    // NEW_TASK with CLEAR_TASK starts HomeActivity in a fresh task and clears the
                    // current one, so Back does not return to the login screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(Call<Supplier> call, Throwable t) {
                progressDialog.dismiss();
                login_button.setEnabled(true);
                t.printStackTrace();
            }
        });
    }

    /**
     * Fills Globals.units with id-to-name pairs, then moves on to getProductTypes in all three
     * cases: success, an unsuccessful answer and failure.
     */
    public void getUnits(){
        Globals.getInstance().apiInterface.getUnits().enqueue(new Callback<UnitResponse>() {
            @Override
            public void onResponse(Call<UnitResponse> call, Response<UnitResponse> response) {
                if(getView() != null && response.isSuccessful() && response.body() != null) {
                    for(VsdDTO unit: response.body().vsdDTOList){
                        Globals.getInstance().units.put(unit.id, unit.name);
                    }
                    getProductTypes();
                } else {
                    getProductTypes();
                }
            }

            @Override
            public void onFailure(Call<UnitResponse> call, Throwable t) {
                getProductTypes();
                t.printStackTrace();
            }
        });
    }

    /**
     * Answers the device challenge. It hashes the stored device ID, joins the hash and the
     * challenge with a pipe, signs that text with EncryptionUtils.rsaSign, and sends the signature
     * together with the device ID and the first MFA token.
     */
    public void getMfaTokenWithDevice(String deviceChalange, String firstMfaToken) {
        SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName() + Constants.PREF_FILE_NAME, Context.MODE_PRIVATE);
        String deviceId = getActivity().getSharedPreferences(getActivity().getPackageName() + Constants.PREF_FILE_NAME, Context.MODE_PRIVATE)
                .getString(Constants.DEVICE_ID, "");
        String deviceValidationInfo = getActivity().getSharedPreferences(getActivity().getPackageName() + Constants.PREF_FILE_NAME, Context.MODE_PRIVATE)
                .getString(Constants.VALIDATION_INFO, "");
        // The verifier is the signature of the hashed device id joined with the server challenge
        String hashedDeviceId = EncryptionUtils.hash(deviceId);
        // With hash H and challenge C the signed text is "H|C"; changing the order or the
        // separator changes the signature.
        String toVerify = hashedDeviceId + "|" + deviceChalange;
        String encodedVerifier = EncryptionUtils.rsaSign(toVerify);

        MFATokenDeviceRequest mfaTokenDeviceRequest = new MFATokenDeviceRequest();
        mfaTokenDeviceRequest.mfaToken = firstMfaToken;
        mfaTokenDeviceRequest.deviceID = deviceId;
        mfaTokenDeviceRequest.deviceVerifier = encodedVerifier;

        Globals.getInstance().apiInterface.mfaTokenWithDevice(mfaTokenDeviceRequest).enqueue(new Callback<MFATokenResponse>() {
            @Override
            public void onResponse(Call<MFATokenResponse> call, Response<MFATokenResponse> response) {
                if (getView() != null && response.isSuccessful() && response.body() != null) {
                    // The access token, refresh token and lifetime are kept in Globals for later
                    // requests, and the lifetime is also passed to
                    // RefreshToken.refreshTokenForSecond.
                    Globals.getInstance().token = response.body().accessToken;
                    Globals.getInstance().refreshToken = response.body().refreshToken;
                    Globals.getInstance().expiresIn = response.body().expiresIn;
                    Globals.getInstance().userName = username;
                    RefreshToken refreshToken = new RefreshToken();
                    refreshToken.refreshTokenForSecond(Globals.getInstance().expiresIn);
                    // The shared client is rebuilt after the tokens are stored; getUserId rebuilds
                    // it again before its own call.
                    Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
                    editor.apply();
                    getUserId();
                } else if (getView() != null) {
                    progressDialog.dismiss();
                    builder.setMessage("Bir hata oluştu!");
                    builder.show();
                    login_button.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<MFATokenResponse> call, Throwable t) {
                t.printStackTrace();
                progressDialog.dismiss();
                login_button.setEnabled(true);
            }
        });
    }

    /**
     * Fetches the user info and passes its UUID to getUserProfile. An unsuccessful answer falls
     * back to getUnits, whose path ends in getProductTypes.
     */
    public void getUserId(){
        // getUserId, getUserProfile, getDocumentList and getDocumentDetail each build the client
        // with the same realm and arguments before their own request.
        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
        Globals.getInstance().apiInterface.userInfo().enqueue(new Callback<UserInfoResponse>() {
            @Override
            public void onResponse(Call<UserInfoResponse> call, Response<UserInfoResponse> response) {
                if(getView() != null && response.isSuccessful() && response.body() != null) {
                    Globals.getInstance().userId = response.body().userUuid;
                    getUserProfile(response.body().userUuid);
                }
                else {
                    Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
                    getUnits();
                }
            }

            @Override
            public void onFailure(Call<UserInfoResponse> call, Throwable t) {
                t.printStackTrace();
                login_button.setEnabled(true);
            }
        });
    }

    /**
     * Routes by the first client profile's name. PartyUtilizationProfile or PartyFullProfile opens
     * SupplierActivity directly, BeneficiaryProfile continues with getBeneficiary and
     * SupplierProfile with getSupplier. Any other name shows the no-permission message and
     * re-enables the button.
     */
    public void getUserProfile(String userId){
        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
        Globals.getInstance().apiInterface.userProfile(userId).enqueue(new Callback<UserProfileResponse>() {
            @Override
            public void onResponse(Call<UserProfileResponse> call, Response<UserProfileResponse> response) {
                if(getView() != null && response.isSuccessful() && response.body() != null) {
                    // Only entry 0 of clientProfileList is read; an empty list makes get(0) throw
                    // IndexOutOfBoundsException inside the callback.
                    String userProfileName = response.body().result.clientProfileList.get(0).profileName;
                    if(userProfileName.equals("PartyUtilizationProfile") ||
                            userProfileName.equals("PartyFullProfile")){
                        Intent intent = new Intent(getActivity(), SupplierActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        progressDialog.dismiss();
                        startActivity(intent);
                    } else if(userProfileName.equals("BeneficiaryProfile")) {
                        getBeneficiary();
                        System.out.println(response.body());
                    } else if(userProfileName.equals("SupplierProfile")){
                        getSupplier();
                        System.out.println(response.body());
                    } else {
                        progressDialog.dismiss();
                        builder.setMessage("Yetkiniz bulunmamaktadır!");
                        builder.show();
                        login_button.setEnabled(true);
                    }
                }
            }

            @Override
            public void onFailure(Call<UserProfileResponse> call, Throwable t) {
                progressDialog.dismiss();
                login_button.setEnabled(true);
                t.printStackTrace();
            }
        });
    }

    /**
     * Fetches agreements for the digits-only username. An unsuccessful answer closes the dialog
     * and goes to the KVKK confirmation action; an empty or null list makes no further call.
     */
    public void getCustomerAgreements(){
        Globals.getInstance().apiInterface.getCustomerAgreements(username).enqueue(new Callback<CustomerAgreementResponseList>() {
            @Override
            public void onResponse(Call<CustomerAgreementResponseList> call, Response<CustomerAgreementResponseList> response) {
                if(getView() != null && response.isSuccessful() && response.body() != null) {
                    if(response.body().customerAgreementDTOList != null && response.body().customerAgreementDTOList.size() > 0) {
                        // The document id, version, domain and code all come from the first
                        // agreement; later entries are ignored.
                        Integer documentId = response.body().customerAgreementDTOList.get(0).documentId;
                        String documentVersion = response.body().customerAgreementDTOList.get(0).documentVersion;
                        Integer domainId = response.body().customerAgreementDTOList.get(0).domainId;
                        String code = response.body().customerAgreementDTOList.get(0).code;
                        getDocumentList(documentId, documentVersion, domainId, code);
                    }
                }
                else {
                    progressDialog.dismiss();
                    if(isAdded()){
                        Navigation.findNavController(getView()).navigate(R.id.action_loginSMSCheckFragment_to_signUpKVKKConfirmationFragment, getArguments());
                    }
                }
            }

            @Override
            public void onFailure(Call<CustomerAgreementResponseList> call, Throwable t) {
                progressDialog.dismiss();
                login_button.setEnabled(true);
                t.printStackTrace();
            }
        });
    }

    /**
     * Requests the documents of type code "AGG", then passes the first result's id to
     * getDocumentDetail along with the agreement values received here.
     */
    public void getDocumentList(Integer documentId, String documentVersionId, Integer domainId, String code){
        DocumentListRequest documentListRequest = new DocumentListRequest();
        List<String> codes = new ArrayList<String>();
        codes.add("AGG");
        documentListRequest.documentTypeCodes = codes;
        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
        Globals.getInstance().apiInterface.documentList(documentListRequest).enqueue(new Callback<DocumentListResponse>() {
            @Override
            public void onResponse(Call<DocumentListResponse> call, Response<DocumentListResponse> response) {
                if(getView() != null && response.isSuccessful() && response.body() != null){
                    // resultList must hold at least one entry, because get(0) throws
                    // IndexOutOfBoundsException on an empty list.
                    DocumentListResultItemResponse item = response.body().resultList.get(0);
                    getDocumentDetail(item.id, documentId, documentVersionId, domainId, code);
                }
            }

            @Override
            public void onFailure(Call<DocumentListResponse> call, Throwable t) {
                progressDialog.dismiss();
                login_button.setEnabled(true);
                t.printStackTrace();
            }
        });
    }

    /**
     * Fetches the document by its list id and compares the agreement's document id and version
     * with those of the fetched document, which decides between the KVKK update screen and
     * HomeActivity.
     */
    public void getDocumentDetail(Integer itemId, Integer documentId, String documentVersionId, Integer domainId, String code){
        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
        Globals.getInstance().apiInterface.getDocumentBase64(itemId).enqueue(new Callback<DocumentBase64Response>() {
            @Override
            public void onResponse(Call<DocumentBase64Response> call, Response<DocumentBase64Response> response) {
                if(getView() != null && response.isSuccessful() && response.body() != null){
                    String responseVersionId = response.body().result.documentVersionId;
                    Integer responseDocumentId = response.body().result.id;

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
                    // A fresh editor on the default preferences replaces the shared one. The KVKK
                    // values and the user name are saved before either outcome is chosen.
                    editor = prefs.edit();
                    editor.putInt("kvkkDocumentId", responseDocumentId);
                    editor.putString("kvkkDocumentVersion", responseVersionId);
                    editor.putInt("domainId", domainId);
                    editor.putString("kvkkCode", code);
                    editor.putString("userName", username);
                    editor.apply();

                    // Agreement id 7 with version "2", against a document with id 7 and version
                    // "3", fails the version test and opens the update screen; id 7 with version
                    // "3" on both sides opens HomeActivity. documentId and responseVersionId must
                    // be non-null, since equals is called on them.
                    if(!(documentId.equals(responseDocumentId) && responseVersionId.equals(documentVersionId))){
                        progressDialog.dismiss();
                        if(isAdded()){
                            Navigation.findNavController(getView()).navigate(R.id.action_loginSMSCheckFragment_to_updateKVKKConfirmationFragment, getArguments());
                        }
                    }
                    else{
                        Intent intent = new Intent(getActivity(), HomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        progressDialog.dismiss();
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure(Call<DocumentBase64Response> call, Throwable t) {
                progressDialog.dismiss();
                login_button.setEnabled(true);
                t.printStackTrace();
            }
        });
    }
}
