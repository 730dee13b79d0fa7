/*
 * Lets a supplier set a disbursement limit for the application held in Globals and confirm it with
 * an SMS code. Tapping the send-SMS control checks the typed value against zero and against the
 * remaining limit passed in the arguments. It then starts a disbursement process on the server,
 * and sendSms asks for a code to be sent to the beneficiary's phone, which reveals the code area
 * and the continue button. Continue calls validateOtp with the two process ids saved by the
 * earlier responses, and on success LimitConfirmFragment opens. The three requests must run in
 * that order, because each later request reads fields that an earlier response fills in.
 */
package com.example.imecemobil.supplier;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.imecemobil.R;
import com.example.imecemobil.api.APIClient;
import com.example.imecemobil.api.FAFService;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.models.Application;
import com.example.imecemobil.models.Beneficiary;
import com.example.imecemobil.models.Responses.DisbursementValidateOTPResponse;
import com.example.imecemobil.models.Responses.StartCreateBeneficiaryProcessResponse;
import com.example.imecemobil.models.Responses.StartDisbursementProcessResponse;
import com.example.imecemobil.models.request.DisbursementSendSMSRequest;
import com.example.imecemobil.models.request.DisbursementSendSmsValidateOtpRequest;
import com.example.imecemobil.models.request.SaveDisbursementRequest;
import com.example.imecemobil.models.request.StartDisbursementProcess;

import java.math.BigDecimal;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SetLimitFragment extends Fragment {

    /**
     * Both come from the Globals singleton in onCreateView. application decides amount versus
     * quantity and supplies the request ids; beneficiary supplies the phone number for the SMS.
     */
    Application application;
    Beneficiary beneficiary;
    /**
     * Filled from the startDisbursementProcess response, sent again with the OTP check and handed
     * to LimitConfirmFragment; it is null until that call succeeds.
     */
    String disbursementProcessId;
    /**
     * Filled from the SMS response and sent with the OTP, so the server can match the typed code
     * to that SMS.
     */
    String internalProcessId;
    /**
     * Created only when continue is tapped with a non-empty code; validateOtp's response dismisses
     * it, so validateOtp relies on that click having built it first.
     */
    ProgressDialog progressDialog;
    ProgressBar progressBar;
    /**
     * Made visible only when sendSms succeeds, together with the continue button.
     */
    LinearLayout smsCodeLayout;

    public SetLimitFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_limit, container, false);
        PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("userName", "");
        smsCodeLayout = view.findViewById(R.id.layout);
        TextView limit_input = view.findViewById(R.id.limit_input);
        TextView name = view.findViewById(R.id.name);
        TextView sms_code = view.findViewById(R.id.sms_code);
        TextView left_limit_text = view.findViewById(R.id.left_limit_text);
        progressBar = view.findViewById(R.id.progress_bar);

        application = Globals.getInstance().application;
        beneficiary = Globals.getInstance().beneficiary;

        name.setText(application.productDetail.name);

        Bundle bundle = this.getArguments();

        // The leftLimit argument is the remaining-limit text shown by
        // SupportPackageDetailsFragment. It is stored in this label behind a prefix and parsed
        // back out of the label when the amount is checked.
        if(bundle!=null){
            String leftLimitText = bundle.getString("leftLimit", "");
            left_limit_text.setText("Kalan Limit: " + leftLimitText);
        }


        Button continueButton = view.findViewById(R.id.continue_button);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // An empty code stops here with an inline error, and no request is sent.
                    if (sms_code.getText().toString().equals("")){
                        sms_code.setError("Kod boş olamaz!");
                    }else{
                        // A new dialog is built on each tap; it cannot be closed by touching
                        // outside and stays up until validateOtp's response or failure
                        // dismisses it.
                        progressDialog = new ProgressDialog(getContext());
                        progressDialog.setIndeterminate(true);
                        progressDialog.setProgressStyle(R.style.ProgressBar);
                        progressDialog.setCanceledOnTouchOutside(false);

                        progressDialog.show();
                        validateOtp(sms_code.getText().toString());
                    }

            }
        });



        final FragmentManager fragmentManager = getParentFragmentManager();

        // Left empty, so the details screen opened by back receives no arguments.
        Bundle backArguments = new Bundle();


        Button backButton = view.findViewById(R.id.back_button);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds the details screen over this one instead of replacing it: this fragment is
                // hidden and the change goes on the back stack, so system back shows this screen
                // again with its typed values.
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.hide(SetLimitFragment.this);
                ft.add(R.id.nav_host_fragment, SupportPackageDetailsFragment.class, backArguments);
                ft.addToBackStack(null);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();
            }
        });

        TextView send_sms_button = view.findViewById(R.id.send_sms_button);
        send_sms_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input may use a comma as the decimal separator, so it is swapped for a dot
                // before BigDecimal parses it; for example, 12,5 becomes 12.5, and the field
                // itself is rewritten.
                if(limit_input.getText().toString().contains(",")){
                    limit_input.setText(limit_input.getText().toString().replaceAll(",","."));
                }

                if(limit_input.getText().toString().equals("")){
                    limit_input.setError("Limit miktarı boş olamaz!");
                }else if(new BigDecimal(0).compareTo(new BigDecimal(limit_input.getText().toString())) >= 0){
                    limit_input.setError("Limit miktarı sıfırdan büyük olmalıdır!");
                }else if(!"".equals(left_limit_text.getText().toString()) && new BigDecimal(limit_input.getText().toString()).compareTo(new BigDecimal(application.applicationAmount != null ? left_limit_text.getText().toString().replaceAll("[^\\d,]","").replaceAll(",",".") : left_limit_text.getText().toString().replaceAll("[^\\d.]",""))) > 0 ){
                    limit_input.setError("Kalan limitten fazla limit belirlenemez!");
                }else{
                    progressBar.setVisibility(View.VISIBLE);

                    SaveDisbursementRequest request = new SaveDisbursementRequest();
                    // A non-null applicationAmount marks an amount-based package, so the value is
                    // sent as a money amount; otherwise it is sent as a quantity. This matches how
                    // SupportPackageDetailsFragment chooses how to show the limit.
                    if(application.applicationAmount!=null){
                        request.disbursementAmount = new BigDecimal(limit_input.getText().toString());
                    }else{
                        request.disbursementQuantity = new BigDecimal(limit_input.getText().toString());
                    }

                    request.applicationId = application.id;
                    request.identityNumber = application.beneficiary.identityNumber;
                    // The supplier phone number is the logged-in user name kept in Globals.
                    request.supplierPhoneNumber = Globals.getInstance().userName;

                    StartDisbursementProcess startDisbursementProcess = new StartDisbursementProcess();
                    startDisbursementProcess.saveDisbursementRequest = request;

                    // The shared service in Globals is rebuilt before this request and before each
                    // of the other two, so every call uses a client made from the current realm.
                    Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);

                    Call<StartDisbursementProcessResponse> call = Globals.getInstance().apiInterface.startDisbursementProcess(startDisbursementProcess);
                    call.enqueue(new Callback<StartDisbursementProcessResponse>() {
                        @Override
                        public void onResponse(Call<StartDisbursementProcessResponse> call, Response<StartDisbursementProcessResponse> response) {
                            // getView() is null once the view is gone, so a late response touches
                            // no views and shows nothing. A non-200 status, a missing body or a
                            // failed call shows the generic error instead.
                            if (getView() != null && response.isSuccessful() && response.body() != null && response.code() == 200) {
                                disbursementProcessId = response.body().internalProcessInstanceId;
                                // The amount is locked once the process exists, so the SMS and OTP
                                // steps belong to the amount that was sent.
                                limit_input.setEnabled(false);
                                limit_input.setFocusable(false);
                                limit_input.setFocusableInTouchMode(false);

                                // The progress bar stays visible here; sendSms hides it when its
                                // own response arrives.
                                sendSms(beneficiary.phoneNumber, continueButton);

                            }else{
                                progressBar.setVisibility(View.GONE);
                                if (getView() == null) return;
                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireActivity());
                                dialogBuilder.setMessage("Bir hata oluştu!");
                                AlertDialog alertDialog = dialogBuilder.create();
                                alertDialog.show();
                            }

                        }

                        @Override
                        public void onFailure(Call<StartDisbursementProcessResponse> call, Throwable t) {
                            t.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                            if (getView() == null) return;
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireActivity());
                            dialogBuilder.setMessage("Bir hata oluştu!");
                            AlertDialog alertDialog = dialogBuilder.create();
                            alertDialog.show();
                        }
                    });
                }
            }
        });

        return view;
    }


    /**
     * Asks the server to text a code to the given number and keeps the process id it returns. On
     * success it hides the progress bar and shows the code area and the continue button that was
     * passed in; on a bad response or a failed call it shows the generic error.
     */
    public void sendSms(String cellPhoneNumber, Button continueButton){
        DisbursementSendSMSRequest request = new DisbursementSendSMSRequest();
        request.cellPhoneNumber = cellPhoneNumber;

        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);

        Call<StartCreateBeneficiaryProcessResponse> call = Globals.getInstance().apiInterface.sendDisbursementSMS(request);
        call.enqueue(new Callback<StartCreateBeneficiaryProcessResponse>() {
            @Override
            public void onResponse(Call<StartCreateBeneficiaryProcessResponse> call, Response<StartCreateBeneficiaryProcessResponse> response) {
                if (getView() != null && response.isSuccessful() && response.body() != null && response.code() == 200) {
                    internalProcessId = response.body().internalProcessInstanceId;
                    progressBar.setVisibility(View.GONE);
                    smsCodeLayout.setVisibility(View.VISIBLE);
                    continueButton.setVisibility(View.VISIBLE);
                }else{
                    progressBar.setVisibility(View.GONE);
                    if (getView() == null) return;
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireActivity());
                    dialogBuilder.setMessage("Bir hata oluştu!");
                    AlertDialog alertDialog = dialogBuilder.create();
                    alertDialog.show();
                }

            }

            @Override
            public void onFailure(Call<StartCreateBeneficiaryProcessResponse> call, Throwable t) {
                t.printStackTrace();
                progressBar.setVisibility(View.GONE);
                if (getView() == null) return;
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireActivity());
                dialogBuilder.setMessage("Bir hata oluştu!");
                AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.show();
            }
        });
    }

    /**
     * Sends the typed code with both stored process ids; either id is still null if its earlier
     * call has not succeeded. Success opens LimitConfirmFragment, and any other response shows the
     * generic error.
     */
    public void validateOtp(String code) {
        DisbursementSendSmsValidateOtpRequest request = new DisbursementSendSmsValidateOtpRequest();
        request.disbursementProcessId = disbursementProcessId;
        request.internalProcessInstanceId = internalProcessId;
        request.otpCode = code;

        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);

        Call<DisbursementValidateOTPResponse> call = Globals.getInstance().apiInterface.validateOtp(request);
        call.enqueue(new Callback<DisbursementValidateOTPResponse>() {
            @Override
            public void onResponse(Call<DisbursementValidateOTPResponse> call, Response<DisbursementValidateOTPResponse> response) {
                if (getView() != null && response.isSuccessful() && response.body() != null && response.code() == 200) {
                    progressDialog.dismiss();
                    final FragmentManager fragmentManager = getParentFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    Bundle bundle = new Bundle();
                    // Only the disbursement process id is passed on; the SMS process id is not.
                    bundle.putString("disbursementProcessId", disbursementProcessId);
                    // Hidden and added rather than replaced, with a back-stack entry, so back
                    // returns to this screen.
                    ft.hide(SetLimitFragment.this);
                    ft.add(R.id.nav_host_fragment, LimitConfirmFragment.class, bundle);
                    ft.addToBackStack(null);
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.commit();

                }else{
                    progressDialog.dismiss();
                    if (getView() == null) return;
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireActivity());
                    dialogBuilder.setMessage("Bir hata oluştu!");
                    AlertDialog alertDialog = dialogBuilder.create();
                    alertDialog.show();
                }

            }

            @Override
            public void onFailure(Call<DisbursementValidateOTPResponse> call, Throwable t) {
                t.printStackTrace();
                progressDialog.dismiss();
                if (getView() == null) return;
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireActivity());
                dialogBuilder.setMessage("Bir hata oluştu!");
                AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.show();
            }
        });
    }

}
