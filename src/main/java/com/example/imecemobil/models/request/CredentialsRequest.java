/*
 * Request body that sets the password during registration, with its confirmation.
 */
package com.example.imecemobil.models.request;

import com.google.gson.annotations.SerializedName;

public class CredentialsRequest {
    @SerializedName("password")
    public String password;

    @SerializedName("confirmPassword")
    public String confirmPassword;
}
