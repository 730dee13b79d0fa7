/*
 * Request body that changes the password: the old one, the new one and its confirmation.
 */
package com.example.imecemobil.models.request;

import com.google.gson.annotations.SerializedName;

public class UpdatePasswordRequest {
    @SerializedName("oldPassword")
    public String oldPassword;

    @SerializedName("newPassword")
    public String newPassword;

    @SerializedName("confirmPassword")
    public String confirmPassword;
}
