/*
 * Reply of the disbursement process start, carrying the internal process instance id.
 */
package com.example.imecemobil.models.Responses;

import com.google.gson.annotations.SerializedName;

public class StartDisbursementProcessResponse {
    @SerializedName("internalProcessInstanceId")
    public String internalProcessInstanceId;
}
