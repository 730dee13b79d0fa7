/*
 * Answer to one product extra attribute, sent inside ApplicationCreateDTO.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

public class CustomProductQuestion {
    @SerializedName("productExtraAttribute")
    public ProductExtraAttribute productExtraAttribute;

    @SerializedName("answer")
    public String answer;
}
