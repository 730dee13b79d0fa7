/*
 * Reply of the MFA token exchange: access token, refresh token and the access token lifetime in
 * seconds.
 */
package com.example.imecemobil.models.Responses;

import com.google.gson.annotations.SerializedName;

public class MFATokenResponse {
    @SerializedName("accessToken")
    public String accessToken;

    @SerializedName("refreshToken")
    public String refreshToken;

    @SerializedName("expiresIn")
    public Integer expiresIn;
}
