/*
 * Shows a consent document as a PDF during sign-up and reveals the approve button once the
 * document request answers. onCreateView asks for the document list filtered to a single type
 * code. getDocumentDetail then downloads the first item's Base64 file, saves its id and version to
 * default preferences and loads it into the PDFView. Approve moves on to occupation selection,
 * carrying this fragment's arguments. Each call replaces Globals.apiInterface with a freshly built
 * service. token and getMfaTokenWithDevice form a separate password-grant chain, in which an
 * mfa_required error leads to a device-signed MFA request whose tokens are stored in Globals.
 */
package com.example.imecemobil.auth;

import static android.content.Context.MODE_PRIVATE;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.example.imecemobil.R;
import com.example.imecemobil.api.APIClient;
import com.example.imecemobil.api.FAFService;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.models.Responses.DocumentBase64Response;
import com.example.imecemobil.models.Responses.DocumentListResponse;
import com.example.imecemobil.models.Responses.DocumentListResultItemResponse;
import com.example.imecemobil.models.Responses.MFATokenResponse;
import com.example.imecemobil.models.TokenResponseWithDevice;
import com.example.imecemobil.models.request.DocumentListRequest;
import com.example.imecemobil.models.request.MFATokenDeviceRequest;
import com.example.imecemobil.utils.Constants;
import com.example.imecemobil.utils.EncryptionUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpKVKKConfirmationFragment extends Fragment{

    /**
     * Kept as a field so the detail callback can load bytes into the view inflated in
     * onCreateView.
     */
    PDFView pdfView;
    ProgressDialog progressDialog;
    SharedPreferences.Editor editor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sign_up_k_v_k_k_confirmation, container, false);
        pdfView = root.findViewById(R.id.pdfView);
        pdfView.fitToWidth(1);

        DocumentListRequest documentListRequest = new DocumentListRequest();
        documentListRequest.documentTypeCodes = new ArrayList<>();
        // Only one type code is requested, and the first entry of the result list is taken as the
        // document to show.
        documentListRequest.documentTypeCodes.add("AGG");

        // Stored in Globals, so whichever service was assigned last is the one other code sees.
        Globals.getInstance().apiInterface =
                APIClient
                        .getClient(Globals.getInstance().realm, 2, true)
                        .create(FAFService.class);
        Call<DocumentListResponse> documentList = Globals.getInstance().apiInterface.documentList(documentListRequest);

        Button approveButton = root.findViewById(R.id.approve_button);
        // Starts hidden; it becomes visible in getDocumentDetail's callback once the base64
        // request returns an HTTP response.
        approveButton.setVisibility(View.INVISIBLE);
        approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == null || !isAdded()) return;
                // Forwards the arguments this fragment received to the occupation-selection
                // screen.
                Navigation.findNavController(v).navigate(R.id.action_signUpKVKKConfirmationFragment_to_signUpOccupationSelectionFragment, getArguments());
            }
        });

        documentList.enqueue(new Callback<DocumentListResponse>() {
            @Override
            public void onResponse(Call<DocumentListResponse> call, Response<DocumentListResponse> response) {
                // When nothing usable comes back, or the list holds no document, no detail request
                // is made and the approve button stays hidden.
                if (getView() == null || !response.isSuccessful() || response.body() == null || response.body().resultList.isEmpty()) return;
                DocumentListResultItemResponse item = response.body().resultList.get(0);
                // The root view is passed so the later callback can find the approve button.
                getDocumentDetail(item.id, root);
            }

            @Override
            public void onFailure(Call<DocumentListResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });

        Button back_button = root.findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back a single step.
                requireActivity().onBackPressed();
            }
        });

        Button close_button = root.findViewById(R.id.close_button);
        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation; confirming calls onBackPressed twice, leaving this screen
                // and the one before it, and declining only closes the dialog.
                new AlertDialog.Builder(requireActivity())
                        .setTitle("İşlemden vazgeçmektesiniz, emin misiniz?")
                        .setPositiveButton("Evet",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        // v is the captured close button; the isAdded check stops
                                        // the back presses on a detached fragment.
                                        if (v == null || !isAdded()) return;
                                        getActivity().onBackPressed();
                                        getActivity().onBackPressed();
                                    }

                                })
                        .setNegativeButton("Hayır",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
            }
        });

        return root;
    }

    /**
     * Fetches one document's file by id and renders it. It also records the document's id and
     * version so that later steps can read them from default preferences.
     */
    public void getDocumentDetail(Integer documentID, View view){

        Globals.getInstance().apiInterface =
                APIClient
                        .getClient(Globals.getInstance().realm, 2, true)
                        .create(FAFService.class);

        Call<DocumentBase64Response> base64Call = Globals.getInstance().apiInterface.getDocumentBase64(documentID);
        base64Call.enqueue(new Callback<DocumentBase64Response>() {
            @Override
            public void onResponse(Call<DocumentBase64Response> call, Response<DocumentBase64Response> response) {
                if (getView() != null && response.isSuccessful() && response.body() != null) {
                    // These are the default preferences, a separate file from the
                    // ".smartfarm_pref_file" used elsewhere in this code.
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(requireContext());
                    editor = pref.edit();

                    editor.putInt("kvkkDocumentId", response.body().result.id);
                    editor.putString("kvkkDocumentVersion",response.body().result.documentVersionId);
                    // apply writes in the background, so the values are readable in memory at once
                    // but not yet on disk.
                    editor.apply();


                    // Base64.DEFAULT is the same decoding used for the logo on the phone
                    // screen.
                    byte[] decodedBytes = Base64.decode(response.body().result.documentFile.base64Bytes, Base64.DEFAULT);
                    pdfView.fromBytes(decodedBytes).load();
                }

                // Sits outside the success check, so the button appears on any HTTP response.
                Button approveButton = view.findViewById(R.id.approve_button);
                approveButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<DocumentBase64Response> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Requests a token with the password grant plus the stored device id. If the server's error
     * body reports mfa_required, it passes the returned challenge and mfa token to
     * getMfaTokenWithDevice.
     */
    public void token(String username, String password){
        Globals.getInstance().apiInterface =
                APIClient
                        .getClient(Globals.getInstance().realm, 3, false)
                        .create(FAFService.class);

        SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName() + Constants.PREF_FILE_NAME, MODE_PRIVATE);
        String deviceID = prefs.getString(Constants.DEVICE_ID, "");

        // Sends a fixed client id, the credentials, grant type "password" and DEVICE_ID, which is
        // an empty string if none was saved.
        final Call<TokenResponseWithDevice> tokenWithDevice = Globals.getInstance().apiInterface.tokenwithdevice("ui-smartfarmuimobil-client", username, password, "password", deviceID);
        tokenWithDevice.enqueue(new Callback<TokenResponseWithDevice>() {
            @Override
            public void onResponse(@NonNull Call<TokenResponseWithDevice> call, Response<TokenResponseWithDevice> response) {
                // A response that arrives after the view is gone is dropped. A non-success response
                // is parsed from its error body using the same response type, which carries the
                // error code and any device_challenge and mfa_token.
                if (getView() == null) return;
                if (!response.isSuccessful() || response.body() == null) {
                    try {
                        TokenResponseWithDevice errorResponse = new Gson().fromJson(response.errorBody().string(), TokenResponseWithDevice.class);
                        if("mfa_required".equals(errorResponse.error)){

                            final String deviceChallenge = errorResponse.device_challenge;
                            final String mfaToken = errorResponse.mfa_token;

                            getMfaTokenWithDevice(deviceChallenge, mfaToken);

                        } else if ("invalid_grant".equals(errorResponse.error)) {

                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return;
                }

                System.out.println(response.body());
            }

            @Override
            public void onFailure(Call<TokenResponseWithDevice> call, Throwable t) {
                t.printStackTrace();
            }
        });

    }

    /**
     * Proves device possession for MFA. It signs the device-id hash joined with the server
     * challenge and exchanges it, along with the mfa token, for access and refresh tokens.
     */
    public void getMfaTokenWithDevice(String deviceChallenge, String mfaToken){

        SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName() + Constants.PREF_FILE_NAME, MODE_PRIVATE);
        // An empty string is hashed if no DEVICE_ID was stored.
        String deviceID = prefs.getString(Constants.DEVICE_ID, "");

        String device_hash = EncryptionUtils.hash(deviceID);

        // the device verifier is the signed "hash(deviceId)|deviceChallenge"
        String signature = EncryptionUtils.rsaSign(device_hash + "|" + deviceChallenge);

        // The request carries the plain device id next to its signed verifier, so both can be
        // checked against each other.
        MFATokenDeviceRequest mfa_token_request = new MFATokenDeviceRequest();
        mfa_token_request.mfaToken = mfaToken;
        mfa_token_request.deviceID = deviceID;
        mfa_token_request.deviceVerifier = signature;

        // Uses whatever service Globals.apiInterface holds; when reached from token() it is the
        // one built there.
        final Call<MFATokenResponse> tokenDevice = Globals.getInstance().apiInterface.mfaTokenWithDevice(mfa_token_request);
        tokenDevice.enqueue(new Callback<MFATokenResponse> () {
            @Override
            public void onResponse(@NonNull Call<MFATokenResponse> call, Response<MFATokenResponse> response) {

                if (getView() == null || !response.isSuccessful() || response.body() == null) return;

                // The access token, refresh token and lifetime all go into the Globals singleton,
                // replacing any earlier values.
                Globals.getInstance().token = response.body().accessToken;
                Globals.getInstance().refreshToken = response.body().refreshToken;
                Globals.getInstance().expiresIn = response.body().expiresIn;

                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(requireContext());
                // Falls back to "0" when no userName was saved.
                String user_name=pref.getString("userName", "0");
                Globals.getInstance().userName = user_name;



                RefreshToken refresh = new RefreshToken();
                // Passes the stored lifetime to RefreshToken.refreshTokenForSecond.
                refresh.refreshTokenForSecond(Globals.getInstance().expiresIn);

                // Switches Globals back to the same client settings the document calls use.
                Globals.getInstance().apiInterface =
                        APIClient
                                .getClient(Globals.getInstance().realm, 2, true)
                                .create(FAFService.class);



            }

            @Override
            public void onFailure(Call<MFATokenResponse> call, Throwable t) {
                t.printStackTrace();

            }
        });
    }

    /**
     * Avoids repeating the maker in the name. With MANUFACTURER "maker", MODEL "maker tab 2" gives
     * "Maker Tab 2", and MODEL "Z9" gives "Maker Z9". The startsWith test is case-sensitive.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }
    /**
     * Upper-cases the first letter of each whitespace-separated word and leaves the other
     * characters as they are, so "hello  wORLD" becomes "Hello  WORLD". A null or empty string is
     * returned unchanged.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;

        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            // Non-letters don't clear the flag, so "2nd gen" becomes "2Nd Gen".
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }

        return phrase.toString();
    }

}
