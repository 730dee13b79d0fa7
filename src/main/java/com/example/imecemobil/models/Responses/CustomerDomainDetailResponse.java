/*
 * Gson wrapper for the list of customer domain details returned under one JSON key.
 */
package com.example.imecemobil.models.Responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomerDomainDetailResponse {
    @SerializedName("customerDomainDetailDTOList")
    public List<CustomerDomainDetailDTO> customerDomainDetailDTOList;
}
