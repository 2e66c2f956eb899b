/*
 * Checks the text message screen as management: a message goes to the whole organisation or to
 * ticked groups, and an empty message is refused. Each test types into the message field, sends
 * through the shared helpers, and reads which members' inboxes got an "SMS" item on the stub
 * server.
 */
package vs.ca.letsreach.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;

import vs.ca.letsreach.AppTest;
import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.R;

public class TextMessageTest extends AppTest {

    @Before
    public void manager() {
        // Every test runs with a management session for organisation 101 stored first.
        SharedPreference_Class.putManagement(app, "Green Valley School", "Management", "5001", "Anita Rao", "101", "60", "true", "30");
    }

    @Test
    public void textGoesToTheWholeOrganisation() throws Exception {
        Intent opened = tile("Text Messages");
        assertEquals(TextMessage.class.getName(), opened.getComponent().getClassName());
        TextMessage screen = Robolectric.buildActivity(TextMessage.class, opened).setup().get();
        ((EditText) screen.findViewById(R.id.txtmessage)).setText("School closes at noon");
        // With these 21 characters typed, the counter shows 439.
        assertEquals("439", ((TextView) screen.findViewById(R.id.msgcount)).getText().toString());
        sendAll(screen, "Message sent successfully");

        // Members 6001 and 6003 of organisation 101 each receive the SMS.
        assertEquals(Arrays.asList("SMS"), inbox("6001", "101"));
        assertEquals(Arrays.asList("SMS"), inbox("6003", "101"));
        // A member of organisation 102 gets nothing, so "all" reaches only the sender's
        // organisation.
        assertEquals(Collections.emptyList(), inbox("6004", "102"));
    }

    @Test
    public void textGoesToTheTickedGroups() throws Exception {
        TextMessage screen = Robolectric.buildActivity(TextMessage.class, tile("Text Messages")).setup().get();
        ((EditText) screen.findViewById(R.id.txtmessage)).setText("Bring your atlas");
        // Rows: Class 1, Class 2, Teachers; the first and the last go as "1~3".
        sendToGroups(screen, 8202, "Message sent successfully", 0, 2);

        // The stored item's group ids are 1 and 3, matching the first and third rows ticked.
        assertEquals(new LinkedHashSet<>(Arrays.asList(1, 3)), server.items.get(0).groupIds);
        assertEquals(Arrays.asList("SMS"), inbox("6001", "101"));
        assertEquals(Arrays.asList("SMS"), inbox("6002", "101"));
        // Member 6003 got nothing, so that member is outside both ticked groups.
        assertEquals(Collections.emptyList(), inbox("6003", "101"));
    }

    @Test
    public void anEmptyTextIsRefused() throws Exception {
        TextMessage screen = Robolectric.buildActivity(TextMessage.class, tile("Text Messages")).setup().get();
        EditText message = screen.findViewById(R.id.txtmessage);
        message.setText("Hello");
        // Send to All is enabled only while the field holds text, and clearing the field disables
        // both send buttons.
        assertTrue(screen.findViewById(R.id.btnsendall).isEnabled());
        message.setText("");
        assertFalse(screen.findViewById(R.id.btnsendall).isEnabled());
        assertFalse(screen.findViewById(R.id.btnlist).isEnabled());

        // Should the tap come through anyway, the screen refuses and closes.
        screen.findViewById(R.id.btnsendall).performClick();
        // The refusal is read off the latest alert dialog. Its positive button then closes the
        // screen, and no item reaches the server.
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please Enter the Text to Send", shadowOf(refusal).getMessage().toString());
        refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(screen::isFinishing);
        assertTrue(server.items.isEmpty());
    }
}
