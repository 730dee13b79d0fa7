/*
 * One customer agreement: code, document id and version, domain, status, and the user and phone
 * number it belongs to. Read in agreement lists and sent back when saving agreements.
 */
package com.example.imecemobil.models.Responses;

import com.google.gson.annotations.SerializedName;

public class CustomerAgreementItemResponse {
    @SerializedName("code")
    public String code;

    @SerializedName("documentId")
    public Integer documentId;

    @SerializedName("documentVersion")
    public String documentVersion;

    @SerializedName("domainId")
    public Integer domainId;

    @SerializedName("status")
    public Integer status;

    @SerializedName("userId")
    public String userId;

    @SerializedName("phoneNumber")
    public String phoneNumber;
}
