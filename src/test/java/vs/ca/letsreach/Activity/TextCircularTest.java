/*
 * Checks that a day's SMS list marks an unread message as new, opens it in a popup, and records it
 * as read. The list is paused while the popup runs and resumed after the popup is destroyed, and
 * the row's new marker must then be gone.
 */
package vs.ca.letsreach.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import vs.ca.letsreach.AppTest;
import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.R;
import vs.ca.letsreach.stub.StubServer;

public class TextCircularTest extends AppTest {

    @Test
    public void managementReadsADaysSmsAndItShowsRead() {
        StubServer.Role manager = server.role("5001");
        SharedPreference_Class.putManagement(app, "Green Valley School", "Management", "5001", "Anita Rao", "101", "60", "true", "30");
        StubServer.Item sms = server.addItem("SMS", manager, true, null, "School closes at noon", "");
        // The list is opened for one day, formatted from the message's sent time in the stub
        // server's date format.
        String date = StubServer.DATE.format(sms.sent);

        ActivityController<TextCircular> list = Robolectric.buildActivity(TextCircular.class,
                new Intent().putExtra("date", date)).setup();
        RecyclerView rows = list.get().findViewById(R.id.rvlist);
        await(() -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertTrue(texts(row).contains("School closes at noon"));
        // A visible txt_new marks the message as not yet read.
        assertEquals(View.VISIBLE, row.findViewById(R.id.txt_new).getVisibility());

        row.performClick();
        Intent opened = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(TextMessagePopup.class.getName(), opened.getComponent().getClassName());
        // Pausing the list before building the popup follows the order the platform uses when one
        // activity opens over another.
        list.pause();
        ActivityController<TextMessagePopup> popup = Robolectric.buildActivity(TextMessagePopup.class, opened).setup();
        assertTrue(texts(popup.get()).contains("School closes at noon"));
        // Opening the popup makes the server record the read for user 5001.
        await(() -> server.isRead(5001, sms.id));
        popup.pause().stop().destroy();

        list.resume();
        // After resume the row's new marker turns GONE, which the test waits for rather than
        // asserting at once.
        await(() -> rows.getChildCount() == 1 && rows.getChildAt(0).findViewById(R.id.txt_new).getVisibility() == View.GONE);
    }
}
