/*
 * Detailed product read by Gson: identity, texts, type, dates as yyyy-MM-dd strings, amount and
 * quantity bounds, free amount and quantity flags, unit, document id, link, limits, extra
 * attributes and suppliers. It travels in Bundles, so it and everything it holds are Serializable.
 * Amount bounds are decimal strings, quantity bounds are Integers.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProductDetail implements Serializable {
    @SerializedName("id")
    public Integer id;

    @SerializedName("name")
    public String name;

    @SerializedName("description")
    public String description;

    @SerializedName("acceptanceText")
    public String acceptanceText;

    @SerializedName("productType")
    public Integer productType;

    @SerializedName("releaseDate")
    public String releaseDate;

    @SerializedName("lastReleaseDate")
    public String lastReleaseDate;

    @SerializedName("endDate")
    public String endDate;

    @SerializedName("documentId")
    public Integer documentId;

    @SerializedName("unitId")
    public Integer unitId;

    @SerializedName("url")
    public String url;

    @SerializedName("isApplicationValue")
    public boolean isApplicationValue;

    @SerializedName("minAmount")
    public String minAmount;

    @SerializedName("maxAmount")
    public String maxAmount;

    @SerializedName("minCreditAmount")
    public String minCreditAmount;

    @SerializedName("maxCreditAmount")
    public String maxCreditAmount;

    @SerializedName("minAdvanceAmount")
    public String minAdvanceAmount;

    @SerializedName("maxAdvanceAmount")
    public String maxAdvanceAmount;

    @SerializedName("freeAmountStatus")
    public boolean freeAmountStatus;

    @SerializedName("freeQuantityStatus")
    public boolean freeQuantityStatus;

    @SerializedName("minQuantity")
    public Integer minQuantity;

    @SerializedName("maxQuantity")
    public Integer maxQuantity;

    @SerializedName("productLimits")
    public List<ProductLimit> productLimits;

    @SerializedName("extraAttributeList")
    public List<ProductExtraAttributeDTO> extraAttributeList;

    @SerializedName("suppliers")
    public List<SupplierDTO> suppliers;
}
