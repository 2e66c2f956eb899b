/*
 * Robolectric tests of the management event composer. They cover sending to the whole organisation
 * or to ticked groups, what the stub server stores and which inboxes receive the event, the rule
 * that refuses a past time on today's date, and how a server failure is shown. Before each test
 * the clock is set to noon and a manager's session for organisation 101 is stored. sendAllFails is
 * static so that other composers' tests can reuse it.
 */
package vs.ca.letsreach.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import vs.ca.letsreach.AppTest;
import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.R;
import vs.ca.letsreach.stub.StubServer;

public class EventsActivityTest extends AppTest {

    @Before
    public void manager() {
        // The rules compare against today's date and ten minutes from now: keep both on one day.
        timeOfDay(java.time.LocalTime.of(12, 0));
        // Stores the session of management user 5001 of organisation 101, which the composer reads
        // when it opens.
        SharedPreference_Class.putManagement(app, "Green Valley School", "Management", "5001", "Anita Rao", "101", "60", "true", "30");
    }

    private EventsActivity compose() {
        // tile("Events") supplies the intent the home screen would start for that tile.
        EventsActivity screen = Robolectric.buildActivity(EventsActivity.class, tile("Events")).setup().get();
        ((EditText) screen.findViewById(R.id.txtTitle)).setText("Annual day");
        ((EditText) screen.findViewById(R.id.txtmessage)).setText("Parents are welcome");
        return screen;
    }

    private static String text(EventsActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void anEventGoesToTheWholeOrganisation() throws Exception {
        EventsActivity screen = compose();
        String time = text(screen, R.id.tvTime);
        sendAll(screen, "Event created successfully");
        // Its OK closed the one result dialog: none is left showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());

        StubServer.Item event = server.items.get(0);
        assertEquals("Parents are welcome", event.content);
        // The event is dated today in dd/MM/yyyy and keeps the time the composer showed when it
        // opened.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), event.info.get("EventDate").getAsString());
        assertEquals(time, event.info.get("EventTime").getAsString());
        // Member 6003 of organisation 101 receives the event; 6004 of organisation 102 does not.
        assertEquals(Arrays.asList("EVENT"), inbox("6003", "101"));
        assertEquals(Collections.emptyList(), inbox("6004", "102"));
    }

    @Test
    public void anEventGoesToTheTickedGroups() throws Exception {
        sendToGroups(compose(), 8204, "Event created successfully", 1, 2);

        StubServer.Item event = server.items.get(0);
        // Ticking groups sends "F" for isEntireOrganisation and joins the chosen group codes with
        // "~".
        assertEquals("F", event.info.get("isEntireOrganisation").getAsString());
        assertEquals("2~3", event.info.get("GrpCode").getAsString());
        assertEquals(Arrays.asList("EVENT"), inbox("6003", "101"));
        // Member 6001 is not in either ticked group, so nothing reaches their inbox.
        assertEquals(Collections.emptyList(), inbox("6001", "101"));
    }

    @Test
    public void aPastTimeTodayIsRefused() {
        EventsActivity screen = compose();
        // The time starts at the earliest allowed: ten minutes from now.
        String floor = text(screen, R.id.tvTime);
        screen.findViewById(R.id.tvTime).performClick();
        RadialTimePickerDialogFragment picker = (RadialTimePickerDialogFragment)
                screen.getSupportFragmentManager().findFragmentByTag("fragment_time_picker_name");
        // hourOfDay and minuteOfHour hold the floor time the screen set when it opened.
        int hour = screen.hourOfDay, minute = screen.minuteOfHour;

        // Picks one minute before the floor. With the clock at 12:00 the floor is 12:10, so this
        // picks 12:09; at minute 0 it would pick minute 59 of the previous hour.
        screen.onTimeSet(picker, minute > 0 ? hour : hour - 1, minute > 0 ? minute - 1 : 59);
        assertEquals("You Are Selecting Past time,It is Not Allowed For Events",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The refused time leaves the shown time at the floor and marks the time invalid.
        assertEquals(floor, text(screen, R.id.tvTime));
        assertFalse(screen.timeValid);

        ShadowAlertDialog.reset();
        // Picking exactly the floor is accepted with no alert.
        screen.onTimeSet(picker, hour, minute);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(floor, text(screen, R.id.tvTime));
        assertTrue(screen.timeValid);
    }

    @Test
    public void aTimePickedForALaterDayIsRefusedOnceTodayIsPickedAgain() {
        EventsActivity screen = compose();
        String floor = text(screen, R.id.tvTime);
        int hour = screen.hourOfDay, minute = screen.minuteOfHour;
        // Once tomorrow is the chosen date, the same early time is accepted.
        ScheduleVoiceTest.pickDate(screen, R.id.tvDate, LocalDateTime.now().plusDays(1));
        screen.onTimeSet(null, minute > 0 ? hour : hour - 1, minute > 0 ? minute - 1 : 59);
        assertTrue(screen.timeValid);

        // Switching the date back to today checks the stored time again, refuses it and puts the
        // floor back on display.
        ScheduleVoiceTest.pickDate(screen, R.id.tvDate, LocalDateTime.now());
        assertEquals("You Are Selecting Past time,It is Not Allowed For Events",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(floor, text(screen, R.id.tvTime));
        assertFalse(screen.timeValid);
    }

    @Test
    public void aFailedReplySaysSo() {
        // The stub throws on this route, so the request fails.
        server.route("api/AppDetailsBAL/ManageEvents", r -> {
            throw new IllegalStateException("down");
        });
        sendAllFails(compose());
    }

    /** Taps Send All on a composer and answers Yes; the server's failure is told and the composer stays open. */
    static void sendAllFails(Activity composer) {
        composer.findViewById(R.id.btnsendall).performClick();
        // The first alert asks for confirmation, and its positive button answers Yes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the latest alert is showing the failure text. The composer must stay open so
        // the message can be sent again.
        await(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "Server Connection Failed".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertFalse(composer.isFinishing());
    }
}
