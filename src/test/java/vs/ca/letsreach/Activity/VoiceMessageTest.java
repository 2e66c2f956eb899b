/*
 * Robolectric tests of the Instant Voice screen: recording a message, playing it back and sending
 * it to the whole organisation or to ticked groups. The checks cover the stored item, the uploaded
 * bytes, member inboxes and later playback from the voice list. The @Before method stores a
 * management identity whose recording limit is five seconds. record() drives the recorder shadow:
 * it writes the recording bytes to the output path itself, registers a 4000 ms length and advances
 * the clock until the limit stops the recording. Each test starts from record() and then sends,
 * plays or pauses.
 */
package vs.ca.letsreach.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import vs.ca.letsreach.AppTest;
import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.R;
import vs.ca.letsreach.stub.StubServer;

public class VoiceMessageTest extends AppTest {
    /**
     * The bytes every recording holds unless a test overwrites the file; the upload is compared
     * against them.
     */
    private static final byte[] RECORDING = "recorded voice".getBytes();

    @Before
    public void manager() {
        // Recordings stop by themselves at five seconds.
        SharedPreference_Class.putManagement(app, "Green Valley School", "Management", "5001", "Anita Rao", "101", "5", "true", "30");
    }

    /** Opens Instant Voice, records until the limit stops it, and names the recording. */
    private VoiceMessage record() throws Exception {
        VoiceMessage screen = Robolectric.buildActivity(VoiceMessage.class, tile("Instant Voice")).setup().get();
        screen.findViewById(R.id.recstart).performClick();
        // The recorder picks its output path when recording starts, so the file contents can be
        // written only after the click.
        String path = shadowOf(screen.recorder).getOutputPath();
        Files.write(new File(path).toPath(), RECORDING);
        // Registers 4000 ms for that path, which the screen shows as 00:04.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(4000, 0));
        // Five seconds reaches the limit, so recording stops and the subtitle returns to its
        // prompt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("00:04", text(screen, R.id.txtrecduration));
        assertEquals("Press the Button to RECORD", text(screen, R.id.txtsubtitle));
        ((EditText) screen.findViewById(R.id.edabtvoice)).setText("Fees reminder");
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void recordingIsPlayedAndGoesToTheWholeOrganisation() throws Exception {
        VoiceMessage screen = record();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlplayerlisten).getVisibility());

        screen.findViewById(R.id.imgplaypause).performClick();
        // One second of playback shows 00:01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:01", text(screen, R.id.txtfromduration));
        SeekBar seek = screen.findViewById(R.id.myplayerseekber);
        // 50 of the seek bar's range is 2 s into the 4 s recording, so one more second of playback
        // reads 00:03.
        seek.setProgress(50);
        // A touch release is dispatched so that the seek bar's touch handling runs after the
        // progress change.
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:03", text(screen, R.id.txtfromduration));

        sendAll(screen, "Voice message sent successfully");

        StubServer.Item voice = server.items.get(0);
        // FileDuration is stored in whole seconds, 4 for the 4000 ms recording.
        assertEquals("4", voice.info.get("FileDuration").getAsString());
        assertEquals("Fees reminder", voice.description);
        assertTrue(Arrays.equals(RECORDING, server.files.values().iterator().next().bytes));
        // Rows 6001 and 6003 of organisation 101 receive the message, while 6004 of organisation
        // 102 does not.
        assertEquals(Arrays.asList("VOICE"), inbox("6001", "101"));
        assertEquals(Arrays.asList("VOICE"), inbox("6003", "101"));
        assertEquals(Collections.emptyList(), inbox("6004", "102"));
    }

    @Test
    public void recordingGoesToTheTickedGroups() throws Exception {
        // Group sending uses request code 8201, and only row 1 of the group list is ticked.
        sendToGroups(record(), 8201, "Voice message sent successfully", 1);

        StubServer.Item voice = server.items.get(0);
        assertEquals("2", voice.info.get("TargetCode").getAsString());
        assertEquals("4", voice.info.get("FileDuration").getAsString());
        // Only the member of the ticked group, 6003, receives it; 6001 does not.
        assertEquals(Arrays.asList("VOICE"), inbox("6003", "101"));
        assertEquals(Collections.emptyList(), inbox("6001", "101"));
    }

    @Test
    public void eachSentRecordingIsTheOneItsMessagePlays() throws Exception {
        List<byte[]> recordings = Arrays.asList(RECORDING, "second recording".getBytes());
        sendAll(record(), "Voice message sent successfully");
        VoiceMessage second = record();
        // record() wrote RECORDING, so the second file is overwritten with different bytes to tell
        // the two uploads apart.
        Files.write(new File(shadowOf(second.recorder).getOutputPath()).toPath(), recordings.get(1));
        ((EditText) second.findViewById(R.id.edabtvoice)).setText("Sports day");
        sendAll(second, "Voice message sent successfully");

        // The list is opened for the date of the second message, which the loop expects to show
        // both rows.
        VoiceCircular list = Robolectric.buildActivity(VoiceCircular.class,
                new Intent().putExtra("date", StubServer.DATE.format(server.items.get(1).sent))).setup().get();
        for (int i = 0; i < 2; i++) {
            StubServer.Item voice = server.items.get(i);
            // Lengths of 1000 and 2000 ms make the two players show 00:01 and 00:02.
            File played = voiceFile(voice.id, 1000 * (i + 1));
            rowWith(list.findViewById(R.id.rvlist), voice.description).findViewById(R.id.btn_play).performClick();
            await(() -> shadowOf(list).peekNextStartedActivity() != null);
            // Each play downloads that message's own upload, not the other one's.
            assertArrayEquals(recordings.get(i), Files.readAllBytes(played.toPath()));
            VoicePopup popup = Robolectric.buildActivity(VoicePopup.class, shadowOf(list).getNextStartedActivity()).setup().get();
            assertEquals("00:0" + (i + 1), text(popup, R.id.txttoduration));
        }
    }

    @Test
    public void aFailedReplyOffersToTryAgain() throws Exception {
        // Every send to the whole organisation fails, so sendAllFails can check the offer to try
        // again.
        server.route("api/AppDetailsBAL/SendVoiceToEntireOrg", r -> {
            throw new IllegalStateException("down");
        });
        EventsActivityTest.sendAllFails(record());
    }

    @Test
    public void aPauseInTheFirstSecondOfARecordingLeavesNothingRecorded() throws Exception {
        VoiceMessage screen = record();
        // A second recording is started, and the recorder is replaced by one that captured nothing
        // before the pause.
        screen.findViewById(R.id.recstart).performClick();
        screen.recorder = ScheduleVoiceTest.recorderThatCapturedNothing();
        // Pausing within the first second discards the attempt: the subtitle, the zero duration
        // and the hidden player all show nothing recorded.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        assertEquals("Press the Button to RECORD", text(screen, R.id.txtsubtitle));
        assertEquals("00:00", text(screen, R.id.txtrecduration));
        assertEquals(View.GONE, screen.findViewById(R.id.rlplayerlisten).getVisibility());
    }
}
