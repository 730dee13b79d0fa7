/*
 * Occupation profile offered at sign-up: its id, name and the id of its icon document. Held by
 * Beneficiary, so it is Serializable.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Profile implements Serializable {
    @SerializedName("id")
    public Integer id;

    @SerializedName("documentId")
    public Integer documentId;

    @SerializedName("name")
    public String name;
}
