/*
 * Request body that starts an application process with the filled ApplicationCreateDTO.
 */
package com.example.imecemobil.models.request;

import com.example.imecemobil.models.ApplicationCreateDTO;
import com.google.gson.annotations.SerializedName;

public class ApplicationCreateRequest {
    @SerializedName("applicationCreateDTO")
    public ApplicationCreateDTO applicationCreateDTO;
}
