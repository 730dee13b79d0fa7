/*
 * Reply of the device registration call. The app reads none of its members.
 */
package com.example.imecemobil.models;

public class MFADevicesResponse {
}
