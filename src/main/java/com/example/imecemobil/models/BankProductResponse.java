/*
 * Reply of the bank products lookup: the products the home page lists through BankProductAdapter.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BankProductResponse {
    @SerializedName("resultList")
    public List<BankProduct> resultList;
}
