/*
 * Tests the group picker reached from the text-message and events screens. It checks the total and
 * selected counts, a send button that is enabled only while a group is ticked, and the select-all
 * box with the tilde-joined ids it yields. Further cases cover an organisation with no groups and
 * a group list that cannot load, offline or on a server error, each of which must show a dialog
 * and hide the spinner. A failed send to groups must show a dialog and leave the picker open. Each
 * picker is built from the intent the calling screen actually started.
 */
package vs.ca.letsreach.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import vs.ca.letsreach.AppTest;
import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.R;

public class ListOfGroupTest extends AppTest {

    private ListOfGroup groupsFromTextMessage() {
        // tile("Text Messages") supplies the launch intent, and the message is typed before the
        // list button is tapped.
        TextMessage screen = Robolectric.buildActivity(TextMessage.class, tile("Text Messages")).setup().get();
        ((EditText) screen.findViewById(R.id.txtmessage)).setText("Sports day on Friday");
        screen.findViewById(R.id.btnlist).performClick();
        return Robolectric.buildActivity(ListOfGroup.class, shadowOf(screen).getNextStartedActivity()).setup().get();
    }

    private static String text(ListOfGroup groups, int id) {
        return ((TextView) groups.findViewById(id)).getText().toString();
    }

    @Test
    public void groupsAreCountedAndTicked() {
        SharedPreference_Class.putManagement(app, "Green Valley School", "Management", "5001", "Anita Rao", "101", "60", "true", "30");
        ListOfGroup groups = groupsFromTextMessage();
        RecyclerView rows = groups.findViewById(R.id.rvlist);
        // The test expects three groups for organisation 101. It awaits the rows because the list
        // fills only after the screen is set up.
        await(() -> rows.getChildCount() == 3);
        assertEquals("3", text(groups, R.id.txttolcount));
        assertEquals("0", text(groups, R.id.txtselcount));
        assertFalse(groups.findViewById(R.id.btnsendalt).isEnabled());

        CheckBox first = rows.getChildAt(0).findViewById(R.id.cblist);
        // Ticking one row gives 1 selected and enables send; unticking it restores "0" and
        // disables send.
        first.performClick();
        assertEquals("1", text(groups, R.id.txtselcount));
        assertTrue(groups.findViewById(R.id.btnsendalt).isEnabled());
        first.performClick();
        assertEquals("0", text(groups, R.id.txtselcount));
        assertFalse(groups.findViewById(R.id.btnsendalt).isEnabled());

        CheckBox all = groups.findViewById(R.id.chall);
        all.performClick();
        // Select-all is checked through the third row, which is awaited because row boxes update
        // after the click.
        await(() -> ((CheckBox) rows.getChildAt(2).findViewById(R.id.cblist)).isChecked());
        assertEquals("3", text(groups, R.id.txtselcount));
        // Each selected id is followed by "~", so groups 1, 2 and 3 give "1~2~3~" with a trailing
        // separator.
        assertEquals("1~2~3~", groups.getSelectedGroupIds());
        all.performClick();
        // A second click on select-all clears every row.
        await(() -> !((CheckBox) rows.getChildAt(2).findViewById(R.id.cblist)).isChecked());
        assertEquals("0", text(groups, R.id.txtselcount));
        assertFalse(groups.findViewById(R.id.btnsendalt).isEnabled());
    }

    @Test
    public void anOrganisationWithoutGroupsCountsNone() {
        // Organisation 102's groups are removed from the stub server before logging in as its
        // manager, so the picker gets an empty list.
        server.groups.removeIf(g -> g.orgId == 102);
        SharedPreference_Class.putManagement(app, "City Sports Club", "Management", "5002", "Meena Iyer", "102", "90", "false", "45");
        ListOfGroup groups = groupsFromTextMessage();
        await(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("No groups found for this organisation"));
        // The total stays "0" when no groups load.
        assertEquals("0", text(groups, R.id.txttolcount));
    }

    @Test
    public void aGroupListThatDoesNotLoadSaysWhyAndHidesTheSpinner() {
        SharedPreference_Class.putManagement(app, "Green Valley School", "Management", "5001", "Anita Rao", "101", "60", "true", "30");
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        // The active network is saved so it can be restored for the second half of the test.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        ListOfGroup groups = groupsFromTextMessage();
        assertTrue(dialogTexts().contains("Check Internet Conncection"));
        // The spinner must be dismissed even though no request went out.
        assertFalse(groups.viewDialog.dialog.isShowing());

        shadowOf(network).setActiveNetworkInfo(online);
        // Back online, the group-list endpoint throws, and a fresh picker is built to hit it.
        server.route("api/AppDetailsBAL/GetGroupList", r -> {
            throw new IllegalStateException("down");
        });
        groups = groupsFromTextMessage();
        assertTrue(dialogTexts().contains("Server Connection Failed"));
        assertFalse(groups.viewDialog.dialog.isShowing());
    }

    @Test
    public void aFailedSendToGroupsSaysSo() {
        SharedPreference_Class.putManagement(app, "Green Valley School", "Management", "5001", "Anita Rao", "101", "60", "true", "30");
        // Only the events endpoint fails, so the group list still loads and a group can be ticked
        // and sent.
        server.route("api/AppDetailsBAL/ManageEvents", r -> {
            throw new IllegalStateException("down");
        });
        EventsActivity screen = Robolectric.buildActivity(EventsActivity.class, tile("Events")).setup().get();
        ((EditText) screen.findViewById(R.id.txtTitle)).setText("Annual day");
        ((EditText) screen.findViewById(R.id.txtmessage)).setText("Parents are welcome");
        screen.findViewById(R.id.btnlist).performClick();
        // This picker comes from EventsActivity, with a title and a message typed in.
        ListOfGroup groups = Robolectric.buildActivity(ListOfGroup.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        RecyclerView rows = groups.findViewById(R.id.rvlist);
        await(() -> rows.getChildCount() == 3);
        rows.getChildAt(0).findViewById(R.id.cblist).performClick();
        groups.findViewById(R.id.btnsendalt).performClick();
        assertTrue(dialogTexts().contains("Server Connection Failed"));
        // After the failure the picker stays open instead of finishing.
        assertFalse(groups.isFinishing());
    }
}
