/*
 * Request body that exchanges an MFA token for tokens using an SMS code. The fields keep their
 * snake_case JSON names.
 */
package com.example.imecemobil.models.request;

import com.google.gson.annotations.SerializedName;

public class MFATokenOTPRequest {
    @SerializedName("mfa_token")
    public String mfa_token;

    @SerializedName("otp_code")
    public String otp_code;
}
