/*
 * Reply of the product types lookup, listing the types.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductTypeResponse {
    @SerializedName("typeList")
    public List<ProductType> typeList;
}
