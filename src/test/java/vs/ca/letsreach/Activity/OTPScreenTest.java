/*
 * Exercises the password reset. The forgot-password dialog on the login screen leads to OTPScreen.
 * Its update button checks the three fields in a fixed order, then compares the code with the one
 * the stub server holds for the user. A correct code replaces the stored password, the success
 * dialog returns to the login screen, and the new password logs in. A second test checks that each
 * eye icon toggles masking on its own field.
 */
package vs.ca.letsreach.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import vs.ca.letsreach.AppTest;
import vs.ca.letsreach.R;

public class OTPScreenTest extends AppTest {

    private OTPScreen screen;

    /**
     * Fills all three fields and taps update. Each call leaves a dialog that the following
     * assertion reads.
     */
    private void type(String code, String password, String confirm) {
        ((EditText) screen.findViewById(R.id.ed_otp)).setText(code);
        ((EditText) screen.findViewById(R.id.ed_newpasswprd)).setText(password);
        ((EditText) screen.findViewById(R.id.ed_comfirmpass)).setText(confirm);
        screen.findViewById(R.id.txt_Update).performClick();
    }

    @Test
    public void theCodeFromForgotPasswordSetsANewPasswordThatLogsIn() {
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        ((EditText) login.findViewById(R.id.login_etUsername)).setText("9000000002");
        login.findViewById(R.id.ForgotPassword).performClick();
        dialogTexts();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtClickHere).performClick();
        screen = Robolectric.buildActivity(OTPScreen.class, next()).setup().get();

        // Each of these four calls gets exactly one thing wrong. The messages therefore show the
        // order of the checks: code, new password, confirmation, then whether the two passwords
        // match.
        type("", "new102", "new102");
        assertTrue(dialogTexts().contains("Enter OTP"));
        type("111111", "", "new102");
        assertTrue(dialogTexts().contains("Enter New Password"));
        type("111111", "new102", "");
        assertTrue(dialogTexts().contains("Enter Confirm Password"));
        type("111111", "new102", "new103");
        assertTrue(dialogTexts().contains("Password is Mismatching"));
        String code = server.user("9000000002").otp;
        // Sends a code that always differs from the server's, whatever it generated. For example,
        // if the server holds 111111, the test sends 222222.
        type(code.equals("111111") ? "222222" : "111111", "new102", "new102");
        assertTrue(dialogTexts().contains("Invalid OTP"));
        // A rejected code must leave the stored password as it was.
        assertEquals("member101", server.user("9000000002").password);

        type(code, "new102", "new102");
        assertTrue(dialogTexts().contains("Password has been reset successfully"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginScreen.class.getName(), next().getComponent().getClassName());
        login("9000000002", "new102");
        assertEquals(Member_homescreen.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void eachEyeIconMasksAndRevealsItsOwnField() {
        screen = Robolectric.buildActivity(OTPScreen.class).setup().get();
        EditText code = screen.findViewById(R.id.ed_otp), password = screen.findViewById(R.id.ed_newpasswprd);
        // One click each on eye1 and eye2 masks both the code and the new password field.
        screen.findViewById(R.id.eye1).performClick();
        screen.findViewById(R.id.eye2).performClick();
        assertTrue(code.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // A second click on eye2 unmasks the password field, leaving a null transformation. The
        // click on eye3 masks only the confirm field.
        screen.findViewById(R.id.eye2).performClick();
        screen.findViewById(R.id.eye3).performClick();
        assertEquals(null, password.getTransformationMethod());
        assertTrue(((EditText) screen.findViewById(R.id.ed_comfirmpass)).getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
