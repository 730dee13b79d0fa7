/*
 * Reply of the beneficiary products lookup, listing the products.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductResponse {
    @SerializedName("resultList")
    public List<Product> resultList;
}
