/*
 * Describes one extra question attached to a product. It carries its name, order, numeric bounds,
 * a required flag, its group and type, and a list of selectable choices.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProductExtraAttribute implements Serializable {
    @SerializedName("id")
    public Integer id;

    @SerializedName("choiceOrder")
    public Integer choiceOrder;

    @SerializedName("name")
    public String name;

    /**
     * Integer bounds that stay null when the server omits them, so callers must null-check before
     * comparing.
     */
    @SerializedName("minValue")
    public Integer minValue;

    @SerializedName("maxValue")
    public Integer maxValue;

    @SerializedName("required")
    public Boolean required;

    /**
     * The key "productExtraAttributeGroup" fills groupId, and "extraAttributeType" fills type
     * below.
     */
    @SerializedName("productExtraAttributeGroup")
    public Integer groupId;

    @SerializedName("productExtraAttributeGroupName")
    public String groupName;

    @SerializedName("extraAttributeType")
    public String type;

    @SerializedName("extraAttributeChoiceDTOList")
    public List<ProductExtraAttributeChoiceDTO> productExtraAttributeChoiceDTOList;
}
