/*
 * Reply of the bank products lookup. The app reads none of its members.
 */
package com.example.imecemobil.models;

public class BankProductResponse {
}
