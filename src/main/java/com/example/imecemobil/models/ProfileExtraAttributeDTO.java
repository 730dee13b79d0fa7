/*
 * Pairs a profile extra attribute with the answer given to it.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProfileExtraAttributeDTO implements Serializable {
    @SerializedName("extraAttribute")
    public ProfileExtraAttribute extraAttribute;

    @SerializedName("answer")
    public String answer;
}
