/*
 * Request body that starts a password reset for a user name.
 */
package com.example.imecemobil.models.request;

import com.google.gson.annotations.SerializedName;

public class ForgetPasswordRequest {
    @SerializedName("userName")
    public String userName;
}
