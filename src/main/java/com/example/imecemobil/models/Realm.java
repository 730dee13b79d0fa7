/*
 * One realm (company) offered on the company selection screen, given by its name.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

public class Realm {
    @SerializedName("name")
    public String name;
}
