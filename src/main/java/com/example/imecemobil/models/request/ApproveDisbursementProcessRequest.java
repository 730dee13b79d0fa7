/*
 * Request body that approves a disbursement process with the id of the uploaded document.
 */
package com.example.imecemobil.models.request;

import com.google.gson.annotations.SerializedName;

public class ApproveDisbursementProcessRequest {
    @SerializedName("internalProcessInstanceId")
    public String internalProcessInstanceId;

    @SerializedName("documentId")
    public Integer documentId;
}
