package vs.ca.letsreach.Activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import vs.ca.letsreach.AppTest;

public class Management_homescreenTest extends AppTest {

    @Test
    public void everyTileOpensItsScreen() {
        login("9000000001", "admin101");
        next();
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
    }
}
