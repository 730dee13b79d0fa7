/*
 * Reply of the advance process start. The app reads none of its members.
 */
package com.example.imecemobil.models.Responses;

public class StartCreateBeneficiaryAdvanceProcessResponse {
}
