/*
 * Robolectric tests for the phone sign-up path: number entry, SMS code check, then password entry
 * with two consent texts, success, and a first login. openSmsCheck brings each test from the login
 * screen to the SMS request, and readAndApprove accepts one consent text and returns to the
 * password screen. Codes come from server.lastSmsCode, and the created user is read back from
 * server.users. The tests that leave screens while a request is pending rely on
 * Flow.leaveWhilePending and then check where navigation ended and that no dialog is left showing.
 */
package com.example.imecemobil.auth;

import static com.example.imecemobil.TestSupport.click;
import static com.example.imecemobil.TestSupport.server;
import static com.example.imecemobil.TestSupport.startServer;
import static com.example.imecemobil.TestSupport.text;
import static com.example.imecemobil.TestSupport.type;
import static com.example.imecemobil.TestSupport.waitFor;
import static com.example.imecemobil.auth.Flow.BENEFICIARY;
import static com.example.imecemobil.auth.Flow.dest;
import static com.example.imecemobil.auth.Flow.dialogMessage;
import static com.example.imecemobil.auth.Flow.enterCode;
import static com.example.imecemobil.auth.Flow.leaveWhilePending;
import static com.example.imecemobil.auth.Flow.login;
import static com.example.imecemobil.auth.Flow.openLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import com.example.imecemobil.R;
import com.example.imecemobil.StartPageActivity;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J9 sign-up: phone, SMS code, password with the two consent texts, success, then login. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    static final String NEW_USER = "5337778899";

    @Before
    public void setUp() {
        startServer();
    }

    /** From login to the sign-up SMS screen with a new number. */
    static StartPageActivity openSmsCheck(String phone) {
        StartPageActivity a = openLogin("ornekkoop");
        click(a, R.id.sign_up_text);
        assertEquals(R.id.signUpFragment, dest(a));
        type(a, R.id.phone_input_sign_up, phone);
        // With a number typed the continue button must be enabled; the tap then sends the request,
        // and callers wait for the SMS screen.
        assertTrue(a.findViewById(R.id.continue_button).isEnabled());
        click(a, R.id.continue_button);
        return a;
    }

    /**
     * Opens a consent text and approves it. pdfium does not load on the JVM: no page renders, so
     * the scroll that enables approve never comes; the approve button's own click path is taken.
     */
    static void readAndApprove(Activity a, int link, int screen, int box) {
        click(a, link);
        assertEquals(screen, dest(a));
        assertEquals(0, ((PDFView) a.findViewById(R.id.pdfView)).getPageCount());
        assertFalse(a.findViewById(R.id.approve_button).isEnabled());
        click(a, R.id.approve_button);
        assertEquals(R.id.setPasswordFragment, dest(a));
        assertTrue(((CheckBox) a.findViewById(box)).isChecked());
    }

    @Test
    public void newUserSignsUpReadsBothTextsAndLogsIn() {
        StartPageActivity a = openSmsCheck(NEW_USER);
        assertTrue(waitFor(() -> dest(a) == R.id.signUpSMSCheckFragment));
        enterCode(a, server.lastSmsCode(NEW_USER));
        assertTrue(waitFor(() -> dest(a) == R.id.setPasswordFragment));

        type(a, R.id.password_input, "246810");
        // The two passwords differ on purpose. Confirm stays disabled until both consent boxes are
        // ticked, and the mismatch is only reported when confirm is tapped.
        type(a, R.id.password_again_input, "246811");
        assertFalse(a.findViewById(R.id.confirm_button).isEnabled());
        readAndApprove(a, R.id.enlightenmentButton, R.id.fragment_enlightenment, R.id.enlightenmentCheckBox);
        readAndApprove(a, R.id.userAgreementButton, R.id.fragment_user_agreement, R.id.userAgreementCheckBox);
        // The second password survives the trips to both consent screens and back.
        assertEquals("246811", text(a, R.id.password_again_input));
        assertTrue(a.findViewById(R.id.confirm_button).isEnabled());
        click(a, R.id.confirm_button);
        assertEquals("Şifreler birbiri ile eşleşmiyor!", dialogMessage());

        type(a, R.id.password_again_input, "246810");
        click(a, R.id.confirm_button);
        assertTrue(waitFor(() -> dest(a) == R.id.fragment_sign_up_success));
        // The server must hold a user whose username is the phone number and whose password is the
        // one confirmed.
        assertNotNull(server.users.stream().filter(u -> NEW_USER.equals(u.get("username").getAsString())
                && "246810".equals(u.get("password").getAsString())).findFirst().orElse(null));

        click(a, R.id.continue_button);
        assertEquals(R.id.loginFragment, dest(a));
        login(a, NEW_USER, "246810");
        assertTrue(waitFor(() -> dest(a) == R.id.loginSMSCheckFragment));
        enterCode(a, server.lastSmsCode(NEW_USER));
        // Logged in with no beneficiary record yet: on to the KVKK consent of the sign-up forms.
        assertTrue(waitFor(() -> dest(a) == R.id.signUpKVKKConfirmationFragment));
    }

    @Test
    public void wrongCodeAndKnownNumberAreRefused() {
        StartPageActivity a = openSmsCheck(NEW_USER);
        assertTrue(waitFor(() -> dest(a) == R.id.signUpSMSCheckFragment));
        String code = server.lastSmsCode(NEW_USER);
        // Any code other than the one sent will do, so the test picks "000000", or "111111" when
        // the real code happens to be "000000".
        enterCode(a, code.equals("000000") ? "111111" : "000000");
        assertEquals("Hatalı kod!", dialogMessage());
        // A wrong code clears the last code box and keeps the user on the SMS screen.
        assertEquals("", text(a, R.id.code_input6));
        assertEquals(R.id.signUpSMSCheckFragment, dest(a));
        click(a, R.id.back_button);
        assertEquals(R.id.signUpFragment, dest(a));
        // The number is still in the field after going back, so continue requests a new code
        // without retyping.
        click(a, R.id.continue_button);
        assertTrue(waitFor(() -> dest(a) == R.id.signUpSMSCheckFragment));

        StartPageActivity b = openSmsCheck(BENEFICIARY);
        // BENEFICIARY is a number already known to the server, so the sign-up request is refused
        // with this dialog and the phone screen stays.
        assertTrue(waitFor(() -> "Girdiğiniz telefon numarası doğrulanamıyor!".equals(dialogMessage())));
        assertEquals(R.id.signUpFragment, dest(b));
    }

    @Test
    public void phoneAndCodeScreensIgnoreAnswersAfterLeaving() {
        StartPageActivity a = openLogin("ornekkoop");
        click(a, R.id.sign_up_text);
        type(a, R.id.phone_input_sign_up, NEW_USER);
        // The continue request starts, and the close button leaves before it is answered. The late
        // answer must not move the flow: it ends on login with the last dialog closed.
        leaveWhilePending(a, () -> a.findViewById(R.id.continue_button).performClick(), R.id.close_button, false);
        assertEquals(R.id.loginFragment, dest(a));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        StartPageActivity b = openSmsCheck(NEW_USER);
        assertTrue(waitFor(() -> dest(b) == R.id.signUpSMSCheckFragment));
        // Same for the code check: back is pressed while it is pending, and the flow must stay on
        // the phone screen.
        leaveWhilePending(b, () -> enterCode(b, server.lastSmsCode(NEW_USER)), R.id.back_button, false);
        assertEquals(R.id.signUpFragment, dest(b));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        type(b, R.id.phone_input_sign_up, NEW_USER);
        click(b, R.id.continue_button);
        assertTrue(waitFor(() -> dest(b) == R.id.signUpSMSCheckFragment));
        // The same leave is repeated with the last argument true, again expecting no dialog left
        // showing.
        leaveWhilePending(b, () -> enterCode(b, server.lastSmsCode(NEW_USER)), R.id.back_button, true);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void passwordAndPhoneScreensIgnoreAnswersAfterLeaving() {
        StartPageActivity a = openSmsCheck(NEW_USER);
        assertTrue(waitFor(() -> dest(a) == R.id.signUpSMSCheckFragment));
        enterCode(a, server.lastSmsCode(NEW_USER));
        assertTrue(waitFor(() -> dest(a) == R.id.setPasswordFragment));
        type(a, R.id.password_input, "246810");
        type(a, R.id.password_again_input, "246810");
        readAndApprove(a, R.id.enlightenmentButton, R.id.fragment_enlightenment, R.id.enlightenmentCheckBox);
        readAndApprove(a, R.id.userAgreementButton, R.id.fragment_user_agreement, R.id.userAgreementCheckBox);
        // Confirm starts the user creation, and close leaves before the answer, ending on login.
        leaveWhilePending(a, () -> a.findViewById(R.id.confirm_button).performClick(), R.id.close_button, false);
        assertEquals(R.id.loginFragment, dest(a));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        click(a, R.id.sign_up_text);
        // A different new number is used for this second phone request.
        type(a, R.id.phone_input_sign_up, "5337778800");
        leaveWhilePending(a, () -> a.findViewById(R.id.continue_button).performClick(), R.id.close_button, true);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
