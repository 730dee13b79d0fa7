/*
 * Request body that verifies the password reset code.
 */
package com.example.imecemobil.models.request;

import com.google.gson.annotations.SerializedName;

public class ForgetPasswordVerifyOtpRequest {
    @SerializedName("otpCode")
    public String otpCode;
}
