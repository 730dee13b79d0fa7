/*
 * Request body that saves the customer agreements the user accepted.
 */
package com.example.imecemobil.models.request;

import com.example.imecemobil.models.Responses.CustomerAgreementItemResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SaveDomainAgreementRequest {
    @SerializedName("customerAgreementList")
    public List<CustomerAgreementItemResponse> customerAgreementList;
}
