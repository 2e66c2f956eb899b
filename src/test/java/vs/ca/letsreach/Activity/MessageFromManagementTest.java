/*
 * Checks the management overview, which groups the organisation's sent items by day and counts
 * each type per day. Today gets two SMS and one PDF that 5001 has already read. Yesterday gets one
 * voice item. Another organisation's SMS must appear nowhere. The test reads both day rows in
 * full, then taps today's message card to open that day's text list.
 */
package vs.ca.letsreach.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

import vs.ca.letsreach.AppTest;
import vs.ca.letsreach.R;
import vs.ca.letsreach.stub.StubServer;

public class MessageFromManagementTest extends AppTest {

    @Test
    public void tileShowsEachDaysCountsAndOpensADaysCard() {
        StubServer.Role manager = management();
        StubServer.Item sms = server.addItem("SMS", manager, true, null, "Fees due", "");
        server.addItem("SMS", manager, false, Collections.singleton(2), "Group two only", "");
        // Only the PDF is marked read by 5001, which is why it later shows no unread number.
        StubServer.Item pdf = server.addItem("PDF", manager, true, null, server.storeFile("a.pdf", new byte[]{1}).url, "");
        server.markRead(5001, pdf.id);
        StubServer.Item old = server.addItem("VOICE", manager, true, null, server.storeFile("v.mp3", new byte[]{1}).url, "");
        // Moving the voice item back one day makes it form a second, older row.
        old.sent = old.sent.minusDays(1);
        // Sent by role 5002, so it must not be counted in either row of 5001's overview.
        server.addItem("SMS", server.role("5002"), true, null, "Other organisation", "");

        ActivityController<MessageFrom_Management> screen = Robolectric.buildActivity(MessageFrom_Management.class,
                tile("Messages From Management")).setup();
        RecyclerView rows = screen.get().findViewById(R.id.rvlist);
        await(() -> rows.getChildCount() == 2);

        String today = StubServer.DATE.format(sms.sent);
        View row = rows.getChildAt(0);
        // Each type shows its total. A second number follows a type only while unread items
        // remain. So today's PDF(1) has none, SMS(2) is followed by 2, and yesterday's VOICE(1) is
        // followed by 1. The group-two SMS still counts in the manager's total.
        assertEquals(Arrays.asList(today, StubServer.DAY.format(sms.sent), "VOICE(0)", "IMAGE(0)", "PDF(1)", "SMS(2)", "2"), texts(row));
        assertEquals(Arrays.asList(StubServer.DATE.format(old.sent), StubServer.DAY.format(old.sent), "VOICE(1)", "1",
                "IMAGE(0)", "PDF(0)", "SMS(0)"), texts(rows.getChildAt(1)));

        // Today has no voice items, so its voice card is disabled.
        assertFalse(row.findViewById(R.id.card_voice).isEnabled());
        row.findViewById(R.id.card_msg).performClick();
        Intent day = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(TextCircular.class.getName(), day.getComponent().getClassName());
        // The chosen day reaches TextCircular only as the date string under "date".
        assertEquals(today, day.getStringExtra("date"));
    }
}
