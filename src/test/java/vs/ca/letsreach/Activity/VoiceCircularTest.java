/*
 * Robolectric tests of the day-wise voice message list and its player, run against the stub
 * server. Each test adds a VOICE item, either backed by a stored file or by a URL with no file,
 * and opens VoiceCircular for the date the item was sent. It then taps the row's play button and
 * checks the bytes saved to disk, the intent that starts VoicePopup, the read mark on the server
 * or the failure dialog. voiceFile supplies the download path and registers its length with the
 * media player shadow, so the player can show durations.
 */
package vs.ca.letsreach.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import vs.ca.letsreach.AppTest;
import vs.ca.letsreach.R;
import vs.ca.letsreach.stub.StubServer;

public class VoiceCircularTest extends AppTest {

    @Test
    public void managementPlaysADaysVoiceMessageAndItIsMarkedRead() throws Exception {
        StubServer.Role manager = management();
        byte[] mp3 = {73, 68, 51, 4, 0, 0};
        // The description Sports day is the text rowWith looks for in the list.
        StubServer.Item voice = server.addItem("VOICE", manager, true, null, server.storeFile("sports.mp3", mp3).url, "Sports day");
        // 65000 ms is 65 seconds, which the player shows as 01:05.
        File played = voiceFile(voice.id, 65000);

        VoiceCircular list = Robolectric.buildActivity(VoiceCircular.class,
                new Intent().putExtra("date", StubServer.DATE.format(voice.sent))).setup().get();
        View play = rowWith(list.findViewById(R.id.rvlist), "Sports day").findViewById(R.id.btn_play);
        play.performClick();
        // Waits both for the player to start and for the server to mark the item read for user
        // 5001.
        await(() -> shadowOf(list).peekNextStartedActivity() != null && server.isRead(5001, voice.id));
        // The downloaded file holds exactly the stored bytes.
        assertArrayEquals(mp3, Files.readAllBytes(played.toPath()));
        // The message is stored under its own name, so playing it again opens the player at once.
        shadowOf(list).getNextStartedActivity();
        play.performClick();
        Intent again = shadowOf(list).getNextStartedActivity();
        // The second play starts the player with the same file path in VOICE_CONTENT1.
        assertEquals(played.getPath(), again.getStringExtra("VOICE_CONTENT1"));

        ActivityController<VoicePopup> popup = Robolectric.buildActivity(VoicePopup.class, again).setup();
        TextView elapsed = popup.get().findViewById(R.id.txtfromduration);
        assertEquals("01:05", ((TextView) popup.get().findViewById(R.id.txttoduration)).getText().toString());
        assertEquals("00:00", elapsed.getText().toString());
        assertTrue(texts(popup.get()).contains("Sports day"));
        popup.get().findViewById(R.id.imgplaypause).performClick();
        // 2100 ms of playback moves the elapsed time to 00:02.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("00:02", elapsed.getText().toString());
        // The seek bar's range is 100 whatever the message's length.
        assertEquals(100, ((SeekBar) popup.get().findViewById(R.id.myplayerseekber)).getMax());
        // Runs the player through pause, stop and destroy so that its playback is torn down.
        popup.pause().stop().destroy();
    }

    @Test
    public void aPlayerOpenedBeforeTheDownloadLeavesNoDirectoryWhereTheFileIsSaved() throws Exception {
        byte[] mp3 = {73, 68, 51, 4, 0, 1};
        StubServer.Item found = server.addItem("VOICE", management(), true, null, server.storeFile("found.mp3", mp3).url, "Found");
        File played = voiceFile(found.id, 1000);
        // Opens the player on the download path before the file exists, with the extras the list
        // passes.
        Robolectric.buildActivity(VoicePopup.class, new Intent().putExtra("VOICE_TIME1", "10:00 AM")
                .putExtra("VOICE_ID1", "" + found.id).putExtra("VOICE_CONTENT1", played.getPath())
                .putExtra("VOICE_DESCRIPTION1", "Found").putExtra("VOICE_APP_READ", "0")).setup().pause().stop().destroy();

        VoiceCircular list = Robolectric.buildActivity(VoiceCircular.class,
                new Intent().putExtra("date", StubServer.DATE.format(found.sent))).setup().get();
        rowWith(list.findViewById(R.id.rvlist), "Found").findViewById(R.id.btn_play).performClick();
        await(() -> shadowOf(list).peekNextStartedActivity() != null);
        // The later download still writes a readable file at that path, so opening the player left
        // nothing there to block it.
        assertArrayEquals(mp3, Files.readAllBytes(played.toPath()));
    }

    @Test
    public void aFailedDownloadIsReportedAndOpensNoPlayer() {
        // The URL points at a file the server never stored, so the download fails.
        StubServer.Item lost = server.addItem("VOICE", management(), true, null, server.baseUrl() + "files/1/lost.mp3", "Lost");

        VoiceCircular list = Robolectric.buildActivity(VoiceCircular.class,
                new Intent().putExtra("date", StubServer.DATE.format(lost.sent))).setup().get();
        rowWith(list.findViewById(R.id.rvlist), "Lost").findViewById(R.id.btn_play).performClick();
        await(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Something went wrong"));
        // Idling runs any pending work, so a player start after the failure would be queued before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(list).getNextStartedActivity());
        // A failed download leaves the item unread on the server.
        assertFalse(server.isRead(5001, lost.id));
    }
}
