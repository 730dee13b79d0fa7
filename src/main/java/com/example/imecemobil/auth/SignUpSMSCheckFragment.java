/*
 * Runs the sign-up SMS check screen. Six one-character fields collect the code, and each field's
 * watcher moves focus forward when text is typed and back when it is deleted. Whichever edit
 * leaves all six fields holding one character calls confirm(). confirm() joins the digits and
 * posts them with validateOtp. On success it stores the returned registerFlowToken in Globals and
 * navigates to password setup; on failure it colours the fields and shows a dialog. A three-minute
 * countdown keeps the resend button disabled, and a resend click restarts the countdown and asks
 * for a new SMS, whose reply also replaces the Globals token.
 */
package com.example.imecemobil.auth;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.Navigation;

import com.example.imecemobil.R;
import com.example.imecemobil.api.APIClient;
import com.example.imecemobil.api.FAFService;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.models.ErrorResponse;
import com.example.imecemobil.models.RegisterResponse;
import com.example.imecemobil.models.ValidateOtpRequest;
import com.example.imecemobil.models.request.ChallengeMobileRequest;
import com.google.gson.Gson;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpSMSCheckFragment extends Fragment {
    /**
     * First of six single-character code fields; confirm() reads them in order from codeInput to
     * codeInput6, so their order is the digit order of the code.
     */
    EditText codeInput;
    EditText codeInput2;
    EditText codeInput3;
    EditText codeInput4;
    EditText codeInput5;
    EditText codeInput6;
    /**
     * Shown at the start of confirm() and dismissed in every response and failure branch; touches
     * outside it do not cancel it while the check runs.
     */
    ProgressDialog progressDialog;
    /**
     * Resend button; the countdown disables it and writes the remaining seconds into its label,
     * and only the countdown's finish enables it again.
     */
    Button codeTimer;
    /**
     * Read once from Globals in onCreateView and passed to APIClient for both the resend call and
     * the validation call.
     */
    String realm;
    /**
     * Taken from the "phoneNumber" fragment argument; stays null when the fragment has no
     * arguments.
     */
    String phoneNumber;

    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up_s_m_s_check, container, false);
        Button closeButton = view.findViewById(R.id.close_button);
        codeInput = view.findViewById(R.id.code_input);
        codeInput2 = view.findViewById(R.id.code_input2);
        codeInput3 = view.findViewById(R.id.code_input3);
        codeInput4 = view.findViewById(R.id.code_input4);
        codeInput5 = view.findViewById(R.id.code_input5);
        codeInput6 = view.findViewById(R.id.code_input6);
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(R.style.ProgressBar);
        progressDialog.setCanceledOnTouchOutside(false);
        // Clearing the transformation method makes the first field show its character exactly as
        // typed; only the first field gets this setting.
        codeInput.setTransformationMethod(null);
        codeTimer = view.findViewById(R.id.code_timer);

        //Getting realm info
        realm = Globals.getInstance().realm;

        //Getting phone number
        if (getArguments() != null){
            // Stored for confirm(); the resend click reads the same key again from the arguments
            // instead of using this field.
            phoneNumber = getArguments().getString("phoneNumber");
        }

        //Init SMS Code timer
        initCountDownTimer();

        //Request focus to input #1
        codeInput.requestFocus();

        //Setting focuses on text changes
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text moves focus to the second field; the first field has no
                // earlier field to return to on deletion.
                if (s.length() != 0) {
                    codeInput2.requestFocus();
                }

                // Completion check: confirm() runs only when this field now holds exactly one
                // character and each of the other five does too, e.g. typing into the first field
                // last, after the rest were filled.
                if (s.length() == 1) {
                    if(codeInput2.getText().length() == 1 &&
                            codeInput3.getText().length() == 1 &&
                            codeInput4.getText().length() == 1 &&
                            codeInput5.getText().length() == 1 &&
                            codeInput6.getText().length() == 1){

                        confirm();
                    }
                }



            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Fields two to five follow one pattern: emptying a field moves focus back one field, any
        // text moves it forward one, and the same all-six check calls confirm().
        codeInput2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A deletion leaves length 0, so focus returns to the previous field, ready for
                // the next backspace.
                if (s.length() == 0) {
                    codeInput.requestFocus();
                } else {
                    codeInput3.requestFocus();
                }

                if(codeInput.getText().length() == 1 &&
                        codeInput3.getText().length() == 1 &&
                        codeInput4.getText().length() == 1 &&
                        codeInput5.getText().length() == 1 &&
                        codeInput6.getText().length() == 1){
                    // This field's own length is checked last, so a deletion never calls confirm()
                    // even when the other five fields are full.
                    if(s.length() == 1){
                        confirm();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        codeInput3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 0) {
                    codeInput2.requestFocus();
                } else {
                    codeInput4.requestFocus();
                }

                if(codeInput.getText().length() == 1 &&
                        codeInput2.getText().length() == 1 &&
                        codeInput4.getText().length() == 1 &&
                        codeInput5.getText().length() == 1 &&
                        codeInput6.getText().length() == 1){
                    if(s.length() == 1){
                        confirm();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        codeInput4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    codeInput3.requestFocus();
                } else {
                    codeInput5.requestFocus();
                }

                if(codeInput.getText().length() == 1 &&
                        codeInput2.getText().length() == 1 &&
                        codeInput3.getText().length() == 1 &&
                        codeInput5.getText().length() == 1 &&
                        codeInput6.getText().length() == 1){
                    if(s.length() == 1){
                        confirm();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        codeInput5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    codeInput4.requestFocus();
                } else {
                    codeInput6.requestFocus();
                }

                if(codeInput.getText().length() == 1 &&
                        codeInput2.getText().length() == 1 &&
                        codeInput3.getText().length() == 1 &&
                        codeInput4.getText().length() == 1 &&
                        codeInput6.getText().length() == 1){
                    if(s.length() == 1){
                        confirm();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        codeInput6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The last field only steps back on deletion; there is no later field to move to.
                if (s.length() == 0) {
                    codeInput5.requestFocus();
                }

                // Typing 1 to 6 in order ends here: the first five fields each hold one character
                // and this one now holds one, so confirm() sends "123456".
                if(codeInput.getText().length() == 1 &&
                        codeInput2.getText().length() == 1 &&
                        codeInput3.getText().length() == 1 &&
                        codeInput4.getText().length() == 1 &&
                        codeInput5.getText().length() == 1){
                    if(s.length() == 1){
                        confirm();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //Close button click
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation runs only while the fragment is attached, because findNavController
                // needs the fragment's view inside the navigation host.
                if (view != null && SignUpSMSCheckFragment.this.isAdded()) {
                    NavController navController = Navigation.findNavController(SignUpSMSCheckFragment.this.getView());
                    // Leaves for the login destination through the Directions helper.
                    NavDirections navDirections = SignUpSMSCheckFragmentDirections.actionSignUpSMSCheckFragmentToLoginFragment();
                    navController.navigate(navDirections);
                }
            }
        });

        Button backButton = view.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands off to the activity's back handling, which returns to the previous screen.
                requireActivity().onBackPressed();
            }
        });

        //Resend sms button onClick
        codeTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChallengeMobileRequest body = new ChallengeMobileRequest();
                body.challengeType = "otp-sms";
                // The number is read from the arguments again here, not from the phoneNumber
                // field.
                body.mobileNumber = getArguments().getString("phoneNumber");
                // The countdown restarts before the request is sent, so the button is disabled
                // again whether or not the request succeeds.
                initCountDownTimer();

                // The body names the challenge type "otp-sms" and the mobile number.
                Call<RegisterResponse> call = APIClient.getClient(realm, 3, true).create(FAFService.class).challengeMobile(body);
                call.enqueue(new Callback<RegisterResponse>(){
                    @Override
                    public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response){
                        // The reply is ignored once the view is gone. Otherwise a successful reply
                        // with a body overwrites the shared Globals token, the same value that
                        // confirm() writes.
                        if(getView() != null){
                            if(response.isSuccessful()){
                                if(response.body() != null){
                                    //Setting new register token
                                    Globals.getInstance().token = response.body().registerFlowToken;
                                }
                            }
                        }
                    }
                    @Override
                    public void onFailure(Call<RegisterResponse> call, Throwable t){
                        // A failed resend is only logged; the countdown already started keeps the
                        // button disabled until it ends.
                        t.printStackTrace();
                    }
                });
            }
        });


        return view;
    }

    /**
     * Called by the field watchers once all six fields hold one character. The request runs
     * asynchronously, so the progress dialog stays up until a callback dismisses it.
     */
    public void confirm(){
        progressDialog.show();
        String firstCodeString = codeInput.getText().toString();
        String secondCodeString = codeInput2.getText().toString();
        String thirdCodeString = codeInput3.getText().toString();
        String fourthCodeString = codeInput4.getText().toString();
        String fifthCodeString = codeInput5.getText().toString();
        String sixthCodeString = codeInput6.getText().toString();
        // Digits are joined in field order, e.g. fields 4, 0, 7, 1, 9, 2 give "407192".
        String validateCode = firstCodeString + secondCodeString + thirdCodeString + fourthCodeString + fifthCodeString + sixthCodeString;

        final ValidateOtpRequest body = new ValidateOtpRequest();
        body.otpCode = validateCode;
        // The fixed group name "BENEFICIARY" is sent together with the code.
        body.userGroupName = "BENEFICIARY";

        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);

        Call<RegisterResponse> call = APIClient.getClient(realm, 3, true).create(FAFService.class).validateOtp(body);
        call.enqueue(new Callback<RegisterResponse>(){
            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response){
                // A reply that arrives after the view is gone is dropped: the fragment may be
                // detached, and requireActivity would throw.
                if (getView() == null) return;
                // Success needs a 2xx response and a non-null body; a non-2xx response or a
                // missing body falls through to the error-body branch below.
                if(getView() != null && response.isSuccessful() && response.body() != null){
                    // A 2xx reply can still report failure through status; only the exact string
                    // "success" counts.
                    if(response.body().status.equals("success")){
                        setInputBackgroundSuccess();
                        progressDialog.dismiss();
                        // The new registerFlowToken replaces the Globals token before moving on to
                        // password setup.
                        Globals.getInstance().token = response.body().registerFlowToken;

                        // isAdded guards against navigating from a callback that arrives after the
                        // fragment has left its activity.
                        if (isAdded()) {
                            NavController navController = Navigation.findNavController(SignUpSMSCheckFragment.this.getView());
                            navController.navigate(R.id.action_signUpSMSCheckFragment_to_setPasswordFragment);
                        }
                    }else {
                        // A non-success status marks the fields and shows a message but leaves the
                        // digits in place.
                        setInputBackgroundError();
                        progressDialog.dismiss();
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireActivity());
                        dialogBuilder.setMessage("Bir hata oluştu!");
                        dialogBuilder.show();
                    }
                }else {
                    setInputBackgroundError();
                    progressDialog.dismiss();
                    AlertDialog.Builder  dialogBuilder = new AlertDialog.Builder(requireActivity());
                    try{
                        // The error body is parsed as JSON into ErrorResponse; an error value of
                        // INVALID_OTP_CODE selects its own message instead of the generic one. A
                        // 2xx reply has no error body, and an empty one parses to null; both get
                        // the generic message.
                        ErrorResponse errorResponse = response.errorBody() == null ? null : new Gson().fromJson(response.errorBody().string(), ErrorResponse.class);
                        System.out.println(errorResponse);
                        if(errorResponse != null && "INVALID_OTP_CODE".equals(errorResponse.error)){
                            dialogBuilder.setMessage("Hatalı kod!");
                        }else {
                            dialogBuilder.setMessage("Bir hata oluştu!");
                        }
                    }catch (IOException e){
                        // When the error body cannot be read, the generic message is used.
                        dialogBuilder.setMessage("Bir hata oluştu!");
                    }
                    dialogBuilder.show();
                    // The fields are reset so the code can be typed again. The emptied text never
                    // passes the completion check, so clearing does not call confirm() again.
                    clearSmsInput();
                }
            }
            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t){
                // Network or conversion failures get error styling and the generic message, and
                // the fields are not cleared. Nothing is done once the view is gone.
                if (getView() == null) return;
                setInputBackgroundError();
                progressDialog.dismiss();
                AlertDialog.Builder  dialogBuilder = new AlertDialog.Builder(requireActivity());
                dialogBuilder.setMessage("Bir hata oluştu!");
                dialogBuilder.show();
            }
        });
    }

    /**
     * Each call starts a new countdown; it is called from onCreateView and from every resend
     * click.
     */
    public void initCountDownTimer(){
        // 180000 ms with 1000 ms ticks is three minutes; a tick with 179500 ms left shows 179,
        // because integer division drops the fraction.
        new CountDownTimer(180000, 1000) {

            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                // Ticks keep arriving after the fragment detaches, so each update is skipped when
                // no activity is attached.
                if(getActivity() != null){
                    codeTimer.setTextColor(getActivity().getResources().getColor(R.color.ccc));
                    codeTimer.setText("KODU TEKRAR GÖNDER: " + millisUntilFinished / 1000);
                    codeTimer.setEnabled(false);
                }
            }

            @SuppressLint("SetTextI18n")
            public void onFinish() {
                if (getActivity() != null) {
                    codeTimer.setText("KODU TEKRAR GÖNDER");
                    codeTimer.setTextColor(getActivity().getResources().getColor(R.color.white));
                    // On finish the button gets a green rounded background and is enabled again;
                    // ticks only recolour the text and never reset this background.
                    codeTimer.setBackgroundResource(R.drawable.rounded_button_green);
                    codeTimer.setEnabled(true);
                }
            }
        }.start();
    }

    /**
     * Error styling: black text on the error background, applied to all six fields.
     */
    public void setInputBackgroundError(){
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
     * Success styling: green text on the normal rounded background.
     */
    public void setInputBackgroundSuccess(){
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
     * Empties all six fields and restores the normal text colour and background. Each
     * setText(null) fires that field's watcher with empty text, which moves focus backward, and
     * the final requestFocus puts the cursor in the first field.
     */
    public void clearSmsInput(){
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
}
