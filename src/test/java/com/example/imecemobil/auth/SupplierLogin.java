/*
 * Test helper that logs in the supplier through the start screen with a password and SMS code,
 * then builds and returns a set-up SupplierActivity from the intent that login recorded.
 */
package com.example.imecemobil.auth;

import static com.example.imecemobil.TestSupport.idle;
import static com.example.imecemobil.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.imecemobil.StartPageActivity;
import com.example.imecemobil.SupplierActivity;

import org.robolectric.Robolectric;

/** Logs in as the seeded supplier user (password and SMS code) and opens the SupplierActivity it starts. */
public final class SupplierLogin {
    private SupplierLogin() {
    }

    public static SupplierActivity open() {
        StartPageActivity a = Flow.openLogin("ornekkoop");
        Flow.loginWithSms(a, Flow.SUPPLIER, "654321");
        // Login starts the next activity later, so the helper polls with peek, which leaves the
        // intent in place, and then takes it with getNextStartedActivity.
        assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(SupplierActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records started intents, so the activity is built from that intent by
        // hand.
        SupplierActivity s = Robolectric.buildActivity(SupplierActivity.class, intent).setup().get();
        idle();
        return s;
    }
}
