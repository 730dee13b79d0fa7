/*
 * Reply of the disbursement OTP check. The app only checks that a body arrived.
 */
package com.example.imecemobil.models.Responses;

public class DisbursementValidateOTPResponse {
}
