/*
 * One product type from the product types lookup, given by its numeric id.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

public class ProductType {
    @SerializedName("id")
    public Integer id;
}
