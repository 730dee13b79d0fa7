/*
 * Request body that sends a disbursement SMS to a phone number.
 */
package com.example.imecemobil.models.request;

import com.google.gson.annotations.SerializedName;

public class DisbursementSendSMSRequest {
    @SerializedName("cellPhoneNumber")
    public String cellPhoneNumber;
}
