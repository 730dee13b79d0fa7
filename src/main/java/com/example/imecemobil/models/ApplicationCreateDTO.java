/*
 * Request body for creating an application, which the caller fills field by field before Gson
 * writes it as JSON.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApplicationCreateDTO {

    /**
     * A public no-argument constructor lets callers and Gson build an empty instance and set the
     * public fields afterwards.
     */
    public ApplicationCreateDTO() {
    }

    @SerializedName("productId")
    public Integer productId;

    @SerializedName("applicationQuantity")
    public String applicationQuantity;

    @SerializedName("applicationAmount")
    public String applicationAmount;

    @SerializedName("beneficiaryId")
    public Long beneficiaryId;

    @SerializedName("filterName")
    public String filterName;

    @SerializedName("version")
    public Integer version;

    /**
     * This key is snake_case, unlike the others. Because the field is a primitive boolean, it is
     * always written and is false unless set.
     */
    @SerializedName("acceptance_text_approved")
    public boolean acceptanceTextApproved;

    @SerializedName("phoneNumber")
    public String phoneNumber;

    /**
     * Written under the singular key "customProductQuestionDTO" although it holds a list.
     */
    @SerializedName("customProductQuestionDTO")
    public List<CustomProductQuestion> customProductQuestions;
}
