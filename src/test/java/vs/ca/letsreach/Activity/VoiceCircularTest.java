package vs.ca.letsreach.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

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
        StubServer.Item voice = server.addItem("VOICE", manager, true, null, server.storeFile("sports.mp3", mp3).url, "Sports day");
        File played = voiceFile(65000);

        VoiceCircular list = Robolectric.buildActivity(VoiceCircular.class,
                new Intent().putExtra("date", StubServer.DATE.format(voice.sent))).setup().get();
        rowWith(list.findViewById(R.id.rvlist), "Sports day").findViewById(R.id.btn_play).performClick();
        await(() -> shadowOf(list).peekNextStartedActivity() != null && server.isRead(5001, voice.id));
        assertArrayEquals(mp3, Files.readAllBytes(played.toPath()));

        ActivityController<VoicePopup> popup = Robolectric.buildActivity(VoicePopup.class,
                shadowOf(list).getNextStartedActivity()).setup();
        TextView elapsed = popup.get().findViewById(R.id.txtfromduration);
        assertEquals("01:05", ((TextView) popup.get().findViewById(R.id.txttoduration)).getText().toString());
        assertEquals("00:00", elapsed.getText().toString());
        assertTrue(texts(popup.get()).contains("Sports day"));
        popup.get().findViewById(R.id.imgplaypause).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("00:02", elapsed.getText().toString());
        assertEquals(100, ((SeekBar) popup.get().findViewById(R.id.myplayerseekber)).getMax());
        popup.pause().stop().destroy();
    }

    @Test
    public void aFailedDownloadLeavesNoDirectoryWhereTheNextMessageIsSaved() throws Exception {
        StubServer.Role manager = management();
        StubServer.Item lost = server.addItem("VOICE", manager, true, null, server.baseUrl() + "files/1/lost.mp3", "Lost");
        byte[] mp3 = {73, 68, 51, 4, 0, 1};
        server.addItem("VOICE", manager, true, null, server.storeFile("found.mp3", mp3).url, "Found");
        File played = voiceFile(1000);

        VoiceCircular list = Robolectric.buildActivity(VoiceCircular.class,
                new Intent().putExtra("date", StubServer.DATE.format(lost.sent))).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvlist);
        for (String description : new String[]{"Lost", "Found"}) {
            rowWith(rows, description).findViewById(R.id.btn_play).performClick();
            await(() -> shadowOf(list).peekNextStartedActivity() != null);
            Robolectric.buildActivity(VoicePopup.class, shadowOf(list).getNextStartedActivity()).setup().pause().stop().destroy();
        }
        assertArrayEquals(mp3, Files.readAllBytes(played.toPath()));
    }
}
