/*
 * Contact person of a supplier: id, name, surname, e-mail, phone, whether it is the default
 * contact and whether it is a B2B user.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

public class SupplierContact {
    @SerializedName("id")
    public Integer id;

    @SerializedName("name")
    public String name;

    @SerializedName("surname")
    public String surname;

    @SerializedName("email")
    public String email;

    @SerializedName("phone")
    public String phone;

    @SerializedName("defaultContact")
    public boolean defaultContact;

    @SerializedName("b2bUser")
    public boolean b2bUser;
}
