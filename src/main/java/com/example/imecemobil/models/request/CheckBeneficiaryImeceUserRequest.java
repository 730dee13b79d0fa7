/*
 * Gson request body pairing a string user id with a numeric beneficiary id.
 */
package com.example.imecemobil.models.request;

import com.google.gson.annotations.SerializedName;

public class CheckBeneficiaryImeceUserRequest {
    @SerializedName("imeceUserId")
    public String imeceUserId;
    @SerializedName("beneficiaryId")
    public Long beneficiaryId;

}
