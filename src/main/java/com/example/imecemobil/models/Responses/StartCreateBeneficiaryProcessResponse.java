/*
 * Reply of a process start or SMS send, carrying the internal process instance id.
 */
package com.example.imecemobil.models.Responses;

import com.google.gson.annotations.SerializedName;

public class StartCreateBeneficiaryProcessResponse {
    @SerializedName("internalProcessInstanceId")
    public String internalProcessInstanceId;
}
