/*
 * Drives a first launch under Robolectric: it clears the saved update preferences, grants
 * permissions, builds the splash activity, moves the main looper's clock forward, then clicks
 * through the terms window and the country dialog. It then checks that the next started activity
 * is the login screen and builds that screen. Each screen's text is printed through show. The
 * steps must run in this order, because each one looks for the window that the step before it
 * opened.
 */
package vs.ca.letsreach;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

import vs.ca.letsreach.Activity.LoginScreen;
import vs.ca.letsreach.Activity.SplashScreen;

/**
 * The start: runs the app as a user starts it, from the launcher on a first start, and prints what each screen shows.
 * Run alone with `mvn test -Dtest=StartTest`.
 */
public class StartTest extends AppTest {

    @Test
    public void firstStartReachesTheLoginScreen() {
        // A first start: no country chosen yet. The country list is asked of the builder the start pointed at the server.
        app.getSharedPreferences("Update_Pref", Context.MODE_PRIVATE).edit().clear().commit();
        // Robolectric's shadow application then reports these permissions as granted, so
        // permission checks pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        show("Splash", splash.getWindow().getDecorView());
        // Runs every main-looper task that falls due within two seconds of simulated time,
        // including work the splash posted with a delay; without this, the terms window is not yet
        // on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View terms = topWindow();
        show("Terms and conditions", terms);
        terms.findViewById(R.id.btn_terms).performClick();

        // The latest alert dialog can be null or already dismissed, so the wait checks both.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog country = ShadowAlertDialog.getLatestAlertDialog();
        show("Choose Country", country.getWindow().getDecorView());
        country.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        System.out.println("== Update check: asking " + server.baseUrl() + "api/AppDetailsBAL/VersionCheckForApp");
        // The peek only looks at the started intent; the get on the next line then takes it off
        // the queue.
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginScreen.class.getName(), next.getComponent().getClassName());
        // The login screen is built with the same intent, so whatever extras the splash put on it
        // reach the screen.
        show("Login", Robolectric.buildActivity(LoginScreen.class, next).setup().get().getWindow().getDecorView());
    }

    private static View topWindow() {
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        // The last view in the window list is the one added most recently; with no windows, the
        // index is -1 and get throws.
        return views.get(views.size() - 1);
    }

    private static void show(String screen, View root) {
        System.out.println("== " + screen + ": " + String.join(" | ", texts(root)));
    }
}
