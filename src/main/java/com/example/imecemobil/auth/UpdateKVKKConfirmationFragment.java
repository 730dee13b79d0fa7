/*
 * Shows the current KVKK agreement as a PDF fetched from the server and records the user's
 * approval of it. When the view is created, a document list request for type code "AGG" runs, and
 * the first result's id goes to getDocumentDetail. That method downloads the Base64 document,
 * stores its id and version in default shared preferences, renders it and reveals the approve
 * button. Approving reads those stored values back, together with the domain id and user name, and
 * posts them as a single agreement item; success restarts the app at HomeActivity.
 */
package com.example.imecemobil.auth;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.example.imecemobil.HomeActivity;
import com.example.imecemobil.R;
import com.example.imecemobil.api.APIClient;
import com.example.imecemobil.api.FAFService;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.models.ErrorResponse;
import com.example.imecemobil.models.Responses.CustomerAgreementItemResponse;
import com.example.imecemobil.models.Responses.DocumentBase64Response;
import com.example.imecemobil.models.Responses.DocumentListResponse;
import com.example.imecemobil.models.Responses.DocumentListResultItemResponse;
import com.example.imecemobil.models.request.DocumentListRequest;
import com.example.imecemobil.models.request.SaveDomainAgreementRequest;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateKVKKConfirmationFragment extends Fragment {

    PDFView pdfView;
    /**
     * Holds the editor from the most recent successful document download; it is reassigned on
     * every such response.
     */
    SharedPreferences.Editor editor;
    ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_update_k_v_k_k_confirmation, container, false);

        pdfView = view.findViewById(R.id.pdfView);
        pdfView.fitToWidth(1);

        DocumentListRequest documentListRequest = new DocumentListRequest();
        List<String> documentTypeList = new ArrayList<>();
        documentTypeList.add("AGG");
        documentListRequest.documentTypeCodes = documentTypeList;

        // Replaces the service held in Globals, so any other code reading Globals.apiInterface
        // afterwards gets this client too; each request below rebuilds it the same way.
        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);

        Globals.getInstance().apiInterface.documentList(documentListRequest)
                .enqueue(new Callback<DocumentListResponse>() {
                    @Override
                    public void onResponse(Call<DocumentListResponse> call, Response<DocumentListResponse> response) {
                        // getView() is null once the fragment's view is destroyed, and the
                        // response is then ignored rather than acting on a detached fragment.
                        if (getView() != null) {
                            if (response.isSuccessful() && response.body() != null && !response.body().resultList.isEmpty()) {
                                // Only the first document in the list is shown; any later entries
                                // are ignored. An empty list leaves nothing to show or approve.
                                DocumentListResultItemResponse result = response.body().resultList.get(0);
                                // The inflated view is passed along so the callback inside
                                // getDocumentDetail can find the approve button.
                                getDocumentDetail(result.id, view);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<DocumentListResponse> call, Throwable t) {
                        t.printStackTrace();
                    }
                });


        Button approveButton = view.findViewById(R.id.approve_button);
        // Stays hidden until getDocumentDetail's request gets a successful response, which is the
        // step that stores the document id and version read on approval.
        approveButton.setVisibility(View.INVISIBLE);
        approveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SaveDomainAgreementRequest saveDomainAgreementRequest = new SaveDomainAgreementRequest();

                List<CustomerAgreementItemResponse> customerAgreementList = new ArrayList<>();
                CustomerAgreementItemResponse customerAgreementItem = new CustomerAgreementItemResponse();

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext());

                // Falls back to domain 1 when no domain id has been saved.
                customerAgreementItem.domainId = sharedPreferences.getInt("domainId", 1);
                customerAgreementItem.userId = Globals.getInstance().userId;
                customerAgreementItem.status = 1;
                customerAgreementItem.code = "kvkk";

                // Reads back the values written in getDocumentDetail; if that step never
                // succeeded, the defaults given here are sent instead.
                customerAgreementItem.documentVersion = sharedPreferences.getString("kvkkDocumentVersion", "");
                customerAgreementItem.documentId = sharedPreferences.getInt("kvkkDocumentId", 0);

                // The stored user name is sent as the phone number.
                customerAgreementItem.phoneNumber = sharedPreferences.getString("userName", "");

                customerAgreementList.add(customerAgreementItem);

                saveDomainAgreementRequest.customerAgreementList = customerAgreementList;

                ProgressDialog progressDialog = new ProgressDialog(getContext());
                progressDialog.setIndeterminate(true);
                progressDialog.setProgressStyle(R.style.ProgressBar);
                progressDialog.setCanceledOnTouchOutside(false);

                Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
                Globals.getInstance().apiInterface.saveCustomerAgreements(saveDomainAgreementRequest)
                        .enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                if (getView() != null) {
                                    // isSuccessful accepts any 2xx status, but only exactly 200
                                    // counts as approval here, so for example 204 takes the error
                                    // branch.
                                    if (response.isSuccessful() && response.code() == 200) {

                                        progressDialog.dismiss();
                                        Intent intent = new Intent(getActivity(), HomeActivity.class);
                                        // CLEAR_TASK together with NEW_TASK drops the whole back
                                        // stack, so HomeActivity becomes the root and Back cannot
                                        // return to this agreement screen.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);

                                    } else {

                                        progressDialog.dismiss();
                                        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                                        try {
                                            // The error body is parsed as ErrorResponse JSON; a
                                            // missing body or unparsable JSON falls through to the
                                            // outer catch, which shows a fixed generic message.
                                            ErrorResponse errorResponse = new Gson().fromJson(response.errorBody().string(), ErrorResponse.class);

                                            try {
                                                // Prefers the first object error's message; if the
                                                // fault, its list or its first entry is missing, the
                                                // exception switches to the response message
                                                // followed by the status code, e.g. "<message> 400".
                                                builder.setMessage(errorResponse.fault.objectErrors.get(0).message);
                                            } catch (Exception e) {
                                                builder.setMessage(errorResponse.responseMessage + " " + response.code());
                                            }


                                            builder.show();

                                        } catch (Exception e) {

                                            builder.setMessage("Bir hata oluştu!");
                                            builder.show();
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                progressDialog.dismiss();
                                t.printStackTrace();
                            }
                        });
            }
        });

        Button closeButton = view.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back twice, leaving both this screen and the one before it.
                getActivity().onBackPressed();
                getActivity().onBackPressed();
            }
        });

        return view;
    }

    /**
     * Downloads document documentId as Base64 and displays it. On a successful response while the
     * view is still attached, it saves the returned id and version under kvkkDocumentId and
     * kvkkDocumentVersion, which the approve click reads later, then decodes the bytes and loads
     * them into pdfView.
     */
    public void getDocumentDetail(Integer documentId, View view) {
        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
        Globals.getInstance().apiInterface.getDocumentBase64(documentId).enqueue(new Callback<DocumentBase64Response>() {
            @Override
            public void onResponse(Call<DocumentBase64Response> call, Response<DocumentBase64Response> response) {
                if (getView() != null) {
                    if (response.isSuccessful() && response.body() != null) {

                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
                        editor = sharedPreferences.edit();
                        // The stored id comes from the response body, not from the documentId
                        // argument.
                        editor.putInt("kvkkDocumentId", response.body().result.id);
                        editor.putString("kvkkDocumentVersion", response.body().result.documentVersionId);
                        // apply writes to disk asynchronously, but the in-memory preferences
                        // already hold the values when the approve click reads them.
                        editor.apply();

                        // The decoded bytes are handed straight to the PDF viewer, with no
                        // temporary file involved.
                        byte[] decodedString = Base64.decode(response.body().result.documentFile.base64Bytes, Base64.DEFAULT);
                        pdfView.fromBytes(decodedString).load();

                        // Only a document that was received, and whose id and version were
                        // stored above, can be approved.
                        Button approveButton = view.findViewById(R.id.approve_button);
                        approveButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<DocumentBase64Response> call, Throwable t) {
                // A network failure only logs the error, so the approve button stays hidden.
                t.printStackTrace();
            }
        });
    }

}
