/*
 * One disbursement record read by Gson, with its quantity, amount, date, status, document id and
 * the application it belongs to.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

public class Disbursement {
    @SerializedName("disbursementQuantity")
    public String quantity;

    @SerializedName("disbursementAmount")
    public String amount;

    @SerializedName("disbursementDate")
    public String disbursementDate;

    /**
     * The nested object arrives under the key "applicationDTO" and is parsed with the Application
     * model.
     */
    @SerializedName("applicationDTO")
    public Application application;
    @SerializedName("status")
    public String status;

    @SerializedName("documentId")
    public Integer documentId;
}
