/*
 * Shows a survey's combined results: once the view exists, it posts the organisation, user and
 * survey ids to one endpoint and turns each returned question into a header row. Depending on
 * question type and chart type, each row gets a pie chart, a horizontal bar chart, or a button
 * that loads individual answers. The button stores the question id in a text view, calls a second
 * endpoint, and opens a full-screen popup whose list that endpoint's reply fills. Both calls are
 * enqueued, so all rendering happens in Retrofit callbacks. Error results and failures go through
 * an alert whose OK button finishes the host activity.
 */
package vs.ca.letsreach.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.R;
import vs.ca.letsreach.rest.LetsReachClient;
import vs.ca.letsreach.rest.LetsReach_Interface;

import static android.content.ContentValues.TAG;

/**
 * Host fragment for the results screen; its state lives in fields because the network callbacks
 * and click handlers need it after the methods that set it have returned.
 */
public class SummaryFragment extends Fragment  {

    /**
     * mainLayout receives one view per question; particularResponseLayout is reassigned each time
     * the individual-answer popup opens, and the second endpoint's reply is added to it.
     */
    LinearLayout mainLayout, individualAnswerLayout, particularResponseLayout;
    TextView indicatorText;
    /**
     * Scratch values for the pie labels: percentage is 100 divided by the total count, and label
     * is that times one answer's count.
     */
    double label, percentage;

    /**
     * These hold the Response and Count of the answer most recently read from AnswerDetails. They
     * are overwritten on every pass, so after a loop they hold the last answer only; the pie reads
     * each answer's Count from AnswerDetails again.
     */
    String barResponse, barCount;
    String pieCount, pieResponse;
    /**
     * Request ids; surveyId is set only in OverAllResponseApi, and ParticularResponseApi reuses
     * it, so the overall call must run first.
     */
    String organisationId, managementId, surveyId;

    /**
     * Shared by both requests; each request shows it, and each callback hides it.
     */
    ViewDialog progressDialog;
    /**
     * Points at the id view of the most recently built individual-answer row; a click writes its
     * own question id here just before ParticularResponseApi reads it back.
     */
    TextView idText;

    /**
     * Response labels and counts for one bar-chart question, kept in step by index; they are
     * cleared at the start of each bar question.
     */
    ArrayList<String> xValues = new ArrayList<>();
    ArrayList<String> countValues = new ArrayList<>();
    /**
     * Never cleared: every legend row appends the same seven colours, so the list repeats in
     * blocks of seven and index l always yields the colour at l mod 7.
     */
    ArrayList<Integer> barColors = new ArrayList<>();

    /**
     * Blocking alert used for every error path; the dialog can't be dismissed except through OK,
     * which closes the whole activity, not just this fragment.
     */
    private void alert(String mymsg) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Alert");
        builder.setMessage(mymsg);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        // Finishing the activity leaves the results screen entirely, so after an
                        // error the user returns to the previous screen.
                        getActivity().finish();
                    }
                });

        // Without this, back or an outside tap would dismiss the dialog and leave the user on a
        // partial or empty screen.
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * Same behaviour as alert, but builds the dialog from getContext() instead of getActivity().
     */
    private void alertDialog1(String mymsg) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Alert");
        builder.setMessage(mymsg);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        getActivity().finish();
                    }
                });

        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * Treats any active network as connected; it doesn't check whether the server can be reached,
     * so a call can still fail and land in onFailure.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Opens the full-screen popup that lists one question's individual answers, anchored to the
     * clicked view.
     */
    private void showpopup(View view) {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_individual, null);
        // The last argument makes the popup focusable, so it takes touches and the back key while
        // it is showing.
        final PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        ImageView back_img = popupView.findViewById(R.id.imgback);
        // Rebound on every open, so the answers from a reply are added to the popup shown most
        // recently.
        particularResponseLayout = popupView.findViewById(R.id.lnr_individual);

        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();

            }
        });
    }

    /**
     * Loads the survey summary and builds the whole screen from the reply; onViewCreated calls it
     * after mainLayout is bound, which the callback depends on.
     */
    public void OverAllResponseApi(){

        // Org and user ids come from shared preferences and the survey id from the host activity's
        // intent extra "surveyID"; the logging calls here require all three to be present.
        organisationId = SharedPreference_Class.getSH_Management_Org_id(getActivity());
        Log.d("ORG_ID",organisationId);
        managementId = SharedPreference_Class.getSH_Management_id(getActivity());
        Log.d("MGM_ID",managementId);
        surveyId= getActivity().getIntent().getStringExtra("surveyID");
        Log.d("surveyID",surveyId);
        progressDialog = new ViewDialog(getActivity());
        progressDialog.showDialog();
        // The progress dialog is already showing when the connectivity check runs.
        if (isNetworkConnected()) {

            // The base URL is stored in preferences and reapplied before each client is created,
            // so every call goes to the server currently saved there.
            LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(getActivity()));
            final LetsReach_Interface apiService =
                    LetsReachClient.getClient().create(LetsReach_Interface.class);


            // The request body holds exactly three fields: OrganisationID, UserID and SurveyID.
            final JsonObject obj = new JsonObject();
            obj.addProperty("OrganisationID",organisationId);
            obj.addProperty("UserID",managementId);
            obj.addProperty("SurveyID",surveyId);

            Log.d("OverallResponse_Req",obj.toString());
            Call<JsonArray> call = apiService.GetOverallSurveyResponse(obj);
            call.enqueue(new Callback<JsonArray>() {

                @Override
                @SuppressLint("ResourceAsColor")
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    progressDialog.hideDialog();
                    try {

                        Log.d("URL_API", String.valueOf(response.code()));
                        // The body is logged only for 200 or 201, but the parse below runs for
                        // every status code.
                        if(response.code()==200 || response.code()==201){
                            Log.d("Overall_Response", response.body().toString());
                        }
                        // Converts the Gson array to an org.json array by going through its string
                        // form, so the rest of the method uses org.json getters, which throw on
                        // missing keys.
                        JSONArray jsonArray = new JSONArray(response.body().toString());
                        if(jsonArray.length()>0) {
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsObject = jsonArray.getJSONObject(i);

                                final String surveyQuestionId = jsObject.getString("SurveyQuestionId");
                                String questionNumber = jsObject.getString("QuestionNumber");
                                String questionName = jsObject.getString("QuestionName");
                                String questionType = jsObject.getString("QuestionType");
                                String chartType = jsObject.getString("ChartType");
                                String options = jsObject.getString("Options");
                                String result = jsObject.getString("result");
                                String resultmessage = jsObject.getString("resultmessage");

                                // A result other than "1" shows that item's resultmessage through
                                // alert, which ends the screen on OK, even if earlier questions
                                // were already drawn.
                                if (result.equals("1")){
                                    LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    View view = vi.inflate(R.layout.response_question, null);
                                    LinearLayout optionsLayout = view.findViewById(R.id.lnr_opt_view);
                                    TextView number = view.findViewById(R.id.que_num);
                                    TextView question = view.findViewById(R.id.que);
                                    TextView answer = view.findViewById(R.id.txt_answer);
                                    answer.setVisibility(View.GONE);
                                    question.setText(questionName);
                                    number.setText(questionNumber);
                                    mainLayout.addView(view);

                                    // Question type "2" becomes a pie chart only when the chart
                                    // type is exactly "Pie Chart"; any other pairing for this type
                                    // gets the header row alone.
                                    if (questionType.equals("2")&&chartType.equals("Pie Chart")){
                                        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                        View pieChartAnswer = layoutInflater.inflate(R.layout.piechart_answer, null);
                                        LinearLayout pieLayout = pieChartAnswer.findViewById(R.id.lnr_pie_indicator);
                                        optionsLayout.addView(pieChartAnswer);

                                        PieChartView pieChart = pieChartAnswer.findViewById(R.id.pie_chart);
                                        // Each entry in AnswerDetails holds a Response label and a
                                        // Count given as a string that must parse as an integer.
                                        JSONArray answerdetails = jsObject.getJSONArray("AnswerDetails");
                                        if (answerdetails.length()>0) {
                                            // countans ends equal to answerdetails.length(); the
                                            // two pie loops below use it as their bound.
                                            int countans = 0;
                                            for (int x = 0; x < answerdetails.length(); x++) {

                                                countans++;
                                                Log.d("count_Length", String.valueOf(countans));
                                                JSONObject jsonObject = answerdetails.getJSONObject(x);
                                                pieResponse = jsonObject.getString("Response");
                                                pieCount = jsonObject.getString("Count");

                                                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                                View pieChartIndicator = inflater.inflate(R.layout.piechart_indicator, null);
                                                ImageButton btn_img = pieChartIndicator.findViewById(R.id.img_indicator);
                                                TextView indicatorText = pieChartIndicator.findViewById(R.id.txt_pie_indicator);

                                                pieLayout.addView(pieChartIndicator);

                                                // Sixteen colours, rebuilt on each pass; answer x
                                                // takes colour x, so legend and slice colours match
                                                // by position.
                                                ArrayList<Integer> pieChart_colors = new ArrayList<>();

                                                pieChart_colors.add(ContextCompat.getColor(getContext(), R.color.colorAccent));
                                                pieChart_colors.add(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                                                pieChart_colors.add(ContextCompat.getColor(getContext(), R.color.teacher_clr_green));
                                                pieChart_colors.add(ContextCompat.getColor(getContext(), R.color.clr_maroon));
                                                pieChart_colors.add(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
                                                pieChart_colors.add(ContextCompat.getColor(getContext(), R.color.clr_yellow));
                                                pieChart_colors.add(ContextCompat.getColor(getContext(), R.color.clr_magenta));
                                                pieChart_colors.add(ContextCompat.getColor(getContext(), R.color.clr_pink));

                                                pieChart_colors.add(ContextCompat.getColor(getContext(), R.color.clr_green));
                                                pieChart_colors.add(ContextCompat.getColor(getContext(), R.color.clr_grey));
                                                pieChart_colors.add(ContextCompat.getColor(getContext(), R.color.clr_light_brown));
                                                pieChart_colors.add(ContextCompat.getColor(getContext(), R.color.clr_lavendar));
                                                pieChart_colors.add(ContextCompat.getColor(getContext(), R.color.clr_skyblue));
                                                pieChart_colors.add(ContextCompat.getColor(getContext(), R.color.clr_bright_red));
                                                pieChart_colors.add(ContextCompat.getColor(getContext(), R.color.clr_gold));
                                                pieChart_colors.add(ContextCompat.getColor(getContext(), R.color.clr_fluorescent));

                                                    // An empty Response means nobody answered: the whole
                                                    // pie is hidden and this legend row turns white with
                                                    // "No Answer", while the other rows keep their
                                                    // colours.
                                                    if (pieResponse.equals("")) {
                                                        btn_img.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.clr_white));
                                                        indicatorText.setText("No Answer");
                                                        pieChart.setVisibility(View.GONE);
                                                    } else {
                                                        btn_img.setBackgroundColor(pieChart_colors.get(x));
                                                        indicatorText.setText(pieResponse);

                                                    }

                                                }

                                                // Total of all counts; for counts 3 and 1 this gives
                                                // 4.
                                                int sum1 = 0;
                                                for (int x = 0; x < countans; x++) sum1 += Integer.parseInt(answerdetails.getJSONObject(x).getString("Count"));
                                                Log.d("Total", String.valueOf(sum1));

                                                List<SliceValue> values = new ArrayList<SliceValue>();
                                                for (int i1 = 0; i1 < countans; i1++) {
                                                    int answerCount = Integer.parseInt(answerdetails.getJSONObject(i1).getString("Count"));
                                                    Log.d("x", String.valueOf(answerCount));

                                                    // With total 4, percentage is 25.0, so counts 3 and
                                                    // 1 give labels 75.0 and 25.0; the slice size itself
                                                    // is the raw count, and the chart library scales it.
                                                    percentage = (double) 100 / sum1;
                                                    Log.d("Percentage", String.valueOf(percentage));
                                                    label = percentage * answerCount;
                                                    Log.d("label",String.valueOf(label));

                                                    final ArrayList<Integer> colorsArry = new ArrayList<>();

                                                    colorsArry.add(ContextCompat.getColor(getContext(), R.color.colorAccent));
                                                    colorsArry.add(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                                                    colorsArry.add(ContextCompat.getColor(getContext(), R.color.teacher_clr_green));
                                                    colorsArry.add(ContextCompat.getColor(getContext(), R.color.clr_maroon));
                                                    colorsArry.add(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
                                                    colorsArry.add(ContextCompat.getColor(getContext(), R.color.clr_yellow));
                                                    colorsArry.add(ContextCompat.getColor(getContext(), R.color.clr_magenta));
                                                    colorsArry.add(ContextCompat.getColor(getContext(), R.color.clr_pink));

                                                    colorsArry.add(ContextCompat.getColor(getContext(), R.color.clr_green));
                                                    colorsArry.add(ContextCompat.getColor(getContext(), R.color.clr_grey));
                                                    colorsArry.add(ContextCompat.getColor(getContext(), R.color.clr_light_brown));
                                                    colorsArry.add(ContextCompat.getColor(getContext(), R.color.clr_lavendar));
                                                    colorsArry.add(ContextCompat.getColor(getContext(), R.color.clr_skyblue));
                                                    colorsArry.add(ContextCompat.getColor(getContext(), R.color.clr_bright_red));
                                                    colorsArry.add(ContextCompat.getColor(getContext(), R.color.clr_gold));
                                                    colorsArry.add(ContextCompat.getColor(getContext(), R.color.clr_fluorescent));

                                                    // "##.00" always prints two decimals but no leading
                                                    // zero below 1, so 75.0 gives "75.00" and 0.5 gives
                                                    // ".50".
                                                    DecimalFormat df = new DecimalFormat("##.00");

                                                    // Slice i1 uses the same colour index as legend row
                                                    // i1, which keeps each slice matched to its legend
                                                    // entry.
                                                    values.add(new SliceValue(answerCount).setLabel(df.format(label)+"%").setColor(colorsArry
                                                            .get(i1)));
                                                }
                                                // The chart is built once, after all slices are
                                                // made.
                                                PieChartData data = new PieChartData(values);
                                                data.setHasLabels(true).setValueLabelTextSize(14);
                                                pieChart.setPieChartData(data);

                                            }
                                        }else if (questionType.equals("3")&&chartType.equals("Bar Chart")){

                                    // Type "3" becomes a horizontal bar chart only when the chart
                                    // type is exactly "Bar Chart".
                                    LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    View barChart = layoutInflater.inflate(R.layout.barchart_design, null);
                                    LinearLayout barLayout = barChart.findViewById(R.id.lnr_bar_indicator);
                                    optionsLayout.addView(barChart);


                                    // Same AnswerDetails shape as the pie path: a Response label
                                    // and a numeric Count string per entry.
                                    JSONArray answer_details = jsObject.getJSONArray("AnswerDetails");

                                    if (answer_details.length()>0) {
                                        // Clearing is needed because the lists are fields;
                                        // otherwise a second bar question would also plot the
                                        // first question's bars.
                                        xValues.clear();
                                        countValues.clear();
                                        int countans = 0;
                                        for (int j = 0; j < answer_details.length(); j++) {
                                            JSONObject jsonObject = answer_details.getJSONObject(j);
                                            barResponse = jsonObject.getString("Response");
                                            barCount = jsonObject.getString("Count");

                                            countans++;
                                            Log.d("count_answer", String.valueOf(countans));
                                            Log.d("response1", String.valueOf(barResponse));
                                            xValues.add(barResponse);
                                            countValues.add(barCount);

                                            Log.d("add", String.valueOf(xValues));
                                            Log.d("count_graph", String.valueOf(countValues));
                                        }
                                    // One legend row per answer; the chart setup inside runs again
                                    // on every pass, and the final pass leaves the chart with all
                                    // entries.
                                    for (int l = 0; l < countans; l++) {

                                        LayoutInflater layoutInflater1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                        View pieChartIndicator1 = layoutInflater1.inflate(R.layout.piechart_indicator, null);

                                        ImageButton btn_img1 = pieChartIndicator1.findViewById(R.id.img_indicator);
                                        indicatorText = pieChartIndicator1.findViewById(R.id.txt_pie_indicator);

                                        barLayout.addView(pieChartIndicator1);
                                        // Seven more colours are appended on each pass; see the
                                        // field comment for why index l still works.
                                        barColors.add(Color.RED);
                                        barColors.add(Color.GREEN);
                                        barColors.add(Color.CYAN);
                                        barColors.add(Color.BLUE);
                                        barColors.add(Color.MAGENTA);
                                        barColors.add(Color.YELLOW);
                                        barColors.add(Color.GRAY);

                                        // Legend colour l matches the data set's colour array
                                        // below, which has the same seven colours in the same
                                        // order, so bar l and legend row l agree.
                                        btn_img1.setBackgroundColor(barColors.get(l));
                                        indicatorText.setText(xValues.get(l));

                                       HorizontalBarChart barChart1 = barChart.findViewById(R.id.barchart);

                                       // If any answer label is empty, the chart is hidden and
                                       // each legend row built from then on shows white "No
                                       // Answer"; the check covers the whole list, not just row l.
                                       if (xValues.contains("")){
                                           barChart1.setVisibility(View.GONE);
                                           btn_img1.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.clr_white));
                                           indicatorText.setText("No Answer");
                                       }

                                       ArrayList<BarEntry> yValues = new ArrayList<>();
                                       Log.d("xvalue_size",String.valueOf(xValues.size()));
                                            // Each pass adds one entry (count k at x index k) and
                                            // builds a new data set from the entries so far; only
                                            // the last build, holding all entries, is what stays
                                            // on the chart.
                                            for (int k = 0; k < xValues.size(); k++) {

                                                    yValues.add(new BarEntry(Float.valueOf(countValues.get(k)), k));
                                                    // The empty label keeps the library from printing a
                                                    // legend caption; the legend rows above take its
                                                    // place.
                                                    BarDataSet set = new BarDataSet(yValues, "");
                                                    BarData data = new BarData(xValues, set);
                                                    // Colours cycle through these seven, so bar 8 gets
                                                    // red again.
                                                    set.setColors( new int[] {Color.RED, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.YELLOW, Color.GRAY});
                                                    set.setValueTextColor(Color.BLACK);

                                                    XAxis x = barChart1.getXAxis();
                                                    x.setPosition(XAxis.XAxisPosition.BOTTOM);
                                                    barChart1.setData(data);
                                                    barChart1.setDescription("");
                                                    barChart1.setDrawValueAboveBar(false);
                                                    barChart1.setPinchZoom(false);
                                                    barChart1.setDrawGridBackground(false);
                                                    barChart1.setTouchEnabled(false);
                                                    AxisBase leftAxis = barChart1.getAxisLeft();
                                                    AxisBase rightAxis = barChart1.getAxisRight();
                                                    // Both axes start at zero, so the bar lengths are in
                                                    // proportion to the counts.
                                                    leftAxis.setAxisMinValue(0f);

                                                    rightAxis.setAxisMinValue(0f);
                                                    Log.d("xvalue",String.valueOf(xValues));
                                                    Log.d("yvalue",String.valueOf(yValues));
                                                    Log.d("data",String.valueOf(data));
                                            }
                                        }
                                    }
                                        }
                                        else if (questionType.equals("1") || questionType.equals("4") || questionType.equals("5")) {

                                            // Types "1", "4" and "5" show no chart; each gets a
                                            // button that loads the individual answers on demand.
                                            Log.d("questiontype",questionType);

                                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    View individualAnswer = inflater.inflate(R.layout.individual_answer, null);

                                    // Overwritten for each such question; only the popup layout is
                                    // used by the second request.
                                    individualAnswerLayout =individualAnswer.findViewById(R.id.lnr_individual_answer);
                                    Button btn_answer = individualAnswer.findViewById(R.id.btn_answer);
                                    // Overwritten as well, so after the loop it points at the last
                                    // such question's id view.
                                    idText = individualAnswer.findViewById(R.id.txt_id);

                                    optionsLayout.addView(individualAnswer);

                                    // The handler captures surveyQuestionId for this question, so
                                    // each button asks for its own answers even though idText is
                                    // shared.
                                    btn_answer.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Log.d("click","click");
                                                // The id has to be written before
                                                // ParticularResponseApi, which reads it from idText.
                                                idText.setText(surveyQuestionId);
                                                ParticularResponseApi();
                                            showpopup(v);
                                        }
                                    });
                                        }
                                } else {
                                    // This closes the activity once OK is pressed; the loop has
                                    // already gone on to build the remaining questions before
                                    // then.
                                    alert(resultmessage);
                                }
                            }
                        }else {
                            // An empty array also ends the screen through alert.
                            alert("No Records Found");
                        }


                    } catch (Exception e) {
                        // Any parsing or view error while building ends here; it is logged and
                        // whatever was drawn before it stays on screen.
                        Log.e("Exception", e.getMessage());
                    }

                }

                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    // A transport failure closes the screen through alert, unless this fragment has
                    // already been replaced.
                    progressDialog.hideDialog();
                    if (!isAdded()) return;
                    alert("Check Internet Connection");
                    Log.d("Response Failure",t.toString());
                }

            });

        } else {
            alert("Check Internet Connection");
        }
    }

    /**
     * Loads the individual answers for the question id held in idText and adds one row per answer
     * to the popup list; it relies on surveyId from OverAllResponseApi.
     */
    public void ParticularResponseApi(){
            progressDialog.showDialog();

            organisationId = SharedPreference_Class.getSH_Management_Org_id(getActivity());
            Log.d("ORG_ID", organisationId);
            managementId = SharedPreference_Class.getSH_Management_id(getActivity());
            Log.d("MGM_ID", managementId);

            // The question id is read from the view, not passed in, so callers must set idText
            // first.
            String questionId = idText.getText().toString();
            LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(getActivity()));
            final LetsReach_Interface apiService =
                    LetsReachClient.getClient().create(LetsReach_Interface.class);
            final JsonObject obj = new JsonObject();
            obj.addProperty("OrganisationID", organisationId);
            obj.addProperty("UserID", managementId);
            obj.addProperty("QuestionId", questionId);
            // Unlike the overall request, this body also carries QuestionId.
            obj.addProperty("SurveyID", surveyId);

            Log.d("fileupload:req", obj.toString());
            Call<JsonArray> call = apiService.ResponseForParticularQuestion(obj);
            call.enqueue(new Callback<JsonArray>() {

                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    // Retrofit delivers this on the main thread after the click handler returns,
                    // so by now showpopup has run and particularResponseLayout points at the open
                    // popup's list.
                    progressDialog.hideDialog();
                    try {

                        Log.d("FileResponse:Res", response.toString());
                        Log.d("Status Code - Response", response.code() + " - " + response.body());
                        // A non-2xx reply has a null body and closes the screen like a transport
                        // failure.
                        if (response.body() == null) {
                            alert("Check Internet Connection");
                            return;
                        }
                        String jsonresponse = response.body().toString();
                        JSONArray jsonArray = new JSONArray(jsonresponse);
                        // An empty array adds nothing, and the popup stays open with no rows.
                        if (jsonArray.length() > 0) {
                            for (int x = 0; x < jsonArray.length(); x++) {

                                JSONObject jsonObject = jsonArray.getJSONObject(x);
                                String response1 = jsonObject.getString("response");
                                String result = jsonObject.getString("Result");
                                String result_message = jsonObject.getString("ResultMessage");

                                LayoutInflater inflater1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View particularResponse = inflater1.inflate(R.layout.answer_particular, null);
                                TextView answer = particularResponse.findViewById(R.id.answer);

                                answer.setText(response1);
                                // Rows are added in reply order; opening the popup again binds a
                                // new layout, so answers from earlier opens don't pile up.
                                particularResponseLayout.addView(particularResponse);
                            }

                            Log.d("Server Response", jsonresponse);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    // Unlike the overall request's failure handler, this one doesn't check isAdded
                    // before showing the alert.
                    progressDialog.hideDialog();
                    alert("Check Internet Connection");
                    Log.e(TAG, t.toString());

                }
            });
        }


    /**
     * Fragments are recreated by the framework through this no-argument constructor, which is why
     * it must stay public and empty.
     */
    public SummaryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false lets the framework attach the view to the container itself.
        return inflater.inflate(R.layout.activity_summary_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Bound before the request starts, because the response callback adds every question view
        // to it.
        mainLayout = view.findViewById(R.id.lnr_main);


        // Runs on every view creation, so a recreated view fetches the summary again instead of
        // restoring it.
        OverAllResponseApi();

    }



}
