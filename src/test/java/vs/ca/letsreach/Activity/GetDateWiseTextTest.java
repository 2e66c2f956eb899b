/*
 * Checks that a member opens a day's SMS, event and notice-board items from the inbox, sees each
 * one flagged as new, opens its popup and gets it marked read on the stub server. One loop runs
 * the same list, popup and read path for all three item types, so a break that affects only one
 * type fails on that item's pass.
 */
package vs.ca.letsreach.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;

import vs.ca.letsreach.AppTest;
import vs.ca.letsreach.R;
import vs.ca.letsreach.stub.StubServer;

public class GetDateWiseTextTest extends AppTest {

    @Test
    public void memberReadsADaysTextEventAndNoticeFromTheInbox() {
        // The manager role posts all three items, and the member logged in afterwards is the one
        // whose read state is checked.
        StubServer.Role manager = server.role("5001");
        StubServer.Item sms = server.addItem("SMS", manager, true, null, "School closes at noon", "");
        StubServer.Item event = server.addItem("EVENT", manager, false, Collections.singleton(1), "Bring your kit",
                "Sports day on 20/12/2026 at 10:00 AM");
        StubServer.Item notice = server.addItem("NOTICEBOARD", manager, true, null, "The library closes early", "Library");
        member("6001");

        for (StubServer.Item item : Arrays.asList(sms, event, notice)) {
            // The inbox row label is the item type followed by its count in parentheses, here
            // "(1)" because each type holds a single item.
            GetDateWise_Text list = Robolectric.buildActivity(GetDateWise_Text.class, inboxRow(item.type + "(1)")).setup().get();
            assertEquals(item.type, ((TextView) list.findViewById(R.id.actionbar_Text)).getText().toString());
            View row = rowWith(list.findViewById(R.id.text_rvList), item.content);
            assertEquals(View.VISIBLE, row.findViewById(R.id.txt_new).getVisibility());
            row.findViewById(R.id.layout1).performClick();
            // The popup is built from the intent the list started on the tap, not from a hand-made
            // one.
            GetTextMesssge_popup popup = Robolectric.buildActivity(GetTextMesssge_popup.class,
                    shadowOf(list).getNextStartedActivity()).setup().get();
            assertTrue(texts(popup).containsAll(Arrays.asList(item.type, item.content)));
            // Read state is awaited rather than asserted at once, since nothing here waits for the
            // read call to finish.
            await(() -> server.isRead(6001, item.id));
        }
    }
}
