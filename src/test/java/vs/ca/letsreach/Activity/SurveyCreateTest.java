/*
 * Drives the survey create screen as management through Robolectric: create() fills the title and
 * description and taps Create, and addQuestion() appends a typed question block with its options.
 * Each test then saves, sends or breaks a server route, and reads what the stub server stored.
 * Dialogs are found by their text and answered through tap() and press(), so each step must follow
 * the screen's own order. The "add the questions" prompt is dismissed before any block is added,
 * and a Save or Send is confirmed before its result dialog can appear.
 */
package vs.ca.letsreach.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import vs.ca.letsreach.R;
import vs.ca.letsreach.stub.SurveyApi;

public class SurveyCreateTest extends SurveyScreens {

    /** The "Create Survey" tile's screen, past the title check. */
    private ActivityController<SurveyActivity> create(String title, String description) {
        management();
        ActivityController<SurveyActivity> screen = Robolectric.buildActivity(SurveyActivity.class, tile("Create Survey")).setup();
        ((EditText) screen.get().findViewById(R.id.survey_title)).setText(title);
        ((EditText) screen.get().findViewById(R.id.survey_description)).setText(description);
        // Tapping Create starts the title check. When the title is accepted, the screen asks for
        // questions and shows the add button. When the title is taken, the screen clears the title
        // instead, as the refusal test below shows.
        screen.get().findViewById(R.id.img_Create).performClick();
        return screen;
    }

    /** Adds a question block of the given type position ("Free Text" is 0) with these options. */
    private void addQuestion(Activity survey, String text, int type, boolean required, String... options) {
        survey.findViewById(R.id.img_add).performClick();
        LinearLayout blocks = survey.findViewById(R.id.lnrview);
        // Each tap on add appends a block to lnrview, so the newest block is always the last
        // child.
        View block = blocks.getChildAt(blocks.getChildCount() - 1);
        ((EditText) block.findViewById(R.id.questions)).setText(text);
        ((Spinner) block.findViewById(R.id.spinner)).setSelection(type);
        String name = ((Spinner) block.findViewById(R.id.spinner)).getItemAtPosition(type).toString();
        // The screen copies the chosen type's name into txt_Spinner once the selection has taken
        // effect. Waiting for that keeps the switch and the options from being set before the
        // block has the new type.
        await(() -> ((TextView) block.findViewById(R.id.txt_Spinner)).getText().toString().equals(name));
        ((Switch) block.findViewById(R.id.switch_req)).setChecked(required);
        // The first option goes into the block's fixed field edt_opt1. Each later option needs a
        // tap on txt_another, which appends a row to lnr_option whose last child holds the new
        // field. For example, "Water", "Caps" and "Shoes" fill edt_opt1 and then two added rows.
        for (int i = 0; i < options.length; i++) {
            if (i == 0) {
                ((EditText) block.findViewById(R.id.edt_opt1)).setText(options[0]);
                continue;
            }
            block.findViewById(R.id.txt_another).performClick();
            LinearLayout rows = block.findViewById(R.id.lnr_option);
            ((EditText) rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.edt_opt)).setText(options[i]);
        }
    }

    @Test
    public void managementWritesASurveyAndSavesItAsADraft() {
        Activity survey = create("Sports day", "Which events to hold").get();
        tap("Now add the questions of your survey", "OK");
        assertEquals(View.VISIBLE, survey.findViewById(R.id.img_add).getVisibility());
        // Spinner position 1 is stored as type "2" and position 0 as "1", as checked below, so
        // stored type ids run one above the list position.
        addQuestion(survey, "Which event do you like?", 1, true, "Running", "Swimming");
        addQuestion(survey, "What should we bring?", 2, false, "Water", "Caps", "Shoes");
        addQuestion(survey, "Anything else?", 0, false);

        // press() sets the button's pressed state around the click, because the survey screens act
        // on a touch only when the button reports isPressed().
        press(survey.findViewById(R.id.btnsave));
        tap("Are You Sure ! Do You Want to Save the Survey ? ", "OK");
        tap("Survey saved successfully", "OK");
        // Save on its own leaves the survey unsent: the stored copy has sent false, and the screen
        // finishes after the success dialog.
        assertTrue(survey.isFinishing());

        SurveyApi.Survey saved = SurveyApi.surveys(server).get(0);
        assertEquals("Sports day", saved.name);
        assertFalse(saved.sent);
        assertEquals(3, saved.questions.size());
        SurveyApi.Question first = saved.questions.get(0);
        assertEquals("2", first.type);
        assertTrue(first.required);
        assertEquals("Swimming", first.options.get(1).text);
        assertEquals(3, saved.questions.get(1).options.size());
        // The free-text question is stored as type "1" with zero options.
        assertEquals(Arrays.asList("1", "0"), Arrays.asList(saved.questions.get(2).type, String.valueOf(saved.questions.get(2).options.size())));
    }

    @Test
    public void theSurveyBeingWrittenOutlivesARecreatedScreen() {
        ActivityController<SurveyActivity> screen = create("Sports day", "Which events to hold");
        tap("Now add the questions of your survey", "OK");
        addQuestion(screen.get(), "Which event do you like?", 1, true, "Running", "Swimming");
        addQuestion(screen.get(), "Anything else?", 0, false);

        // The checks below need the two blocks, the locked title and the hidden Create button to
        // come back after the activity is rebuilt.
        screen.recreate();
        Activity survey = screen.get();
        LinearLayout blocks = survey.findViewById(R.id.lnrview);
        // The rebuilt blocks may appear after a delay, so the test waits for both blocks and for
        // an option's text before asserting.
        await(() -> blocks.getChildCount() == 2 && texts(blocks).contains("Swimming"));
        assertFalse(survey.findViewById(R.id.survey_title).isEnabled());
        assertEquals(View.GONE, survey.findViewById(R.id.img_Create).getVisibility());
        assertEquals(View.VISIBLE, survey.findViewById(R.id.img_add).getVisibility());
        press(survey.findViewById(R.id.btnsave));
        tap("Are You Sure ! Do You Want to Save the Survey ? ", "OK");
        tap("Survey saved successfully", "OK");

        SurveyApi.Survey saved = SurveyApi.surveys(server).get(0);
        assertEquals(Arrays.asList("Sports day", "Which events to hold"), Arrays.asList(saved.name, saved.description));
        assertEquals(2, saved.questions.size());
        SurveyApi.Question first = saved.questions.get(0);
        assertEquals(Arrays.asList("Which event do you like?", "2", "true"), Arrays.asList(first.name, first.type, String.valueOf(first.required)));
        assertEquals(Arrays.asList("Running", "Swimming"), Arrays.asList(first.options.get(0).text, first.options.get(1).text));
        assertEquals(Arrays.asList("Anything else?", "1", "false"),
                Arrays.asList(saved.questions.get(1).name, saved.questions.get(1).type, String.valueOf(saved.questions.get(1).required)));
    }

    /** A new survey "Trip" with one free-text question. */
    private Activity trip(boolean required) {
        Activity survey = create("Trip", "Where to go").get();
        tap("Now add the questions of your survey", "OK");
        addQuestion(survey, "Where shall we go?", 0, required);
        return survey;
    }

    @Test
    public void managementSendsANewSurveyToChosenGroupsAfterACancelledSave() {
        Activity survey = trip(true);
        // This helper ticks "Class 2" in a popup that it then closes, and reopens the popup with
        // Send disabled. Only Teachers is ticked on the reopened popup, and the stored groups come
        // out as {3}, so the closed popup's tick is not carried over.
        Button send = groupsAfterACancelledSave(survey, "Class 2");
        tick("Teachers");
        send.performClick();
        // The group send is confirmed with "Yes", where the Send to All path below is confirmed
        // with "OK".
        tap("Are You Sure ! Do You Want to Send the Survey ? ", "Yes");
        tap("Survey sent successfully", "OK");

        SurveyApi.Survey sent = SurveyApi.surveys(server).get(0);
        assertTrue(sent.sent);
        // wholeOrg false together with a group set marks this as a send to groups, not to the
        // whole organisation.
        assertFalse(sent.wholeOrg);
        assertEquals(Collections.singleton(3), sent.groupIds);
    }

    @Test
    public void aNameTheOrganisationHasIsRefusedAndTheFieldsClear() {
        Activity survey = trip(false);
        // A cancelled Save first: Send to All still sends.
        press(survey.findViewById(R.id.btnsave));
        tap("Are You Sure ! Do You Want to Save the Survey ? ", "Cancel");
        // After the cancelled Save, Submit opens the "Send Survey To" choice, and "Send to All"
        // goes straight to the confirmation.
        press(survey.findViewById(R.id.btn_submit));
        tap("Send Survey To", "Send to All");
        tap("Are You Sure ! Do You Want to Send the Survey ? ", "OK");
        tap("Survey sent successfully", "OK");
        assertTrue(SurveyApi.surveys(server).get(0).wholeOrg);

        // This title differs from "Trip" only in case and a trailing space, yet the title check
        // still refuses it. The screen then clears the title, leaves it editable and keeps the add
        // button hidden.
        Activity again = create("trip ", "Another").get();
        tap("A survey with this name already exists", "OK");
        assertEquals("", ((EditText) again.findViewById(R.id.survey_title)).getText().toString());
        assertTrue(again.findViewById(R.id.survey_title).isEnabled());
        assertEquals(View.GONE, again.findViewById(R.id.img_add).getVisibility());
    }

    /** Whether a spinner (a ViewDialog or the type list's ProgressDialog) is on screen. */
    private static boolean spinning() {
        // ProgressDialog is a subclass of AlertDialog, so it needs its own instanceof test. Any
        // other shown dialog that is not an AlertDialog also counts as a spinner, while plain
        // alerts do not.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && (d instanceof ProgressDialog || !(d instanceof AlertDialog))) return true;
        return false;
    }

    @Test
    public void aFailedTypeListLetsGoOfTheScreenAndAddSaysSo() {
        // The type-list route answers with an empty object instead of a list. Once the spinner is
        // gone, tapping add shows "Server Connection Failed" and appends no block.
        server.route("api/AppDetailsBAL/QuestionType", r -> new JsonObject());
        Activity survey = create("Trip", "Where to go").get();
        tap("Now add the questions of your survey", "OK");
        // Waiting until no spinner is showing makes sure the type request has finished before add
        // is tapped.
        await(() -> !spinning());
        survey.findViewById(R.id.img_add).performClick();
        tap("Server Connection Failed", "Yes");
        assertEquals(0, ((LinearLayout) survey.findViewById(R.id.lnrview)).getChildCount());
    }

    @Test
    public void serverErrorsOnTheTitleCheckAndTheTypeListLeaveCreateToTapAgain() {
        // Both requests throw on the server. After the spinners close, Create is still visible and
        // add still hidden, so the user can tap Create again.
        server.route("api/AppDetailsBAL/CheckSurveyName", r -> { throw new IllegalStateException("down"); });
        server.route("api/AppDetailsBAL/QuestionType", r -> { throw new IllegalStateException("down"); });
        Activity survey = create("Trip", "Where to go").get();
        await(() -> !spinning());
        assertEquals(View.VISIBLE, survey.findViewById(R.id.img_Create).getVisibility());
        assertEquals(View.GONE, survey.findViewById(R.id.img_add).getVisibility());
    }

    @Test
    public void aServerErrorOnSaveOrSendLeavesTheSurveyOnScreen() {
        Activity survey = trip(false);
        // The route is broken only after trip() has built the survey, so only the Save and Send
        // requests fail.
        server.route("api/GetDetailsBAL/CreateSurvey", r -> { throw new IllegalStateException("down"); });
        press(survey.findViewById(R.id.btnsave));
        tap("Are You Sure ! Do You Want to Save the Survey ? ", "OK");
        await(() -> !spinning());
        press(survey.findViewById(R.id.btn_submit));
        tap("Send Survey To", "Send to Groups");
        tick("Teachers");
        // Send is clicked straight away, without the cancelled-save round, so the popup is opened
        // only once.
        view(window("Teachers"), "Send").performClick();
        tap("Are You Sure ! Do You Want to Send the Survey ? ", "Yes");
        await(() -> !spinning());
        // Neither failed request finishes the screen or stores a survey.
        assertFalse(survey.isFinishing());
        assertTrue(SurveyApi.surveys(server).isEmpty());
    }

    @Test
    public void theGroupPopupSaysWhenItsListCannotLoad() {
        Activity survey = trip(false);
        server.route("api/AppDetailsBAL/GetGroupList", r -> { throw new IllegalStateException("down"); });
        press(survey.findViewById(R.id.btn_submit));
        tap("Send Survey To", "Send to Groups");
        // The group-list failure shows this dialog and leaves no spinner behind. The popup is
        // found by its "Select All" text, and its imgback closes it before the second try.
        tap("Server Connection Failed", "Yes");
        assertFalse(spinning());
        window("Select All").findViewById(R.id.imgback).performClick();

        // With no active network, the same path stops at the internet check dialog before any
        // request is made, and again no spinner is left.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        press(survey.findViewById(R.id.btn_submit));
        tap("Send Survey To", "Send to Groups");
        tap("Check Internet Conncection", "Yes");
        assertFalse(spinning());
    }
}
