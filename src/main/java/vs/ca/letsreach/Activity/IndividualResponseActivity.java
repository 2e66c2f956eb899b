/*
 * Read-only report of one member's survey answers. onCreate reads the two extras and calls
 * IndividualReportApi. Its callback parses the response into the questions list, sorts it by
 * question number and calls showAnswers, which inflates one block per question into
 * questionContainer. Every alert path ends with OK closing the screen, while a parse error is only
 * logged and leaves the screen empty.
 */
package vs.ca.letsreach.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vs.ca.letsreach.ModelClass.QuestionList_class;
import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.ModelClass.SurveyAnswer_Class;
import vs.ca.letsreach.R;
import vs.ca.letsreach.rest.LetsReachClient;
import vs.ca.letsreach.rest.LetsReach_Interface;

/**
 * Shows, read only, the answers one member gave to one survey. The member and the survey come in
 * the "MemberId" and "surveyID" intent extras.
 */
public class IndividualResponseActivity extends AppCompatActivity {

    ImageView backImage;
    LinearLayout questionContainer;
    ViewDialog progressDialog;
    /**
     * organisationId and managementId are read from the stored management login on each request;
     * surveyId and memberId come from the intent.
     */
    String organisationId, managementId, surveyId, memberId;
    /**
     * Rebuilt from each response and read by showAnswers.
     */
    ArrayList<QuestionList_class> questions = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_response);
        surveyId = getIntent().getStringExtra("surveyID");
        memberId = getIntent().getStringExtra("MemberId");
        backImage = findViewById(R.id.imgback);
        questionContainer = findViewById(R.id.lnrview);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        // The report is requested on every creation, including after recreation.
        IndividualReportApi();
    }

    private void IndividualReportApi() {
        organisationId = SharedPreference_Class.getSH_Management_Org_id(this);
        Log.d("ORG_ID", organisationId);
        managementId = SharedPreference_Class.getSH_Management_id(this);
        Log.d("MGM_ID", managementId);
        // The loading dialog is shown before the network check; without a network the alert
        // appears over it, and its OK finishes the screen.
        progressDialog = new ViewDialog(this);
        progressDialog.showDialog();
        if (isNetworkConnected()) {
            LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(this));
            LetsReach_Interface letsReach_interface = LetsReachClient.getClient().create(LetsReach_Interface.class);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("OrganisationID", organisationId);
            jsonObject.addProperty("ManagementID", managementId);
            jsonObject.addProperty("SurveyID", surveyId);
            // Body: OrganisationID, ManagementID, SurveyID and MemberId.
            jsonObject.addProperty("MemberId", memberId);
            letsReach_interface.GetIndividualSurveyReport(jsonObject).enqueue(new Callback<JsonArray>() {
                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    Log.d("URL_API", String.valueOf(response.code()));
                    progressDialog.hideDialog();
                    try {
                        // A null body or a missing key throws here or in the loop and is only
                        // logged by the catch below; the dialog is already hidden, so the screen
                        // stays blank.
                        JSONArray jsonArray = new JSONArray(response.body().toString());
                        if (jsonArray.length() > 0) {
                            // Cleared first so a repeated response replaces the list instead of
                            // adding to it.
                            questions.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject questionObject = jsonArray.getJSONObject(i);
                                ArrayList<SurveyAnswer_Class> answers = new ArrayList<>();
                                // Each question carries its own AnswerDetails array; an empty one
                                // gives an empty list, which showAnswers renders as "No Answer".
                                JSONArray answerDetails = questionObject.getJSONArray("AnswerDetails");
                                for (int j = 0; j < answerDetails.length(); j++) {
                                    JSONObject answerObject = answerDetails.getJSONObject(j);
                                    answers.add(new SurveyAnswer_Class(answerObject.getString("AnswerId"), answerObject.getString("Answer")));
                                }
                                questions.add(new QuestionList_class(questionObject.getString("SurveyID"),
                                        questionObject.getString("idSurveyQuestions"),
                                        questionObject.getString("QuestionNumber"),
                                        questionObject.getString("QuestionName"),
                                        questionObject.getString("QuestionType"),
                                        questionObject.getString("isRequired"),
                                        answers));
                            }
                            // QuestionNumber is text, so it is compared as a number.
                            Collections.sort(questions, new Comparator<QuestionList_class>() {
                                @Override
                                public int compare(QuestionList_class first, QuestionList_class second) {
                                    // Example: "2" and "10" give 2 - 10 = -8, so question 2 comes
                                    // first, where text order would put "10" first. A non-numeric
                                    // number throws NumberFormatException, which the catch below
                                    // logs, and nothing is shown.
                                    return Integer.parseInt(first.getQuestionNumber()) - Integer.parseInt(second.getQuestionNumber());
                                }
                            });
                            showAnswers();
                        } else {
                            // An empty array shows the alert, whose OK finishes the screen.
                            alert("No Records Found");
                        }
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                    }
                }

                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    // A failed call shows the same message as a missing network.
                    progressDialog.hideDialog();
                    alert("Check Internet Connection");
                    Log.d("Response Failure", t.toString());
                }
            });
        } else {
            alert("Check Internet Connection");
        }
    }

    /**
     * One answer_question block per question, with one answer_particular row per answer given.
     */
    private void showAnswers() {
        // Cleared so a second call doesn't duplicate the blocks.
        questionContainer.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < questions.size(); i++) {
            QuestionList_class question = questions.get(i);
            View questionView = inflater.inflate(R.layout.answer_question, null);
            TextView questionNumber = questionView.findViewById(R.id.txt_num);
            TextView questionName = questionView.findViewById(R.id.txt_name);
            LinearLayout answerLayout = questionView.findViewById(R.id.lnr_options);
            // The number is shown as received, not as its parsed value, so "01" stays "01".
            questionNumber.setText(question.getQuestionNumber());
            questionName.setText(question.getQuestionName());

            ArrayList<SurveyAnswer_Class> answers = question.getAnswer();
            // Each answer gets its own row inside the question's lnr_options layout, in the order
            // the server sent them.
            if (answers.size() > 0) {
                for (int j = 0; j < answers.size(); j++) {
                    View answerView = inflater.inflate(R.layout.answer_particular, null);
                    TextView answerText = answerView.findViewById(R.id.answer);
                    answerText.setText(answers.get(j).getAnswer());
                    answerLayout.addView(answerView);
                }
            } else {
                View answerView = inflater.inflate(R.layout.answer_particular, null);
                TextView answerText = answerView.findViewById(R.id.answer);
                answerText.setText("No Answer");
                answerLayout.addView(answerView);
            }
            questionContainer.addView(questionView);
        }
    }

    /**
     * OK finishes the screen.
     */
    private void alert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(IndividualResponseActivity.this);
        builder.setTitle("Alert");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        // The dialog can't be dismissed without pressing OK.
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * Any active network counts, whether or not the server answers.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }
}
