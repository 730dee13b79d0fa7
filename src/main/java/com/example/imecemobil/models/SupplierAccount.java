/*
 * Bank account of a supplier: id, bank name, IBAN, currency name and code, status, and whether it
 * is the virtual bank account.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

public class SupplierAccount {
    @SerializedName("id")
    public Integer id;

    @SerializedName("bankName")
    public String bankName;

    @SerializedName("iban")
    public String iban;

    @SerializedName("currency")
    public String currency;

    @SerializedName("currencyCode")
    public Integer currencyCode;

    @SerializedName("status")
    public String status;

    @SerializedName("virtualBankAccountFlag")
    public boolean virtualBankAccountFlag;
}
