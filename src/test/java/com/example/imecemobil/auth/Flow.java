package com.example.imecemobil.auth;

import static com.example.imecemobil.TestSupport.click;
import static com.example.imecemobil.TestSupport.idle;
import static com.example.imecemobil.TestSupport.type;
import static com.example.imecemobil.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.example.imecemobil.R;
import com.example.imecemobil.StartPageActivity;
import com.example.imecemobil.TestSupport;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Steps of the start graph that the auth tests share. */
final class Flow {
    static final String BENEFICIARY = "5321112233";
    static final String SUPPLIER = "5324445566";

    private Flow() {
    }

    static NavController nav(Activity a) {
        return Navigation.findNavController(a, R.id.nav_host_fragment);
    }

    static int dest(Activity a) {
        return nav(a).getCurrentDestination().getId();
    }

    /** The preferences file the start screens share (smartfarm_pref_file). */
    static SharedPreferences prefs() {
        Context c = RuntimeEnvironment.getApplication();
        return c.getSharedPreferences(c.getPackageName() + ".smartfarm_pref_file", Context.MODE_PRIVATE);
    }

    /** Lets the views lay out (RecyclerView rows appear on a layout pass). */
    static void layout() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Waits for the company list and taps the row showing this realm. */
    static void pickRealm(Activity a, String realm) {
        RecyclerView list = a.findViewById(R.id.company_view);
        assertTrue(waitFor(() -> list.getAdapter() != null));
        layout();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.realm_name);
            if (realm.equals(name.getText().toString())) {
                list.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row for " + realm);
    }

    /** Opens StartPageActivity and goes on to the login screen of the realm, as a person would. */
    static StartPageActivity openLogin(String realm) {
        StartPageActivity a = TestSupport.startPage();
        if (dest(a) == R.id.FAFOnboarding_1Fragment) {
            click(a, R.id.skip_button);
        }
        pickRealm(a, realm);
        assertEquals(R.id.loginFragment, dest(a));
        return a;
    }

    static void login(Activity a, String phone, String password) {
        type(a, R.id.phone_input, phone);
        type(a, R.id.password_input, password);
        click(a, R.id.login_button);
    }

    static void enterCode(Activity a, String code) {
        int[] cells = {R.id.code_input, R.id.code_input2, R.id.code_input3, R.id.code_input4, R.id.code_input5, R.id.code_input6};
        for (int i = 0; i < 6; i++) {
            type(a, cells[i], code.substring(i, i + 1));
        }
    }

    /** Password then the SMS code the stand-in sent. */
    static void loginWithSms(Activity a, String phone, String password) {
        login(a, phone, password);
        assertTrue(waitFor(() -> dest(a) == R.id.loginSMSCheckFragment));
        enterCode(a, TestSupport.server.lastSmsCode(phone));
    }

    /** Waits for the next activity the screen starts and gives its class name. */
    static String startedActivity(Activity a) {
        assertTrue("no activity started", waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent intent = shadowOf(a).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }

    /**
     * Sends a request while the stand-in holds its answer, closes the spinner and leaves the screen
     * as a person would (back), then lets the answer come, or fails the server when fail is set.
     */
    static void leaveWhilePending(Activity a, Runnable send, int leave, boolean fail) {
        synchronized (TestSupport.server) {
            send.run();
            ShadowDialog.getLatestDialog().cancel();
            click(a, leave);
            if (fail) {
                TestSupport.server.stop();
            }
        }
        idle();
    }

    /** The message of the last dialog shown. */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        return message.getText().toString();
    }
}
