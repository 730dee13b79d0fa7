/*
 * Request body that starts a beneficiary creation process with the filled BeneficiaryCreateDTO.
 */
package com.example.imecemobil.models.request;

import com.example.imecemobil.models.BeneficiaryCreateDTO;
import com.google.gson.annotations.SerializedName;

public class BeneficiaryCreateRequest {
    @SerializedName("beneficiaryCreateDTO")
    public BeneficiaryCreateDTO beneficiaryCreateDTO;
}
