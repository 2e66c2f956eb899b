/*
 * Drives the member home screen against the stub server. Items a management role sends reach this
 * member either through an organisation-wide send or through group 1. The inbox groups them into
 * rows by date and type, each with an unread badge. The test then marks one item read on the
 * server and pauses and resumes the screen so it refetches. Finally it follows a row and the three
 * bottom buttons to the screens they start.
 */
package vs.ca.letsreach.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Set;

import vs.ca.letsreach.AppTest;
import vs.ca.letsreach.ModelClass.RecieverCountdate_class;
import vs.ca.letsreach.R;
import vs.ca.letsreach.stub.StubServer;

public class Member_homescreenTest extends AppTest {

    /**
     * Reports the badge text only while the badge is visible. A hidden badge reads as "none", so a
     * row with nothing unread is told apart from one that shows "0".
     */
    private static String unread(View row) {
        TextView badge = row.findViewById(R.id.unreadcount);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "none";
    }

    @Test
    public void theInboxCountsWhatReachedTheMemberAndLeadsToTheMemberScreens() {
        StubServer.Role manager = server.role("5001");
        StubServer.Item notice = server.addItem("SMS", manager, true, null, "Sports day on Friday", "");
        // Both group 1 items reach this member, but the group 2 image does not. That is why only
        // two rows are expected: VOICE with one item and SMS with two.
        server.addItem("SMS", manager, false, Set.of(1), "Class 1 goes on a trip", "");
        server.addItem("VOICE", manager, false, Set.of(1), "http://files/welcome.mp3", "Welcome");
        server.addItem("IMAGE", manager, false, Set.of(2), "http://files/class2.jpg", "Class 2 only");
        String date = StubServer.DATE.format(notice.sent);

        login("9000000002", "member101");
        ActivityController<Member_homescreen> home = Robolectric.buildActivity(Member_homescreen.class, next()).setup();
        RecyclerView rows = home.get().findViewById(R.id.recycler_view);
        // Exactly two rows are awaited, so an IMAGE row leaking in from group 2 would fail here.
        await(() -> rows.getChildCount() == 2);
        assertTrue(texts(rows.getChildAt(0)).containsAll(List.of(date, "VOICE(1)")));
        assertTrue(texts(rows.getChildAt(1)).containsAll(List.of(date, "SMS(2)")));
        // Neither SMS has been read yet, so the badge on the SMS row reads 2.
        assertEquals("2", unread(rows.getChildAt(1)));

        // The notice is marked read for user 6001 on the server. The pause and resume then shows
        // whether the screen reloads counts on resume, with the badge dropping from 2 to 1.
        server.markRead(6001, notice.id);
        home.pause().resume();
        await(() -> unread(rows.getChildAt(1)).equals("1"));
        rows.getChildAt(1).findViewById(R.id.layout).performClick();
        Intent day = next();
        assertEquals(GetDateWise_Text.class.getName(), day.getComponent().getClassName());
        // The tapped row's model travels in the TYPE extra, and its date and type must match the
        // row that was clicked.
        RecieverCountdate_class row = (RecieverCountdate_class) day.getSerializableExtra("TYPE");
        assertEquals(date + " SMS", row.getDate() + " " + row.getType());

        home.get().findViewById(R.id.btn_survey).performClick();
        assertEquals(SurveyList.class.getName(), next().getComponent().getClassName());
        home.get().findViewById(R.id.btn_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), next().getComponent().getClassName());
        home.get().findViewById(R.id.btn_profile).performClick();
        assertEquals(ProfileActivity.class.getName(), next().getComponent().getClassName());
    }
}
