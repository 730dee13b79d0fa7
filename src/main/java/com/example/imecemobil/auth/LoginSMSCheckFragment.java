/*
 * Verifies the SMS one-time code of a multi-factor login, then decides where the signed-in user
 * goes next. Six one-character fields move focus among themselves as digits are typed or deleted;
 * `confirm` sends the MFA token from the arguments with the joined code, stores the returned
 * tokens in the `Globals` singleton and rebuilds its API client. After that a chain of Retrofit
 * callbacks runs, each starting the next: a login check, then the user id and profile, and units,
 * product types, beneficiary, agreements and document lookups. The chain ends by starting
 * `SupplierActivity` or `HomeActivity`, or by navigating to another fragment. All steps share
 * `Globals`, the default `SharedPreferences` written through `editor`, and one progress dialog
 * that `confirm` shows and the ending branches dismiss. The arguments bundle must hold "token" and
 * "userName".
 */
package com.example.imecemobil.auth;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.example.imecemobil.HomeActivity;
import com.example.imecemobil.R;
import com.example.imecemobil.SupplierActivity;
import com.example.imecemobil.api.APIClient;
import com.example.imecemobil.api.FAFService;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.models.BeneficiaryResponse;
import com.example.imecemobil.models.ControlBeneficiaryLoginResponse;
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
import com.example.imecemobil.models.UserInfoResponse;
import com.example.imecemobil.models.VsdDTO;
import com.example.imecemobil.models.request.DocumentListRequest;
import com.example.imecemobil.models.request.MFATokenOTPRequest;
import com.example.imecemobil.models.request.MfaValidationRequest;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds six single-digit inputs (`codeInput` to `codeInput6`, joined in that order into the code),
 * a resend button that also shows the countdown, one dialog builder reused for every message, and
 * the progress dialog. All are assigned in `onCreateView`; the other methods assume it has already
 * run.
 */
public class LoginSMSCheckFragment extends Fragment {

    // View
    AppCompatEditText codeInput, codeInput2, codeInput3, codeInput4, codeInput5, codeInput6;
    /**
     * The resend button, disabled and showing remaining seconds while the countdown runs,
     * re-enabled when it finishes.
     */
    Button codeTimer;

    // Functions
    AlertDialog.Builder builder;
    /**
     * Shown by `confirm` when the code is sent; each branch that ends the flow, by an error, a
     * navigation or an activity start, dismisses it.
     */
    ProgressDialog progressDialog;

    // Shared Preferences
    SharedPreferences.Editor editor;


    public LoginSMSCheckFragment() {
        // Required empty public constructor
    }

    /**
     * Inflates the layout, binds the views, starts the first resend countdown and wires the input,
     * resend and back listeners; the method returns before any network call is made.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_login_s_m_s_check, container, false);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
        // The editor made here is shared by `getBeneficiary` and `getSupplier`;
        // `getDocumentDetail` replaces it with a fresh one from the same preferences.
        editor = preferences.edit();

        // Built from the activity so its dialogs take the activity's theme; every later
        // `setMessage` replaces the previous text before `show`.
        builder = new AlertDialog.Builder(requireActivity());

        Button back_button = root.findViewById(R.id.back_button);
        codeTimer = root.findViewById(R.id.code_timer);
        codeInput = root.findViewById(R.id.code_input);
        codeInput2 = root.findViewById(R.id.code_input2);
        codeInput3 = root.findViewById(R.id.code_input3);
        codeInput4 = root.findViewById(R.id.code_input4);
        codeInput5 = root.findViewById(R.id.code_input5);
        codeInput6 = root.findViewById(R.id.code_input6);

        // Clearing the transformation method removes any masking, so the first digit shows as
        // typed; only the first cell gets this.
        codeInput.setTransformationMethod(null);

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(R.style.ProgressBar);
        progressDialog.setCanceledOnTouchOutside(false);

        // The countdown starts as soon as the screen opens, so resending is blocked for the first
        // three minutes after the first SMS.
        initCountDownTimer();

        // Puts the cursor in the first cell, so typing can start with no tap.
        codeInput.requestFocus();

        // region LISTENERS

        codeTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the server to send a new SMS for the same MFA token; a missing "token"
                // argument is sent as an empty string, but `getArguments()` itself must not be
                // null.
                MfaValidationRequest request = new MfaValidationRequest();
                request.mfaToken = getArguments().getString("token", "");
                request.challengeType = "otp-sms";
                request.clientId = "ui-smartfarmuimobil-client";

                Globals.getInstance().apiInterface.resendSms(request).enqueue(new Callback<MFATokenResponse>() {
                    @Override
                    public void onResponse(Call<MFATokenResponse> call, Response<MFATokenResponse> response) {
                        // `getView() != null` drops the result when the fragment's view is gone by
                        // the time the callback arrives.
                        if (getView() != null && response.isSuccessful() && response.body() != null) {
                            // A new countdown disables the button again for another three minutes.
                            initCountDownTimer();
                        } else {
                            // A failed resend shows the same message as a wrong code; dismissing
                            // the progress dialog is harmless if it is not showing.
                            progressDialog.dismiss();
                            builder.setMessage("SMS Kodu hatalıdır!");
                            builder.show();
                        }
                    }

                    // A network or parsing failure of the resend call leaves the button enabled,
                    // so the user can try again at once.
                    @Override
                    public void onFailure(Call<MFATokenResponse> call, Throwable t) {
                        t.printStackTrace();
                        progressDialog.dismiss();
                        builder.setMessage("SMS Kodu hatalıdır!");
                        builder.show();
                    }
                });
            }
        });

        //region codeInput TOKEN 1
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text in the first cell moves focus to the second, so one typed digit
                // advances the cursor.
                if (s.length() != 0)
                    codeInput2.requestFocus();
                // The code is sent only when this edit leaves exactly one character here and every
                // other cell holds one. For example, with cells 2 to 6 already filled, typing the
                // first digit calls `confirm`.
                if (s.length() == 1) {
                    if (codeInput2.getText().length() == 1 && codeInput3.getText().length() == 1
                            && codeInput4.getText().length() == 1 && codeInput5.getText().length() == 1
                            && codeInput6.getText().length() == 1) {
                        confirm();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //endregion codeInput TOKEN 1

        //region codeInput TOKEN 2
        codeInput2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Deleting the digit moves focus back to the previous cell, and typing one moves
                // it forward, so backspace and entry walk the row in both directions.
                if (s.length() == 0) {
                    codeInput.requestFocus();
                } else {
                    codeInput3.requestFocus();
                }
                // The same completion check as in the first cell: the five other cells are read
                // from their views, and this cell's new length comes from `s`.
                if (codeInput.getText().length() == 1 && codeInput3.getText().length() == 1
                        && codeInput4.getText().length() == 1 && codeInput5.getText().length() == 1
                        && codeInput6.getText().length() == 1) {
                    if (s.length() == 1) {
                        confirm();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //endregion codeInput TOKEN 2

        //region codeInput TOKEN 3
        codeInput3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The third cell moves focus back to the second when emptied and on to the fourth
                // when filled.
                if (s.length() == 0) {
                    codeInput2.requestFocus();
                } else {
                    codeInput4.requestFocus();
                }
                // Calls `confirm` only when the third cell now holds exactly one digit and all
                // five other cells hold one each.
                if (codeInput.getText().length() == 1 && codeInput2.getText().length() == 1
                        && codeInput4.getText().length() == 1 && codeInput5.getText().length() == 1
                        && codeInput6.getText().length() == 1) {
                    if (s.length() == 1) {
                        confirm();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //endregion codeInput TOKEN 3

        //region codeInput TOKEN 4
        codeInput4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The fourth cell moves focus back to the third when emptied and on to the fifth
                // when filled.
                if (s.length() == 0) {
                    codeInput3.requestFocus();
                } else {
                    codeInput5.requestFocus();
                }
                // Calls `confirm` only when the fourth cell now holds exactly one digit and all
                // five other cells hold one each.
                if (codeInput.getText().length() == 1 && codeInput2.getText().length() == 1
                        && codeInput3.getText().length() == 1 && codeInput5.getText().length() == 1
                        && codeInput6.getText().length() == 1) {
                    if (s.length() == 1) {
                        confirm();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //endregion codeInput TOKEN 4

        //region codeInput TOKEN 5
        codeInput5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The fifth cell moves focus back to the fourth when emptied and on to the sixth
                // when filled.
                if (s.length() == 0) {
                    codeInput4.requestFocus();
                } else {
                    codeInput6.requestFocus();
                }
                // Calls `confirm` only when the fifth cell now holds exactly one digit and all
                // five other cells hold one each.
                if (codeInput.getText().length() == 1 && codeInput2.getText().length() == 1
                        && codeInput3.getText().length() == 1 && codeInput4.getText().length() == 1
                        && codeInput6.getText().length() == 1) {
                    if (s.length() == 1) {
                        confirm();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //endregion codeInput TOKEN 5

        //region codeInput TOKEN 6
        codeInput6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The last cell has no next cell, so it only moves focus back to the fifth when
                // emptied.
                if (s.length() == 0) {
                    codeInput5.requestFocus();
                }
                // Filling the last cell while cells 1 to 5 hold one digit each is the usual way
                // `confirm` is reached by plain typing.
                if (codeInput.getText().length() == 1 && codeInput2.getText().length() == 1
                        && codeInput3.getText().length() == 1 && codeInput4.getText().length() == 1
                        && codeInput5.getText().length() == 1) {
                    if (s.length() == 1) {
                        confirm();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //endregion codeInput TOKEN 6

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves this screen through the activity's own back handling rather than a
                // navigation action.
                requireActivity().onBackPressed();
            }
        });

        // endregion LISTENERS

        return root;
    }

    // region MY_FUNCTIONS
    public void confirm() {

        // `confirm` reads the six cells, sends the joined code with the MFA token and, on success,
        // starts the login check. The progress dialog stays up until a later step ends the flow.
        progressDialog.show();

        String token1 = codeInput.getText().toString();
        String token2 = codeInput2.getText().toString();
        String token3 = codeInput3.getText().toString();
        String token4 = codeInput4.getText().toString();
        String token5 = codeInput5.getText().toString();
        String token6 = codeInput6.getText().toString();

        // Joins the digits in cell order; cells holding 4, 8, 1, 5, 9 and 2 give "481592".
        String oneTimePassword = token1 + token2 + token3 + token4 + token5 + token6;

        MFATokenOTPRequest requestBody = new MFATokenOTPRequest();
        requestBody.mfa_token = getArguments().getString("token", "");
        requestBody.otp_code = oneTimePassword;

        // `Globals.token` holds the MFA token while this call runs, and the access token replaces
        // it on success.
        Globals.getInstance().token = getArguments().getString("token", "");

        Globals.getInstance().apiInterface.mfaToken(requestBody).enqueue(new Callback<MFATokenResponse>() {
            @Override
            public void onResponse(Call<MFATokenResponse> call, Response<MFATokenResponse> response) {
                if (getView() != null && response.isSuccessful() && response.body() != null) {
                    // Access token, refresh token and lifetime from the response go into the
                    // shared `Globals` state that later calls rely on.
                    Globals.getInstance().token = response.body().accessToken;
                    Globals.getInstance().refreshToken = response.body().refreshToken;
                    Globals.getInstance().expiresIn = response.body().expiresIn;
                    // The user name is taken from the arguments, not from the token response.
                    Globals.getInstance().userName = getArguments().getString("userName");

                    RefreshToken refreshToken = new RefreshToken();
                    // Passes the token lifetime from the response to
                    // `RefreshToken.refreshTokenForSecond`.
                    refreshToken.refreshTokenForSecond(Globals.getInstance().expiresIn);

                    // Rebuilds the shared API client after the tokens change, so every later call
                    // in this chain goes through the new instance.
                    Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);

                    setInputBackgroundSuccess();

                    // Next step: asks the server whether this user may log in.
                    getControlBeneficiaryLogin();

                } else {
                    // A rejected code marks the cells red, shows the error and then clears them,
                    // so the user can type the code again from the first cell.
                    setInputBackgroundError();
                    progressDialog.dismiss();
                    builder.setMessage("SMS Kodu hatalıdır!");
                    builder.show();
                    clearSmsInput();
                }
            }

            @Override
            public void onFailure(Call<MFATokenResponse> call, Throwable t) {
                // A transport failure marks the cells as wrong but, unlike the rejected-code
                // branch, leaves the typed digits in place.
                t.printStackTrace();
                setInputBackgroundError();
                progressDialog.dismiss();
                builder.setMessage("SMS Kodu hatalıdır!");
                builder.show();
            }
        });
    }

    /**
     * Error look: black text on the error background for all six cells, kept until `clearSmsInput`
     * or `setInputBackgroundSuccess` resets it.
     */
    public void setInputBackgroundError() {
        codeInput.setTextColor(Color.BLACK);
        codeInput2.setTextColor(Color.BLACK);
        codeInput3.setTextColor(Color.BLACK);
        codeInput4.setTextColor(Color.BLACK);
        codeInput5.setTextColor(Color.BLACK);
        codeInput6.setTextColor(Color.BLACK);

        codeInput.setBackgroundResource(R.drawable.rounded_edit_text_error);
        codeInput2.setBackgroundResource(R.drawable.rounded_edit_text_error);
        codeInput3.setBackgroundResource(R.drawable.rounded_edit_text_error);
        codeInput4.setBackgroundResource(R.drawable.rounded_edit_text_error);
        codeInput5.setBackgroundResource(R.drawable.rounded_edit_text_error);
        codeInput6.setBackgroundResource(R.drawable.rounded_edit_text_error);
    }

    /**
     * Empties every cell and restores the normal text colour and background. Each `setText(null)`
     * fires that cell's watcher with empty text, which moves focus backward and never calls
     * `confirm`. The final `requestFocus` puts the cursor back on the first cell.
     */
    public void clearSmsInput() {
        codeInput.setText(null);
        codeInput2.setText(null);
        codeInput3.setText(null);
        codeInput4.setText(null);
        codeInput5.setText(null);
        codeInput6.setText(null);

        codeInput.setTextColor(Color.parseColor("#558B2F"));
        codeInput2.setTextColor(Color.parseColor("#558B2F"));
        codeInput3.setTextColor(Color.parseColor("#558B2F"));
        codeInput4.setTextColor(Color.parseColor("#558B2F"));
        codeInput5.setTextColor(Color.parseColor("#558B2F"));
        codeInput6.setTextColor(Color.parseColor("#558B2F"));

        codeInput.setBackgroundResource(R.drawable.rounded_edit_text);
        codeInput2.setBackgroundResource(R.drawable.rounded_edit_text);
        codeInput3.setBackgroundResource(R.drawable.rounded_edit_text);
        codeInput4.setBackgroundResource(R.drawable.rounded_edit_text);
        codeInput5.setBackgroundResource(R.drawable.rounded_edit_text);
        codeInput6.setBackgroundResource(R.drawable.rounded_edit_text);

        codeInput.requestFocus();
    }

    /**
     * Success look: green text on the normal background, applied before the follow-up calls start.
     */
    public void setInputBackgroundSuccess() {
        codeInput.setTextColor(Color.GREEN);
        codeInput2.setTextColor(Color.GREEN);
        codeInput3.setTextColor(Color.GREEN);
        codeInput4.setTextColor(Color.GREEN);
        codeInput5.setTextColor(Color.GREEN);
        codeInput6.setTextColor(Color.GREEN);

        codeInput.setBackgroundResource(R.drawable.rounded_edit_text);
        codeInput2.setBackgroundResource(R.drawable.rounded_edit_text);
        codeInput3.setBackgroundResource(R.drawable.rounded_edit_text);
        codeInput4.setBackgroundResource(R.drawable.rounded_edit_text);
        codeInput5.setBackgroundResource(R.drawable.rounded_edit_text);
        codeInput6.setBackgroundResource(R.drawable.rounded_edit_text);
    }

    /**
     * Counts down 3 × 60 × 1000 = 180000 ms in 1000 ms ticks, showing the remaining whole seconds
     * (`millisUntilFinished / 1000`, for example 179 near the start) on the disabled button.
     * `onFinish` restores the button's normal label, colours and enabled state. The
     * `getActivity()` checks skip view updates once the fragment is detached.
     */
    public void initCountDownTimer() {
        new CountDownTimer(3 * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (getActivity() != null) {
                    codeTimer.setTextColor(getActivity().getResources().getColor(R.color.ccc));
                    codeTimer.setBackgroundColor(Color.TRANSPARENT);
                    codeTimer.setText("KODU TEKRAR GÖNDER: " + (millisUntilFinished / 1000));
                    codeTimer.setEnabled(false);
                }
            }

            @Override
            public void onFinish() {
                if (getActivity() != null) {
                    codeTimer.setText("  Kodu Tekrar Gönder  ");
                    codeTimer.setTextColor(getActivity().getResources().getColor(R.color.white));
                    codeTimer.setBackgroundResource(R.drawable.rounded_button_green);
                    codeTimer.setEnabled(true);
                }
            }
        }.start();
    }

    /**
     * Looks up the beneficiary by the "userName" argument. On success it saves the ids and
     * identity number to preferences and `Globals`, then checks customer agreements. An
     * unsuccessful response sends the user to the sign-up KVKK confirmation screen with the same
     * arguments.
     */
    public void getBeneficiary() {
        Globals.getInstance().apiInterface.getBeneficiaryByPhoneNumber(getArguments().getString("userName")).enqueue(new Callback<BeneficiaryResponse>() {
            @Override
            public void onResponse(Call<BeneficiaryResponse> call, Response<BeneficiaryResponse> response) {
                if (getView() != null) {
                    if (response.isSuccessful() && response.body() != null) {
                        editor.putInt("beneficiaryId", response.body().beneficiary.id);
                        editor.putInt("supplierId", response.body().beneficiary.supplierId);
                        editor.putString("userTckn", response.body().beneficiary.identityNumber);
                        editor.putString("userName", getArguments().getString("userName"));

                        Globals.getInstance().userName = getArguments().getString("userName");
                        Globals.getInstance().userNameSurname = response.body().beneficiary.name;
                        // `beneficiary.id` is unboxed to `long` for `Globals.beneficiaryId`, and
                        // the same id is stored as an int in preferences.
                        Globals.getInstance().beneficiaryId = response.body().beneficiary.id.longValue();

                        // `apply` writes the preferences in the background; the values are already
                        // visible to readers of these preferences when it returns.
                        editor.apply();

                        getCustomerAgreements();
                    } else {
                        if (getView() != null) {
                            progressDialog.dismiss();

                            // `isAdded` guards the navigation, because the fragment may have been
                            // removed while the request was in flight.
                            if (isAdded()) {
                                Navigation.findNavController(getView()).navigate(R.id.action_loginSMSCheckFragment_to_signUpKVKKConfirmationFragment, getArguments());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BeneficiaryResponse> call, Throwable t) {
                // A failed lookup ends the login attempt with a message.
                t.printStackTrace();
                if (getView() != null) {
                    progressDialog.dismiss();
                    builder.setMessage("Bir hata oluştu!");
                    builder.show();
                }
            }
        });
    }

    /**
     * Loads product types and registers each id with a display name in `Globals`. A network
     * failure only prints the stack trace.
     */
    public void getProductTypes() {
        Globals.getInstance().apiInterface.getProductTypes().enqueue(new Callback<ProductTypeResponse>() {
            @Override
            public void onResponse(Call<ProductTypeResponse> call, Response<ProductTypeResponse> response) {
                if (getView() != null) {
                    if (response.isSuccessful() && response.body() != null)
                        for (ProductType productType : response.body().typeList) {
                            String name = "";

                            // Ids 1 to 4 get fixed display names; any other id is still
                            // registered, but with an empty name.
                            if (productType.id == 1)
                                name = "Ayni Yardım";
                            else if (productType.id == 2)
                                name = "Avans";
                            else if (productType.id == 3)
                                name = "Paylaşımlı Avans";
                            else if (productType.id == 4)
                                name = "Kredili Ürün";

                            Globals.getInstance().setProductTypes(productType.id, name);
                        }
                }
            }

            @Override
            public void onFailure(Call<ProductTypeResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Loads the supplier whose id `getBeneficiary` stored earlier; if none was stored, id 0 is
     * requested. On success it saves the name and identity, then starts `SupplierActivity`.
     */
    public void getSupplier() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
        Globals.getInstance().apiInterface.getSupplierById(preferences.getInt("supplierId", 0)).enqueue(new Callback<Supplier>() {
            @Override
            public void onResponse(Call<Supplier> call, Response<Supplier> response) {
                if (getView() != null) {
                    if (response.isSuccessful() && response.body() != null) {
                        // The full name is saved as "name surname" with one space, and the
                        // identity value is saved under both "userTckn" and "userName".
                        editor.putString("userNameSurname", response.body().name + " " + response.body().surname);
                        editor.putString("userTckn", response.body().identity);
                        editor.putString("userName", response.body().identity);

                        // `Globals.userName` comes from the arguments, so it can differ from the
                        // "userName" just stored in preferences.
                        Globals.getInstance().userName = getArguments().getString("userName");

                        editor.apply();

                        Intent intent = new Intent(getActivity(), SupplierActivity.class);
                        // `NEW_TASK` with `CLEAR_TASK` makes the new activity the only one in its
                        // task, so back does not return to the login screens.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        progressDialog.dismiss();

                        progressDialog.dismiss();
                        startActivity(intent);
                    } else {
                        progressDialog.dismiss();
                        builder.setMessage("Bir hata oluştu!");
                        builder.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<Supplier> call, Throwable t) {
                t.printStackTrace();
                if (getView() != null) {
                    progressDialog.dismiss();
                    builder.setMessage("Bir hata oluştu!");
                    builder.show();
                }
            }
        });
    }

    /**
     * Rebuilds the client, fills `Globals.units` with id → name pairs, then calls
     * `getProductTypes` in every outcome: success, a missing view or a failure.
     */
    public void getUnits() {
        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);

        Globals.getInstance().apiInterface.getUnits().enqueue(new Callback<UnitResponse>() {
            @Override
            public void onResponse(Call<UnitResponse> call, Response<UnitResponse> response) {
                if (getView() != null) {
                    if (response.isSuccessful() && response.body() != null)
                        for (VsdDTO unit : response.body().vsdDTOList)
                            Globals.getInstance().units.put(unit.id, unit.name);

                    // The chain goes on to product types whether or not the unit list came back.
                    getProductTypes();
                } else
                    getProductTypes();
            }

            @Override
            public void onFailure(Call<UnitResponse> call, Throwable t) {
                getProductTypes();
                t.printStackTrace();
            }
        });
    }

    /**
     * Checks whether the verified user may log in. "SUCCESS_LOGIN" starts two independent chains
     * at once: `getUserId` and `getUnits`. "USER_CANNOT_LOGIN" shows a message and returns to the
     * login screen after a delay. Any other message, an unsuccessful response or a failure ends
     * the attempt with a message.
     */
    public void getControlBeneficiaryLogin() {

        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
        Globals.getInstance().apiInterface.getControlBeneficiaryLogin().enqueue(new Callback<ControlBeneficiaryLoginResponse>() {
            @Override
            public void onResponse(Call<ControlBeneficiaryLoginResponse> call, Response<ControlBeneficiaryLoginResponse> response) {
                if (getView() != null) {
                    if (response.isSuccessful() && response.body() != null) {

                        Log.w("***** RESPONSE ******", response.toString());

                        if (response.body().message.equals("SUCCESS_LOGIN")) {
                            // The two calls run in parallel: the user profile decides where
                            // the user goes, while units and product types load alongside.
                            getUserId();
                            getUnits();

                        } else if (response.body().message.equals("USER_CANNOT_LOGIN")) {

                            progressDialog.dismiss();
                            builder.setMessage("Kullanıcınız henüz onaylanmamıştır!");
                            builder.show();

                            // A main-looper handler makes the delayed navigation run on the UI
                            // thread.
                            Handler handler = new Handler(Looper.getMainLooper());

                            // Return to the login screen after the message has been shown
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    // The fragment may be gone within the 3000 ms delay, so
                                    // `isAdded` is checked before navigating.
                                    if (isAdded()) {
                                        Navigation.findNavController(getView()).navigate(R.id.action_loginSMSCheckFragment_to_loginFragment, getArguments());
                                    }
                                }
                            }, 3000);

                        } else {
                            progressDialog.dismiss();
                            builder.setMessage("Bir hata oluştu!");
                            builder.show();
                        }



                    } else {
                        progressDialog.dismiss();
                        builder.setMessage("Bir hata oluştu!");
                        builder.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ControlBeneficiaryLoginResponse> call, Throwable t) {
                t.printStackTrace();
                if (getView() != null) {
                    progressDialog.dismiss();
                    builder.setMessage("Bir hata oluştu!");
                    builder.show();
                }
            }
        });
    }

    /**
     * Reads the signed-in user's UUID into `Globals.userId` and passes it to `getUserProfile`. If
     * the response fails or the view is gone, it rebuilds the client and calls `getBeneficiary`
     * instead.
     */
    public void getUserId(){

        Log.w("**** getUserId() ****", "**** getUserId() ****");

        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
        Globals.getInstance().apiInterface.userInfo().enqueue(new Callback<UserInfoResponse>() {
            @Override
            public void onResponse(Call<UserInfoResponse> call, Response<UserInfoResponse> response) {

                Log.w("** userId response **", response.toString());

                if (getView() != null && response.isSuccessful() && response.body() != null) {

                    // The `try` covers only the logging and the assignment; `getUserProfile` is
                    // still called after a caught exception.
                    try {

                        UserInfoResponse body = response.body();
                        Log.w("** body **", body.toString() );

                        Log.w("*** body.value *** ", body.userUuid);

                        Globals.getInstance().userId = response.body().userUuid;

                    } catch (Exception e){
                        Log.w("** catch error msg **", e.toString());
                        e.printStackTrace();
                    }

                    // The UUID is read from the body again here rather than from `Globals`.
                    getUserProfile(response.body().userUuid);
                } else {

                    Log.w("*response unsuccessful*", " response unsuccessful");

                    Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);

                    // Falls back to the beneficiary lookup; units are already loading from
                    // `getControlBeneficiaryLogin`.
                    getBeneficiary();
                }
            }

            @Override
            public void onFailure(Call<UserInfoResponse> call, Throwable t) {
                t.printStackTrace();
                if (getView() != null) {
                    progressDialog.dismiss();
                    builder.setMessage("Bir hata oluştu!");
                    builder.show();
                }
            }
        });

    }

    /**
     * Reads the user's profiles and routes by the first profile's name. Two party profiles go
     * straight to `SupplierActivity`, "BeneficiaryProfile" continues with `getBeneficiary`,
     * "SupplierProfile" with `getSupplier`, and any other name shows a no-permission message.
     */
    public void getUserProfile(String userUuid){
        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
        Globals.getInstance().apiInterface.userProfile(userUuid).enqueue(new Callback<UserProfileResponse>() {
            @Override
            public void onResponse(Call<UserProfileResponse> call, Response<UserProfileResponse> response) {
                if (getView() != null) {
                    if (response.isSuccessful() && response.body() != null) {
                        // If the result or the profile list is null or empty, the exception is
                        // caught, `profileName` stays "", and the no-permission branch is taken.
                        String profileName = "";

                        try {
                            Log.w("response", response.toString());
                            Log.w("response.body", response.body().toString());
                            Log.w("response.body.result", response.body().result.toString());

                            Log.w("clientProfileList", response.body().result.clientProfileList.toString());
                            Log.w("ProfileList.get(0)", response.body().result.clientProfileList.get(0).toString());

                            profileName = response.body().result.clientProfileList.get(0).profileName;

                        } catch (Exception e){
                            e.printStackTrace();
                            Log.w("CATCH EXCEPTION", e.toString());
                        }

                        // These two profile names start `SupplierActivity` without loading
                        // supplier details first.
                        if (profileName.equals("PartyUtilizationProfile") || profileName.equals("PartyFullProfile")) {
                            Intent intent = new Intent(getActivity(), SupplierActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            progressDialog.dismiss();
                            startActivity(intent);
                        }

                        else if (profileName.equals("BeneficiaryProfile")) {

                            getBeneficiary();
                            System.out.println(response.body());

                        }

                        else if (profileName.equals("SupplierProfile")) {

                            getSupplier();
                            System.out.println(response.body());

                        } else {
                            progressDialog.dismiss();
                            builder.setMessage("Yetkiniz bulunmamaktadır!");
                            builder.show();
                        }

                    } else {
                        progressDialog.dismiss();
                        builder.setMessage("Bir hata oluştu!");
                        builder.show();
                    }
                }


            }

            @Override
            public void onFailure(Call<UserProfileResponse> call, Throwable t) {
                t.printStackTrace();
                if (getView() != null) {
                    progressDialog.dismiss();
                    builder.setMessage("Bir hata oluştu!");
                    builder.show();
                }
            }
        });

    }


    /**
     * Fetches the user's customer agreements and passes the first one's document id, version,
     * domain id and code to `getDocumentList`. With an empty or null list nothing more happens. An
     * unsuccessful response goes to the sign-up KVKK confirmation screen.
     */
    public void getCustomerAgreements() {

        Globals.getInstance().apiInterface.getCustomerAgreements(getArguments().getString("userName")).enqueue(new Callback<CustomerAgreementResponseList>() {
            @Override
            public void onResponse(Call<CustomerAgreementResponseList> call, Response<CustomerAgreementResponseList> response) {
                if (getView() != null && response.isSuccessful() && response.body() != null) {

                    // Only the first agreement is used, even when the list holds several.
                    if (response.body().customerAgreementDTOList != null && response.body().customerAgreementDTOList.size() > 0) {

                        Integer documentId = response.body().customerAgreementDTOList.get(0).documentId;
                        String documentVersionId = response.body().customerAgreementDTOList.get(0).documentVersion;
                        Integer domainId = response.body().customerAgreementDTOList.get(0).domainId;
                        String code = response.body().customerAgreementDTOList.get(0).code;

                        getDocumentList(documentId, documentVersionId, domainId, code);

                    }

                }
                else {
                    progressDialog.dismiss();

                    if (getView() != null) {
                        if (isAdded()) {
                            // Navigation keeps the original arguments, so the next screen gets the
                            // same "token" and "userName".
                            Navigation.findNavController(getView()).navigate(R.id.action_loginSMSCheckFragment_to_signUpKVKKConfirmationFragment, getArguments());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CustomerAgreementResponseList> call, Throwable t) {
                t.printStackTrace();
                if (getView() != null) {
                    progressDialog.dismiss();
                    builder.setMessage("Bir hata oluştu!");
                    builder.show();
                }
            }
        });
    }

    /**
     * Requests the documents of the single type code "AGG" and hands the first result's id to
     * `getDocumentDetail`, together with the accepted agreement's values passed in.
     */
    public void getDocumentList(Integer documentId, String documentVersionId, Integer domainId, String code) {
        DocumentListRequest request = new DocumentListRequest();

        List<String> documentTypeCodesArray = new ArrayList<>();
        String documentTypeCode = "AGG";
        documentTypeCodesArray.add(documentTypeCode);
        request.documentTypeCodes = documentTypeCodesArray;

        // Like every later step, this rebuilds the shared client from `Globals.realm` before
        // calling.
        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
        Globals.getInstance().apiInterface.documentList(request).enqueue(new Callback<DocumentListResponse>() {
            @Override
            public void onResponse(Call<DocumentListResponse> call, Response<DocumentListResponse> response) {
                if (getView() != null)

                    if (response.isSuccessful() && response.body() != null && !response.body().resultList.isEmpty()) {

                        // Takes the first entry of `resultList` as the current document.
                        DocumentListResultItemResponse item = response.body().resultList.get(0);

                        Integer documentIdFromResponse = item.id;

                        getDocumentDetail(documentIdFromResponse, documentId, documentVersionId, domainId, code);

                    } else {
                        // No current document to compare the accepted agreement with.
                        progressDialog.dismiss();
                        builder.setMessage("Bir hata oluştu!");
                        builder.show();
                    }
            }

            @Override
            public void onFailure(Call<DocumentListResponse> call, Throwable t) {
                t.printStackTrace();
                if (getView() != null) {
                    progressDialog.dismiss();
                    builder.setMessage("Bir hata oluştu!");
                    builder.show();
                }
            }
        });
    }

    /**
     * Fetches the current document's id and version, saves them with the domain id and code to
     * preferences, and compares them with the agreement the user accepted. A match starts
     * `HomeActivity`. A mismatch or an unsuccessful response goes to the update KVKK confirmation
     * screen.
     */
    public void getDocumentDetail(Integer id, Integer documentId, String documentVersionId, Integer domainId, String code){
        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
        Globals.getInstance().apiInterface.getDocumentBase64(id).enqueue(new Callback<DocumentBase64Response>() {
            @Override
            public void onResponse(Call<DocumentBase64Response> call, Response<DocumentBase64Response> response) {
                if (getView() != null && response.isSuccessful() && response.body() != null) {

                    // With accepted id 7 and version "2", a current document with id 7 and version
                    // "3" fails the comparison below, so the update screen opens.
                    String documentVersionIdFromResponse = response.body().result.documentVersionId;
                    Integer idFromResponse = response.body().result.id;

                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
                    // Replaces the shared `editor` with a new one from the same default
                    // preferences.
                    editor = preferences.edit();

                    editor.putInt("kvkkDocumentId", idFromResponse);
                    editor.putString("kvkkDocumentVersion", documentVersionIdFromResponse);
                    // These four values are saved before the comparison, so they are available
                    // whichever screen opens next.
                    editor.putInt("domainId", domainId);
                    editor.putString("kvkkCode", code);

                    editor.apply();

                    // The accepted agreement is current only if both id and version match
                    if (documentId.equals(idFromResponse) && documentVersionIdFromResponse.equals(documentVersionId)) {
                        Intent intent = new Intent(getActivity(), HomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        progressDialog.dismiss();
                        startActivity(intent);
                    } else {
                        progressDialog.dismiss();

                        if (isAdded()) {
                            Navigation.findNavController(getView()).navigate(R.id.action_loginSMSCheckFragment_to_updateKVKKConfirmationFragment, getArguments());

                        }
                    }
                }

                else {
                    // An unsuccessful or empty document response is treated like a version
                    // mismatch and opens the update screen.
                    progressDialog.dismiss();

                    if (isAdded()) {
                        Navigation.findNavController(getView()).navigate(R.id.action_loginSMSCheckFragment_to_updateKVKKConfirmationFragment, getArguments());

                    }
                }
            }

            @Override
            public void onFailure(Call<DocumentBase64Response> call, Throwable t) {
                // A failed document fetch ends the login attempt with a message; no navigation
                // happens.
                t.printStackTrace();
                if (getView() != null) {
                    progressDialog.dismiss();
                    builder.setMessage("Bir hata oluştu!");
                    builder.show();
                }
            }
        });
    }

    // endregion MY_FUNCTIONS


}
