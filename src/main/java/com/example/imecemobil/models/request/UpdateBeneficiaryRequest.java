/*
 * Request body that updates a beneficiary, telling whether the user updates their own record.
 */
package com.example.imecemobil.models.request;

import com.example.imecemobil.models.BeneficiaryUpdateDTO;
import com.google.gson.annotations.SerializedName;

public class UpdateBeneficiaryRequest {
    @SerializedName("selfUpdate")
    public boolean selfUpdate;

    @SerializedName("beneficiaryUpdateDTO")
    public BeneficiaryUpdateDTO beneficiaryUpdateDTO;
}
