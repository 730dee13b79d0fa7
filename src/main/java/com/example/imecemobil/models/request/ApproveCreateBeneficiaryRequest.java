/*
 * Request body that approves a beneficiary creation process, given by its internal process
 * instance id.
 */
package com.example.imecemobil.models.request;

import com.google.gson.annotations.SerializedName;

public class ApproveCreateBeneficiaryRequest {
    @SerializedName("internalProcessInstanceId")
    public String internalProcessInstanceId;
}
