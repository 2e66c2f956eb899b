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

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;

import vs.ca.letsreach.AppTest;
import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.R;

public class TextMessageTest extends AppTest {

    @Before
    public void manager() {
        SharedPreference_Class.putManagement(app, "Green Valley School", "Management", "5001", "Anita Rao", "101", "60", "true", "30");
    }

    @Test
    public void textGoesToTheWholeOrganisation() throws Exception {
        Intent opened = tile("Text Messages");
        assertEquals(TextMessage.class.getName(), opened.getComponent().getClassName());
        TextMessage screen = Robolectric.buildActivity(TextMessage.class, opened).setup().get();
        ((EditText) screen.findViewById(R.id.txtmessage)).setText("School closes at noon");
        assertEquals("439", ((TextView) screen.findViewById(R.id.msgcount)).getText().toString());

        screen.findViewById(R.id.btnsendall).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Message sent successfully", shadowOf(result).getMessage().toString());
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(screen::isFinishing);

        assertEquals(Arrays.asList("SMS"), inbox("6001", "101"));
        assertEquals(Arrays.asList("SMS"), inbox("6003", "101"));
        assertEquals(Collections.emptyList(), inbox("6004", "102"));
    }

    @Test
    public void textGoesToTheTickedGroups() throws Exception {
        TextMessage screen = Robolectric.buildActivity(TextMessage.class, tile("Text Messages")).setup().get();
        ((EditText) screen.findViewById(R.id.txtmessage)).setText("Bring your atlas");
        screen.findViewById(R.id.btnlist).performClick();
        Intent list = shadowOf(screen).getNextStartedActivity();
        assertEquals(8202, list.getIntExtra("REQUEST_CODE", 0));

        ListOfGroup groups = Robolectric.buildActivity(ListOfGroup.class, list).setup().get();
        RecyclerView rows = groups.findViewById(R.id.rvlist);
        await(() -> rows.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            if (!texts(rows.getChildAt(i)).contains("Class 2")) rows.getChildAt(i).findViewById(R.id.cblist).performClick();
        }
        groups.findViewById(R.id.btnsendalt).performClick();
        await(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Message sent successfully"));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(groups::isFinishing);
        Intent home = shadowOf(groups).getNextStartedActivity();
        assertEquals(Management_homescreen.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Class 1 and Teachers went as "1~3".
        assertEquals(new LinkedHashSet<>(Arrays.asList(1, 3)), server.items.get(0).groupIds);
        assertEquals(Arrays.asList("SMS"), inbox("6001", "101"));
        assertEquals(Arrays.asList("SMS"), inbox("6002", "101"));
        assertEquals(Collections.emptyList(), inbox("6003", "101"));
    }

    @Test
    public void anEmptyTextIsRefused() throws Exception {
        TextMessage screen = Robolectric.buildActivity(TextMessage.class, tile("Text Messages")).setup().get();
        EditText message = screen.findViewById(R.id.txtmessage);
        message.setText("Hello");
        assertTrue(screen.findViewById(R.id.btnsendall).isEnabled());
        message.setText("");
        assertFalse(screen.findViewById(R.id.btnsendall).isEnabled());
        assertFalse(screen.findViewById(R.id.btnlist).isEnabled());

        // Should the tap come through anyway, the screen refuses and closes.
        screen.findViewById(R.id.btnsendall).performClick();
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please Enter the Text to Send", shadowOf(refusal).getMessage().toString());
        refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(screen::isFinishing);
        assertTrue(server.items.isEmpty());
    }
}
