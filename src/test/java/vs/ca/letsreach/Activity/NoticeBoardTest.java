/*
 * Posts a notice from the management screen and checks where it lands. The stub server must store
 * the title as the description and the message as the content. The inbox queried for 6001 in
 * organisation 101 must list it, and the one for 6004 in organisation 102 must stay empty.
 */
package vs.ca.letsreach.Activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;

import vs.ca.letsreach.AppTest;
import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.R;
import vs.ca.letsreach.stub.StubServer;

public class NoticeBoardTest extends AppTest {

    @Test
    public void aNoticeGoesToTheWholeOrganisation() throws Exception {
        // A management session holding 5001 and 101 is stored before the screen is built, so the
        // notice is posted under it.
        SharedPreference_Class.putManagement(app, "Green Valley School", "Management", "5001", "Anita Rao", "101", "60", "true", "30");
        NoticeBoard screen = Robolectric.buildActivity(NoticeBoard.class, tile("Notice Board")).setup().get();
        // A notice offers no group choice, so the group list button must be hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.btnlist).getVisibility());
        ((EditText) screen.findViewById(R.id.txtTitle)).setText("Library hours");
        ((EditText) screen.findViewById(R.id.txtmessage)).setText("Open till 6 pm");

        sendAll(screen, "Notice posted successfully");

        // The first stored item is the notice, since no other item is added in this test.
        StubServer.Item notice = server.items.get(0);
        assertEquals("Library hours", notice.description);
        assertEquals("Open till 6 pm", notice.content);
        assertEquals(Arrays.asList("NOTICEBOARD"), inbox("6001", "101"));
        assertEquals(Collections.emptyList(), inbox("6004", "102"));
    }
}
