/*
 * Reply of the password reset initiate and verify steps, carrying the reset flow token.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

public class ForgetPasswordResponse {
    @SerializedName("resetFlowToken")
    public String resetFlowToken;
}
