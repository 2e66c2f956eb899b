/*
 * Robolectric tests of the member's survey flow against the stub server. They cover which surveys
 * each member's list shows, the answer screen with its mandatory check, date and time pickers and
 * confirmation alerts, what the server stores and counts, and how a failed or offline submit is
 * shown. Surveys and members are set up through SurveyScreens helpers, the screens are driven by
 * clicks, and results are checked on screen and in the stub's stored answers or API replies.
 */
package vs.ca.letsreach.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vs.ca.letsreach.stub.StubServer.obj;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import vs.ca.letsreach.R;
import vs.ca.letsreach.stub.SurveyApi;

public class AnswerSurveyTest extends SurveyScreens {

    /** The names of the surveys the member's SurveyList shows. */
    private List<String> listed(String memberId) {
        // Called before the screen is built, so the list loads for this member.
        member(memberId);
        SurveyList list = Robolectric.buildActivity(SurveyList.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Waits for rows to appear. Only the rows currently laid out are read, which is enough for
        // the few surveys these tests create.
        await(() -> rows.getChildCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) names.add(((TextView) rows.getChildAt(i).findViewById(R.id.survey_name1)).getText().toString());
        return names;
    }

    private static void pick() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aMemberAnswersASurveySentToThemAndTheAnswersCount() throws Exception {
        SurveyApi.Survey picnic = survey("Picnic", "2", "101", question("Where to?", "2", true, "Park", "Beach"),
                question("What to bring?", "3", false, "Sandwich", "Fruit"), question("Anything else?", "1", true),
                question("Which day?", "4", false), question("What time?", "5", false));
        member("6002");
        Member_homescreen home = Robolectric.buildActivity(Member_homescreen.class).setup().get();
        home.findViewById(R.id.btn_survey).performClick();
        // Feeds the intent the home button started into the next screen, following the same path a
        // user would.
        SurveyList list = Robolectric.buildActivity(SurveyList.class, shadowOf(home).getNextStartedActivity()).setup().get();
        rowWith(list.findViewById(R.id.recycler_view), "Picnic").findViewById(R.id.lnr2).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        AnswerResponse_Activity answer = Robolectric.buildActivity(AnswerResponse_Activity.class, opened).setup().get();
        LinearLayout questions = answer.findViewById(R.id.lnrview);
        // Waits for all five questions, which are added after the screen opens. Only the first is
        // marked mandatory here, and its label gets a trailing asterisk.
        await(() -> questions.getChildCount() == 5);
        assertEquals("Where to?*", ((TextView) questions.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
        assertEquals("What to bring?", ((TextView) questions.getChildAt(1).findViewById(R.id.txt_name)).getText().toString());

        view(questions, "Beach").performClick();
        // Only "Where to?" is answered at this point, so the mandatory "Anything else?" is still
        // empty and the send is refused.
        answer.findViewById(R.id.btnsend).performClick();
        tap("Some Mandatory Question is Not Filled...!", "OK");
        view(questions, "Fruit").performClick();
        ((EditText) questions.getChildAt(2).findViewById(R.id.ed_txt)).setText("Shade please");
        questions.getChildAt(3).findViewById(R.id.tv_date).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2027, 2, 5);
        pick();
        questions.getChildAt(4).findViewById(R.id.txt_time).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(14, 5);
        pick();
        answer.findViewById(R.id.btnsend).performClick();
        tap("Are You Sure ! Do You Want to Submit Your Answer ?", "OK");
        tap("Thank you, your answers have been submitted", "OK");
        assertTrue(answer.isFinishing());

        // Answers are keyed by member id 6002. Their values, in question order, are the chosen
        // option ids for the two choice questions and the typed text, date and time for the rest.
        Map<Integer, String> given = picnic.answers.get(6002);
        assertEquals(Arrays.asList(String.valueOf(picnic.questions.get(0).options.get(1).id), String.valueOf(picnic.questions.get(1).options.get(1).id),
                "Shade please", "05/03/2027", "02:05 PM"), new ArrayList<>(given.values()));
        // Asks for the totals as management user 5001: "Park" got no answer and "Beach" got one.
        JsonObject body = obj("OrganisationID", "101", "UserID", "5001", "SurveyID", String.valueOf(picnic.id));
        List<String> counts = new ArrayList<>();
        for (JsonElement row : api().GetOverallSurveyResponse(body).execute().body().get(0)
                .getAsJsonObject().getAsJsonArray("AnswerDetails"))
            counts.add(row.getAsJsonObject().get("Response").getAsString() + " " + row.getAsJsonObject().get("Count").getAsString());
        assertEquals(Arrays.asList("Park 0", "Beach 1"), counts);
    }

    @Test
    public void membersSeeTheSentSurveysMeantForThemUntilTheyAnswer() throws Exception {
        SurveyApi.Survey picnic = survey("Picnic", "2", "101", question("Where to?", "1", true));
        SurveyApi.Survey staff = survey("Staff meeting", "3", "3", question("When?", "1", false));
        survey("Budget", "", null, question("How much?", "1", false));
        // Member 6002 sees Picnic and Staff meeting, 6001 sees only Picnic, and Budget is listed
        // for neither.
        assertEquals(Arrays.asList("Picnic", "Staff meeting"), listed("6002"));
        assertEquals(Arrays.asList("Picnic"), listed("6001"));
        // Asking for the questions of a survey not meant for this member returns an empty list.
        assertEquals(0, api().GetQuestion(obj("OrganisationID", "101", "UserID", "6001", "SurveyID", String.valueOf(staff.id))).execute().body().size());

        JsonObject submit = obj("OrganisationID", "101", "UserID", "6002", "SurveyID", String.valueOf(picnic.id));
        submit.add("SurveyResponse", new JsonArray());
        // The same empty response gets "0" for Picnic, whose only question is marked mandatory,
        // and "1" for Staff meeting, whose question is not.
        assertEquals("0", result(api().SubmitResponsefromRecevier(submit)));
        submit.addProperty("SurveyID", String.valueOf(staff.id));
        assertEquals("1", result(api().SubmitResponsefromRecevier(submit)));
        // A second submit of the same survey by the same member is refused, and the answered
        // survey drops out of that member's list.
        assertEquals("0", result(api().SubmitResponsefromRecevier(submit)));
        assertEquals(Arrays.asList("Picnic"), listed("6002"));
        submit.addProperty("UserID", "6001");
        // Member 6001 cannot answer Staff meeting, because it is not meant for them.
        assertEquals("0", result(api().SubmitResponsefromRecevier(submit)));
    }

    /** Opens the answer screen of this survey as member 6002 and waits for its questions. */
    private AnswerResponse_Activity answer(SurveyApi.Survey survey, int questions) {
        member("6002");
        // Opens the screen directly with the "surveyID" extra instead of going through the list.
        Intent opened = new Intent(app, AnswerResponse_Activity.class).putExtra("surveyID", String.valueOf(survey.id));
        AnswerResponse_Activity answer = Robolectric.buildActivity(AnswerResponse_Activity.class, opened).setup().get();
        LinearLayout rows = answer.findViewById(R.id.lnrview);
        await(() -> rows.getChildCount() == questions);
        return answer;
    }

    @Test
    public void aFailedSubmitIsReportedWithoutACrash() throws Exception {
        SurveyApi.Survey picnic = survey("Picnic", "2", "101", question("Anything else?", "1", false));
        AnswerResponse_Activity answer = answer(picnic, 1);
        // The stub throws on the submit route, so the request fails.
        server.route("api/AppDetailsBAL/SubmitResponsefromRecevier", r -> {
            throw new IllegalStateException("down");
        });
        answer.findViewById(R.id.btnsend).performClick();
        tap("Are You Sure ! Do You Want to Submit Your Answer ?", "OK");
        // A failed submit is reported as a connection problem, and OK closes the screen.
        tap("Check Internet Connection", "OK");
        assertTrue(answer.isFinishing());
    }

    @Test
    public void offlineTheSurveyListAndTheAnswerScreenHideTheirSpinners() throws Exception {
        SurveyApi.Survey picnic = survey("Picnic", "2", "101", question("Anything else?", "1", false));
        AnswerResponse_Activity answer = answer(picnic, 1);
        // Clearing the active network makes the app see itself as offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        answer.findViewById(R.id.btnsend).performClick();
        tap("Are You Sure ! Do You Want to Submit Your Answer ?", "OK");
        window("Check Internet Connection");
        // Offline, the submit shows its alert without leaving the progress spinner up.
        assertFalse(answer.progressDialog.dialog.isShowing());

        // A new answer screen and a new survey list built while offline also keep their spinners
        // hidden.
        AnswerResponse_Activity closed = Robolectric.buildActivity(AnswerResponse_Activity.class, answer.getIntent()).setup().get();
        assertFalse(closed.progressDialog.dialog.isShowing());
        SurveyList list = Robolectric.buildActivity(SurveyList.class).setup().get();
        assertTrue(dialogTexts().contains("Check Internet Connection"));
        assertFalse(list.loadingDialog.dialog.isShowing());
    }
}
