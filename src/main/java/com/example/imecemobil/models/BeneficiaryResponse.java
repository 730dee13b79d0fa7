/*
 * Wrapper holding the beneficiary found by phone number.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

public class BeneficiaryResponse {
    @SerializedName("beneficiary")
    public Beneficiary beneficiary;
}
