/*
 * Request body that exchanges an MFA token for tokens using a registered device and its verifier.
 */
package com.example.imecemobil.models.request;

import com.google.gson.annotations.SerializedName;

public class MFATokenDeviceRequest {
    @SerializedName("mfaToken")
    public String mfaToken;

    @SerializedName("deviceID")
    public String deviceID;

    @SerializedName("deviceVerifier")
    public String deviceVerifier;
}
