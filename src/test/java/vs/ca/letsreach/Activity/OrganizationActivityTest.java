/*
 * Covers the organisation picker reached after login. For a user with a management role in one
 * organisation and a member role in another, each row must open the matching home screen and store
 * that role's ids in Mypref. For a plain member, the navigation drawer is driven through change
 * password, contact us and logout. The test checks that only the new password logs in afterwards
 * and that logout empties Mypref.
 */
package vs.ca.letsreach.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import vs.ca.letsreach.AppTest;
import vs.ca.letsreach.R;

public class OrganizationActivityTest extends AppTest {

    /** Logs in on LoginScreen and opens the organisation picker it leads to. */
    private OrganizationActivity picker(String mobile, String password) {
        login(mobile, password);
        OrganizationActivity picker = Robolectric.buildActivity(OrganizationActivity.class, next()).setup().get();
        // Idling the main looper lets the picker fill its list before the tests count rows or
        // click them.
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    @Test
    public void eachRowOpensTheHomeOfItsOrganisationAndRole() {
        OrganizationActivity picker = picker("9000000003", "both102");
        assertEquals(View.VISIBLE, picker.findViewById(R.id.rl_member_magement).getVisibility());
        RecyclerView rows = picker.findViewById(R.id.recycler_view);
        assertEquals(2, rows.getChildCount());
        SharedPreferences prefs = app.getSharedPreferences("Mypref", Context.MODE_PRIVATE);

        // The first row is the management role in organisation 102. Its home screen receives OrgID
        // 102, and the management-side keys IdMember1 and OrganisationName1 are written, separate
        // from the member-side keys checked below.
        rows.getChildAt(0).findViewById(R.id.overall_layout1).performClick();
        Intent management = next();
        assertEquals(Management_homescreen.class.getName(), management.getComponent().getClassName());
        assertEquals("102", management.getStringExtra("OrgID"));
        assertEquals("5002", prefs.getString("IdMember1", ""));
        assertEquals("City Sports Club", prefs.getString("OrganisationName1", ""));

        // The second row is the member role in organisation 101, stored under IdMember and
        // OrganisationID.
        rows.getChildAt(1).findViewById(R.id.overall_layout2).performClick();
        assertEquals(Member_homescreen.class.getName(), next().getComponent().getClassName());
        assertEquals("6002", prefs.getString("IdMember", ""));
        assertEquals("101", prefs.getString("OrganisationID", ""));
    }

    @Test
    public void theDrawerChangesThePasswordShowsContactUsAndLogsOut() {
        OrganizationActivity picker = picker("9000000004", "member102");
        NavigationView drawer = picker.findViewById(R.id.nav_view);
        picker.findViewById(R.id.img_menu).performClick();

        // performIdentifierAction runs the drawer item's handler just as a tap on that item would.
        drawer.getMenu().performIdentifierAction(R.id.nav_changepwd, 0);
        ChangePassword change = Robolectric.buildActivity(ChangePassword.class, next()).setup().get();
        ((EditText) change.findViewById(R.id.ed_newpassword)).setText("renewed4");
        ((EditText) change.findViewById(R.id.ed_confirmpassword)).setText("renewed4");
        change.findViewById(R.id.btn_update).performClick();
        assertTrue(dialogTexts().contains("Password changed successfully"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's handler run, and that handler must finish
        // ChangePassword.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(change.isFinishing());

        // The old password must now be refused and the new one accepted. A member-only user then
        // lands on the organisation picker again.
        login("9000000004", "member102");
        assertTrue(dialogTexts().contains("Invalid Mobile Number or Password"));
        login("9000000004", "renewed4");
        assertEquals(OrganizationActivity.class.getName(), next().getComponent().getClassName());

        drawer.getMenu().performIdentifierAction(R.id.nav_ContactUs, 0);
        assertEquals(ContactUsActivity.class.getName(), next().getComponent().getClassName());

        drawer.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        assertTrue(dialogTexts().contains("Are You Sure want to Logout"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginScreen.class.getName(), next().getComponent().getClassName());
        // Logout must remove every key in Mypref, including the ids written at login.
        assertTrue(app.getSharedPreferences("Mypref", Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
