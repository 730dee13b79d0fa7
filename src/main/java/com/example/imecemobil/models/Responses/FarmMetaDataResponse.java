/*
 * Reply of a farm lookup (ownership, irrigation method or planted products).
 */
package com.example.imecemobil.models.Responses;

import com.example.imecemobil.models.FarmMetaDataGenericDTO;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FarmMetaDataResponse {
    @SerializedName("farmMetaDataGenericDTOList")
    public List<FarmMetaDataGenericDTO> farmMetaDataGenericDTOList;
}
