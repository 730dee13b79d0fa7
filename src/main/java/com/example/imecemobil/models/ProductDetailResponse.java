/*
 * Reply of the product lookup by id: a success flag and the product detail.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

public class ProductDetailResponse {
    @SerializedName("success")
    public boolean success;

    @SerializedName("productDetail")
    public ProductDetail productDetail;
}
