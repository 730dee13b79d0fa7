/*
 * Reply of a value set lookup such as cities or provinces.
 */
package com.example.imecemobil.models.Responses;

import com.example.imecemobil.models.VsdDTO;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServiceResponse {
    @SerializedName("vsdDTOList")
    public List<VsdDTO> vsdDTOList;
}
