/*
 * Gson envelope for a list of beneficiary advance processes, with a response id, timestamp,
 * correlation id and success flag. Success is a boxed Boolean, so it is null when the key is
 * absent.
 */
package com.example.imecemobil.models.Responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PagedListResultResponse {
    @SerializedName("id")
    public String id;
    @SerializedName("timestamp")
    public String timestamp;
    @SerializedName("correlationId")
    public String correlationId;
    @SerializedName("resultList")
    public List<BeneficiaryAdvanceProcessDTO> resultList;
    @SerializedName("success")
    public Boolean success;
}
