/*
 * One bank from the bare JSON array of the banks lookup: its code, numeric id and display name.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

public class Bank {
    @SerializedName("code")
    public String code;

    @SerializedName("id")
    public Integer id;

    @SerializedName("name")
    public String name;
}
