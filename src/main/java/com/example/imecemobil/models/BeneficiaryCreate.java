/*
 * Request body of the save beneficiary call. The app sets none of its members.
 */
package com.example.imecemobil.models;

public class BeneficiaryCreate {
}
