/*
 * Party type declared for a new beneficiary, given by its level.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

public class PartyType {
    @SerializedName("partyLevel")
    public String partyLevel;
}
