/*
 * One accepted customer agreement sent with a new beneficiary: agreement code, the document id and
 * version that were shown, and the user and phone number that accepted it.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

public class Agreement {
    @SerializedName("code")
    public String code;

    @SerializedName("documentVersion")
    public String documentVersion;

    @SerializedName("documentId")
    public Integer documentId;

    @SerializedName("userId")
    public String userId;

    @SerializedName("phoneNumber")
    public String phoneNumber;
}
