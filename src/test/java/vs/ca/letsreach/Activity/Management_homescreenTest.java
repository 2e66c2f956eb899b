/*
 * Checks the management home screen after a login as a management user. Each named tile must lead
 * to the activity class listed for it, and every tile in the real screen's recycler list must end
 * up showing an image. The tile table is checked first. Then a Management_homescreen is built and
 * its rows are walked one position at a time.
 */
package vs.ca.letsreach.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.LinkedHashMap;
import java.util.Map;

import vs.ca.letsreach.AppTest;
import vs.ca.letsreach.R;

public class Management_homescreenTest extends AppTest {

    @Test
    public void everyTileOpensItsScreen() {
        login("9000000001", "admin101");
        next();
        // A LinkedHashMap keeps the tiles in the order they are put in, so failures are reported
        // in that order. Each key is both the tile to look up and the assertion message.
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put("Instant Voice", VoiceMessage.class);
        screens.put("Text Messages", TextMessage.class);
        screens.put("Notice Board", NoticeBoard.class);
        screens.put("PDF File", PdfUpload.class);
        screens.put("Image File", ImageUpload.class);
        screens.put("Events", EventsActivity.class);
        screens.put("Messages From Management", MessageFrom_Management.class);
        screens.put("Voice Schedule", ScheduleActivity.class);
        screens.put("Conference Call", ConferenceCall.class);
        screens.put("Create Survey", SurveyActivity.class);
        screens.put("FeedBack", FeedBackManagementList.class);
        screens.put("Profile", ProfileActivity.class);
        for (Map.Entry<String, Class<?>> screen : screens.entrySet()) {
            assertEquals(screen.getKey(), screen.getValue().getName(), tile(screen.getKey()).getComponent().getClassName());
        }
        // Glide loads each tile's image off the main thread and sets it there.
        RecyclerView tiles = Robolectric.buildActivity(Management_homescreen.class).setup().get().findViewById(R.id.recycler_view);
        // Scrolling to each position and idling the main looper makes the RecyclerView bind that
        // row. Without it, findViewHolderForAdapterPosition would return null for rows past the
        // first screenful.
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            tiles.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            ImageView image = tiles.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.img1);
            await(() -> image.getDrawable() != null);
        }
    }
}
