/*
 * Answer to one profile extra attribute, sent inside BeneficiaryCreateDTO together with the id of
 * the profile it belongs to.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

public class CustomProfileQuestion {
    @SerializedName("profile")
    public Integer profile;

    @SerializedName("extraAttribute")
    public ProfileExtraAttribute extraAttribute;

    @SerializedName("answer")
    public String answer;
}
