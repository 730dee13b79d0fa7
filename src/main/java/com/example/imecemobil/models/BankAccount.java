/*
 * Bank account sent with a new beneficiary: bank name, IBAN, currency name and code, and whether
 * it is the default account.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

public class BankAccount {
    @SerializedName("bankName")
    public String bankName;

    @SerializedName("iban")
    public String iban;

    @SerializedName("currency")
    public String currency;

    @SerializedName("currencyCode")
    public Integer currencyCode;

    @SerializedName("defaultBankAccount")
    public boolean defaultBankAccount;
}
