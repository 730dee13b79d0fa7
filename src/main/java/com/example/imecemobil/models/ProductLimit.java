/*
 * Limit rule linking a product id and a profile attribute id to an amount. The amount applies
 * under a condition id and a condition value, both read by Gson.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductLimit  implements Serializable {
    @SerializedName("amount")
    public String amount;
    @SerializedName("product")
    public Integer product;
    @SerializedName("profileExtraAttribute")
    public Integer profileExtraAttribute;
    @SerializedName("conditionId")
    public Integer conditionId;
    @SerializedName("conditionValue")
    public String conditionValue;
}
