/*
 * Reply of the form-encoded authenticate call. The app reads none of its members.
 */
package com.example.imecemobil.models;

public class AuthenticateResponse {
}
