/*
 * Loads a survey's questions from the server, lets the user answer them, and posts the answers
 * back. Question_Api turns each returned question into an answer_question row in
 * questionContainer, with the widgets for its type code inside that row's lnr_options. The row's
 * txt_type, txt_que_id and txt_req labels keep the type, id and required flag, so viewinstance can
 * later rebuild the answers from the view tree alone. A send tap runs viewinstance, which fills
 * answerlist and then shows either a warning (alert1) or a confirmation (alert2). Confirming runs
 * Answer_Api, which sends the payload built by jsonArrayRequest and shows the server's message
 * through alert, whose OK closes the screen.
 */
package vs.ca.letsreach.Activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vs.ca.letsreach.ModelClass.Answers_Survey;
import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.R;
import vs.ca.letsreach.rest.LetsReachClient;
import vs.ca.letsreach.rest.LetsReach_Interface;

public class AnswerResponse_Activity extends AppCompatActivity {

    /**
     * surveyId comes from the "surveyID" intent extra and is used only to request the questions.
     * memberId and organizationId are re-read from shared preferences before each request.
     * responseSurveyId holds the SurveyID of the last question row parsed, and that value is what
     * the submission sends.
     */
    String surveyId,memberId,organizationId,responseSurveyId;
    /**
     * Scratch values for the question being parsed; the loop in Question_Api overwrites them on
     * every pass, so after it ends they hold the last question's values.
     */
    String questionRecordId,questionNumber,questionName,questionType,isRequired,options;
    /**
     * answer is shared scratch for viewinstance: it holds the answer of the question being
     * scanned, and that value is paired with questionId when the row is recorded in answerlist.
     */
    String answerId,answerText,answer,checkboxAnswer;
    /**
     * Read back from the labels of the row viewinstance is scanning; formattedTime keeps the
     * latest text produced by timeFormater.
     */
    String currentQuestionType,questionId,requiredFlag,formattedTime;

    Button sendButton;
    ImageView backImage;
    /**
     * Reassigned for every inflated options layout, so it ends up pointing at the last question's
     * field; answers are read by looking up ed_txt inside each row instead.
     */
    EditText answerEditText;
    /**
     * Filled from the first element of the submit reply.
     */
    String result, resultMessage;
    int optionIndex = 0;
    LinearLayout questionContainer;
    /**
     * A single Calendar is shared by every date question and is created with the activity. Each
     * date picker opens at its current value, and onDateSet writes the picked date into it, so
     * picking a date in one question makes later pickers start from that date.
     */
    final Calendar calendar = Calendar.getInstance();
    /**
     * Each API call creates a new dialog here, and that call's callbacks hide whichever instance
     * the field holds when they run.
     */
    ViewDialog progressDialog;

    /**
     * After a scan this refers to the optlist of the last checked multi-choice option seen.
     */
    List<String> checkedOptions = new ArrayList<>();
    /**
     * viewinstance rebuilds this on every send tap, and jsonArrayRequest reads it. Tapping OK in
     * the alert1 warning also empties it.
     */
    private List<Answers_Survey>  answerlist = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context context) {
        // Routes view inflation for this activity through ViewPump's context wrapper before the
        // base context is attached.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_response);
        // Sent as SurveyID in the question request; it is null if the extra is absent.
        surveyId = getIntent().getStringExtra("surveyID");
        backImage = findViewById(R.id.imgback);
        sendButton = findViewById(R.id.btnsend);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The finish() call ends the screen even if back handling leaves it open.
                onBackPressed();
                finish();
            }
        });
        questionContainer = findViewById(R.id.lnrview);
        // The questions arrive asynchronously, and the send button works at once. A tap before the
        // reply arrives scans an empty container, so it goes straight to the confirmation with no
        // answers.
        Question_Api();
        sendButton.setEnabled(true);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent from here; the request only goes out when the user taps OK in
                // the confirmation dialog.
                viewinstance(v);

            }
        });
    }

    /**
     * Called only from alert2's OK button. It shows progress, builds the body from answerlist with
     * jsonArrayRequest, and posts it with SubmitResponsefromRecevier. The reply's ResultMessage is
     * then shown through alert, so the screen closes once the user acknowledges it.
     */
    private void Answer_Api() {
        progressDialog = new ViewDialog(this);
        progressDialog.showDialog();
        if (isNetworkConnected()) {
            // Points the shared client at the base URL stored in preferences before the service
            // interface is created.
            LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(AnswerResponse_Activity.this));
            LetsReach_Interface letsReach_interface = LetsReachClient.getClient().create(LetsReach_Interface.class);
            JsonObject jsonObject_request = jsonArrayRequest();
            Log.d("FabRequest", jsonObject_request.toString());
            Log.d("fileupload:req", jsonObject_request.toString());
            // Retrofit on Android delivers these callbacks on the main thread, which is why they
            // can show dialogs directly.
            letsReach_interface.SubmitResponsefromRecevier(jsonObject_request).enqueue(new retrofit2.Callback<JsonArray>() {
                @Override
                @RequiresApi(api = 17)
                public void onResponse(Call<JsonArray> call, retrofit2.Response<JsonArray> response) {
                    Log.d("URL_API", String.valueOf(response.code()));
                    // The status check only controls the extra log. Parsing below runs for every
                    // response with a body; a reply without one is reported as onFailure does.
                    if (response.code() == 200 || response.code() == 201) {
                        Log.d("Survey_Response", response.body().toString());
                    }
                    progressDialog.hideDialog();
                    if (response.body() == null) {
                        alert("Check Internet Connection");
                        return;
                    }
                    try {
                        Log.d("Survey:Res", response.toString());
                        Log.d("Status Code - Response", response.code() + " - " + String.valueOf(response.body()));
                        String responseString = response.body().toString();
                        // The Gson array is turned back into JSON text and parsed again with
                        // org.json, so getString and getJSONObject can read it.
                        JSONArray jsonArray = new JSONArray(responseString);
                        // Only the first element is read. An empty array shows no message and
                        // leaves the screen open with the progress dialog already hidden.
                        if (jsonArray.length() > 0) {
                            JSONObject response_object = jsonArray.getJSONObject(0);
                            result = response_object.getString("Result");
                            resultMessage = response_object.getString("ResultMessage");
                            // Both values of Result end in the same alert showing the server's
                            // message, and tapping OK there closes the screen.
                            if (result.equals("1")) {
                                alert(resultMessage);
                            } else {
                                alert(resultMessage);
                            }
                            Log.d("Server Response", responseString);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    progressDialog.hideDialog();
                    // Because alert finishes the activity on OK, a transport failure also closes
                    // the screen once it is acknowledged.
                    alert("Check Internet Connection");
                    Log.d("Response Failure", t.toString());
                }
            });
        } else {
            progressDialog.hideDialog();
            alert("Check Internet Connection");
        }
    }

    /**
     * Fetches the questions for surveyId with OrganisationID and UserID from preferences, then
     * builds one row per returned element, in the order the server sends them. Any failure while
     * parsing or building closes the activity, and so does an empty list once its alert appears.
     */
    private void Question_Api() {
        memberId = SharedPreference_Class.getSH_Memeber_id(AnswerResponse_Activity.this);
        Log.d("ORG_ID", memberId);
        organizationId = SharedPreference_Class.getSH_Organization_id(AnswerResponse_Activity.this);
        Log.d("MGM_ID", organizationId);
        progressDialog = new ViewDialog(this);
        progressDialog.showDialog();
        if (isNetworkConnected()) {
            LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(AnswerResponse_Activity.this));
            LetsReach_Interface letsReach_interface = LetsReachClient.getClient().create(LetsReach_Interface.class);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("OrganisationID", organizationId);
            jsonObject.addProperty("UserID", memberId);
            jsonObject.addProperty("SurveyID", surveyId);
            // The body is {"OrganisationID", "UserID", "SurveyID"}; the reply is read as a JSON
            // array of question objects.
            letsReach_interface.GetQuestion(jsonObject).enqueue(new Callback<JsonArray>() {
                @Override
                @RequiresApi(api = 17)
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    Log.d("URL_API", String.valueOf(response.code()));
                    if (response.code() == 200 || response.code() == 201) {
                        Log.d("Survey_Response", response.body().toString());
                    }
                    progressDialog.hideDialog();
                    try {
                        // With no body, toString throws a NullPointerException here; the catch
                        // below handles it by closing the screen.
                        JSONArray jsonArray = new JSONArray(response.body().toString());
                        if (jsonArray.length() > 0) {
                            // Each element becomes one answer_question row appended to
                            // questionContainer. Rows are added and never removed here.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Log.d("JsonARRAY", String.valueOf(jsonArray.length()));
                                JSONObject response_object = jsonArray.getJSONObject(i);
                                // getString throws JSONException for a missing key. That ends the
                                // loop, and the catch closes the activity, leaving the rows
                                // already built on screen until it closes.
                                responseSurveyId = response_object.getString("SurveyID");
                                questionRecordId = response_object.getString("idSurveyQuestions");
                                questionNumber = response_object.getString("QuestionNumber");
                                questionName = response_object.getString("QuestionName");
                                questionType = response_object.getString("QuestionType");
                                isRequired = response_object.getString("isRequired");
                                options = response_object.getString("Options");
                                LayoutInflater inflater_q = (LayoutInflater) getApplicationContext().getSystemService(AnswerResponse_Activity.this.LAYOUT_INFLATER_SERVICE);
                                View addlayout_q = inflater_q.inflate(R.layout.answer_question, null, false);
                                final LinearLayout lbloptions = addlayout_q.findViewById(R.id.lnr_options);

                                TextView question_number = addlayout_q.findViewById(R.id.txt_num);
                                TextView question_name = addlayout_q.findViewById(R.id.txt_name);
                                TextView question_type = addlayout_q.findViewById(R.id.txt_type);
                                // These labels carry the question's metadata inside the view for
                                // viewinstance, which compares the text exactly: "1" to "5" for
                                // the type and "true" or "false" for the required flag.
                                TextView question_id = addlayout_q.findViewById(R.id.txt_que_id);
                                TextView question_req = addlayout_q.findViewById(R.id.txt_req);
                                question_number.setText(questionNumber);
                                question_req.setText(isRequired);
                                question_type.setText(questionType);
                                question_id.setText(questionRecordId);
                                // Only the exact text "true" adds the star. "True", for example,
                                // shows no star, and viewinstance then treats the question as
                                // neither required nor optional.
                                if (isRequired.equals("true")) {
                                    question_name.setText(questionName);
                                    String beforeStar = question_name.getText().toString();
                                    SpannableStringBuilder sb = new SpannableStringBuilder();
                                    sb.append(beforeStar);
                                    // Change appearance of part of text.
                                    int start = sb.length();
                                    // The span covers just the appended star. For "Age", sb has
                                    // length 3, so start is 3 and end is 4, and only "*" turns
                                    // red.
                                    sb.append("*");
                                    int end = sb.length();
                                    sb.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    question_name.setText(sb);
                                }else{
                                    question_name.setText(questionName);
                                }
                                // The question row goes in first; its options are then added to
                                // that row's own lnr_options, which is where viewinstance looks
                                // for them.
                                questionContainer.addView(addlayout_q);
                                LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(AnswerResponse_Activity.this.LAYOUT_INFLATER_SERVICE);
                                // A single answer_options layout holds every answer widget, and
                                // visibility decides which one a question uses. Multi choice is
                                // the one type that does not add this layout.
                                View addlayout = inflater.inflate(R.layout.answer_options, null, false);

                                final RadioGroup rButtonGroup = addlayout.findViewById(R.id.rb_group);
                                ImageView clock_image = addlayout.findViewById(R.id.img_clock);
                                ImageView calendar_image = addlayout.findViewById(R.id.img_calendar);
                                final TextView datetxt = addlayout.findViewById(R.id.tv_date);
                                final TextView timetxt = addlayout.findViewById(R.id.txt_time);
                                answerEditText = addlayout.findViewById(R.id.ed_txt);
                                // Text Question
                                if (questionType.equals("1")) {
                                    rButtonGroup.setVisibility(View.GONE);
                                    clock_image.setVisibility(View.GONE);
                                    calendar_image.setVisibility(View.GONE);
                                    answerEditText.setVisibility(View.VISIBLE);
                                    datetxt.setVisibility(View.GONE);
                                    timetxt.setVisibility(View.GONE);
                                    answerEditText.setEnabled(true);
                                    answerEditText.setHint("Type Your Answer Here...");

                                    // viewinstance later finds the typed text by looking up ed_txt
                                    // inside this layout.
                                    lbloptions.addView(addlayout);
                                }
                                // Single choice
                                else if (questionType.equals("2")) {
                                    rButtonGroup.setVisibility(View.VISIBLE);
                                    clock_image.setVisibility(View.GONE);
                                    calendar_image.setVisibility(View.GONE);
                                    answerEditText.setVisibility(View.GONE);
                                    datetxt.setVisibility(View.GONE);
                                    timetxt.setVisibility(View.GONE);
                                    answerEditText.setEnabled(false);

                                    // getJSONArray throws if AnswerDetails is missing, and the
                                    // outer catch then closes the screen.
                                    JSONArray answerDetails = response_object.getJSONArray("AnswerDetails");
                                    for (int j = 0; j < answerDetails.length(); j++) {
                                        JSONObject answerObject = answerDetails.getJSONObject(j);
                                        answerId = answerObject.getString("AnswerId");
                                        answerText = answerObject.getString("Answer");
                                        RadioButton radioButton = new RadioButton(getApplicationContext());
                                        radioButton.setText(answerText);
                                        // The server's AnswerId becomes the button id, so
                                        // getCheckedRadioButtonId returns the answer id directly.
                                        // For example, checking the option with AnswerId "17"
                                        // yields 17. A non-numeric AnswerId throws
                                        // NumberFormatException, which the outer catch handles by
                                        // closing the screen.
                                        radioButton.setId(Integer.parseInt(answerId));
                                        radioButton.setTextSize(16);
                                        radioButton.setTextColor(Color.BLACK);
                                        radioButton.setPadding(1, 10, 1, 1);
                                        rButtonGroup.addView(radioButton);
                                    }
                                    lbloptions.addView(addlayout);
                                }
                                // Multi choice
                                else if (questionType.equals("3")) {
                                    rButtonGroup.setVisibility(View.GONE);
                                    clock_image.setVisibility(View.GONE);
                                    calendar_image.setVisibility(View.GONE);
                                    answerEditText.setVisibility(View.GONE);
                                    datetxt.setVisibility(View.GONE);
                                    timetxt.setVisibility(View.GONE);
                                    answerEditText.setEnabled(false);
                                    JSONArray answerDetails = response_object.getJSONArray("AnswerDetails");
                                    for (int j = 0; j < answerDetails.length(); j++) {
                                        JSONObject answerObject = answerDetails.getJSONObject(j);
                                        answerId = answerObject.getString("AnswerId");
                                        answerText = answerObject.getString("Answer");
                                        LayoutInflater inflater_checkbox = (LayoutInflater) getApplicationContext().getSystemService(AnswerResponse_Activity.this.LAYOUT_INFLATER_SERVICE);
                                        View addlayout_checkbox = inflater_checkbox.inflate(R.layout.checkbox_option, null, false);

                                        TextView id = addlayout_checkbox.findViewById(R.id.txt_chbox);
                                        id.setText(answerId);
                                        CheckBox checkBox = addlayout_checkbox.findViewById(R.id.ch_box);
                                        checkBox.setText(answerText);
                                        checkBox.setPadding(1, 10, 1, 1);
                                        checkBox.setTextSize(16);
                                        checkBox.setTextColor(Color.BLACK);
                                        // For multi choice, lnr_options holds only these
                                        // checkbox_option rows, one per option, each with its
                                        // AnswerId in txt_chbox. viewinstance therefore reads one
                                        // checkbox for each child of lnr_options.
                                        lbloptions.addView(addlayout_checkbox);
                                    }
                                }
                                // Calendar
                                else if (questionType.equals("4")) {
                                    datetxt.setVisibility(View.VISIBLE);
                                    rButtonGroup.setVisibility(View.GONE);
                                    clock_image.setVisibility(View.GONE);
                                    calendar_image.setVisibility(View.VISIBLE);
                                    timetxt.setVisibility(View.GONE);
                                    answerEditText.setVisibility(View.GONE);
                                    datetxt.setHint("Enter Your Date");
                                    // Both the date text and the calendar icon share this
                                    // listener. It stores the picked day in the shared calendar
                                    // and then prints it into this question's datetxt.
                                    final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                                        @Override
                                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                            calendar.set(Calendar.YEAR, year);
                                            calendar.set(Calendar.MONTH, monthOfYear);
                                            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                            updateLabel(datetxt);
                                        }
                                    };
                                    datetxt.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The picker opens at the shared calendar's value: the
                                            // current day until a date is first picked, then the
                                            // last date picked in any question.
                                            new DatePickerDialog(AnswerResponse_Activity.this, date, calendar
                                                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                                                    calendar.get(Calendar.DAY_OF_MONTH)).show();

                                        }
                                    });
                                    calendar_image.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            new DatePickerDialog(AnswerResponse_Activity.this, date, calendar
                                                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                                                    calendar.get(Calendar.DAY_OF_MONTH)).show();
                                        }
                                    });
                                    lbloptions.addView(addlayout);
                                }
                                // Time
                                else if (questionType.equals("5")) {
                                    rButtonGroup.setVisibility(View.GONE);
                                    clock_image.setVisibility(View.VISIBLE);
                                    calendar_image.setVisibility(View.GONE);
                                    datetxt.setVisibility(View.GONE);
                                    answerEditText.setVisibility(View.GONE);
                                    timetxt.setVisibility(View.VISIBLE);
                                    timetxt.setHint("Enter Your Time");
                                    timetxt.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The picker starts at the current clock time rather
                                            // than at the time already shown, and uses 12-hour
                                            // mode because the last argument is false.
                                            final Calendar c = Calendar.getInstance();
                                            int mHour = c.get(Calendar.HOUR_OF_DAY);
                                            int mMinute = c.get(Calendar.MINUTE);
                                            TimePickerDialog timePickerDialog = new TimePickerDialog(AnswerResponse_Activity.this,
                                                    new TimePickerDialog.OnTimeSetListener() {

                                                        @Override
                                                        public void onTimeSet(TimePicker view, int hourOfDay,
                                                                              int minute) {
                                                            timetxt.setText(timeFormater(hourOfDay, minute));
                                                        }

                                                    }, mHour, mMinute, false);

                                            // Show time picker
                                            timePickerDialog.show();
                                        }
                                    });

                                    // Same behaviour as tapping the time text, so either control
                                    // fills timetxt.
                                    clock_image.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            final Calendar c = Calendar.getInstance();
                                            int mHour = c.get(Calendar.HOUR_OF_DAY);
                                            int mMinute = c.get(Calendar.MINUTE);
                                            TimePickerDialog timePickerDialog = new TimePickerDialog(AnswerResponse_Activity.this,
                                                    new TimePickerDialog.OnTimeSetListener() {

                                                        @Override
                                                        public void onTimeSet(TimePicker view, int hourOfDay,
                                                                              int minute) {
                                                            timetxt.setText(timeFormater(hourOfDay, minute));
                                                        }

                                                    }, mHour, mMinute, false);

                                            // Show time picker
                                            timePickerDialog.show();
                                        }
                                    });
                                    // A type code other than 1 to 5 adds nothing to lnr_options,
                                    // so viewinstance leaves that question's flag at 0 and refuses
                                    // to submit.
                                    lbloptions.addView(addlayout);
                                }
                            }
                        } else {
                            // finish() runs right away rather than waiting for the alert's OK.
                            alert("No Records Found");
                            finish();
                        }
                    } catch (Exception e) {
                        // Any exception thrown while parsing or building rows lands here and
                        // closes the screen.
                        Log.e("Exception", e.getMessage());
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    progressDialog.hideDialog();
                    alert("Check Internet Connection");
                    Log.d("Response Failure", t.toString());
                }
            });
        } else {
            progressDialog.hideDialog();
            alert("Check Internet Connection");
        }
    }

    /**
     * Formats the shared calendar as dd/MM/yyyy in the US locale and writes it to the given label.
     * Calendar.MONTH is zero-based like the picker's monthOfYear, so day 5 with month index 2
     * prints as "05/03/" followed by the year.
     */
    public void updateLabel(TextView date) {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat dateFormat = new SimpleDateFormat(myFormat, Locale.US);
        date.setText(dateFormat.format(calendar.getTime()));
        Log.d("datestring",date.getText().toString());
    }

    /**
     * Sets the hour and minute on today's calendar and formats them as 12-hour "hh:mm a" in the US
     * locale. For example, 14 and 5 give "02:05 PM", and 0 and 30 give "12:30 AM". The result is
     * also kept in formattedTime.
     */
    final String timeFormater(int hourOfDay, int minute) {
        Calendar datetime = Calendar.getInstance();
        datetime.set(Calendar.HOUR_OF_DAY, hourOfDay);
        datetime.set(Calendar.MINUTE, minute);
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a",Locale.US);
        formattedTime = sdf.format(new Date(datetime.getTimeInMillis()));
        return formattedTime;
    }

    /**
     * A non-cancelable message whose OK finishes the activity. Network, empty-survey and
     * server-result outcomes all go through it, so each one ends the screen once acknowledged.
     */
    final void alert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AnswerResponse_Activity.this);
        builder.setTitle("Alert");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setCancelable(false);
        // Create the alert dialog
        builder.create();
        // Finally, display the dialog box
        builder.show();
    }

    /**
     * The validation warning: its OK empties answerlist and leaves the screen open, so the user
     * can fill in the missing answers and tap send again.
     */
    private void alert1(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AnswerResponse_Activity.this);
        builder.setTitle("Alert");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                builder.setCancelable(true);
                answerlist.clear();
            }
        });
        builder.setCancelable(false);
        // Create the alert dialog
        builder.create();
        // Finally, display the dialog box
        builder.show();
    }

    /**
     * The confirmation step, built with the framework AlertDialog rather than the AppCompat one.
     * OK sends the answers through Answer_Api; Cancel leaves answerlist as it is until the next
     * send tap rebuilds it.
     */
    private void alert2(String msg) {
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(AnswerResponse_Activity.this);
        builder.setTitle("Alert");
        builder.setMessage(msg);

        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
               Answer_Api();
            }
        });

        builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                builder.setCancelable(true);
            }
        });

        android.app.AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Any non-null active network counts as connected, whether or not the server can actually be
     * reached.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Builds {"OrganisationID", "UserID", "SurveyID", "SurveyResponse": [{"QuestionId", "Answer"},
     * ...]} with the entries in answerlist order. For example, question 12 answered with options 7
     * and 9 adds {"QuestionId":"12","Answer":"7,9"}.
     */
    private JsonObject jsonArrayRequest() {
        memberId = SharedPreference_Class.getSH_Memeber_id(this);
        Log.d("MGM_ID", memberId);
        organizationId = SharedPreference_Class.getSH_Organization_id(this);
        Log.d("ORG_ID", organizationId);
        JsonObject jsonObject_request = new JsonObject();
        jsonObject_request.addProperty("OrganisationID", organizationId);
        jsonObject_request.addProperty("UserID", memberId);
        // The SurveyID sent here is the one read from the last parsed question row, not the intent
        // extra.
        jsonObject_request.addProperty("SurveyID", responseSurveyId);
        JsonArray addjsonarr_req = new JsonArray();
        String questid,answer;
            for (int i = 0; i < answerlist.size(); i++) {
                questid = answerlist.get(i).getQuestionid();
                 answer = answerlist.get(i).getAnswers();
                JsonObject json = new JsonObject();
                json.addProperty("QuestionId", questid);
                json.addProperty("Answer", answer);
                addjsonarr_req.add(json);

            }
        jsonObject_request.add("SurveyResponse",addjsonarr_req);
            return jsonObject_request;
        }

    /**
     * Walks the question rows in screen order, reads each row's type, id and required flag from
     * its labels, and takes the answer from its widgets. It then records one Answers_Survey per
     * container child and decides whether a required answer is missing.
     */
    private void viewinstance(View views) {
        int childcount = questionContainer.getChildCount();
        Log.d("child_count", String.valueOf(childcount));
        // Cleared on every send tap so repeated taps don't pile up earlier answers. questionFlags and
        // opt_required_flag also start fresh here.
        answerlist.clear();
        List<String> optlist = new ArrayList<>();
        List<String> questionFlags = new ArrayList<>();
        boolean opt_required_flag = false;

        for (int i = 0; i < childcount; i++) {
            View quesview = questionContainer.getChildAt(i);
            if (quesview instanceof LinearLayout) {
                // Restarted for each question, so the checked ids of one multi-choice question do
                // not carry into the next.
                optlist = new ArrayList<>();
                Log.i("Linearlayout", "Linearlayout");
                LinearLayout linearLayout = (LinearLayout) quesview;
                TextView lbl_txttype = linearLayout.findViewById(R.id.txt_type);
                currentQuestionType = lbl_txttype.getText().toString();
                Log.d("txttype", currentQuestionType);
                TextView lblquestionid = linearLayout.findViewById(R.id.txt_que_id);
                questionId = lblquestionid.getText().toString();
                Log.d("txtid", questionId);
                TextView lblrequired = linearLayout.findViewById(R.id.txt_req);
                requiredFlag = lblrequired.getText().toString();
                Log.d("req", requiredFlag);
                LinearLayout lbloptions = linearLayout.findViewById(R.id.lnr_options);

                int optionChildCount = lbloptions.getChildCount();
                Log.d("optionChildCount", String.valueOf(optionChildCount));
                // 0 = not handled, 1 = handled, 2 = optional multi choice answered, -1 = optional multi choice left empty
                int questionFlag = 0;
                // Types 1, 2, 4 and 5 have a single options layout, so this loop runs once. For
                // type 3 it runs once per checkbox row, and answer and questionFlag build up
                // across those passes.
                for (int j = 0; j < optionChildCount; j++) {
                    View optview = lbloptions.getChildAt(j);
                    if (optview instanceof LinearLayout) {
                        LinearLayout lbl_opt = (LinearLayout) optview;
                        Log.d("lbl_opt", String.valueOf(lbl_opt));

                        if (currentQuestionType.equals("1")) {
                            EditText edittxt = lbl_opt.findViewById(R.id.ed_txt);
                            answer = edittxt.getText().toString();
                            Log.d("edit_option", answer);
                            // Once set, opt_required_flag is not cleared again during the tap, so
                            // a single empty required field blocks the whole send.
                            if (requiredFlag.equals("true") && answer.equals("")) {
                                opt_required_flag = true;
                            }

                            // The flag becomes 1 whenever isRequired is "true" or "false", even if
                            // the answer is empty; blocking is left to the emptiness check above.
                            if (requiredFlag.equals("true") || requiredFlag.equals("false")) {
                                questionFlag = 1;
                            }
                        } else if (currentQuestionType.equals("2")) { // Single
                            // choice

                            RadioGroup radioGroup_rbutton = lbl_opt.findViewById(R.id.rb_group);
                            // RadioGroup returns -1 when nothing is checked; otherwise this is the
                            // AnswerId given to the button with setId.
                            int selectedId = radioGroup_rbutton.getCheckedRadioButtonId();
                            Log.d("radio_id", String.valueOf(selectedId));
                            answer = String.valueOf(selectedId);
                            Log.d("Selected_id", String.valueOf(answer));
                            if (requiredFlag.equals("true") && answer.equals("-1")) {
                                opt_required_flag = true;
                            } else if (requiredFlag.equals("false") && answer.equals("-1")) {
                                // An optional single choice left blank is sent as an empty string
                                // rather than "-1".
                                answer = "";
                            }
                            if (requiredFlag.equals("true") || requiredFlag.equals("false")) {
                                questionFlag = 1;
                            }

                        } else if (currentQuestionType.equals("3")) { // MultiChoice

                            CheckBox ckbox = lbl_opt.findViewById(R.id.ch_box);
                            TextView lblchbox_id = lbl_opt.findViewById(R.id.txt_chbox);
                            // Example with options 7, 8 and 9 on an optional question, 7 and 9
                            // checked. Box 7 gives answer "7" and flag 2. Box 8 is unchecked, but
                            // the flag is already 2, so nothing changes. Box 9 gives "7,9". With
                            // nothing checked, every pass sets "" and -1. A required question with
                            // nothing checked matches neither branch, so its flag stays 0.
                            if (ckbox.isChecked()) {
                                Log.d("entered_chbox", "entered_chbox");
                                checkboxAnswer = lblchbox_id.getText().toString();
                                Log.d("chbox_answers", String.valueOf(checkboxAnswer));
                                optlist.add(checkboxAnswer);
                                Log.d("ch", String.valueOf(optlist.size()));
                                checkedOptions = optlist;
                                Log.d("ch_list", String.valueOf(checkedOptions.size()));
                                // Comma separated ids without brackets or whitespace
                                String selectedIds = checkedOptions.toString().replaceAll("[\\[\\]]", "").replaceAll("\\s+", "");
                                Log.d("str", String.valueOf(selectedIds));
                                // For example, the list [7, 9] prints as "[7, 9]", which becomes
                                // "7,9" after the brackets and spaces are removed.
                                answer = selectedIds;
                                Log.d("answer_options", String.valueOf(answer));
                                if (requiredFlag.equals("true")) {
                                    questionFlag = 1;
                                }
                                if (requiredFlag.equals("false")) {
                                    answer = selectedIds;
                                    questionFlag = 2;
                                }
                            } else if (requiredFlag.equals("false") && questionFlag != 2) {
                                answer = "";
                                questionFlag = -1;
                            }
                        } else if (currentQuestionType.equals("4")) { // Date
                            final TextView date = lbl_opt.findViewById(R.id.tv_date);
                            // The date is sent as its displayed dd/MM/yyyy text. If no date was
                            // picked the text is "", because a hint is not part of the text.
                            answer = date.getText().toString();
                            Log.d("date_type4", answer);
                            if (requiredFlag.equals("true") && answer.equals("")) {
                                opt_required_flag = true;
                            }
                            if (requiredFlag.equals("true") || requiredFlag.equals("false")) {
                                questionFlag = 1;
                            }

                        } else if (currentQuestionType.equals("5")) {
                            final TextView txt_time = lbl_opt.findViewById(R.id.txt_time);
                            // The time is sent as its displayed "hh:mm a" text, or "" if no time
                            // was picked.
                            answer = txt_time.getText().toString();
                            Log.d("time", answer);

                            if (requiredFlag.equals("true") && answer.equals("")) {
                                opt_required_flag = true;
                            }
                            if (requiredFlag.equals("true") || requiredFlag.equals("false")) {
                                questionFlag = 1;
                            }

                        }
                    }
                }
                Log.d("isch_req_flag", String.valueOf(questionFlag));
                // One flag per question, in scan order, stored as its string form so the check
                // below can look for "0".
                questionFlags.add(String.valueOf(questionFlag));
                Log.d("str_req", String.valueOf(questionFlags));

                // questionFlags holds the flags of every question read so far in this tap, so once any
                // question leaves its flag at 0, submission stays blocked. A required multi choice
                // with nothing checked never leaves 0, and neither does any question whose
                // isRequired text is other than exactly "true" or "false".
                if (questionFlags.contains("0")) {
                    opt_required_flag = true;
                }
            }
            // Runs once per container child after that child's scan, pairing the current
            // questionId with answer, so answerlist follows the on-screen question order.
            answerlist.add(new Answers_Survey(questionId, answer));

        }

        // Both outcomes only open a dialog; the request is not sent until OK is tapped in alert2.
        if (opt_required_flag) {
            alert1("Some Mandatory Question is Not Filled...!");
        } else {
            alert2("Are You Sure ! Do You Want to Submit Your Answer ?");
              }

    }
}
