/*
 * Wrapper that reads a single ProductExtraAttribute from the JSON key "extraAttributeDTO".
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductExtraAttributeDTO implements Serializable {
    @SerializedName("extraAttributeDTO")
    public ProductExtraAttribute productExtraAttribute;
}
