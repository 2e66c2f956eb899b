package vs.ca.letsreach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import vs.ca.letsreach.Activity.LoginScreen;
import vs.ca.letsreach.Activity.ListOfGroup;
import vs.ca.letsreach.Activity.Management_homescreen;
import vs.ca.letsreach.rest.LetsReachClient;
import vs.ca.letsreach.rest.LetsReach_Interface;
import vs.ca.letsreach.stub.StubServer;

/** Starts the stub server for each test and points the app's base-URL setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;
    protected Application app;
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void startServer() throws Exception {
        // Retrofit hands its callbacks to the main looper only on Android's VM.
        System.setProperty("java.vm.name", "Dalvik");
        server = StubServer.start(0);
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("Update_Pref", Context.MODE_PRIVATE).edit()
                .putString("BaseURL", server.baseUrl()).commit();
        LetsReachClient.changeApiBaseUrl(server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        TimeZone.setDefault(zone);
    }

    /** Moves the default time zone, which the app's clock and the stub server's read, to where it is now this time of day. */
    protected static void timeOfDay(java.time.LocalTime time) {
        int minutes = (int) Duration.between(java.time.LocalTime.now(java.time.ZoneOffset.UTC), time).toMinutes();
        minutes = Math.floorMod(minutes + 12 * 60, 24 * 60) - 12 * 60;
        TimeZone.setDefault(TimeZone.getTimeZone(java.time.ZoneOffset.ofTotalSeconds(minutes * 60)));
    }

    /** Runs the main looper until the condition holds: Retrofit hands its callbacks to it. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The texts of the shown TextViews (buttons included; an empty field by its hint) under a view, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) out.add(text.getText().toString());
            else if (text.getHint() != null) out.add("[" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.addAll(texts(group.getChildAt(i)));
        }
        return out;
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Waits for the app to start another screen and returns the intent it used. */
    protected static Intent next() {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the latest dialog to show text (the spinner shows none) and returns its texts. */
    protected static List<String> dialogTexts() {
        await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && !texts(dialog.getWindow().getDecorView()).isEmpty();
        });
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Types the mobile number and password on a new LoginScreen and taps Login. */
    protected static void login(String mobile, String password) {
        LoginScreen screen = Robolectric.buildActivity(LoginScreen.class).setup().get();
        ((EditText) screen.findViewById(R.id.login_etUsername)).setText(mobile);
        ((EditText) screen.findViewById(R.id.login_etPassword)).setText(password);
        screen.findViewById(R.id.login_btnLogin).performClick();
    }

    /** Taps the tile with this label on Management_homescreen and returns the intent it starts. */
    protected static Intent tile(String label) {
        Management_homescreen home = Robolectric.buildActivity(Management_homescreen.class).setup().get();
        RecyclerView tiles = home.findViewById(R.id.recycler_view);
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            tiles.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View tile = tiles.findViewHolderForAdapterPosition(i).itemView;
            if (texts(tile).contains(label)) {
                tile.findViewById(R.id.home_layout).performClick();
                return shadowOf(home).getNextStartedActivity();
            }
        }
        throw new AssertionError("no tile " + label);
    }

    /** Taps Send All on a composer, answers Yes, checks the server's message and taps OK, which closes the composer. */
    protected static void sendAll(Activity composer, String message) {
        composer.findViewById(R.id.btnsendall).performClick();
        android.app.AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        android.app.AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(result).getMessage().toString());
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(composer::isFinishing);
    }

    /** Taps List on a composer, ticks these rows of the groups it opens and taps Send; OK on the server's message goes home. */
    protected static void sendToGroups(Activity composer, int requestCode, String message, int... rows) {
        composer.findViewById(R.id.btnlist).performClick();
        Intent list = shadowOf(composer).getNextStartedActivity();
        assertEquals(requestCode, list.getIntExtra("REQUEST_CODE", 0));
        ListOfGroup groups = Robolectric.buildActivity(ListOfGroup.class, list).setup().get();
        RecyclerView groupRows = groups.findViewById(R.id.rvlist);
        await(() -> groupRows.getChildCount() > 0);
        for (int row : rows) groupRows.getChildAt(row).findViewById(R.id.cblist).performClick();
        groups.findViewById(R.id.btnsendalt).performClick();
        await(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(message));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(groups::isFinishing);
        Intent home = shadowOf(groups).getNextStartedActivity();
        assertEquals(Management_homescreen.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** The item types this member or management row sees in its date-wise inbox (GetDateWiseMsgCountForApp). */
    protected static List<String> inbox(String userId, String orgId) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("UserID", userId);
        body.addProperty("OrganisationId", orgId);
        List<String> types = new ArrayList<>();
        for (JsonElement row : LetsReachClient.getClient().create(LetsReach_Interface.class)
                .GetDateWiseMsgCountForApp(body).execute().body()) {
            types.add(row.getAsJsonObject().get("Type").getAsString());
        }
        return types;
    }

    /** Stores the seed's management row 5001 of organisation 101 as the app's management identity. */
    protected StubServer.Role management() {
        vs.ca.letsreach.ModelClass.SharedPreference_Class.putManagement(app, "Green Valley School", "Management", "5001",
                "Anita Rao", "101", "60", "true", "30");
        return server.role("5001");
    }

    /** Stores this seed member row as the app's member identity. */
    protected StubServer.Role member(String id) {
        StubServer.Role member = server.role(id);
        vs.ca.letsreach.ModelClass.SharedPreference_Class.putMember(app, server.org(member.orgId).name, "Member", id,
                member.user.name, String.valueOf(member.orgId), "false", "30");
        return member;
    }

    /** The file the voice message with this id is downloaded to and played from, known to the stand-in MediaPlayer as lasting this long. */
    protected java.io.File voiceFile(int messageId, int durationMs) {
        java.io.File file = new java.io.File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "letsreach/" + messageId + " LetsReach.mp3");
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(file.getPath()),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return file;
    }

    /** Waits for a row showing this text in the list and returns it. */
    protected static View rowWith(RecyclerView list, String text) {
        View[] found = new View[1];
        await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) found[0] = list.getChildAt(i);
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps the row showing this text (such as "SMS(1)") on a new Member_homescreen and returns the intent it starts. */
    protected static Intent inboxRow(String text) {
        vs.ca.letsreach.Activity.Member_homescreen home = Robolectric.buildActivity(vs.ca.letsreach.Activity.Member_homescreen.class).setup().get();
        rowWith(home.findViewById(R.id.recycler_view), text).findViewById(R.id.layout).performClick();
        return shadowOf(home).getNextStartedActivity();
    }
}
