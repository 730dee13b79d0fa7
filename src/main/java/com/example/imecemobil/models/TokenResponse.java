/*
 * Reply of the password token request, also read from its error body: an error code and the MFA
 * token. The field keeps the snake_case JSON name.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

public class TokenResponse {
    @SerializedName("error")
    public String error;

    @SerializedName("mfa_token")
    public String mfa_token;
}
