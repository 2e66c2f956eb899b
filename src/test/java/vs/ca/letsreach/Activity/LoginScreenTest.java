/*
 * Covers sign-in. A successful login stores the mobile number and member id and routes to the
 * management home, the member home or the organisation picker, depending on the user's
 * organisations and roles. Forgot Password rejects a nine-digit number and shows two support
 * numbers, each of which opens the dialler, and it closes the login screen; the next app start
 * then goes to the OTP screen. The remaining cases reset a password through that OTP screen and
 * check the error dialogs for an offline device, a failing server and an unreachable one.
 */
package vs.ca.letsreach.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import vs.ca.letsreach.AppTest;
import vs.ca.letsreach.ModelClass.CommonList_class;
import vs.ca.letsreach.R;

public class LoginScreenTest extends AppTest {

    @Test
    public void loginOpensTheHomeOfTheOnlyOrganisationAndStoresTheLogin() {
        // 9000000001 has a single management organisation, so login goes straight to its home.
        login("9000000001", "admin101");
        Intent home = next();
        assertEquals(Management_homescreen.class.getName(), home.getComponent().getClassName());
        // Both values are read from the "Mypref" preferences file.
        assertEquals("9000000001", app.getSharedPreferences("Mypref", Context.MODE_PRIVATE).getString("MobileNum", ""));
        assertEquals("5001", app.getSharedPreferences("Mypref", Context.MODE_PRIVATE).getString("IdMember1", ""));
        // The home built from that intent shows the organisation's name.
        assertTrue(texts(Robolectric.buildActivity(Management_homescreen.class, home).setup().get()).contains("Green Valley School"));
    }

    @Test
    public void loginChecksTheCredentialsAndRoutesByTheCounts() {
        // An empty password gets the credentials prompt and a wrong one gets the invalid-login
        // message; the assertNull below confirms no screen was started.
        login("9000000001", "");
        assertTrue(dialogTexts().contains("Enter Your Login Credentials"));
        login("9000000001", "wrong");
        assertTrue(dialogTexts().contains("Invalid Mobile Number or Password"));
        assertNull(shadowOf(app).peekNextStartedActivity());

        login("9000000002", "member101");
        assertEquals(Member_homescreen.class.getName(), next().getComponent().getClassName());
        // A user with more than one membership gets the organisation picker, whose rows read "type
        // org-id".
        login("9000000004", "member102");
        assertEquals(List.of("Member 101", "Member 102"), rows(next()));
        // 9000000003 holds a management role in 102 and a member role in 101, and the picker lists
        // the management row first.
        login("9000000003", "both102");
        assertEquals(List.of("Management 102", "Member 101"), rows(next()));
    }

    /** The organisation picker's rows an intent carries, as "type organisation-id". */
    private static List<String> rows(Intent picker) {
        assertEquals(OrganizationActivity.class.getName(), picker.getComponent().getClassName());
        List<String> rows = new ArrayList<>();
        // The picker's list travels as the serializable extra "overall_list", and the cast is
        // unchecked.
        for (CommonList_class row : (ArrayList<CommonList_class>) picker.getSerializableExtra("overall_list")) {
            rows.add(row.getType() + " " + row.getOrg_id());
        }
        return rows;
    }

    @Test
    public void forgotPasswordDialsEachSupportNumberAndTheNextStartResumesTheReset() {
        LoginScreen screen = Robolectric.buildActivity(LoginScreen.class).setup().get();
        ((EditText) screen.findViewById(R.id.login_etUsername)).setText("900000000");
        screen.findViewById(R.id.ForgotPassword).performClick();
        assertTrue(dialogTexts().contains("Enter Registered MobileNumber"));

        ((EditText) screen.findViewById(R.id.login_etUsername)).setText("9000000002");
        screen.findViewById(R.id.ForgotPassword).performClick();
        assertTrue(dialogTexts().containsAll(List.of("9840012345", "9840067890", "Click here to enter the code")));
        // Asking for a reset gives the user an OTP on the stub server.
        assertNotNull(server.user("9000000002").otp);
        Dialog numbers = ShadowDialog.getLatestDialog();
        // The second number is tapped first to show that each row dials its own number.
        numbers.findViewById(R.id.rytSecondNumber).performClick();
        assertEquals("tel:9840067890", next().getDataString());
        numbers.findViewById(R.id.rytFirstNumber).performClick();
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9840012345", dial.getDataString());
        // After dialling, the login screen is finishing.
        assertTrue(screen.isFinishing());

        // The app closed for the call; the next start asks the server whether the reset is still pending.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("agreed", true).putBoolean("country_show", true).commit();
        Robolectric.buildActivity(SplashScreen.class).setup();
        // Idling the main looper for two seconds lets any delayed splash work run before the next
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(OTPScreen.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void aLoginWithThePasswordToResetOpensTheOtpScreenForThatNumber() {
        // With an OTP set on the user, logging in with the current password opens OTPScreen for
        // that number.
        server.user("9000000004").otp = "246810";
        login("9000000004", "member102");
        OTPScreen otp = Robolectric.buildActivity(OTPScreen.class, next()).setup().get();
        ((EditText) otp.findViewById(R.id.ed_otp)).setText("246810");
        ((EditText) otp.findViewById(R.id.ed_newpasswprd)).setText("fresh104");
        ((EditText) otp.findViewById(R.id.ed_comfirmpass)).setText("fresh104");
        otp.findViewById(R.id.txt_Update).performClick();
        // The code matches and the new password equals its confirmation, so the server stores the
        // new password.
        assertTrue(dialogTexts().contains("Password has been reset successfully"));
        assertEquals("fresh104", server.user("9000000004").password);
    }

    @Test
    public void anOfflineLoginHidesTheSpinnerAndSaysSo() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        LoginScreen screen = Robolectric.buildActivity(LoginScreen.class).setup().get();
        ((EditText) screen.findViewById(R.id.login_etUsername)).setText("9000000001");
        ((EditText) screen.findViewById(R.id.login_etPassword)).setText("admin101");
        screen.findViewById(R.id.login_btnLogin).performClick();
        assertTrue(dialogTexts().contains("Check Internet Conncection"));
        // The login spinner is hidden again after the offline message.
        assertFalse(screen.progressDialog.dialog.isShowing());
    }

    @Test
    public void aFailedLoginOrForgotPasswordSaysSo() {
        // An error reply to the login, then no server at all.
        server.route("api/AppDetailsBAL/LoginValidateForApp", r -> { throw new IllegalStateException("down"); });
        login("9000000001", "admin101");
        assertTrue(dialogTexts().contains("Server Connection Failed"));
        // Loopback port 1 is a base URL with no server behind it, so the second login cannot
        // connect.
        app.getSharedPreferences("Update_Pref", Context.MODE_PRIVATE).edit().putString("BaseURL", "http://127.0.0.1:1/").commit();
        login("9000000001", "admin101");
        assertTrue(dialogTexts().contains("Server Connection Failed"));

        // An error reply to Forgot Password.
        app.getSharedPreferences("Update_Pref", Context.MODE_PRIVATE).edit().putString("BaseURL", server.baseUrl()).commit();
        server.route("api/AppDetailsBAL/ForgetPassword", r -> { throw new IllegalStateException("down"); });
        LoginScreen screen = Robolectric.buildActivity(LoginScreen.class).setup().get();
        ((EditText) screen.findViewById(R.id.login_etUsername)).setText("9000000002");
        screen.findViewById(R.id.ForgotPassword).performClick();
        assertTrue(dialogTexts().contains("Server Connection Failed"));
    }
}
