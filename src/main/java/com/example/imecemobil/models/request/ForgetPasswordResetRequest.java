/*
 * Request body that sets the new password at the end of a password reset, with its confirmation.
 */
package com.example.imecemobil.models.request;

import com.google.gson.annotations.SerializedName;

public class ForgetPasswordResetRequest {
    @SerializedName("password")
    public String password;

    @SerializedName("confirmPassword")
    public String confirmPassword;
}
