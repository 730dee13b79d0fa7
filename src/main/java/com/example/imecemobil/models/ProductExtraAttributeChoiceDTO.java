/*
 * One selectable choice, linked back to its attribute through productExtraAttributeId.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductExtraAttributeChoiceDTO implements Serializable {

    @SerializedName("id")
    public Integer id;

    @SerializedName("productExtraAttributeId")
    public Integer productExtraAttributeId;

    @SerializedName("choice")
    public String choice;
}
