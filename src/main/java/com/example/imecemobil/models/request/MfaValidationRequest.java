/*
 * Request body that asks for a new MFA challenge, such as a new SMS code.
 */
package com.example.imecemobil.models.request;

import com.google.gson.annotations.SerializedName;

public class MfaValidationRequest {
    @SerializedName("mfaToken")
    public String mfaToken;

    @SerializedName("challengeType")
    public String challengeType;

    @SerializedName("clientId")
    public String clientId;
}
