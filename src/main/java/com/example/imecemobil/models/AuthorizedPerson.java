/*
 * Authorized person entry listed in BeneficiaryCreateDTO. The app fills none of its members.
 */
package com.example.imecemobil.models;

public class AuthorizedPerson {
}
