/*
 * Checks that ProfileActivity loads the profile page of the role in use. Opened from the
 * management tile, it must load the page for 5002. Opened from the member home screen, it must
 * load the page for 6002. page() builds the activity from the given intent and reads the URL its
 * WebView last loaded.
 */
package vs.ca.letsreach.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import vs.ca.letsreach.AppTest;
import vs.ca.letsreach.R;

public class ProfileActivityTest extends AppTest {

    private static String page(Intent profile) {
        ProfileActivity screen = Robolectric.buildActivity(ProfileActivity.class, profile).setup().get();
        return shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void theProfilePageIsTheOneOfTheRoleInUse() {
        // Management of organisation 102 and member of 101: the login stores both rows.
        login("9000000003", "both102");
        next();
        assertEquals("https://portal.example/Dashboard/UserProfile?id=5002", page(tile("Profile")));

        // Built without an intent, the member home screen takes the member role from what the
        // login stored.
        Member_homescreen member = Robolectric.buildActivity(Member_homescreen.class).setup().get();
        assertTrue(dialogTexts().contains("No Records has found"));  // the member's inbox is empty
        member.findViewById(R.id.btn_profile).performClick();
        assertEquals("https://portal.example/Dashboard/UserProfile?id=6002", page(next()));
    }
}
