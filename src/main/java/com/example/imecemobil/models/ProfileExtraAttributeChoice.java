/*
 * One selectable choice of a profile extra attribute: id and text.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProfileExtraAttributeChoice implements Serializable {
    @SerializedName("id")
    public Integer id;

    @SerializedName("choice")
    public String choice;
}
