/*
 * Pairs a supplier id with its limit, which is kept as a string.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SupplierDTO implements Serializable {
    /**
     * The JSON keys "supplierId" and "supplierLimit" fill the fields id and limit.
     */
    @SerializedName("supplierId")
    public Integer id;

    @SerializedName("supplierLimit")
    public String limit;
}
