/*
 * Robolectric tests for the start graph: the first screen shown by startPage depending on stored
 * preferences and the Globals singleton, the company list and its login hand-off, and the exit
 * approval screen's two buttons. Preferences and Globals are set before startPage, because the
 * start destination is chosen when the page opens.
 */
package com.example.imecemobil.auth;

import static com.example.imecemobil.TestSupport.click;
import static com.example.imecemobil.TestSupport.idle;
import static com.example.imecemobil.TestSupport.server;
import static com.example.imecemobil.TestSupport.startPage;
import static com.example.imecemobil.TestSupport.startServer;
import static com.example.imecemobil.TestSupport.waitFor;
import static com.example.imecemobil.auth.Flow.dest;
import static com.example.imecemobil.auth.Flow.nav;
import static com.example.imecemobil.auth.Flow.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.imecemobil.R;
import com.example.imecemobil.StartPageActivity;
import com.example.imecemobil.globals.Globals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J4 onboarding, J5 company selection, J14 exit approval. */
@RunWith(RobolectricTestRunner.class)
public class StartGraphTest {

    @Before
    public void setUp() {
        startServer();
    }

    @Test
    public void onboardingSkipGoesToCompanySelection() {
        StartPageActivity a = startPage();
        assertEquals(R.id.FAFOnboarding_1Fragment, dest(a));
        click(a, R.id.skip_button);
        assertEquals(R.id.companySelectionFragment, dest(a));
    }

    @Test
    public void registeredDeviceSkipsOnboarding() {
        // Both keys are written and committed before startPage, so the onboarding pages are
        // skipped.
        prefs().edit().putString("DEVICE_REGISTER", "true").putString("PHONE_REGISTER", Flow.BENEFICIARY).commit();
        assertEquals(R.id.companySelectionFragment, dest(startPage()));
    }

    @Test
    public void passwordChangeGoesToLoginWithRealm() {
        Globals.getInstance().passwordChanged = true;
        Globals.getInstance().realm = "ornekkoop";
        StartPageActivity a = startPage();
        assertEquals(R.id.loginFragment, dest(a));
        assertEquals("ornekkoop", nav(a).getCurrentBackStackEntry().getArguments().getString("realm"));
        // The passwordChanged flag is cleared once used, so a later start will not jump to login
        // again.
        assertFalse(Globals.getInstance().passwordChanged);
    }

    @Test
    public void passwordChangeOnARegisteredDeviceGoesToLoginOnly() {
        prefs().edit().putString("DEVICE_REGISTER", "true").putString("PHONE_REGISTER", Flow.BENEFICIARY).commit();
        Globals.getInstance().passwordChanged = true;
        Globals.getInstance().realm = "ornekkoop";
        // When both conditions hold, the password change wins and login is shown.
        assertEquals(R.id.loginFragment, dest(startPage()));
    }

    @Test
    public void companySelectionListsRealmsAndOpensLoginWithLogo() {
        StartPageActivity a = startPage();
        click(a, R.id.skip_button);
        RecyclerView list = a.findViewById(R.id.company_view);
        assertTrue(waitFor(() -> list.getAdapter() != null));
        // The server lists two customer domains, and each becomes one row.
        assertEquals(2, list.getAdapter().getItemCount());
        Flow.pickRealm(a, "demotarim");
        assertEquals(R.id.loginFragment, dest(a));
        assertEquals("demotarim", Globals.getInstance().realm);
        assertEquals("demotarim", nav(a).getCurrentBackStackEntry().getArguments().getString("realm"));
        String logo = server.customerDomains.get(1).get("domainImage").getAsString();
        // "demotarim" is the server's second domain (index 1). Its domainImage is stored under
        // "logo" in the preferences, and the login screen shows it as a drawable.
        assertEquals(logo, prefs().getString("logo", ""));
        assertNotNull(((ImageView) a.findViewById(R.id.company_logo)).getDrawable());
    }

    @Test
    public void exitApprovalApprovesToCompaniesOrCancelsToLogin() {
        StartPageActivity a = Flow.openLogin("ornekkoop");
        // The exit screen is opened straight through the nav controller from login; idle lets the
        // navigation finish before its buttons are found.
        nav(a).navigate(LoginFragmentDirections.actionLoginFragmentToExitApprovalFragment());
        idle();
        click(a, R.id.cancel_button);
        assertEquals(R.id.loginFragment, dest(a));
        nav(a).navigate(LoginFragmentDirections.actionLoginFragmentToExitApprovalFragment());
        idle();
        // Approve leaves the realm's login for company selection, while cancel above returned to
        // login.
        click(a, R.id.approve_button);
        assertEquals(R.id.companySelectionFragment, dest(a));
    }
}
