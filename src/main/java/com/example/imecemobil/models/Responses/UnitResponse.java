/*
 * Reply of the units of measure lookup.
 */
package com.example.imecemobil.models.Responses;

import com.example.imecemobil.models.VsdDTO;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UnitResponse {
    @SerializedName("vsdDTOList")
    public List<VsdDTO> vsdDTOList;
}
