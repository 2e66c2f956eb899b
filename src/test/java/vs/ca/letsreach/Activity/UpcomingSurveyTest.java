/*
 * Robolectric tests of the screen that edits a survey draft opened from the second tab of the
 * survey screens, run against the stub server. Each test seeds surveys on the server, opens a
 * draft through fromTab and drives the views of UpcomingSurveyActivity. It then checks either the
 * surveys the server now holds or the activity's buttons, spinners and whether it finishes. The
 * private helpers find question blocks inside the lnrview container, and open also waits until
 * every seeded question has its block, since they arrive from server calls that await delivers
 * through the main looper. Several tests replace a server route so that a reply is held on a latch
 * or fails.
 */
package vs.ca.letsreach.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vs.ca.letsreach.stub.StubServer.obj;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;

import vs.ca.letsreach.R;
import vs.ca.letsreach.stub.StubServer;
import vs.ca.letsreach.stub.SurveyApi;

public class UpcomingSurveyTest extends SurveyScreens {

    /** Opens the draft with this name from the "Upcoming Survey" tab and waits for its questions. */
    private Activity open(String name, int questions) {
        // Index 1 is the Upcoming Survey tab. The intent the row tap produced must name
        // UpcomingSurveyActivity before it is used to build that activity.
        Intent opened = fromTab(1, name);
        assertEquals(UpcomingSurveyActivity.class.getName(), opened.getComponent().getClassName());
        Activity edit = Robolectric.buildActivity(UpcomingSurveyActivity.class, opened).setup().get();
        LinearLayout blocks = edit.findViewById(R.id.lnrview);
        // Blocks are added only after the server replies, so this loops the main looper until the
        // count matches, failing with a timeout after ten seconds if it never does.
        await(() -> blocks.getChildCount() == questions);
        return edit;
    }

    /**
     * Indexes are positions in lnrview, so deleting a block shifts every later block down by one.
     */
    private static View block(Activity edit, int i) {
        return ((LinearLayout) edit.findViewById(R.id.lnrview)).getChildAt(i);
    }

    /**
     * Also reads EditText fields, since EditText is a TextView.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void managementEditsADraftAndSendsItToChosenGroupsAfterACancelledSave() throws Exception {
        // Picnic is seeded with three questions: a required one with options Park and Beach, one
        // with Sandwich and Fruit, and one with no options.
        survey("Picnic", "", null, question("Where to?", "2", true, "Park", "Beach"),
                question("What to bring?", "3", false, "Sandwich", "Fruit"), question("Which day?", "4", false));
        Activity edit = open("Picnic", 3);

        View first = block(edit, 0);
        // The first block shows its question text and the type label Multiple Choice, and its
        // required switch reflects the seeded true.
        assertEquals(Arrays.asList("Where to?", "Multiple Choice"), Arrays.asList(text(first, R.id.questions), text(first, R.id.txt_Spinner)));
        assertTrue(((Switch) first.findViewById(R.id.switch_req)).isChecked());
        LinearLayout places = first.findViewById(R.id.lnr_option);
        // Options are child rows of lnr_option in seeded order, so child 1 is the second option.
        assertEquals("Beach", text(places.getChildAt(1), R.id.ed_radio));
        EditText day = block(edit, 2).findViewById(R.id.ed_txt);
        // The third question's answer field shows its hint in clr_grey.
        assertEquals(ContextCompat.getColor(edit, R.color.clr_grey), day.getCurrentHintTextColor());

        ((EditText) first.findViewById(R.id.questions)).setText("Where shall we go?");
        // Deleting the third block leaves two questions, which the final size check on the sent
        // survey confirms.
        block(edit, 2).findViewById(R.id.img_delete).performClick();
        View second = block(edit, 1);
        // txt_another appends an option row, so the new row is child 2 after Sandwich and Fruit,
        // and its text becomes option index 2 on the server.
        second.findViewById(R.id.txt_another).performClick();
        LinearLayout things = second.findViewById(R.id.lnr_option);
        ((EditText) things.getChildAt(2).findViewById(R.id.ed_chbox)).setText("Juice");

        Button send = groupsAfterACancelledSave(edit, "Class 1");
        ((TextView) view(window("Teachers"), "Select All")).performClick();
        // Sending asks for confirmation and then reports success; OK on the report finishes the
        // edit screen.
        send.performClick();
        tap("Are You Sure ! Do You Want to Send the Survey ? ", "Yes");
        tap("Survey sent successfully", "OK");
        assertTrue(edit.isFinishing());

        // The first stored survey is Picnic itself, now marked sent to groups 1, 2 and 3, with the
        // renamed required first question, two questions and Juice as its third option.
        SurveyApi.Survey sent = SurveyApi.surveys(server).get(0);
        assertTrue(sent.sent);
        assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(sent.groupIds.toArray()));
        assertEquals("Where shall we go?", sent.questions.get(0).name);
        assertTrue(sent.questions.get(0).required);
        assertEquals(2, sent.questions.size());
        assertEquals("Juice", sent.questions.get(1).options.get(2).text);
    }

    /** The names of the surveys in a management list reply. */
    private static List<String> names(Call<JsonArray> call) throws IOException {
        List<String> names = new ArrayList<>();
        // The call runs synchronously on the test thread; a reply without a body fails here with a
        // NullPointerException.
        for (JsonElement row : call.execute().body()) names.add(row.getAsJsonObject().get("SurveyName").getAsString());
        return names;
    }

    @Test
    public void aDraftSavedAgainStaysUpcomingAndASentSurveyIsListedUnderResponsesForGood() throws Exception {
        // Picnic is a draft, while Trip is seeded with a type and receiver so that it counts as
        // already sent.
        SurveyApi.Survey picnic = survey("Picnic", "", null, question("Where to?", "1", false));
        SurveyApi.Survey trip = survey("Trip", "2", "101", question("When?", "1", false));
        Activity edit = open("Picnic", 1);
        ((EditText) block(edit, 0).findViewById(R.id.questions)).setText("Where shall we go?");
        press(edit.findViewById(R.id.btnsave));
        tap("Are You Sure ! Do You Want to Save the Survey ? ", "OK");
        tap("Survey saved successfully", "OK");
        // The seeded object itself holds the new text and the server still stores two surveys, so
        // saving updated the draft in place rather than adding a copy.
        assertEquals("Where shall we go?", picnic.questions.get(0).name);
        assertEquals(2, SurveyApi.surveys(server).size());

        // The management row 5001 of organisation 101, as used by management().
        JsonObject who = obj("OrganisationID", "101", "UserID", "5001");
        // The draft appears only in the upcoming list and the sent survey only in the sender's
        // list.
        assertEquals(Collections.singletonList("Picnic"), names(api().GetUpComingSurveyList(who)));
        assertEquals(Collections.singletonList("Trip"), names(api().GetSurveyListForSender(who)));
        // An edit request for Trip sent straight to the API, with isConfirmSurvey false, as a
        // saved draft would be sent.
        JsonObject change = obj("processType", "edit", "UserId", "5001", "OrganisationId", "101", "SurveyID", String.valueOf(trip.id),
                "SurveyName", "Trip", "SurveyDescription", "", "ReceiverType", "", "isConfirmSurvey", "false", "ReceiverId", "101");
        change.add("SurveyQuestionDetails", StubServer.array(question("Why?", "1", false)));
        // The server answers "0" and Trip keeps its sent flag, so this edit does not turn it back
        // into a draft.
        assertEquals("0", result(api().CreateSurvey(change)));
        assertTrue(trip.sent);
    }

    /**
     * Prefix of the routes under AppDetailsBAL; CreateSurvey lives under GetDetailsBAL and is
     * written out in full.
     */
    private static final String P = "api/AppDetailsBAL/";

    /** The route answers 500 (no body). */
    private void down(String path) {
        // The handler throws on every request, so the path keeps failing until its route is
        // replaced again.
        server.route(path, r -> {
            throw new IllegalStateException("down");
        });
    }

    /**
     * Reads the dialog held by the ViewDialog directly; true only while it is on screen.
     */
    private static boolean spinning(ViewDialog spinner) {
        return spinner.dialog.isShowing();
    }

    @Test
    public void addWaitsForTheQuestionTypes() throws Exception {
        survey("Picnic", "", null, question("Where to?", "1", false));
        // The real types reply is fetched before the route is replaced, so the held route can
        // return it unchanged.
        JsonArray types = api().QuestionType().execute().body();
        CountDownLatch typesIn = new CountDownLatch(1);
        // The handler blocks a server thread for up to ten seconds until the latch is released.
        server.route(P + "QuestionType", r -> {
            typesIn.await(10, TimeUnit.SECONDS);
            return types;
        });
        Intent opened = fromTab(1, "Picnic");
        Activity edit = Robolectric.buildActivity(UpcomingSurveyActivity.class, opened).setup().get();
        LinearLayout blocks = edit.findViewById(R.id.lnrview);
        Button add = edit.findViewById(R.id.img_add);
        // While the question types are still pending, Add is disabled.
        assertFalse(add.isEnabled());
        typesIn.countDown();
        await(() -> blocks.getChildCount() == 1);
        // Once the types and the question have loaded, Add appends a block at once, with no
        // further wait.
        add.performClick();
        assertEquals(2, blocks.getChildCount());
    }

    @Test
    public void aDraftWhoseQuestionsOrTypesFailToLoadIsNotLeftToBeSavedOver() throws Exception {
        survey("Picnic", "", null, question("Where to?", "1", false));
        Intent opened = fromTab(1, "Picnic");
        // The route is replaced after fromTab built the intent, so the list still loaded and only
        // the question fetch fails.
        down(P + "GetQuestion");
        Activity edit = Robolectric.buildActivity(UpcomingSurveyActivity.class, opened).setup().get();
        tap("Server Connection Failed", "OK");
        // OK on the failure closes the screen instead of leaving an empty draft that Save could
        // write over the stored one.
        assertTrue(edit.isFinishing());

        CountDownLatch asked = new CountDownLatch(1);
        // In the second run the questions load but the types fail; the latch shows that the types
        // request reached the server.
        server.route(P + "QuestionType", r -> {
            asked.countDown();
            throw new IllegalStateException("down");
        });
        Activity again = Robolectric.buildActivity(UpcomingSurveyActivity.class, opened).setup().get();
        assertTrue(asked.await(10, TimeUnit.SECONDS));
        // Nothing on screen marks the failure, so the test lets half a second of wall time pass,
        // with the main looper running, for the failed reply to be handled.
        long replied = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > replied);
        // With no types loaded, Add stays disabled.
        assertFalse(again.findViewById(R.id.img_add).isEnabled());
    }

    @Test
    public void aFailedSaveKeepsTheDraftOnScreenAndAFailedGroupListIsReported() throws Exception {
        survey("Picnic", "", null, question("Where to?", "1", false));
        UpcomingSurveyActivity edit = (UpcomingSurveyActivity) open("Picnic", 1);
        down("api/GetDetailsBAL/CreateSurvey");
        press(edit.findViewById(R.id.btnsave));
        tap("Are You Sure ! Do You Want to Save the Survey ? ", "OK");
        // The dialog is taken before waiting, so the check follows the dialog the save showed.
        ViewDialog saving = edit.progressDialog;
        await(() -> !spinning(saving));
        // After the failed save the spinner is hidden and the draft stays open.
        assertFalse(edit.isFinishing());

        // After the group list fails to load, OK on its failure report closes the screen.
        down(P + "GetGroupList");
        press(edit.findViewById(R.id.btn_submit));
        tap("Send Survey To", "Send to Groups");
        tap("Server Connection Failed", "OK");
        assertTrue(edit.isFinishing());
    }

    @Test
    public void offlineTheUpcomingTabAndTheEditScreenHideTheirSpinners() throws Exception {
        survey("Picnic", "", null, question("Where to?", "1", false));
        UpcomingSurveyActivity edit = (UpcomingSurveyActivity) open("Picnic", 1);
        // Clearing the active network makes the app see no connection.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        press(edit.findViewById(R.id.btn_submit));
        tap("Send Survey To", "Send to Groups");
        // Sending while offline shows this dialog; the text is matched as this path shows it.
        window("Check Internet Conncection");
        assertFalse(spinning(edit.progressDialog));

        // Rebuilding the screen from the same intent checks the start-up path while offline, which
        // has its own message.
        UpcomingSurveyActivity again = Robolectric.buildActivity(UpcomingSurveyActivity.class, edit.getIntent()).setup().get();
        window("Check Internet Connection");
        assertFalse(spinning(again.progressDialog));

        SurveyActivity tabs = Robolectric.buildActivity(SurveyActivity.class, tile("Create Survey")).setup().get();
        ((TabLayout) tabs.findViewById(R.id.tabs)).getTabAt(1).select();
        // Idling lets the selected tab's fragment be created and run its offline check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(spinning(((UpcomingSurveyFragment) tabs.getSupportFragmentManager().findFragmentById(R.id.viewpager)).progressDialog));
    }

    @Test
    public void anUpcomingListFailingAfterTheTabWasLeftIsDropped() {
        CountDownLatch left = new CountDownLatch(1);
        // A reply that is not a list fails the call, as a dropped connection would.
        server.route(P + "GetUpComingSurveyList", r -> {
            left.await(10, TimeUnit.SECONDS);
            return new JsonObject();
        });
        management();
        SurveyActivity tabs = Robolectric.buildActivity(SurveyActivity.class, tile("Create Survey")).setup().get();
        TabLayout bar = tabs.findViewById(R.id.tabs);
        bar.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is taken while its tab is selected, because later lookups could return
        // another tab.
        UpcomingSurveyFragment upcoming = (UpcomingSurveyFragment) tabs.getSupportFragmentManager().findFragmentById(R.id.viewpager);
        bar.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        // The failing reply is released only after tab 2 is selected.
        left.countDown();
        await(() -> !spinning(upcoming.progressDialog));
        // The late failure hides the upcoming tab's spinner and does not close the tab screen.
        assertFalse(tabs.isFinishing());
    }
}
