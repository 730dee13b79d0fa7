/*
 * Request body of the registration OTP check: the code typed by the user and the user group name.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

public class ValidateOtpRequest {
    @SerializedName("otpCode")
    public String otpCode;

    @SerializedName("userGroupName")
    public String userGroupName;
}
