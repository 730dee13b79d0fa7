/*
 * Gson request body that links a beneficiary to a profile extra attribute and a document, all by
 * their numeric ids.
 */
package com.example.imecemobil.models.request;

import com.google.gson.annotations.SerializedName;

public class UpdateBeneficiaryExtraInformationRequest {
    @SerializedName("profileExtraAttributeId")
    public Long profileExtraAttributeId;
    @SerializedName("beneficiaryId")
    public Long beneficiaryId;
    @SerializedName("documentId")
    public Long documentId;
}
