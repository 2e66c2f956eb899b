/*
 * These tests drive the voice scheduling screens end to end under Robolectric against a stub
 * server. They cover recording a clip; choosing date, time and whole organisation or ticked
 * groups; sending; and editing, blocking or deleting scheduled voices from the list tab. Each test
 * enters through openSchedule, which stores a management session for organisation 101 before
 * building the activity. Helpers tap views, advance the main looper and poll with await, because
 * server replies arrive asynchronously. ScheduleApi.voices(server) is the shared state: scheduled
 * seeds it, and assertions read it back after each action. Alerts are found as the latest shown
 * dialog, so answer and awaitAlert must follow the order in which the app raises them.
 */
package vs.ca.letsreach.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.radialtimepicker.RadialPickerLayout;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import vs.ca.letsreach.AppTest;
import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.R;
import vs.ca.letsreach.stub.ScheduleApi;
import vs.ca.letsreach.stub.StubServer;

public class ScheduleVoiceTest extends AppTest {

    /**
     * Bytes written as the recording and stored as server files; an uploaded file is compared with
     * them byte for byte.
     */
    private static final byte[] VOICE = {0, 0, 0, 24, 'f', 't', 'y', 'p', '3', 'g', 'p', '4'};
    /**
     * Twelve-hour text such as "04:45 PM", fixed to Locale.US so the AM/PM markers parse the same
     * under any default locale.
     */
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
    /**
     * Exact wording of the schedule screen's refusal; the edit screen uses different wording,
     * checked at its own test.
     */
    private static final String PAST = "You Are Selecting Past time,It is Not Allowed For Scheduling Call";

    /** The rules compare against today's date and ten minutes from now: keep both on one day. */
    @Before
    public void midday() {
        timeOfDay(LocalTime.of(12, 0));
    }

    @Test
    public void recordsAVoiceAndSchedulesItForTheWholeOrganisation() throws Exception {
        // No time is picked at first, so the send path relies on the fields' initial values until
        // pickDate and pickTime replace them.
        ScheduleActivity screen = openSchedule().get();
        record(screen);
        // record registers the clip as 4000 ms long, so the duration reads 00:04 even though the
        // recorder ran to the 5 s limit.
        assertEquals("00:04", text(screen, R.id.txtrecduration));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlplayerlisten).getVisibility());
        screen.findViewById(R.id.imgplaypause).performClick();
        // One second of main-looper time advances playback, so the position reads 00:01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:01", text(screen, R.id.txtfromduration));

        ((TextView) screen.findViewById(R.id.edabtvoice)).setText("Sports day");
        // Tomorrow keeps any picked hour clear of today's ten-minute floor.
        LocalDateTime tomorrow = LocalDateTime.now().plusDays(1);
        pickDate(screen, R.id.tvDate, tomorrow);
        pickTime(screen, R.id.tvTime, 16, 45);
        screen.findViewById(R.id.btnsendall).performClick();
        // Confirms the "send" question; the success alert follows once the server replies.
        answer(DialogInterface.BUTTON_POSITIVE);

        awaitAlert("Voice call scheduled successfully");
        // The stub held no voices before, so index 0 is the one just sent.
        ScheduleApi.Voice voice = ScheduleApi.voices(server).get(0);
        assertTrue(voice.wholeOrg);
        assertEquals("Sports day", voice.title);
        assertEquals(4, voice.duration);
        // Downloads the stored file from its url, proving the upload carried the recorded bytes.
        assertArrayEquals(VOICE, new URL(voice.file.url).openStream().readAllBytes());
        // OK on the success alert switches to the list tab (position 1), where the new row
        // appears.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, ((TabLayout) screen.findViewById(R.id.tabs)).getSelectedTabPosition());
        // Row columns are recorded on, sent to, scheduled date, scheduled time and approved.
        assertEquals(Arrays.asList(Arrays.asList(LocalDateTime.now().format(StubServer.DATE), "Entire Organisation",
                tomorrow.format(StubServer.DATE), "04:45 PM", "Yes")), rows(screen, 1));
    }

    @Test
    public void schedulesTheRecordingForTickedGroups() throws Exception {
        ScheduleActivity screen = openSchedule().get();
        record(screen);
        LocalDateTime tomorrow = LocalDateTime.now().plusDays(1);
        pickDate(screen, R.id.tvDate, tomorrow);
        pickTime(screen, R.id.tvTime, 9, 5);
        // groups waits for all three of organisation 101's groups before any tick.
        View popup = groups(screen);
        tick(popup, "Class 1");
        tick(popup, "Teachers");
        assertEquals("2", ((TextView) popup.findViewById(R.id.txtselcount)).getText().toString());
        popup.findViewById(R.id.btnsendalt).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);

        awaitAlert("Voice call scheduled successfully");
        ScheduleApi.Voice voice = ScheduleApi.voices(server).get(0);
        assertFalse(voice.wholeOrg);
        // Class 1 and Teachers reach the server as group ids 1 and 3, in that order.
        assertEquals(Arrays.asList(1, 3), Arrays.asList(voice.groupIds.toArray()));
        answer(DialogInterface.BUTTON_POSITIVE);
        // Ticked group names are joined with ", " in the target column.
        assertEquals(Arrays.asList(LocalDateTime.now().format(StubServer.DATE), "Class 1, Teachers",
                tomorrow.format(StubServer.DATE), "09:05 AM", "Yes"), rows(screen, 1).get(0));
    }

    @Test
    public void theListTabShowsTheOrganisationsScheduledVoices() {
        LocalDateTime tomorrow = LocalDateTime.now().plusDays(1);
        // Seeded out of time order: this voice is later than the next one but is added first.
        scheduled(101, tomorrow.plusDays(1).withHour(8).withMinute(0));
        scheduled(101, tomorrow.withHour(19).withMinute(30), 2);
        // Organisation 102's voice must not appear in organisation 101's list.
        scheduled(102, tomorrow);
        ScheduleActivity screen = openSchedule().get();
        listTab(screen);
        String today = LocalDateTime.now().format(StubServer.DATE);
        // Rows come soonest first, not in seeding order; group id 2 shows as "Class 2".
        assertEquals(Arrays.asList(
                Arrays.asList(today, "Class 2", tomorrow.format(StubServer.DATE), "07:30 PM", "Yes"),
                Arrays.asList(today, "Entire Organisation", tomorrow.plusDays(1).format(StubServer.DATE), "08:00 AM", "Yes")),
                rows(screen, 2));
    }

    @Test
    public void anEmptyListSaysNoRecordsFoundAndOkCloses() {
        // The only voice belongs to organisation 102, so organisation 101's list is empty.
        scheduled(102, LocalDateTime.now().plusDays(1));
        ScheduleActivity screen = openSchedule().get();
        listTab(screen);
        awaitAlert("No Records Found");
        answer(DialogInterface.BUTTON_POSITIVE);
        // OK on the empty notice finishes the whole schedule screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void editMovesAScheduledVoiceToANewDateAndTime() {
        ScheduleApi.Voice voice = scheduled(101, LocalDateTime.now().plusDays(1).withHour(10).withMinute(0));
        ActivityController<ScheduleActivity> list = openSchedule();
        EditSchedule edit = openEdit(list.get());
        // The edit screen opens with the stored date and time filled in from the server.
        assertEquals(voice.at.format(StubServer.DATE), text(edit, R.id.date));
        assertEquals("10:00 AM", text(edit, R.id.time));
        LocalDateTime later = LocalDateTime.now().plusDays(3);
        pickDate(edit, R.id.date, later);
        pickTime(edit, R.id.time, 18, 20);
        edit.findViewById(R.id.btn_update).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // After confirming, the edit screen stays open until the success alert is acknowledged.
        assertFalse(edit.isFinishing());
        awaitAlert("Scheduled call updated successfully");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(edit.isFinishing());
        // The update reaches the server asynchronously, so the test waits for the new hour.
        await(() -> voice.at.getHour() == 18);
        // Seconds and nanos are dropped, so the stored time equals exactly the picked minute.
        assertEquals(later.withHour(18).withMinute(20).withSecond(0).withNano(0), voice.at);

        // Pausing and resuming the list reloads its rows, which then show the edited time.
        list.pause().resume();
        await(() -> rows(list.get(), 1).get(0).contains("06:20 PM"));
        assertEquals(later.format(StubServer.DATE), rows(list.get(), 1).get(0).get(2));
    }

    @Test
    public void blockAndDeleteChangeTheList() {
        ScheduleApi.Voice blocked = scheduled(101, LocalDateTime.now().plusDays(1));
        scheduled(101, LocalDateTime.now().plusDays(2));
        ScheduleActivity screen = openSchedule().get();
        listTab(screen);
        RecyclerView list = screen.findViewById(R.id.rvlist);
        await(() -> list.getChildCount() == 2);
        // Row 0 is the earlier voice, the one held in blocked, because rows are sorted by time.
        list.getChildAt(0).findViewById(R.id.btn_block).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        awaitAlert("Scheduled call blocked successfully");
        assertFalse(blocked.approved);
        // The approved column turns to "No" after the list refreshes.
        await(() -> rows(screen, 2).get(0).get(4).equals("No"));

        // Dismisses the block success alert before the delete.
        answer(DialogInterface.BUTTON_POSITIVE);
        // Row 1 is the unblocked voice two days out; deleting it leaves only the blocked one.
        list.getChildAt(1).findViewById(R.id.btn_delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        awaitAlert("Scheduled call deleted successfully");
        assertEquals(Arrays.asList(blocked), ScheduleApi.voices(server));
        assertEquals("No", rows(screen, 1).get(0).get(4));
    }

    @Test
    public void aPastTimeIsRefusedOnlyForToday() {
        ScheduleActivity screen = openSchedule().get();
        // The time field opens showing today's earliest allowed time; a minute before it must be
        // refused.
        String floor = text(screen, R.id.tvTime);
        LocalTime early = LocalTime.parse(floor, CLOCK).minusMinutes(1);
        pickTime(screen, R.id.tvTime, early.getHour(), early.getMinute());
        awaitAlert(PAST);
        // A refused pick leaves the field at the floor rather than the picked time.
        assertEquals(floor, text(screen, R.id.tvTime));
        answer(DialogInterface.BUTTON_POSITIVE);

        pickDate(screen, R.id.tvDate, LocalDateTime.now().plusDays(1));
        pickTime(screen, R.id.tvTime, early.getHour(), early.getMinute());
        // On tomorrow the same time is accepted and shown, and no alert opens.
        assertEquals(early.format(CLOCK), text(screen, R.id.tvTime));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // Back to today, the time picked for tomorrow is refused as well.
        pickDate(screen, R.id.tvDate, LocalDateTime.now());
        // Switching the date back to today re-checks the held time and refuses it.
        awaitAlert(PAST);
        assertEquals(floor, text(screen, R.id.tvTime));
    }

    @Test
    public void anEmptyRecordingCannotBeSentToAll() {
        ActivityController<ScheduleActivity> screen = openSchedule();
        // Recording starts, then the pause that follows stops it before any audio arrives.
        screen.get().findViewById(R.id.recstart).performClick();
        screen.pause();
        assertEquals("00:00", text(screen.get(), R.id.txtrecduration));
        // An empty clip leaves Send All disabled and the player hidden.
        assertFalse(screen.get().findViewById(R.id.btnsendall).isEnabled());
        assertEquals(View.GONE, screen.get().findViewById(R.id.rlplayerlisten).getVisibility());
    }

    @Test
    public void aReopenedGroupListStartsUntickedAndAFailedGroupSendRetriesForTheGroups() throws Exception {
        ScheduleActivity screen = openSchedule().get();
        record(screen);
        View popup = groups(screen);
        tick(popup, "Class 2");
        // imgback closes the popup; reopening it must drop the earlier Class 2 tick.
        popup.findViewById(R.id.imgback).performClick();
        popup = groups(screen);
        assertEquals("0", ((TextView) popup.findViewById(R.id.txtselcount)).getText().toString());
        assertFalse(popup.findViewById(R.id.btnsendalt).isEnabled());
        tick(popup, "Teachers");

        // The port is kept so the restarted server answers at the address the app already uses.
        int port = new URL(server.baseUrl()).getPort();
        // With the server stopped, the send fails with a connection alert.
        server.stop();
        popup.findViewById(R.id.btnsendalt).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        awaitAlert("Server Connection Failed");
        // Restarted before the retry (the failure alert's positive button), so that retry
        // succeeds.
        server = StubServer.start(port);
        answer(DialogInterface.BUTTON_POSITIVE);
        awaitAlert("Voice call scheduled successfully");
        ScheduleApi.Voice voice = ScheduleApi.voices(server).get(0);
        assertFalse(voice.wholeOrg);
        // Only Teachers (id 3) is sent; the Class 2 tick from the closed popup is gone.
        assertEquals(Arrays.asList(3), Arrays.asList(voice.groupIds.toArray()));
    }

    @Test
    public void editRefusesAPastTimeTodayAndTakesALaterOne() {
        ScheduleApi.Voice voice = scheduled(101, LocalDateTime.now().plusDays(1).withHour(10).withMinute(0));
        // The edit screen's floor is ten minutes from now; one minute earlier is refused today.
        LocalDateTime floor = LocalDateTime.now().plusMinutes(10);
        EditSchedule edit = openEdit(openSchedule().get());
        pickDate(edit, R.id.date, LocalDateTime.now());
        pickTime(edit, R.id.time, floor.minusMinutes(1).getHour(), floor.minusMinutes(1).getMinute());
        awaitAlert("You Are Selecting Past time,It is Not Allowed to Schedule Call");
        // The refused time is not put into the field.
        assertFalse(text(edit, R.id.time).equals(floor.minusMinutes(1).format(CLOCK)));
        answer(DialogInterface.BUTTON_POSITIVE);

        // Five minutes past the floor.
        LocalDateTime later = LocalDateTime.now().plusMinutes(15).withSecond(0).withNano(0);
        pickTime(edit, R.id.time, later.getHour(), later.getMinute());
        edit.findViewById(R.id.btn_update).performClick();
        // Update first asks for confirmation; the change is sent only after Yes.
        awaitAlert("Are You Sure! Do You Want to Edit the Scheduled Call?");
        answer(DialogInterface.BUTTON_POSITIVE);
        // Seconds were cleared in later, so equality holds once the server stores the minute.
        await(() -> voice.at.equals(later));
    }

    @Test
    public void aPauseInTheFirstSecondOfARecordingLeavesNothingRecorded() throws Exception {
        ActivityController<ScheduleActivity> controller = openSchedule();
        ScheduleActivity screen = controller.get();
        // A full clip is recorded first, so the later checks show that it too is cleared.
        record(screen);
        // A second tap on record starts a new recording over the finished one.
        screen.findViewById(R.id.recstart).performClick();
        // The new recorder throws on stop, as one stopped at once does, and pausing then runs that
        // stop.
        fragment(screen).mediaRecorder = recorderThatCapturedNothing();
        controller.pause();
        // The screen resets to its start state, dropping the earlier clip as well.
        assertEquals("Press the Button to RECORD", text(screen, R.id.txtsubtitle));
        assertEquals("00:00", text(screen, R.id.txtrecduration));
        assertEquals(View.GONE, screen.findViewById(R.id.rlplayerlisten).getVisibility());
        assertFalse(screen.findViewById(R.id.btnsendall).isEnabled());
    }

    @Test
    public void aGroupListThatDoesNotLoadOnlySaysWhy() throws Exception {
        ScheduleActivity screen = openSchedule().get();
        record(screen);
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // No active network makes List report the missing connection without calling the server.
        shadowOf(network).setActiveNetworkInfo(null);
        screen.findViewById(R.id.btnlist).performClick();
        notice("Check Internet Conncection");
        // The progress dialog opened for the load is not left showing.
        assertFalse(fragment(screen).progressDialog.dialog.isShowing());
        shadowOf(network).setActiveNetworkInfo(online);

        // Removing organisation 101's groups makes the server answer with its no-groups message.
        server.groups.removeIf(g -> g.orgId == 101);
        screen.findViewById(R.id.btnlist).performClick();
        notice("No groups found for this organisation");

        // A throwing route makes the group request fail at the server.
        server.route("api/AppDetailsBAL/GetGroupList", r -> {
            throw new IllegalStateException("down");
        });
        screen.findViewById(R.id.btnlist).performClick();
        notice("Server Connection Failed");
        // None of the three failures sent any voice.
        assertTrue(ScheduleApi.voices(server).isEmpty());
    }

    @Test
    public void aFailedScheduleReplyOffersToTryAgain() throws Exception {
        // Only the schedule call fails; recording and screen setup still work.
        server.route("api/AppDetailsBAL/SendVoiceForSchedulingFromApp", r -> {
            throw new IllegalStateException("down");
        });
        ScheduleActivity screen = openSchedule().get();
        record(screen);
        EventsActivityTest.sendAllFails(screen);
        // The failure alert's positive button reads "Yes", offering to send again.
        assertEquals("Yes", ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void editTakesTheFloorOfTheMomentUpdateIsTapped() {
        ScheduleApi.Voice voice = scheduled(101, LocalDateTime.now().plusDays(1).withHour(10).withMinute(0));
        EditSchedule edit = openEdit(openSchedule().get());
        // Five minutes pass with the screen open.
        timeOfDay(LocalTime.of(12, 5));
        // The floor is taken from the moved clock; picking exactly the floor is accepted.
        LocalDateTime floor = LocalDateTime.now().plusMinutes(10).withSecond(0).withNano(0);
        pickDate(edit, R.id.date, LocalDateTime.now());
        pickTime(edit, R.id.time, floor.getHour(), floor.getMinute());
        edit.findViewById(R.id.btn_update).performClick();
        awaitAlert("Are You Sure! Do You Want to Edit the Scheduled Call?");
        answer(DialogInterface.BUTTON_POSITIVE);
        awaitAlert("Scheduled call updated successfully");
        // The stored time equals the floor, so the check used the time of the Update tap.
        assertEquals(floor, voice.at);
    }

    @Test
    public void editUpdatesOnADeviceInAnotherLanguage() {
        Locale device = Locale.getDefault();
        // A Japanese default locale checks that the edit time still parses when sent.
        Locale.setDefault(Locale.JAPAN);
        try {
            ScheduleApi.Voice voice = scheduled(101, LocalDateTime.now().plusDays(1).withHour(10).withMinute(0));
            EditSchedule edit = openEdit(openSchedule().get());
            pickTime(edit, R.id.time, 18, 20);
            edit.findViewById(R.id.btn_update).performClick();
            awaitAlert("Are You Sure! Do You Want to Edit the Scheduled Call?");
            answer(DialogInterface.BUTTON_POSITIVE);
            awaitAlert("Scheduled call updated successfully");
            assertEquals(18, voice.at.getHour());
        } finally {
            // The default locale is restored even on failure, so later tests run under the device
            // locale.
            Locale.setDefault(device);
        }
    }

    @Test
    public void editSaysSoWhenTheServerFails() {
        scheduled(101, LocalDateTime.now().plusDays(1).withHour(10).withMinute(0));
        ScheduleActivity list = openSchedule().get();
        // Set after the list loaded, so only the update call fails.
        server.route("api/AppDetailsBAL/UpdateScheduledVoicesApi", r -> {
            throw new IllegalStateException("down");
        });
        EditSchedule edit = openEdit(list);
        edit.findViewById(R.id.btn_update).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        awaitAlert("Server Connection Failed");
        // A failed update leaves the edit screen open for another try.
        assertFalse(edit.isFinishing());
        answer(DialogInterface.BUTTON_POSITIVE);

        // Making the details call fail opens an edit screen with no loaded date or time.
        server.route("api/AppDetailsBAL/getInfoForEditInScheduledVoices", r -> {
            throw new IllegalStateException("down");
        });
        ((RecyclerView) list.findViewById(R.id.rvlist)).getChildAt(0).findViewById(R.id.btn_edit).performClick();
        // The next started intent is built into a second edit screen for the same row.
        EditSchedule unloaded = Robolectric.buildActivity(EditSchedule.class, shadowOf(list).getNextStartedActivity()).setup().get();
        awaitAlert("Server Connection Failed");
        answer(DialogInterface.BUTTON_POSITIVE);
        // With no time shown, Update has nothing to send.
        unloaded.findViewById(R.id.btn_update).performClick();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** As on a device, a recorder stopped before it captured any audio throws. */
    static MediaRecorder recorderThatCapturedNothing() {
        // An anonymous subclass changes only stop; start and the other calls keep their usual
        // behaviour.
        return new MediaRecorder() {
            @Override
            public void stop() {
                throw new RuntimeException("stop failed");
            }
        };
    }

    private static ScheduleFragment fragment(ScheduleActivity screen) {
        // The fragment is found by the view pager's container id; tests reach its mediaRecorder
        // and progressDialog fields directly.
        return (ScheduleFragment) screen.getSupportFragmentManager().findFragmentById(R.id.viewpager);
    }

    /** Waits for a notice showing this message, checks that it offers only OK, and taps it. */
    private static void notice(String message) {
        awaitAlert(message);
        assertEquals("OK", ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    /** Management home, then the "Voice Schedule" tile, as manager 5001 of organisation 101 with a 5 second voice limit. */
    private ActivityController<ScheduleActivity> openSchedule() {
        // The session is stored before the activity is built, so the screen starts as this manager
        // of organisation 101.
        SharedPreference_Class.putManagement(app, "Green Valley School", "Management", "5001", "Anita Rao", "101", "5", "true", "30");
        return Robolectric.buildActivity(ScheduleActivity.class, tile("Voice Schedule")).setup();
    }

    /** Taps record and speaks (the bytes go where the MediaRecorder was told to write) until the 5 second limit stops it. */
    private static void record(ScheduleActivity screen) throws Exception {
        ScheduleFragment fragment = (ScheduleFragment) screen.getSupportFragmentManager().findFragmentById(R.id.viewpager);
        screen.findViewById(R.id.recstart).performClick();
        // The shadow reports the output path the app gave the recorder; the clip is written there.
        String path = shadowOf(fragment.mediaRecorder).getOutputPath();
        Files.write(new File(path).toPath(), VOICE);
        // Registers that path with ShadowMediaPlayer as 4000 ms long, so playback reports a 4 s
        // clip.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(4000, 0));
        // Five seconds of main-looper time reach the voice limit, and recording stops without a
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** The row's Edit, then the EditSchedule screen it starts, once it shows the stored date. */
    private static EditSchedule openEdit(ScheduleActivity screen) {
        listTab(screen);
        RecyclerView list = screen.findViewById(R.id.rvlist);
        // Exactly one row is expected, so callers seed a single organisation 101 voice.
        await(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.btn_edit).performClick();
        // Builds the intent the row's Edit started into a running EditSchedule.
        EditSchedule edit = Robolectric.buildActivity(EditSchedule.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // A "/" appears only once the server's date has been filled in.
        await(() -> text(edit, R.id.date).contains("/"));
        return edit;
    }

    /** Opens the group popup from List and waits for its rows. */
    private View groups(ScheduleActivity screen) {
        screen.findViewById(R.id.btnlist).performClick();
        // The group list opens in a popup window, taken as the app's latest one.
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        // Organisation 101 has three groups on the stub, so three rows mean loading finished.
        await(() -> ((RecyclerView) popup.findViewById(R.id.rvlist)).getChildCount() == 3);
        return popup;
    }

    private static void tick(View popup, String group) {
        RecyclerView list = popup.findViewById(R.id.rvlist);
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(group)) list.getChildAt(i).findViewById(R.id.cblist).performClick();
    }

    /** Picks a day on the date picker that the view opens and presses its done button. */
    static void pickDate(FragmentActivity screen, int view, LocalDateTime day) {
        screen.findViewById(view).performClick();
        // Idling lets the picker dialog fragment commit before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        CalendarDatePickerDialogFragment picker = (CalendarDatePickerDialogFragment)
                screen.getSupportFragmentManager().findFragmentByTag("fragment_date_picker_name");
        // Calendar months are zero-based here: March (month value 3) is passed as 2.
        picker.onDayOfMonthSelected(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // Done hands the selected day to the app's listener.
        picker.getView().findViewById(com.codetroopers.betterpickers.R.id.done_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the dial that the view opens to the time and presses its done button. */
    private static void pickTime(FragmentActivity screen, int view, int hour, int minute) {
        screen.findViewById(view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Looked up by the same tag on both schedule and edit screens.
        View dial = screen.getSupportFragmentManager().findFragmentByTag("fragment_time_picker_name").getView();
        ((RadialPickerLayout) dial.findViewById(com.codetroopers.betterpickers.R.id.time_picker)).setTime(hour, minute);
        dial.findViewById(com.codetroopers.betterpickers.R.id.done_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a button of the latest alert; its listener runs from the main looper. */
    private static void answer(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
        // Listener work posted to the main looper runs before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the list tab. */
    private static void listTab(ScheduleActivity screen) {
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(1).select();
        // Idling runs the tab change and starts the list load.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for an alert showing this message. */
    private static void awaitAlert(String message) {
        await(() -> {
            AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            // Null until any dialog has been shown; the message must match exactly.
            return alert != null && alert.isShowing() && message.equals(shadowOf(alert).getMessage().toString());
        });
    }

    private static String text(FragmentActivity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    /** Waits for the list tab to show this many rows; each as recorded on, sent to, date, time and approved. */
    private static List<List<String>> rows(FragmentActivity screen, int count) {
        RecyclerView list = screen.findViewById(R.id.rvlist);
        // Waiting for the exact count also waits for the list's reply.
        await(() -> list.getChildCount() == count);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            List<String> row = new ArrayList<>();
            // Column order matches the row lists built in the tests.
            for (int id : new int[]{R.id.txt_recorded_date, R.id.txt_target, R.id.txt_schedule_date, R.id.txt_schedule_time, R.id.txt_approved})
                row.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
            rows.add(row);
        }
        return rows;
    }

    /** A voice the stub server holds as scheduled by the organisation's manager, for the whole organisation or these groups. */
    private ScheduleApi.Voice scheduled(int orgId, LocalDateTime at, Integer... groups) {
        ScheduleApi.Voice voice = new ScheduleApi.Voice();
        // Ids come from the server, so each seeded voice is distinct.
        voice.id = server.nextId();
        voice.orgId = orgId;
        // Organisation 101's voices belong to manager 5001 and all others to 5002.
        voice.userId = orgId == 101 ? 5001 : 5002;
        voice.duration = 12;
        voice.title = "Fee reminder";
        voice.file = server.storeFile("letsreachVoice.mp3", VOICE);
        // Seconds and nanos are cleared so the time compares equal to minute picks.
        voice.at = at.withSecond(0).withNano(0);
        // No group ids means the voice targets the whole organisation.
        voice.wholeOrg = groups.length == 0;
        voice.groupIds.addAll(Arrays.asList(groups));
        // Added to the server's list, so the app's list and edit calls find it.
        ScheduleApi.voices(server).add(voice);
        return voice;
    }
}
