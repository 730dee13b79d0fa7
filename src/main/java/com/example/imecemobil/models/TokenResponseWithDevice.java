/*
 * Reply of the token request with a device id, also read from its error body: an error code, the
 * device challenge and the MFA token, under their snake_case JSON names.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

public class TokenResponseWithDevice {
    @SerializedName("error")
    public String error;

    @SerializedName("device_challenge")
    public String device_challenge;

    @SerializedName("mfa_token")
    public String mfa_token;
}
