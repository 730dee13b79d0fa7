/*
 * Reply of the beneficiary login check, whose message tells whether the user may log in.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

public class ControlBeneficiaryLoginResponse {
    @SerializedName("message")
    public String message;
}
