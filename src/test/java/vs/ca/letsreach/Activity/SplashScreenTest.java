/*
 * These tests exercise SplashScreen started from the launcher under Robolectric. Flags stored in
 * default shared preferences decide whether the terms popup, the country chooser or the update
 * check and login comes next, and the stub server answers the country, version and login calls.
 * start writes the flags, builds the activity and advances 2 s of main-looper time. shownAlert
 * waits for the latest dialog, and next, from AppTest, reads the activity the app started. Tests
 * set server.latestVersion, minimumVersion and routes to steer the update and failure branches.
 */
package vs.ca.letsreach.Activity;

import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.INTERNET;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vs.ca.letsreach.stub.StubServer.array;
import static vs.ca.letsreach.stub.StubServer.obj;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

import vs.ca.letsreach.AppTest;
import vs.ca.letsreach.R;

/** The branches of the start that StartTest does not take: a denied permission, Cancel on the countries, updates. */
public class SplashScreenTest extends AppTest {

    /** Starts the app from the launcher with these stored start flags and runs it past its 2 s wait. */
    private SplashScreen start(boolean agreed, boolean countryChosen) {
        // commit writes synchronously, so the flags are in place before the activity reads them.
        defaults().edit().putBoolean("agreed", agreed).putBoolean("country_show", countryChosen).commit();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }

    private SharedPreferences defaults() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    private static AlertDialog shownAlert() {
        // The dialog follows a server reply, so the test polls until it is shown.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aDeniedPermissionClosesTheAppAndTheNextStartAsksAgain() {
        // Everything but CAMERA is granted, so the prompt asks only for the camera.
        shadowOf(app).grantPermissions(RECORD_AUDIO, INTERNET, ACCESS_NETWORK_STATE, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        SplashScreen splash = start(false, true);
        // Accepting the terms starts the permission request.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_terms).performClick();
        // The permission library runs its own activity, built here from the started intent.
        DexterActivity prompt = Robolectric.buildActivity(DexterActivity.class, next()).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(prompt).getLastRequestedPermission();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next().getAction());
        assertEquals(List.of(CAMERA), List.of(asked.requestedPermissions));
        // Denying closes the splash and records that permissions were asked.
        prompt.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(splash.isFinishing());
        assertTrue(defaults().getBoolean("permissions", false));

        shadowOf(app).grantPermissions(CAMERA);
        // Agreed, with the camera now granted, so the start goes straight to login.
        start(true, true);
        assertEquals(LoginScreen.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void cancelOnTheCountryListClosesTheApp() {
        // Without a chosen country, the country list is shown.
        SplashScreen splash = start(true, false);
        AlertDialog countries = shownAlert();
        assertEquals("India", countries.getListView().getAdapter().getItem(0));
        countries.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertFalse(defaults().getBoolean("country_show", true));
        // The base URL is stored before the chooser, so Cancel leaves it in place.
        assertEquals(server.baseUrl(), app.getSharedPreferences("Update_Pref", Context.MODE_PRIVATE).getString("BaseURL", ""));
    }

    @Test
    public void aForcedUpdateOffersOnlyNowAndAnOptionalOneLetsTheUserLogInLater() {
        // Latest and minimum versions are equal, so the update cannot be put off.
        server.latestVersion = 16;
        server.minimumVersion = 16;
        start(true, true);
        AlertDialog forced = shownAlert();
        // A forced update hides Later.
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button opens the store listing through ACTION_VIEW.
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=vs.ca.letsreach", store.getDataString());

        // A later start with the credentials stored by an earlier login, and an update that can wait.
        server.minimumVersion = 15;
        app.getSharedPreferences("Mypref", Context.MODE_PRIVATE).edit()
                .putString("MobileNum", "9000000002").putString("Password", "member101").commit();
        start(true, true);
        AlertDialog optional = shownAlert();
        assertEquals("Now", optional.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Later logs in with the stored credentials and opens the member home with a count of 1.
        optional.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent home = next();
        assertEquals(Member_homescreen.class.getName(), home.getComponent().getClassName());
        assertEquals(1, home.getIntExtra("count", 0));
    }

    @Test
    public void backDuringTheWaitStopsThatStartAndTheNextStartShowsTheTerms() {
        ActivityController<SplashScreen> first = Robolectric.buildActivity(SplashScreen.class).setup();
        // Back during the wait, then destroy, must cancel the pending step.
        first.get().onBackPressed();
        first.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After the wait no terms popup appeared.
        assertNull(shadowOf(app).getLatestPopupWindow());

        start(false, true);
        // The next start without agreement loads the terms page in the popup's web view.
        WebView terms = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.webview);
        assertEquals("https://app.example/Dashboard/TermsAndConditions", shadowOf(terms).getLastLoadedUrl());
    }

    @Test
    public void aFailedUpdateCheckOrAutoLoginSaysSo() {
        app.getSharedPreferences("Mypref", Context.MODE_PRIVATE).edit()
                .putString("MobileNum", "9000000002").putString("Password", "member101").commit();
        SharedPreferences update = app.getSharedPreferences("Update_Pref", Context.MODE_PRIVATE);

        // The server is gone when Later on an optional update logs in.
        server.latestVersion = 16;
        start(true, true);
        AlertDialog optional = shownAlert();
        // The base URL is changed after the prompt opens, so Later's login goes to a closed port.
        update.edit().putString("BaseURL", "http://127.0.0.1:1/").commit();
        optional.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        failure();

        // An error reply to the login, then to the update check.
        update.edit().putString("BaseURL", server.baseUrl()).commit();
        // With no update offered, the start goes straight to login, whose route throws.
        server.latestVersion = 15;
        server.route("api/AppDetailsBAL/LoginValidateForApp", r -> { throw new IllegalStateException("down"); });
        start(true, true);
        failure();
        server.route("api/AppDetailsBAL/VersionCheckForApp", r -> { throw new IllegalStateException("down"); });
        start(true, true);
        failure();
    }

    /** Checks that the splash shows its connection failure, and taps OK on it. */
    private static void failure() {
        AlertDialog failed = shownAlert();
        assertEquals("Server Connection Failed", shadowOf(failed).getTitle().toString());
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aCountryListWithoutAUsableCountryShowsItsMessageAndNoChooser() {
        // A single entry whose result is "0" yields its message instead of a chooser.
        server.route("api/AppDetailsBAL/getcountrylist", r -> array(obj("result", "0", "resultmessage", "No countries are served yet")));
        start(true, false);
        assertEquals("No countries are served yet", shadowOf(shownAlert()).getTitle().toString());
    }
}
