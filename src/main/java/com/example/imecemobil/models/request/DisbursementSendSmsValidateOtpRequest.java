/*
 * Request body that validates the disbursement SMS code for a process.
 */
package com.example.imecemobil.models.request;

import com.google.gson.annotations.SerializedName;

public class DisbursementSendSmsValidateOtpRequest {
    @SerializedName("disbursementProcessId")
    public String disbursementProcessId;

    @SerializedName("internalProcessInstanceId")
    public String internalProcessInstanceId;

    @SerializedName("otpCode")
    public String otpCode;
}
