/*
 * Reply listing the customer agreements of a phone number.
 */
package com.example.imecemobil.models.Responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomerAgreementResponseList {
    @SerializedName("customerAgreementDTOList")
    public List<CustomerAgreementItemResponse> customerAgreementDTOList;
}
