/*
 * Gson-mapped record of one beneficiary advance process: bank name and IBAN, the linked
 * application, a status code, an error message and an internal process instance id.
 * PagedListResultResponse carries a list of these.
 */
package com.example.imecemobil.models.Responses;

import com.example.imecemobil.models.Application;
import com.google.gson.annotations.SerializedName;

public class BeneficiaryAdvanceProcessDTO {
    @SerializedName("id")
    public Long id;
    @SerializedName("bankName")
    public String bankName;
    @SerializedName("iban")
    public String iban;
    @SerializedName("applicationDTO")
    public Application applicationDTO;
    @SerializedName("status")
    public Integer status;
    @SerializedName("errorMessage")
    public String errorMessage;
    @SerializedName("internalProcessInstanceId")
    public String internalProcessInstanceId;
}
