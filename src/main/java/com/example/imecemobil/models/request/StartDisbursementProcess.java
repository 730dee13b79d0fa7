/*
 * Request body that starts a disbursement process with the disbursement to save.
 */
package com.example.imecemobil.models.request;

import com.google.gson.annotations.SerializedName;

public class StartDisbursementProcess {
    @SerializedName("saveDisbursementRequest")
    public SaveDisbursementRequest saveDisbursementRequest;
}
