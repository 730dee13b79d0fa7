/*
 * Reply of the registration steps: the registration flow token and a status.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

public class RegisterResponse {
    @SerializedName("registerFlowToken")
    public String registerFlowToken;

    @SerializedName("status")
    public String status;
}
