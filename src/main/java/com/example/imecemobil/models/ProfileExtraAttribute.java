/*
 * Describes one extra question of a profile: ids, group, name and type, required flag, whether the
 * main firm answers it, numeric and length bounds, selectable choices and the answer given. Bounds
 * are Integers that stay null when absent. It is used as a HashMap key with plain identity
 * equality, and is Serializable because Beneficiary holds it.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProfileExtraAttribute implements Serializable {
    @SerializedName("id")
    public Integer id;

    @SerializedName("customId")
    public Integer customId;

    @SerializedName("groupId")
    public Integer groupId;

    @SerializedName("groupName")
    public String groupName;

    @SerializedName("name")
    public String name;

    @SerializedName("type")
    public String type;

    @SerializedName("required")
    public boolean required;

    @SerializedName("isAnswerMainFirm")
    public boolean isAnswerMainFirm;

    @SerializedName("minValue")
    public Integer minValue;

    @SerializedName("maxValue")
    public Integer maxValue;

    @SerializedName("minLength")
    public Integer minLength;

    @SerializedName("maxLength")
    public Integer maxLength;

    @SerializedName("extraAttributeChoices")
    public List<ProfileExtraAttributeChoice> extraAttributeChoices;

    @SerializedName("answer")
    public String answer;
}
