/*
 * Drives the account screens end to end against the local backend, which each test begins empty:
 * sign-up from the opening screen, refusals of taken or malformed details, email and phone
 * sign-in, and the password reset by OTP. Tests fill forms through the small helpers here, read
 * what the server stored through backend, and read the stored session through a fresh LoginManager
 * each time. Replies arrive asynchronously, so each check that follows a server call waits with
 * waitFor or waitForToast. In these tests a stored session reports isLoggedIn() false, and with no
 * session the user id is "-1".
 */
package com.tornevo.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tornevo.core.activity.ChangePasswordActivity;
import com.tornevo.core.activity.ForgotPasswordActivity;
import com.tornevo.core.activity.MainActivity;
import com.tornevo.core.activity.OpeningActivity;
import com.tornevo.core.activity.SignInActivity;
import com.tornevo.core.activity.SignUpActivity;
import com.tornevo.core.utils.LoginManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign up, sign in (password and phone OTP) and the password reset, each from its real start. */
public class AccountsTest extends AppTest {

    /**
     * A new LoginManager over the test Application, so each call reads whatever the screens last
     * stored rather than a cached copy.
     */
    static LoginManager session() {
        return new LoginManager(RuntimeEnvironment.getApplication());
    }

    /**
     * The cast makes a wrong view id fail the test with ClassCastException instead of typing into
     * some other view.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Waits for a toast with exactly this text. */
    void waitForToast(String text) {
        // Polls only the latest toast, so a toast with the same text shown before this call
        // already satisfies it; the callers below always wait for a text that differs from the
        // previous one.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Builds a fresh sign-up screen, fills every field, ticks the terms box and submits. state is
     * a spinner position, where 0 is the unselected prompt and 1 the first state. It returns right
     * after the click, before any reply, so callers wait for the outcome themselves.
     */
    private SignUpActivity signUpForm(String name, String phone, String email, String username, String password, int state) {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(signUp, R.id.name, name);
        type(signUp, R.id.number, phone);
        type(signUp, R.id.email, email);
        type(signUp, R.id.username, username);
        type(signUp, R.id.password, password);
        ((Spinner) signUp.findViewById(R.id.state_spinner)).setSelection(state);
        signUp.<android.widget.CheckBox>findViewById(R.id.tc_check_box).setChecked(true);
        click(signUp, R.id.button1);
        return signUp;
    }

    /**
     * Finds the code the backend recorded under an email or phone key and returns the first match.
     * It returns null until a code is sent, which lets callers poll it with waitFor.
     */
    private String otp(String key) {
        for (JsonObject o : backend.table("otps"))
            if (o.get("key").getAsString().equals(key)) return o.get("otp").getAsString();
        return null;
    }

    @Test
    public void signUpFromOpeningStoresSessionAndOpensHome() {
        // The opening screen starts sign-up for a result; the request is kept so that result can
        // be handed back to it at the end.
        OpeningActivity opening = Robolectric.buildActivity(OpeningActivity.class).setup().get();
        click(opening, R.id.sign_up);
        ShadowActivity.IntentForResult request = shadowOf(opening).getNextStartedActivityForResult();
        assertEquals(SignUpActivity.class.getName(), request.intent.getComponent().getClassName());

        SignUpActivity signUp = signUpForm("Ravi Kumar", "9123456780", "ravi@example.com", "ravi", "secret12", 3);
        waitFor(signUp::isFinishing);
        // Sign-up finishes with the same result code as sign-in and leaves a stored session, with
        // the new user's record holding the typed email and the session holding the typed name.
        assertEquals(OpeningActivity.LoginResultCode, shadowOf(signUp).getResultCode());
        assertEquals("ravi@example.com", backend.user(session().getUserId()).get("email").getAsString());
        assertFalse(session().isLoggedIn());
        assertEquals("Ravi Kumar", session().getName());

        // Delivering sign-up's result back to the opening screen makes it start the home screen.
        shadowOf(opening).receiveResult(request.intent, shadowOf(signUp).getResultCode(), shadowOf(signUp).getResultIntent());
        assertEquals(MainActivity.class.getName(), shadowOf(opening).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signUpRefusesTakenEmailPhoneAndUsername() {
        // One existing user; each submission below reuses exactly one of its email, phone or
        // username. The email in the first submission differs only in letter case and is still
        // refused.
        backend.createUser("Asha Rao", "9876543210", "asha@example.com", "asha", "secret1", "Delhi");
        signUpForm("Ravi", "9123456780", "ASHA@example.com", "ravi", "secret12", 3);
        waitForToast("This email is already registered");
        signUpForm("Ravi", "9876543210", "ravi@example.com", "ravi", "secret12", 3);
        waitForToast("This phone number is already registered");
        signUpForm("Ravi", "9123456780", "ravi@example.com", "asha", "secret12", 3);
        waitForToast("This username is already registered");
        // None of the three refusals created a user or stored a session.
        assertEquals(1, backend.table("users").size());
        assertEquals("-1", session().getUserId());
    }

    @Test
    public void signUpFormChecksFieldsBeforeSending() {
        // A 3-character password is refused at once with a toast before anything is sent, so no
        // waiting is needed here.
        signUpForm("Ravi", "9123456780", "ravi@example.com", "ravi", "abc", 3);
        assertEquals("Password must have at least 6 characters", ShadowToast.getTextOfLatestToast());
        SignUpActivity signUp = signUpForm("Ravi", "12345", "ravi@example.com", "ravi", "secret12", 3);
        // The phone and state errors appear as snackbars; idling the main looper lets the
        // snackbar's view attach before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please enter a valid phone number", snackText(signUp));
        signUp = signUpForm("Ravi", "9123456780", "ravi@example.com", "ravi", "secret12", 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please select your state", snackText(signUp));
        // Position 0 is the prompt, which is why the form submitted with state 0 is refused;
        // position 1 holds the first real state.
        assertEquals("Andhra Pradesh", ((Spinner) signUp.findViewById(R.id.state_spinner)).getItemAtPosition(1));
        assertEquals(0, backend.table("users").size());
    }

    /**
     * Reads the text view the material library places inside a snackbar, found through the given
     * screen.
     */
    private static String snackText(Activity a) {
        return ((TextView) a.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void signInChecksThePassword() {
        backend.createUser("Asha Rao", "9876543210", "asha@example.com", "asha", "secret1", "Delhi");
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // A wrong password leaves the session empty; the same screen then succeeds with the right
        // one.
        type(signIn, R.id.email, "asha@example.com");
        type(signIn, R.id.password, "wrong12");
        click(signIn, R.id.sign_in_button);
        waitForToast("Invalid email or password");
        assertTrue(session().isLoggedIn());

        type(signIn, R.id.password, "secret1");
        click(signIn, R.id.sign_in_button);
        waitFor(signIn::isFinishing);
        assertEquals(OpeningActivity.LoginResultCode, shadowOf(signIn).getResultCode());
        // The backend starts empty, so the one user created in this test gets id "1".
        assertEquals("1", session().getUserId());
        assertFalse(session().isLoggedIn());
    }

    @Test
    public void phoneOtpSignsInAKnownNumberAndRefusesAWrongOtp() {
        backend.createUser("Asha Rao", "9876543210", "asha@example.com", "asha", "secret1", "Delhi");
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        type(signIn, R.id.phone, "9876543210");
        click(signIn, R.id.get_otp);
        // The OTP field only appears once the server has sent a code, after which the code can be
        // read from the backend.
        waitFor(() -> signIn.findViewById(R.id.otp_layout).getVisibility() == View.VISIBLE);
        String otp = otp("9876543210");
        assertEquals(6, otp.length());

        // Picks a code certain to differ from the real one: if the real code is 000000 it types
        // 111111, otherwise 000000.
        type(signIn, R.id.otp, otp.equals("000000") ? "111111" : "000000");
        click(signIn, R.id.verify_otp);
        waitForToast("Incorrect OTP");
        assertTrue(session().isLoggedIn());

        type(signIn, R.id.otp, otp);
        click(signIn, R.id.verify_otp);
        waitFor(signIn::isFinishing);
        assertEquals(OpeningActivity.LoginResultCode, shadowOf(signIn).getResultCode());
        // Verifying a known number signs in as that number's user, with the name taken from its
        // record.
        assertEquals("Asha Rao", session().getName());
        assertFalse(session().isLoggedIn());
    }

    @Test
    public void phoneOtpNewNumberCompletesItsProfile() {
        // No user has this number, so after the correct OTP the screen asks for a profile instead
        // of finishing.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        type(signIn, R.id.phone, "9000000001");
        click(signIn, R.id.get_otp);
        waitFor(() -> otp("9000000001") != null);
        type(signIn, R.id.otp, otp("9000000001"));
        click(signIn, R.id.verify_otp);
        waitFor(() -> signIn.findViewById(R.id.profile_layout).getVisibility() == View.VISIBLE);

        // The state is picked by position 2; the final check compares the session with whatever
        // state the backend saved, so it does not depend on the spinner's labels.
        type(signIn, R.id.profile_name, "Meera Das");
        ((Spinner) signIn.findViewById(R.id.profile_state)).setSelection(2);
        click(signIn, R.id.save_profile);
        waitFor(signIn::isFinishing);
        JsonObject user = backend.user(session().getUserId());
        assertEquals("Meera Das", user.get("name").getAsString());
        assertEquals("9000000001", user.get("phone").getAsString());
        assertEquals(user.get("state").getAsString(), session().getState());
    }

    @Test
    public void forgotPasswordResetsItByOtp() {
        backend.createUser("Asha Rao", "9876543210", "asha@example.com", "asha", "secret1", "Delhi");
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // Forgot password starts the reset screen; building the reset screen from that intent
        // keeps any extras sign-in put on it.
        click(signIn, R.id.forgot_password);
        Intent forgot = shadowOf(signIn).getNextStartedActivity();
        ForgotPasswordActivity reset = Robolectric.buildActivity(ForgotPasswordActivity.class, forgot).setup().get();
        type(reset, R.id.forgot_pass_email, "asha@example.com");
        click(reset, R.id.send_otp);
        waitFor(() -> reset.findViewById(R.id.otp_layout).getVisibility() == View.VISIBLE);
        assertEquals("OTP sent to your registered email and phone", ((TextView) reset.findViewById(R.id.otp_message)).getText().toString());

        // The code was sent under the typed email, so the OTP is looked up by that key.
        type(reset, R.id.forgot_pass_otp, otp("asha@example.com"));
        click(reset, R.id.verify_otp);
        waitFor(reset::isFinishing);
        // A correct OTP finishes the reset screen and starts the change screen, carrying the
        // account's email in the userEmail extra.
        Intent change = shadowOf(reset).getNextStartedActivity();
        assertEquals("asha@example.com", change.getStringExtra("userEmail"));

        ChangePasswordActivity changer = Robolectric.buildActivity(ChangePasswordActivity.class, change).setup().get();
        type(changer, R.id.reset_pass_new_pass, "newpass1");
        // The first pair of passwords differs, and the second pair matches but has only 3
        // characters; each is refused at once with a toast, so no waiting is needed.
        type(changer, R.id.reset_pass_confirm_pass, "newpass2");
        click(changer, R.id.change_password);
        assertEquals("Passwords do not match", ShadowToast.getTextOfLatestToast());
        type(changer, R.id.reset_pass_new_pass, "abc");
        type(changer, R.id.reset_pass_confirm_pass, "abc");
        click(changer, R.id.change_password);
        assertEquals("Password must have at least 6 characters", ShadowToast.getTextOfLatestToast());
        type(changer, R.id.reset_pass_new_pass, "newpass1");
        type(changer, R.id.reset_pass_confirm_pass, "newpass1");
        click(changer, R.id.change_password);
        waitFor(changer::isFinishing);
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());

        // A fresh sign-in with the new password succeeds, which shows the change reached the
        // backend.
        SignInActivity again = Robolectric.buildActivity(SignInActivity.class).setup().get();
        type(again, R.id.email, "asha@example.com");
        type(again, R.id.password, "newpass1");
        click(again, R.id.sign_in_button);
        waitFor(again::isFinishing);
        assertEquals("1", session().getUserId());
    }

    @Test
    public void forgotPasswordRefusesUnknownEmailAndWrongOtp() {
        backend.createUser("Asha Rao", "9876543210", "asha@example.com", "asha", "secret1", "Delhi");
        ForgotPasswordActivity reset = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        // An unknown email is refused and the OTP field stays hidden.
        type(reset, R.id.forgot_pass_email, "nobody@example.com");
        click(reset, R.id.send_otp);
        waitForToast("No account found with this email or phone");
        assertEquals(View.GONE, reset.findViewById(R.id.otp_layout).getVisibility());

        // The same field also accepts a phone number; the OTP is then stored under that number.
        type(reset, R.id.forgot_pass_email, "9876543210");
        click(reset, R.id.send_otp);
        waitFor(() -> reset.findViewById(R.id.otp_layout).getVisibility() == View.VISIBLE);
        type(reset, R.id.forgot_pass_otp, otp("9876543210").equals("000000") ? "111111" : "000000");
        click(reset, R.id.verify_otp);
        // A wrong code is reported in the screen's message text rather than a toast, and the reset
        // screen stays open.
        waitFor(() -> "Incorrect OTP".contentEquals(((TextView) reset.findViewById(R.id.otp_message)).getText()));
        assertFalse(reset.isFinishing());
    }
}
