/*
 * Reply of the change password call. The app reads none of its members.
 */
package com.example.imecemobil.models;

public class UpdatePasswordResponse {
}
