/*
 * Checks the survey response screens against surveys written straight to the stub server. picnic()
 * stores a four-question survey sent to the whole organisation, and answer() records each member's
 * replies in the server's own form. The response screen is then opened from the survey list's
 * third tab. Tests read the summary charts or one member's answers, or break a response route and
 * count the alerts left showing.
 */
package vs.ca.letsreach.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;
import vs.ca.letsreach.R;
import vs.ca.letsreach.stub.SurveyApi;

public class SurveyResponsesTest extends SurveyScreens {

    /** Stores one member's answers, in question order; a choice is given by its options' texts joined with ",". */
    private static void answer(SurveyApi.Survey survey, int member, String... answers) {
        // The LinkedHashMap, keyed by question id, keeps the answers in question order.
        Map<Integer, String> given = new LinkedHashMap<>();
        for (int i = 0; i < answers.length; i++) {
            SurveyApi.Question q = survey.questions.get(i);
            List<String> ids = new ArrayList<>();
            // A choice answer becomes the ids of the options whose texts it names. For example,
            // "Sandwich,Fruit" gives those two options' ids joined with ",", while "" matches no
            // option and gives "".
            for (SurveyApi.Option o : q.options) if (Arrays.asList(answers[i].split(",")).contains(o.text)) ids.add(String.valueOf(o.id));
            // A question with no options, such as the free-text and date questions, keeps the
            // answer text exactly as given.
            given.put(q.id, q.options.isEmpty() ? answers[i] : String.join(",", ids));
        }
        survey.answers.put(member, given);
    }

    /** "Picnic", sent to all of organisation 101 and answered by its three members; opened from the Responses tab. */
    private ResponseActivity picnic() throws Exception {
        // Receiver type "2" stores the survey as sent to all, per survey(). The four questions
        // have types "2", "3", "1" and "4".
        SurveyApi.Survey picnic = survey("Picnic", "2", "101", question("Where to?", "2", true, "Park", "Beach", "Hills"),
                question("What to bring?", "3", false, "Sandwich", "Fruit", "Juice"), question("Anything else?", "1", false),
                question("Which day?", "4", false));
        answer(picnic, 6001, "Park", "Sandwich,Fruit", "Bring a ball", "05/03/2027");
        answer(picnic, 6002, "Park", "Fruit", "", "06/03/2027");
        answer(picnic, 6003, "Beach", "", "Shade please", "05/03/2027");
        Intent opened = fromTab(2, "Picnic");
        return Robolectric.buildActivity(ResponseActivity.class, opened).setup().get();
    }

    @Test
    public void managementReadsTheSummaryOfASentSurvey() throws Exception {
        ResponseActivity responses = picnic();
        // The charts are filled after the summary arrives, so the test waits for the bar chart and
        // the last option's text before reading them.
        await(() -> responses.findViewById(R.id.barchart) != null && texts(responses).contains("Juice"));
        assertEquals(1, responses.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SummaryFragment).count());
        assertTrue(texts(responses).containsAll(Arrays.asList("Where to?", "Park", "Beach", "Hills", "Sandwich")));

        List<String> slices = new ArrayList<>();
        for (SliceValue slice : ((PieChartView) responses.findViewById(R.id.pie_chart)).getPieChartData().getValues())
            slices.add((int) slice.getValue() + " " + new String(slice.getLabelAsChars()));
        // For "Where to?", two of the three members chose Park and one chose Beach. That gives 2
        // of 3 = 66.67% and 1 of 3 = 33.33%, and Hills, chosen by none, is labelled ".00%".
        assertEquals(Arrays.asList("2 66.67%", "1 33.33%", "0 .00%"), slices);
        List<Float> bars = new ArrayList<>();
        // The bar chart's data is read from its private field by reflection.
        BarData data = ReflectionHelpers.getField(responses.findViewById(R.id.barchart), "data");
        for (BarEntry bar : data.getDataSet().getYVals()) bars.add(bar.getVal());
        // For "What to bring?", Sandwich has one vote and Fruit two, both from the first two
        // members. Juice has none, since the third member chose nothing.
        assertEquals(Arrays.asList(1f, 2f, 0f), bars);

        responses.findViewById(R.id.btn_answer).performClick();
        // The answers window lists the free-text replies, and the date answer does not appear in
        // it.
        List<String> answers = texts(window("Bring a ball"));
        assertTrue(answers.contains("Shade please"));
        assertFalse(answers.contains("05/03/2027"));
    }

    @Test
    public void managementReadsOneMembersAnswers() throws Exception {
        ResponseActivity responses = picnic();
        ((TabLayout) responses.findViewById(R.id.tabs)).getTabAt(1).select();
        await(() -> responses.findViewById(R.id.rvlist) != null);
        RecyclerView members = responses.findViewById(R.id.rvlist);
        rowWith(members, "Suresh Babu");
        // Tapping this row starts the member screen, with the member's id carried as the MemberId
        // extra.
        rowWith(members, "Meena Iyer").findViewById(R.id.lnr2).performClick();
        Intent opened = shadowOf(responses).getNextStartedActivity();
        assertEquals("6002", opened.getStringExtra("MemberId"));

        IndividualResponseActivity member = Robolectric.buildActivity(IndividualResponseActivity.class, opened).setup().get();
        await(() -> texts(member).contains("Fruit"));
        List<String> shown = texts(member);
        // Member 6002 left the free-text answer empty, which shows as "No Answer". Options that
        // member did not choose, such as Sandwich and Beach, are not listed.
        assertTrue(shown.containsAll(Arrays.asList("Where to?", "Park", "No Answer", "06/03/2027")));
        assertFalse(shown.contains("Sandwich") || shown.contains("Beach"));
    }

    /** Whether a ViewDialog spinner is on screen. */
    private static boolean spinning() {
        // Only dialogs that are not an AlertDialog count as spinners here.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && !(d instanceof AlertDialog)) return true;
        return false;
    }

    @Test
    public void aFailedAnswersRequestSaysSo() throws Exception {
        ResponseActivity responses = picnic();
        await(() -> texts(responses).contains("Juice"));
        // A thrown error and an empty object in place of the answers both end in the same alert,
        // with no spinner left.
        server.route("api/AppDetailsBAL/ResponseForParticularQuestion", r -> { throw new IllegalStateException("down"); });
        responses.findViewById(R.id.btn_answer).performClick();
        tap("Check Internet Connection", "OK");
        assertFalse(spinning());

        server.route("api/AppDetailsBAL/ResponseForParticularQuestion", r -> new JsonObject());
        responses.findViewById(R.id.btn_answer).performClick();
        tap("Check Internet Connection", "OK");
        assertFalse(spinning());
    }

    @Test
    public void aFailedSummaryShowsOneAlert() throws Exception {
        server.route("api/AppDetailsBAL/GetOverallSurveyResponse", r -> new JsonObject());
        picnic();
        await(() -> !spinning());
        window("Check Internet Connection");
        // Exactly one alert dialog is left showing after the failed summary load.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d instanceof AlertDialog).count());
    }

    @Test
    public void aFailedMemberListOnTheIndividualTabShowsOneAlert() throws Exception {
        ResponseActivity responses = picnic();
        await(() -> texts(responses).contains("Juice"));
        // The route is broken after the summary has loaded, so only the member-list request on tab
        // 1 fails.
        server.route("api/AppDetailsBAL/SurveyAttendedList", r -> new JsonObject());
        ((TabLayout) responses.findViewById(R.id.tabs)).getTabAt(1).select();
        await(() -> !spinning());
        window("Check Internet Connection");
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d instanceof AlertDialog).count());
    }
}
