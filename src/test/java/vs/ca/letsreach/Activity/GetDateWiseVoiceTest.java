/*
 * Exercises the voice list. Tapping play downloads a message's audio into a file kept per message
 * id, opens the player popup with the expected duration and marks the message read on the stub
 * server. A second case stores two voices under the same upload name and checks that each still
 * lands in its own file, and that replaying one already on disk opens the player straight away. A
 * third case points a voice at a URL where nothing is stored and expects an error dialog, no
 * player and no file.
 */
package vs.ca.letsreach.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import vs.ca.letsreach.AppTest;
import vs.ca.letsreach.R;
import vs.ca.letsreach.stub.StubServer;

public class GetDateWiseVoiceTest extends AppTest {

    @Test
    public void memberPlaysADaysVoiceMessageAndItIsMarkedRead() throws Exception {
        byte[] mp3 = {73, 68, 51, 4, 0, 2};
        StubServer.Item voice = server.addItem("VOICE", server.role("5001"), true, null,
                server.storeFile("sports.mp3", mp3).url, "Sports day");
        member("6001");
        // voiceFile is given the item id and 30000, and the popup built from this download is
        // expected to show "00:30".
        File played = voiceFile(voice.id, 30000);

        GetDateWise_Voice list = Robolectric.buildActivity(GetDateWise_Voice.class, inboxRow("VOICE(1)")).setup().get();
        rowWith(list.findViewById(R.id.text_rvList), "Sports day").findViewById(R.id.btn_play).performClick();
        // peek leaves the started intent queued, so getNextStartedActivity below can still take it
        // to build the popup.
        await(() -> shadowOf(list).peekNextStartedActivity() != null);
        // The downloaded file must match the stored bytes exactly.
        assertArrayEquals(mp3, Files.readAllBytes(played.toPath()));

        GetVoicePop_UP popup = Robolectric.buildActivity(GetVoicePop_UP.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertTrue(texts(popup).contains("Sports day"));
        assertEquals("00:30", ((TextView) popup.findViewById(R.id.txttoduration)).getText().toString());
        await(() -> server.isRead(6001, voice.id));
    }

    @Test
    public void eachVoiceMessageKeepsItsOwnFileAndPlaysAgainWithoutADownload() throws Exception {
        byte[] sports = {73, 68, 51, 4, 0, 2};
        // The two byte arrays differ only in their last byte, so any mix-up between the two files
        // fails the byte comparisons below.
        byte[] trip = {73, 68, 51, 4, 0, 3};
        // Stored under the one name every voice the app sends is uploaded with.
        StubServer.Item first = server.addItem("VOICE", server.role("5001"), true, null, server.storeFile(VoiceMessage.VOICE_FILE_NAME, sports).url, "Sports day");
        StubServer.Item second = server.addItem("VOICE", server.role("5001"), true, null, server.storeFile(VoiceMessage.VOICE_FILE_NAME, trip).url, "Class trip");
        member("6001");

        GetDateWise_Voice list = Robolectric.buildActivity(GetDateWise_Voice.class, inboxRow("VOICE(2)")).setup().get();
        RecyclerView rows = list.findViewById(R.id.text_rvList);
        for (String description : new String[]{"Sports day", "Class trip"}) {
            rowWith(rows, description).findViewById(R.id.btn_play).performClick();
            // Unlike the first test, this takes each started intent off the queue, so any intent
            // found after the replay tap can only come from that tap.
            await(() -> shadowOf(list).getNextStartedActivity() != null);
        }
        assertArrayEquals(sports, Files.readAllBytes(voiceFile(first.id, 30000).toPath()));
        // The second file is looked up with 45000, matching the "00:45" its popup is expected to
        // show below.
        assertArrayEquals(trip, Files.readAllBytes(voiceFile(second.id, 45000).toPath()));

        // A message already stored opens its player at once, and the player plays its own file.
        rowWith(rows, "Class trip").findViewById(R.id.btn_play).performClick();
        // There is no await here: with the file already on disk, the player's intent is expected
        // to be started during the click itself.
        Intent again = shadowOf(list).getNextStartedActivity();
        assertNotNull(again);
        GetVoicePop_UP popup = Robolectric.buildActivity(GetVoicePop_UP.class, again).setup().get();
        assertEquals("00:45", ((TextView) popup.findViewById(R.id.txttoduration)).getText().toString());
    }

    @Test
    public void aVoiceMessageThatFailsToDownloadSaysSoAndOpensNoPlayer() {
        // No file was stored at this URL on the stub server, so the download fails.
        StubServer.Item gone = server.addItem("VOICE", server.role("5001"), true, null, server.baseUrl() + "files/0/gone.mp3", "Sports day");
        member("6001");

        GetDateWise_Voice list = Robolectric.buildActivity(GetDateWise_Voice.class, inboxRow("VOICE(1)")).setup().get();
        rowWith(list.findViewById(R.id.text_rvList), "Sports day").findViewById(R.id.btn_play).performClick();
        await(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Something went wrong"));
        // Taking the next intent returns null, so the failed download started no player.
        assertNull(shadowOf(list).getNextStartedActivity());
        // It also leaves no file under the message's id.
        assertFalse(voiceFile(gone.id, 0).exists());
    }
}
