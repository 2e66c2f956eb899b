/*
 * Loads an existing survey into an editable screen and then saves it, or sends it to the whole
 * organisation or to chosen groups. On creation it reads the survey id, name and description from
 * the launching Intent and requests the question types; only when that reply arrives does it load
 * the survey's questions, turning each into an inflated question row inside questionContainer.
 * Save and Submit both run viewinstance, which reads every row back into questionList, checks it,
 * and then asks for confirmation or opens a receiver picker. The organisation path and the group
 * path each build a CreateSurvey body from questionList and from fields the button handlers set.
 * The group list adapter reports ticks and unticks through the OnCheckedListener methods.
 */
package vs.ca.letsreach.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vs.ca.letsreach.Adapter.ListAdapter;
import vs.ca.letsreach.Interface.OnCheckedListener;
import vs.ca.letsreach.ModelClass.Grouplist_class;
import vs.ca.letsreach.ModelClass.Questions;
import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.R;
import vs.ca.letsreach.rest.LetsReachClient;
import vs.ca.letsreach.rest.LetsReach_Interface;

/**
 * Most state lives in package-private fields that network callbacks and click listeners write and
 * read in turn, so the order of calls matters. Implementing OnCheckedListener lets the group
 * ListAdapter report each tick through addGroup and removeGroup, which keep selectedCount and the
 * picker's send button in step.
 */
public class UpcomingSurveyActivity extends AppCompatActivity implements OnCheckedListener {
    /**
     * Reloaded from SharedPreference_Class at the start of each request builder, so they hold
     * whatever was stored at the last request.
     */
    String orgId, userId;
    /**
     * Each request replaces this with a new ViewDialog. The callbacks read the field when the
     * reply comes, so they hide whichever dialog was created last.
     */
    ViewDialog progressDialog;
    /**
     * Filled from the first element of a CreateSurvey reply. ResultMessage is what the closing
     * dialog shows.
     */
    String resultCode, resultMessage;
    /**
     * The loaded fields hold the question that Question_Api's loop is currently rebuilding and are
     * overwritten for each element. processType stays "edit" and goes into every CreateSurvey
     * body. groupIds holds the trimmed "~"-joined ids that the group request sends.
     */
    String surveyId, loadedSurveyId, loadedQuestionId, loadedQuestionNumber, loadedQuestionName, questionType, questionOptions,
            questionRequired, answerId, answerText, selectedType, surveyName, surveyDescription, processType = "edit",
             groupIds;
    /**
     * receiverTypeOrganisation is "2" for an organisation-wide send and is set to "" by Save.
     * receiverTypeGroup is "3". confirmSurvey is "true" after Submit and "false" after Save.
     * questionNumber is recomputed for each question as its 1-based position.
     */
    String questionText, questionTypeName, questionTypeCode, optionValue, requiredValue,zeroValue="0",receiverTypeOrganisation = "2", receiverTypeGroup = "3",
            questionNumber, confirmSurvey = "true";
    /**
     * Holds one question_design row per question. viewinstance reads the rows in child order, so
     * that order becomes the QuestionNumber sequence sent to the server.
     */
    LinearLayout questionContainer;
    Button submitButton;
    Button savebutton;
    /**
     * sendButton belongs to the group picker popup and is rebound each time showpopup runs.
     * addButton stays disabled until the question types have arrived.
     */
    Button addButton, sendButton;
    /**
     * The recycler, the select-all box and the adapter are rebound from a fresh popup view on each
     * showpopup. ListgroupApi's reply writes to the ones bound most recently.
     */
    RecyclerView groupRecycler;
    CheckBox selectAllCheckBox;
    ListAdapter groupAdapter;
    /**
     * Points at the placeholder field of the last option row inflated while loading. Each loaded
     * question overwrites it.
     */
    EditText textOptionEdit;
    /**
     * Reassigned for every inflated question row, so after loading or adding it refers to the last
     * row's question field. viewinstance finds each row's own field instead.
     */
    EditText questionEdit;
    /**
     * totalCountView and selectedCountView belong to the group picker. sendAllView and
     * listGroupsView belong to the receiver popup that Submit opens.
     */
    TextView totalCountView, selectedCountView, sendAllView, listGroupsView;
    ImageView backButton;
    /**
     * Number of ticked groups shown in the picker. showpopup resets it to 0, addGroup and
     * removeGroup step it by one, and select-all sets it to the list size or 0. For example, five
     * groups with select-all ticked give 5.
     */
    int selectedCount;
    String currentGroupId, currentGroupName, selectedGroupsText;
    /**
     * Parallel arrays from QuestionTypeApi: index i of both describes the same type. They are null
     * until that reply arrives.
     */
    String[] questionTypeIds;
    String[] questionTypeNames;
    List<String> pendingOptions = new ArrayList<>();
    /**
     * Rebuilt from the on-screen rows by viewinstance, then read by both request builders.
     * On-screen deletions only reach the server through this rebuild.
     */
    private List<Questions> questionList = new ArrayList<>();
    /**
     * Set to each row's own option list in viewinstance, so every Questions object keeps a
     * separate list rather than a shared one.
     */
    List<String> currentOptions = new ArrayList<>();
    /**
     * Shared with the ListAdapter, which changes each entry's select status. getSelectedGroupIds
     * reads those flags, so the adapter and the select-all box are what decide who receives the
     * survey.
     */
    ArrayList<Grouplist_class> groupList = new ArrayList<>();
    /**
     * collectSelectedGroupIds appends to this list without clearing it first and returns the same
     * list object.
     */
    ArrayList<String> selectedGroupIds = new ArrayList<>();

    //List Of Group Api
    private void ListgroupApi() {
        // Fetches the organisation's groups and refills groupList. showpopup calls it only after
        // binding totalCountView, groupRecycler, groupAdapter and sendButton, because the reply
        // writes to all four.
        progressDialog = new ViewDialog(this);
        progressDialog.showDialog();
        // Without a network the dialog is hidden at once, and the alert closes the screen when its
        // OK is pressed.
        if (isNetworkConnected()) {
            // The base URL is reset from preferences before each client is built, so a URL changed
            // elsewhere is used on the next request.
            LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(this));
            final LetsReach_Interface letsReach_interface = LetsReachClient.getClient().create(LetsReach_Interface.class);
            orgId = SharedPreference_Class.getSH_Management_Org_id(this);
            Log.d("ORG_ID", orgId);
            JsonObject gsonObject = new JsonObject();
            // The id is sent as a number. If the stored text is not numeric, parseInt throws on
            // the main thread before any request is queued.
            gsonObject.addProperty("OrganisationId", Integer.parseInt(orgId));
            Call<JsonArray> listcall = letsReach_interface.Getgrouplist(gsonObject);
            listcall.enqueue(new Callback<JsonArray>() {
                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    try {
                        progressDialog.hideDialog();
                        Log.d("URL", String.valueOf(response.code()));
                        // Retrofit gives a null body for non-2xx replies. In that case the alert
                        // reports the failure and closes the screen on OK.
                        if (response.body() == null) {
                            alert("Server Connection Failed");
                            return;
                        }
                        Log.d("response", response.body().toString());
                        // The Gson array is turned back into text and reparsed with org.json, so
                        // the loop below can use getString on each element.
                        JSONArray jsonarray = new JSONArray(response.body().toString());
                        if (jsonarray.length() > 0) {
                            // The list is cleared only when the reply has entries. An empty reply
                            // takes the else branch, whose alert closes the screen.
                            groupList.clear();
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject jsonobject = jsonarray.getJSONObject(i);
                                currentGroupId = jsonobject.getString("GroupId");
                                currentGroupName = jsonobject.getString("GroupName");
                                // Only positive ids become list items. An id of 0 shows its
                                // GroupName in the closing alert, and a negative id such as -1
                                // fails the first three tests and shows its GroupName through the
                                // last else.
                                if (Integer.parseInt(currentGroupId) > 0) {
                                    // The count is written before the add, so size plus one is the
                                    // count including this group. For example, the third positive
                                    // group sets the text to 3.
                                    totalCountView.setText(String.valueOf(groupList.size() + 1));
                                    Grouplist_class grouplist = new Grouplist_class(currentGroupName, currentGroupId);
                                    groupList.add(grouplist);

                                } else if (Integer.parseInt(jsonobject.getString("GroupId")) == 0) {
                                    alert(currentGroupName);
                                } else if (Integer.parseInt(jsonobject.getString("GroupId")) >= 0) {
                                    alert("No Records has found");
                                } else {
                                    alert(currentGroupName);
                                }
                            }
                            // The adapter is attached after the loop, so the recycler first draws
                            // with the complete list.
                            groupRecycler.setAdapter(groupAdapter);
                            // selectedCount is reset when the picker opens, since the list is
                            // rebuilt unticked.
                            if (selectedCount > 0) {
                                Log.d("countsize", String.valueOf(selectedCount));
                                sendButton.setEnabled(true);
                            } else {
                                sendButton.setEnabled(false);
                            }
                            groupAdapter.notifyDataSetChanged();

                        } else {
                            alert("No Records has found");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    Log.e("Response Failure", "" + t.getMessage());
                    progressDialog.hideDialog();
                    alert("Server Connection Failed");
                    Log.e("Constraints", "" + t.toString());
                }
            });
        } else {
            progressDialog.hideDialog();
            alert("Check Internet Conncection");
        }
    }

    //Get_Question_Api
    private void Question_Api() {
        //get user_id and org_id from shared preference
        orgId = SharedPreference_Class.getSH_Management_Org_id(this);
        // Requests the stored survey's questions and rebuilds each one as an editable row. It runs
        // only from QuestionTypeApi's reply, because the type label and the option layout both
        // depend on questionTypeNames.
        Log.d("ORG_ID", orgId);
        userId = SharedPreference_Class.getSH_Management_id(this);
        Log.d("MGM_ID", userId);
        progressDialog = new ViewDialog(this);
        progressDialog.showDialog();
        if (isNetworkConnected()) {
            LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(this));
            final LetsReach_Interface letsReach_interface = LetsReachClient.getClient().create(LetsReach_Interface.class);
            JsonObject gsonObject = new JsonObject();
            // Here the ids go out as strings under "OrganisationID" and "UserID". The group
            // request sends the organisation id as a number under "OrganisationId".
            gsonObject.addProperty("OrganisationID", orgId);
            gsonObject.addProperty("UserID", userId);
            gsonObject.addProperty("SurveyID", surveyId);
            Call<JsonArray> questionListCall = letsReach_interface.GetQuestion(gsonObject);
            questionListCall.enqueue(new Callback<JsonArray>() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    progressDialog.hideDialog();
                    Log.d("URL_API", String.valueOf(response.code()));
                    // This check only gates the log. A reply without a body reaches the try below,
                    // where toString on null throws into the catch, which shows the closing alert.
                    if (response.code() == 200 || response.code() == 201) {
                        Log.d("Survey_Response", response.body().toString());
                    }
                    try {
                        progressDialog.hideDialog();
                        JSONArray jsonarray = new JSONArray(response.body().toString());
                        if (jsonarray.length() > 0) {
                            progressDialog.hideDialog();
                            // Each element describes one question. A missing key makes getString
                            // throw JSONException, which the catch turns into the closing alert.
                            for (int i = 0; i < jsonarray.length(); i++) {
                                Log.d("JsonARRAY", String.valueOf(jsonarray.length()));
                                JSONObject jsonobject = jsonarray.getJSONObject(i);
                                loadedSurveyId = jsonobject.getString("SurveyID");
                                loadedQuestionId = jsonobject.getString("idSurveyQuestions");
                                loadedQuestionNumber = jsonobject.getString("QuestionNumber");
                                loadedQuestionName = jsonobject.getString("QuestionName");
                                questionType = jsonobject.getString("QuestionType");
                                questionRequired = jsonobject.getString("isRequired");
                                questionOptions = jsonobject.getString("Options");

                                // Each question gets a fresh question_design view. The final
                                // locals captured by the listeners below belong to this row alone,
                                // so every row's delete, type picker and add-option controls act
                                // only on their own row.
                                final View questionView = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                        .inflate(R.layout.question_design, null);
                                ImageView deleteimage = questionView.findViewById(R.id.img_delete);
                                final TextView txtAnother = questionView.findViewById(R.id.txt_another);
                                final LinearLayout optionContainer = questionView.findViewById(R.id.lnr_option);
                                final LinearLayout stableOptionContainer = questionView.findViewById(R.id.lnr_opt_stable);
                                final Spinner spinner = questionView.findViewById(R.id.spinner);
                                final LinearLayout questionType_selection = questionView.findViewById(R.id.spinner_item);
                                questionEdit = questionView.findViewById(R.id.questions);
                                final TextView txt_Spinner = questionView.findViewById(R.id.txt_Spinner);
                                final EditText edt_opt1 = questionView.findViewById(R.id.edt_opt1);
                                final CheckBox chbox = questionView.findViewById(R.id.chbox);
                                final RadioButton rdbtn = questionView.findViewById(R.id.rdbtn);
                                final Switch isRequied_switch = questionView.findViewById(R.id.switch_req);
                                final ImageView clock_image = questionView.findViewById(R.id.img_clock);
                                final ImageView datePicker = questionView.findViewById(R.id.img_calendar);
                                final TextView type = questionView.findViewById(R.id.type);

                                // Loaded rows show their type as the text label rather than
                                // through the spinner. "Add another" is hidden here and shown
                                // again further down for Multiple Choice and Checkbox types.
                                txtAnother.setVisibility(View.GONE);
                                txt_Spinner.setVisibility(View.VISIBLE);
                                questionEdit.setText(loadedQuestionName);
                                type.setText(questionType);
                                // Display names are looked up by the server's QuestionType minus
                                // one, so a QuestionType of "2" shows questionTypeNames[1]. For
                                // that to work, QuestionTypeApi must already have filled the
                                // array, with names in the same order as the type codes, which is
                                // why QuestionTypeApi starts this request when it returns. A
                                // non-numeric type or an out-of-range
                                // code throws into the catch at the end, which reports the
                                // failure instead of showing a partial survey.
                                txt_Spinner.setText(questionTypeNames[Integer.parseInt(questionType) - 1]);
                                Log.d("spinner", questionTypeNames[Integer.parseInt(questionType) - 1]);

                                // Only the exact text "true" turns the switch on. Any other value
                                // leaves it off, and viewinstance later reads the switch as "1" or
                                // "0".
                                if (questionRequired.equals("true")) {
                                    isRequied_switch.setChecked(true);
                                } else {
                                    isRequied_switch.setChecked(false);
                                }
                                // Tapping the type area builds the spinner's adapter and listener
                                // on demand. Each tap replaces both. Choosing a type through this
                                // spinner empties optionContainer, so any loaded answer rows of
                                // that question are removed.
                                questionType_selection.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(UpcomingSurveyActivity.this, android.R.layout.simple_spinner_item, questionTypeNames);
                                        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        spinner.setAdapter(arrayAdapter);
                                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                selectedType = spinner.getSelectedItem().toString();
                                                txt_Spinner.setText(selectedType);
                                                Log.d("Selected_Item ", selectedType);
                                                // The position indexes questionTypeIds because both
                                                // arrays were filled in the same order from one
                                                // reply.
                                                int Id = spinner.getSelectedItemPosition();
                                                Log.d("Selected_Item_ID ", questionTypeIds[Id]);
                                                // The branches match the display names exactly. A
                                                // name outside these five leaves the row's controls
                                                // as they were. Free Text, Date and Time show one
                                                // disabled placeholder, and the choice types enable
                                                // "Add another".
                                                if (txt_Spinner.getText().toString().equals("Free Text")) {
                                                    chbox.setVisibility(View.GONE);
                                                    rdbtn.setVisibility(View.GONE);
                                                    clock_image.setVisibility(View.GONE);
                                                    datePicker.setVisibility(View.GONE);
                                                    txtAnother.setVisibility(View.GONE);
                                                    stableOptionContainer.setVisibility(View.VISIBLE);
                                                    edt_opt1.setVisibility(View.VISIBLE);
                                                    edt_opt1.setEnabled(false);
                                                    edt_opt1.setHint("Option");
                                                    edt_opt1.setHintTextColor(ContextCompat.getColor(UpcomingSurveyActivity.this, R.color.clr_grey));
                                                    optionContainer.removeAllViews();
                                                } else if (txt_Spinner.getText().toString().equals("Multiple Choice")) {
                                                    chbox.setVisibility(View.GONE);
                                                    rdbtn.setVisibility(View.GONE);
                                                    clock_image.setVisibility(View.GONE);
                                                    datePicker.setVisibility(View.GONE);
                                                    stableOptionContainer.setVisibility(View.GONE);
                                                    edt_opt1.setVisibility(View.GONE);
                                                    edt_opt1.setHint("Option");
                                                    edt_opt1.setHintTextColor(ContextCompat.getColor(UpcomingSurveyActivity.this, R.color.clr_grey));
                                                    optionContainer.removeAllViews();
                                                    edt_opt1.setVisibility(View.VISIBLE);
                                                    edt_opt1.setEnabled(true);
                                                    txtAnother.setVisibility(View.VISIBLE);
                                                } else if (txt_Spinner.getText().toString().equals("Checkbox")) {
                                                    chbox.setVisibility(View.GONE);
                                                    rdbtn.setVisibility(View.GONE);
                                                    clock_image.setVisibility(View.GONE);
                                                    datePicker.setVisibility(View.GONE);
                                                    stableOptionContainer.setVisibility(View.GONE);
                                                    edt_opt1.setHint("Option");
                                                    edt_opt1.setHintTextColor(ContextCompat.getColor(UpcomingSurveyActivity.this, R.color.clr_grey));
                                                    optionContainer.removeAllViews();
                                                    edt_opt1.setEnabled(true);
                                                    edt_opt1.setVisibility(View.VISIBLE);
                                                    txtAnother.setVisibility(View.VISIBLE);
                                                } else if (txt_Spinner.getText().toString().equals("Date")) {
                                                    chbox.setVisibility(View.GONE);
                                                    rdbtn.setVisibility(View.GONE);
                                                    stableOptionContainer.setVisibility(View.VISIBLE);
                                                    clock_image.setVisibility(View.GONE);
                                                    datePicker.setVisibility(View.VISIBLE);
                                                    edt_opt1.setHint("Month,Day,Year");
                                                    edt_opt1.setVisibility(View.VISIBLE);
                                                    edt_opt1.setHintTextColor(ContextCompat.getColor(UpcomingSurveyActivity.this, R.color.clr_grey));
                                                    optionContainer.removeAllViews();
                                                    edt_opt1.setEnabled(false);
                                                    txtAnother.setVisibility(View.GONE);
                                                } else if (txt_Spinner.getText().toString().equals("Time")) {
                                                    chbox.setVisibility(View.GONE);
                                                    rdbtn.setVisibility(View.GONE);
                                                    clock_image.setVisibility(View.VISIBLE);
                                                    datePicker.setVisibility(View.GONE);
                                                    stableOptionContainer.setVisibility(View.VISIBLE);
                                                    edt_opt1.setHint("Time");
                                                    edt_opt1.setVisibility(View.VISIBLE);
                                                    edt_opt1.setHintTextColor(ContextCompat.getColor(UpcomingSurveyActivity.this, R.color.clr_grey));
                                                    optionContainer.removeAllViews();
                                                    edt_opt1.setEnabled(false);
                                                    txtAnother.setVisibility(View.GONE);
                                                }
                                            }

                                            @Override
                                            public void onNothingSelected(AdapterView<?> parent) {

                                            }
                                        });
                                        // This replaces any "Add another" listener set during
                                        // loading. It adds a blank row that matches the current
                                        // type label, so the label set by the spinner decides
                                        // which row layout is used.
                                        txtAnother.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                selectedType = txt_Spinner.getText().toString();
                                                // Multiple Choice rows use radio_upcoming with
                                                // ed_radio, and Checkbox rows use checkbox_upcoming
                                                // with ed_chbox. viewinstance looks for these same
                                                // ids, so the layouts and this code must stay in
                                                // step.
                                                if (selectedType.equals("Multiple Choice")) {
                                                    final View radioOptionView = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.radio_upcoming, null);
                                                    final EditText radioOptionEdit = radioOptionView.findViewById(R.id.ed_radio);
                                                    final RadioButton radioButton = radioOptionView.findViewById(R.id.rb_group);
                                                    ImageView deleteimagequest = radioOptionView.findViewById(R.id.img_close);
                                                    radioButton.setEnabled(false);
                                                    radioOptionEdit.setVisibility(View.VISIBLE);
                                                    deleteimagequest.setVisibility(View.VISIBLE);
                                                    optionContainer.addView(radioOptionView);
                                                    deleteimagequest.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            optionContainer.removeView(radioOptionView);
                                                        }
                                                    });
                                                } else if (selectedType.equals("Checkbox")) {
                                                    final View checkBoxOptionView = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.checkbox_upcoming, null);
                                                    final EditText checkBoxOptionEdit = checkBoxOptionView.findViewById(R.id.ed_chbox);
                                                    ImageView deleteimageques = checkBoxOptionView.findViewById(R.id.img_close);
                                                    final CheckBox checkBox = checkBoxOptionView.findViewById(R.id.ch_box);
                                                    checkBox.setEnabled(false);
                                                    checkBoxOptionEdit.setVisibility(View.VISIBLE);
                                                    deleteimageques.setVisibility(View.VISIBLE);
                                                    optionContainer.addView(checkBoxOptionView);
                                                    deleteimageques.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            optionContainer.removeView(checkBoxOptionView);
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    }
                                });

                                // Removing the view is all the delete does. questionList is
                                // rebuilt from the remaining rows at Save or Submit, and the
                                // deletion takes effect then.
                                deleteimage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        questionContainer.removeView(questionView);
                                    }
                                });
                                // The row is attached before its options are filled in. Save and
                                // Submit are enabled as soon as any question is on screen.
                                questionContainer.addView(questionView);
                                savebutton.setEnabled(true);
                                submitButton.setEnabled(true);

                                // This option view holds the single disabled placeholder for Free
                                // Text, Date and Time. For the two choice types it is inflated but
                                // never attached.
                                final View optionsView = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.option_upcoming, null);
                                final RadioGroup radioGroup = optionsView.findViewById(R.id.rb_group);
                                ImageView clock_img = optionsView.findViewById(R.id.img_clock);
                                ImageView datePicker_img = optionsView.findViewById(R.id.img_calendar);
                                TextView choice = optionsView.findViewById(R.id.tv_date);
                                TextView time = optionsView.findViewById(R.id.txt_time);
                                textOptionEdit = optionsView.findViewById(R.id.ed_txt);
                                // The branch is chosen by the label set from questionTypeNames, so
                                // it relies on the server's type names matching these literals
                                // exactly.
                                if (txt_Spinner.getText().toString().equals("Free Text")) {
                                    radioGroup.setVisibility(View.GONE);
                                    clock_img.setVisibility(View.GONE);
                                    datePicker_img.setVisibility(View.GONE);
                                    edt_opt1.setVisibility(View.GONE);
                                    choice.setVisibility(View.GONE);
                                    time.setVisibility(View.GONE);
                                    textOptionEdit.setVisibility(View.VISIBLE);
                                    textOptionEdit.setEnabled(false);
                                    textOptionEdit.setHint("option");
                                    textOptionEdit.setHintTextColor(ContextCompat.getColor(UpcomingSurveyActivity.this, R.color.clr_grey));
                                    optionContainer.addView(optionsView);
                                } else if (txt_Spinner.getText().toString().equals("Multiple Choice")) {
                                    radioGroup.setVisibility(View.GONE);
                                    clock_img.setVisibility(View.GONE);
                                    datePicker_img.setVisibility(View.GONE);
                                    textOptionEdit.setVisibility(View.GONE);
                                    choice.setVisibility(View.GONE);
                                    time.setVisibility(View.GONE);
                                    edt_opt1.setVisibility(View.GONE);
                                    txtAnother.setVisibility(View.VISIBLE);
                                    // A question shown as Multiple Choice needs an AnswerDetails
                                    // array. If the key is missing, getJSONArray throws into the
                                    // catch, and the whole load ends in the closing alert.
                                    JSONArray jsonarray_answerdetail = jsonobject.getJSONArray("AnswerDetails");
                                    // Each stored answer becomes one radio row with its text
                                    // filled in. answerId is read here, but radio rows keep only
                                    // the answer text.
                                    for (int q = 0; q < jsonarray_answerdetail.length(); q++) {
                                        JSONObject jsonobject_answerdet = jsonarray_answerdetail.getJSONObject(q);
                                        answerId = jsonobject_answerdet.getString("AnswerId");
                                        answerText = jsonobject_answerdet.getString("Answer");

                                        final View radioOptionView = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.radio_upcoming, null);
                                        final EditText radioOptionEdit = radioOptionView.findViewById(R.id.ed_radio);
                                        final RadioButton radioButton = radioOptionView.findViewById(R.id.rb_group);
                                        ImageView deleteimagequest = radioOptionView.findViewById(R.id.img_close);
                                        radioButton.setEnabled(false);
                                        radioOptionEdit.setVisibility(View.VISIBLE);
                                        deleteimagequest.setVisibility(View.VISIBLE);
                                        radioOptionEdit.setText(answerText);
                                        deleteimagequest.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                optionContainer.removeView(radioOptionView);
                                            }
                                        });

                                        // Being set inside the loop, each answer replaces the
                                        // previous listener. Every version adds the same blank
                                        // radio row to this question, so the one set last is the
                                        // one that runs.
                                        txtAnother.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                final View radioOptionView = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.radio_upcoming, null);
                                                final EditText radioOptionEdit = radioOptionView.findViewById(R.id.ed_radio);
                                                final RadioButton radioButton = radioOptionView.findViewById(R.id.rb_group);
                                                ImageView deleteimagequest = radioOptionView.findViewById(R.id.img_close);
                                                radioButton.setEnabled(false);
                                                radioOptionEdit.setVisibility(View.VISIBLE);
                                                deleteimagequest.setVisibility(View.VISIBLE);
                                                deleteimagequest.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        optionContainer.removeView(radioOptionView);
                                                    }
                                                });
                                                optionContainer.addView(radioOptionView);
                                            }

                                        });
                                        // Rows are appended in AnswerDetails order. viewinstance
                                        // reads them back in that same order, so the options keep
                                        // their stored sequence.
                                        optionContainer.addView(radioOptionView);
                                    }
                                } else if (txt_Spinner.getText().toString().equals("Checkbox")) {
                                    radioGroup.setVisibility(View.GONE);
                                    clock_img.setVisibility(View.GONE);
                                    datePicker_img.setVisibility(View.GONE);
                                    textOptionEdit.setVisibility(View.GONE);
                                    choice.setVisibility(View.GONE);
                                    time.setVisibility(View.GONE);
                                    textOptionEdit.setEnabled(false);
                                    edt_opt1.setVisibility(View.GONE);
                                    txtAnother.setVisibility(View.VISIBLE);
                                    JSONArray jsonarray_answerdetail = jsonobject.getJSONArray("AnswerDetails");
                                    for (int p = 0; p < jsonarray_answerdetail.length(); p++) {
                                        JSONObject jsonobject_answerdet = jsonarray_answerdetail.getJSONObject(p);
                                        Log.d("length", String.valueOf(jsonarray_answerdetail.length()));
                                        answerId = jsonobject_answerdet.getString("AnswerId");
                                        answerText = jsonobject_answerdet.getString("Answer");
                                        // Checkbox rows also put the AnswerId into txt_chbox.
                                        // viewinstance reads only the ed_chbox text, so the id
                                        // does not go back to the server.
                                        final View checkBoxView = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.checkbox_upcoming, null);
                                        final TextView textView = checkBoxView.findViewById(R.id.txt_chbox);
                                        final EditText checkBoxOptionEdit = checkBoxView.findViewById(R.id.ed_chbox);
                                        final ImageView deleteimageques = checkBoxView.findViewById(R.id.img_close);
                                        checkBoxOptionEdit.setVisibility(View.VISIBLE);
                                        deleteimageques.setVisibility(View.VISIBLE);
                                        textView.setText(answerId);

                                        final CheckBox checkBox = checkBoxView.findViewById(R.id.ch_box);
                                        checkBoxOptionEdit.setText(answerText);
                                        checkBox.setEnabled(false);
                                        // The check box is disabled and only styled; it is a
                                        // marker next to the editable option text, not an input.
                                        checkBox.setPadding(1, 10, 1, 1);
                                        checkBox.setTextSize(16);
                                        checkBox.setTextColor(Color.BLACK);
                                        deleteimageques.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                optionContainer.removeView(checkBoxView);
                                            }
                                        });

                                        txtAnother.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                final View checkBoxOptionView = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.checkbox_upcoming, null);
                                                final EditText checkBoxOptionEdit = checkBoxOptionView.findViewById(R.id.ed_chbox);
                                                ImageView deleteimageques = checkBoxOptionView.findViewById(R.id.img_close);
                                                final CheckBox checkBox = checkBoxOptionView.findViewById(R.id.ch_box);
                                                checkBox.setEnabled(false);
                                                checkBoxOptionEdit.setVisibility(View.VISIBLE);
                                                deleteimageques.setVisibility(View.VISIBLE);
                                                deleteimageques.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        optionContainer.removeView(checkBoxOptionView);
                                                    }
                                                });
                                                optionContainer.addView(checkBoxOptionView);
                                            }

                                        });
                                        optionContainer.addView(checkBoxView);
                                    }
                                } else if (txt_Spinner.getText().toString().equals("Date")) {
                                    // Date and Time rows get the disabled placeholder with the
                                    // matching hint and icon. Their options are sent as one empty
                                    // string.
                                    radioGroup.setVisibility(View.GONE);
                                    clock_img.setVisibility(View.GONE);
                                    datePicker_img.setVisibility(View.VISIBLE);
                                    choice.setVisibility(View.GONE);
                                    time.setVisibility(View.GONE);
                                    textOptionEdit.setVisibility(View.VISIBLE);
                                    textOptionEdit.setEnabled(false);
                                    textOptionEdit.setHint("Month,Day,Year");
                                    textOptionEdit.setHintTextColor(ContextCompat.getColor(UpcomingSurveyActivity.this, R.color.clr_grey));
                                    edt_opt1.setVisibility(View.GONE);
                                    optionContainer.addView(optionsView);
                                } else if (txt_Spinner.getText().toString().equals("Time")) {
                                    radioGroup.setVisibility(View.GONE);
                                    clock_img.setVisibility(View.VISIBLE);
                                    datePicker_img.setVisibility(View.GONE);
                                    textOptionEdit.setVisibility(View.VISIBLE);
                                    choice.setVisibility(View.GONE);
                                    time.setVisibility(View.GONE);
                                    textOptionEdit.setEnabled(false);
                                    textOptionEdit.setHint("Time");
                                    textOptionEdit.setHintTextColor(ContextCompat.getColor(UpcomingSurveyActivity.this, R.color.clr_grey));
                                    edt_opt1.setVisibility(View.GONE);
                                    optionContainer.addView(optionsView);
                                }
                            }
                        } else {
                            // An empty array means the survey has no questions to edit, and the
                            // alert closes the screen on OK.
                            alert("No Records Found");
                        }
                    } catch (Exception e) {
                        // A survey that could not be read whole is not left on screen to be saved
                        // over the stored one: the alert's OK closes the screen.
                        progressDialog.hideDialog();
                        alert("Server Connection Failed");
                        Log.e("Exception", e.getMessage());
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

    //Api Failure Method(Create An Api Alert)
    final void alert(String message) {
        // Shared by the loaders' failure paths. OK finishes the activity, and because the dialog
        // is not cancelable, back and outside touches cannot dismiss it without closing the
        // screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alert");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * Confirmation used both by Save and by "send to all". The request that OK starts reads
     * confirmSurvey and receiverTypeOrganisation at that moment, so the button that set them last
     * decides whether this saves a draft or sends.
     */
    private void alert2(String message) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("Alert");
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK starts the organisation-wide request with the current confirmSurvey and
                // receiverTypeOrganisation values. The dialog is not cancelable, so only its buttons
                // close it.
                CreateSurveyApi();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any button closes the dialog by default. Cancel does nothing further, so the
                // edits stay on screen and nothing is sent.
                builder.setCancelable(true);
            }
        });

        android.app.AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Reports a validation problem from viewinstance. OK only dismisses it, so the screen stays
     * open for the user to correct the rows.
     */
    private void alertsurveycheck(String message) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("Alert");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.setCancelable(true);
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * Shows the server's ResultMessage after a CreateSurvey reply. OK finishes the activity
     * whatever the Result code was.
     */
    private void alertsurveycreate(String message) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("Alert");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * Joins the ids of the ticked groups in list order, each followed by "~". With nothing ticked
     * it returns "", which jsonArrayRequestforGroup leaves untrimmed.
     */
    private String getSelectedGroupIds() {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            for (int i = 0; i < groupList.size(); i++) {
                if (groupList.get(i).isSelectStatus()) {
                    stringBuilder.append(groupList.get(i).getGroupId() + "~");
                }
            }
            Log.d("Final_List", stringBuilder.toString());
        } catch (Exception e) {
            Log.d("ASDF", e.toString());
        }
        return stringBuilder.toString();
    }

    /**
     * True when the system reports an active network. It does not check that the server can be
     * reached; a request can still fail and end in onFailure.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    // JSON Array Request
    private JsonObject jsonArrayRequest() {
        //get user_id and org_id from shared preference
        orgId = SharedPreference_Class.getSH_Management_Org_id(this);
        // Each build re-reads the ids from preferences, so a body built after a login change
        // carries the new user and organisation.
        Log.d("ORG_ID", orgId);
        userId = SharedPreference_Class.getSH_Management_id(this);
        Log.d("MGM_ID", userId);

        // Builds the CreateSurvey body used for the organisation-wide send and for Save.
        // ReceiverType is receiverTypeOrganisation ("2", or "" after Save), and ReceiverId is the
        // organisation id itself. Only the receiver fields differ from jsonArrayRequestforGroup.
        JsonObject gsonObject = new JsonObject();
        gsonObject.addProperty("processType", processType);
        gsonObject.addProperty("UserId", userId);
        gsonObject.addProperty("OrganisationId", orgId);
        gsonObject.addProperty("SurveyID", surveyId);
        gsonObject.addProperty("SurveyName", surveyName);
        gsonObject.addProperty("SurveyDescription", surveyDescription);
        gsonObject.addProperty("ReceiverType", receiverTypeOrganisation);
        gsonObject.addProperty("isConfirmSurvey", confirmSurvey);
        gsonObject.addProperty("ReceiverId", orgId);

        JsonArray jsonArray = new JsonArray();
        // One object per Questions entry. QuestionNumber is the position plus one, so numbers are
        // renumbered after deletions: with three rows and the second deleted, the old third goes
        // out as "2". Options go out as the "Answers" string array.
        for (int i = 0; i < questionList.size(); i++) {
            JsonObject questionObject = new JsonObject();
            questionNumber = String.valueOf(i + 1);
            String questionName = questionList.get(i).getQuestionname();
            String questionKind = questionList.get(i).getQuestiontype();
            String isRequired = questionList.get(i).getIsrequired();
            List<String> options = questionList.get(i).getOptions();
            Log.d("options", String.valueOf(options));
            questionObject.addProperty("QuestionNumber", questionNumber);
            questionObject.addProperty("QuestionName", questionName);
            questionObject.addProperty("QuestionType", questionKind);
            questionObject.addProperty("isRequired", isRequired);
            JsonArray options_array = new JsonArray();
            Log.d("Option_size", String.valueOf(options_array.size()));
            for (int k = 0; k < options.size(); k++) {
                options_array.add(String.valueOf(options.get(k)));
                Log.d("answers_opt", String.valueOf(options.get(k)));
            }
            questionObject.add("Answers", options_array);
            jsonArray.add(questionObject);
        }
        gsonObject.add("SurveyQuestionDetails", jsonArray);
        return gsonObject;
    }

    /**
     * Builds the same body as jsonArrayRequest, but with ReceiverType "3" and ReceiverId set to
     * the trimmed group id list. confirmSurvey is whatever was set last, which is "true" here
     * because the group picker opens only from Submit.
     */
    private JsonObject jsonArrayRequestforGroup() {

        //get user_id and org_id from shared preference
        orgId = SharedPreference_Class.getSH_Management_Org_id(this);
        Log.d("ORG_ID", orgId);
        userId = SharedPreference_Class.getSH_Management_id(this);
        Log.d("MGM_ID", userId);

        selectedGroupsText = getSelectedGroupIds();
        // getSelectedGroupIds leaves a trailing "~". For example, groups 4 and 7 give "4~7~", which is
        // trimmed here to "4~7" for ReceiverId. When nothing is selected the text is empty, and
        // groupIds keeps whatever it held before, which is null on the first call.
        if (selectedGroupsText.endsWith("~")) {
            groupIds = selectedGroupsText.substring(0, selectedGroupsText.length() - 1);
        }

        JsonObject gsonObject = new JsonObject();
        gsonObject.addProperty("processType", processType);
        gsonObject.addProperty("UserId", userId);
        gsonObject.addProperty("OrganisationId", orgId);
        gsonObject.addProperty("SurveyID", surveyId);
        gsonObject.addProperty("SurveyName", surveyName);
        gsonObject.addProperty("SurveyDescription", surveyDescription);
        gsonObject.addProperty("ReceiverType", receiverTypeGroup);
        gsonObject.addProperty("isConfirmSurvey", confirmSurvey);
        gsonObject.addProperty("ReceiverId", groupIds);

        JsonArray jsonArray = new JsonArray();
        for (int i = 0; i < questionList.size(); i++) {
            JsonObject questionObject = new JsonObject();
            questionNumber = String.valueOf(i + 1);
            String questionName = questionList.get(i).getQuestionname();
            String questionKind = questionList.get(i).getQuestiontype();
            String isRequired = questionList.get(i).getIsrequired();
            List<String> options = questionList.get(i).getOptions();
            Log.d("options", String.valueOf(options));
            questionObject.addProperty("QuestionNumber", questionNumber);
            questionObject.addProperty("QuestionName", questionName);
            questionObject.addProperty("QuestionType", questionKind);
            questionObject.addProperty("isRequired", isRequired);
            JsonArray options_array = new JsonArray();
            Log.d("Option_size", String.valueOf(options_array.size()));
            for (int k = 0; k < options.size(); k++) {
                options_array.add(String.valueOf(options.get(k)));
                Log.d("answers_opt", String.valueOf(options.get(k)));
            }
            questionObject.add("Answers", options_array);
            jsonArray.add(questionObject);
        }
        gsonObject.add("SurveyQuestionDetails", jsonArray);
        return gsonObject;
    }

    /**
     * Opens the full-screen group picker and binds its views to the shared fields. It then resets
     * selectedCount, attaches a new adapter over groupList and calls ListgroupApi, which refills
     * the list and sets the send button state.
     */
    private void showpopup(View anchor) {
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View popupView = layoutInflater.inflate(R.layout.list_of_group_popup, null);
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        selectedCount = 0;

        selectedCountView = popupWindow.getContentView().findViewById(R.id.txtselcount);
        totalCountView = popupWindow.getContentView().findViewById(R.id.txttolcount);
        groupRecycler = popupWindow.getContentView().findViewById(R.id.rvlist);
        selectAllCheckBox = popupWindow.getContentView().findViewById(R.id.chall);
        sendButton = popupWindow.getContentView().findViewById(R.id.btnsendalt);
        backButton = popupWindow.getContentView().findViewById(R.id.imgback);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.showAsDropDown(popupView, 0, 200);

        // Send asks for confirmation first. Yes builds and sends the group request and then
        // dismisses the picker. No only closes the dialog.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(UpcomingSurveyActivity.this);
                builder.setTitle("Alert");
                builder.setMessage("Are You Sure ! Do You Want to Send the Survey ? ");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CreateSurveyApiforGroup();
                        popupWindow.dismiss();
                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.setCancelable(true);
                    }
                });
                builder.setCancelable(false);
                builder.create();
                builder.show();
            }
        });

        // Select-all sets every group's flag and then redraws. The count jumps to the list size or
        // to 0 instead of being stepped by addGroup and removeGroup.
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for (int i = 0; i < groupList.size(); i++) {
                    Log.d("grouplist", String.valueOf(groupList.size()));
                    groupList.get(i).setSelectStatus(isChecked);
                }
                groupAdapter.notifyDataSetChanged();
                //Button Enabled
                if (isChecked) {
                    selectedCount = groupList.size();
                    sendButton.setEnabled(true);
                } else {
                    selectedCount = 0;
                    sendButton.setEnabled(false);
                }
                selectedCountView.setText(String.valueOf(selectedCount));
            }
        });

        // A new adapter is made each time the picker opens, with this activity as its
        // OnCheckedListener, so the count callbacks reach addGroup and removeGroup here.
        groupAdapter = new ListAdapter(groupList, this, getApplicationContext());
        Log.d("GRouplist", String.valueOf(groupList.size()));
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        groupRecycler.setNestedScrollingEnabled(false);
        groupRecycler.setHasFixedSize(true);
        groupRecycler.setLayoutManager(mLayoutManager);
        groupRecycler.setItemAnimator(new DefaultItemAnimator());
        // Keeps up to 80 recycled row views of view type 0, so scrolling a long group list reuses
        // rows instead of inflating new ones.
        groupRecycler.getRecycledViewPool().setMaxRecycledViews(0, 80);
        ListgroupApi();


    }

    //Arraylist Method
    private ArrayList<String> collectSelectedGroupIds() {
        // Adds the ids of ticked groups to the selectedGroupIds field and returns that field, so
        // ids from earlier calls stay in it.
        for (int i = 0; i < groupList.size(); i++) {
            if (groupList.get(i).isSelectStatus()) {
                selectedGroupIds.add(groupList.get(i).getGroupId());
            }
        }
        return selectedGroupIds;
    }


    /**
     * Rebuilds questionList from the rows on screen, validates it, and decides what happens next.
     * If a check fails it shows a message; otherwise Save asks for confirmation and Submit opens
     * the receiver popup. The view passed in anchors that popup.
     */
    private void viewinstance(View view) {
        int child_count = questionContainer.getChildCount();
        Log.d("child_count", String.valueOf(child_count));
        questionList.clear();
        // Each flag is set to 1 by the first row with the problem and is not reset inside the
        // loop. The message shown depends only on which flags ended up set.
        int addoptionflag = 0, optionnotusedflag = 0, emptychildcountflag = 0, namefalg_question = 0;
        if (child_count == 0) {
            emptychildcountflag = 1;
        }
        for (int k = 0; k < child_count; k++) {
            View viewchilds = questionContainer.getChildAt(k);
            if (viewchilds instanceof LinearLayout) {
                List<String> options = new ArrayList<>();
                Log.i("Linearlayout", "Linearlayout");
                LinearLayout questionLayout = (LinearLayout) viewchilds;
                final EditText edquestion = questionLayout.findViewById(R.id.questions);
                questionText = edquestion.getText().toString();
                // Only a completely empty question counts as unfilled; text made only of spaces
                // passes.
                if (questionText.equals("")) {
                    namefalg_question = 1;
                }
                Log.d("nameflag", String.valueOf(namefalg_question));
                Log.d("edquestion", questionText);
                final TextView txt_spinner = questionLayout.findViewById(R.id.txt_Spinner);
                questionTypeName = txt_spinner.getText().toString();
                // Maps the display name to the type codes 1 to 5 that the server receives. Free
                // Text, Date and Time carry a single empty option so that their Answers array is
                // never empty.
                if (questionTypeName.equals("Free Text")) {
                    questionTypeCode = "1";
                    optionValue = "";
                    options.add(optionValue);
                } else if (questionTypeName.equals("Multiple Choice")) {
                    questionTypeCode = "2";
                    options.remove(optionValue);
                } else if (questionTypeName.equals("Checkbox")) {
                    questionTypeCode = "3";
                    options.remove(optionValue);
                } else if (questionTypeName.equals("Date")) {
                    questionTypeCode = "4";
                    optionValue = "";
                    options.add(optionValue);
                } else if (questionTypeName.equals("Time")) {
                    questionTypeCode = "5";
                    optionValue = "";
                    options.add(optionValue);
                }
                Log.d("type", questionTypeCode);
                final Switch isRequied_switch = questionLayout.findViewById(R.id.switch_req);
                // The switch state becomes "1" or "0", which is the form this request sends for
                // isRequired.
                if (isRequied_switch.isChecked()) {
                    requiredValue = "1";
                } else {
                    requiredValue = "0";
                }
                // CompoundButton notifies only on an actual change. Setting the state it just
                // reported therefore does not call this listener again.
                isRequied_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            isRequied_switch.setChecked(true);
                        } else {
                            isRequied_switch.setChecked(false);
                        }
                    }
                });
                Log.d("isrequired", requiredValue);
                final LinearLayout opt_layout = questionLayout.findViewById(R.id.lnr_option);
                int opt_child = opt_layout.getChildCount();
                Log.d("optionChildCount", String.valueOf(opt_child));
                // A Multiple Choice or Checkbox row with no option rows sets optionnotusedflag.
                // Other types may hold their placeholder view in this container, and that view is
                // not checked.
                if (questionTypeCode.equals("2")) {
                    if (opt_child == 0) {
                        optionnotusedflag = 1;
                    }
                } else if (questionTypeCode.equals("3")) {
                    if (opt_child == 0) {
                        optionnotusedflag = 1;
                    }
                }
                // Only choice types contribute option texts, in row order. For example, a Multiple
                // Choice question with rows "Yes" and "" gives options ["Yes", ""] and sets
                // addoptionflag.
                for (int m = 0; m < opt_child; m++) {
                    View optChild = opt_layout.getChildAt(m);
                    if (optChild instanceof LinearLayout) {
                        LinearLayout optionRow = (LinearLayout) optChild;
                        if (questionTypeCode.equals("2")) {
                            final EditText items_edtxt = optionRow.findViewById(R.id.ed_radio);
                            String option_name = items_edtxt.getText().toString();
                            Log.d("edit_option", option_name);
                            options.add(option_name);
                            if (option_name.equals("")) {
                                addoptionflag = 1;
                            }
                        } else if (questionTypeCode.equals("3")) {
                            final EditText items_edtxt = optionRow.findViewById(R.id.ed_chbox);
                            String option_name = items_edtxt.getText().toString();
                            Log.d("edit_option", option_name);
                            options.add(option_name);
                            if (option_name.equals("")) {
                                addoptionflag = 1;
                            }
                        }
                        Log.d("addoption_flag", String.valueOf(addoptionflag));
                    }
                }
                // Each row gets a new list here, so one question's options never leak into
                // another's.
                currentOptions = options;
            }
            // The constructor takes the type code, question text, required flag and options, in
            // that order, matching what the request builders read back through the getters.
            questionList.add(new Questions(questionTypeCode, questionText, requiredValue, currentOptions));
        }

        // Checks run in a fixed priority: empty question text, then an empty option, then a choice
        // type without options, then no questions at all. A survey with both an empty question and
        // an option-less checkbox therefore reports only the empty question.
        if (namefalg_question == 1) {
            alertsurveycheck("some of your question is not filled..!");
        } else if (addoptionflag == 1) {
            alertsurveycheck("some of your add option is not filled..!");
        } else if (optionnotusedflag == 1) {
            alertsurveycheck("some of your Checkbox or MultipleChoice is not used..!");
        } else if (emptychildcountflag == 1) {
            alertsurveycheck("please create question..!");
        } else {
            if (namefalg_question == 0 && addoptionflag == 0 && optionnotusedflag == 0 && emptychildcountflag == 0) {
                // Save and Submit are told apart by which of the two buttons reports the pressed
                // state while its click is handled.
                if (savebutton.isPressed()) {
                    alert2("Are You Sure ! Do You Want to Save the Survey ? ");
                } else if (submitButton.isPressed()) {
                    LayoutInflater layoutInflater
                            = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    final View popupView = layoutInflater.inflate(R.layout.upcoming_reciever_popup, null);
                    final PopupWindow popupWindow = new PopupWindow(
                            popupView,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT, true);
                    // The receiver popup is anchored to the clicked view and covers the whole
                    // screen.
                    popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

                    sendAllView = popupWindow.getContentView().findViewById(R.id.sendall);
                    listGroupsView = popupWindow.getContentView().findViewById(R.id.list_groups);

                    backButton = popupWindow.getContentView().findViewById(R.id.imgback);

                    backButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    });

                    // Sending to everyone goes through the same confirmation as Save. The "2" and
                    // "true" that Submit set make it an organisation-wide confirmed send.
                    sendAllView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alert2("Are You Sure ! Do You Want to Send the Survey ? ");
                        }
                    });

                    // The receiver popup is dismissed before the group picker opens, so only one
                    // of the two is on screen.
                    listGroupsView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            showpopup(v);
                        }
                    });
                }
            }
        }
    }

    //Create Survey
    public void CreateSurveyApi() {
        // Sends the body from jsonArrayRequest, used for Save and for the organisation-wide send.
        // Unlike the loaders it makes no network check. A null body or a failure only hides the
        // dialog and leaves the screen open with the edits.
        progressDialog = new ViewDialog(this);
        progressDialog.showDialog();
        LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(this));
        LetsReach_Interface letsreach_interface = LetsReachClient.getClient().create(LetsReach_Interface.class);
        JsonObject gsonObject = jsonArrayRequest();
        Log.d("FabRequest", gsonObject.toString());
        Log.d("fileupload:req", gsonObject.toString());
        Call<JsonArray> createSurveyCall = letsreach_interface.CreateSurvey(gsonObject);
        createSurveyCall.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                progressDialog.hideDialog();
                if (response.body() == null) {
                    return;
                }
                try {
                    Log.d("Survey:Res", response.toString());
                    Log.d("Status Code - Response", response.code() + " - " + response.body());
                    String responseString = response.body().toString();
                    JSONArray jsonArray = new JSONArray(responseString);
                    // The first element carries Result and ResultMessage. An empty array shows
                    // nothing and leaves the screen open.
                    if (jsonArray.length() > 0) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        resultCode = jsonObject.getString("Result");
                        resultMessage = jsonObject.getString("ResultMessage");
                        // Both outcomes show ResultMessage in the same closing dialog, so the
                        // server's message is what tells the user whether the survey was saved or
                        // sent.
                        if (resultCode.equals("1")) {
                            alertsurveycreate(resultMessage);
                        } else {
                            alertsurveycreate(resultMessage);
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
                Log.e("ContentValues", t.toString());
            }
        });

    }

    //Create Survey
    public void CreateSurveyApiforGroup() {
        // Same flow as CreateSurveyApi, but with the body from jsonArrayRequestforGroup. It runs
        // from the picker's Yes, which dismisses the picker right after queuing this request.
        progressDialog = new ViewDialog(this);
        progressDialog.showDialog();
        LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(this));
        LetsReach_Interface letsreach_interface = LetsReachClient.getClient().create(LetsReach_Interface.class);
        JsonObject gsonObject = jsonArrayRequestforGroup();
        Log.d("FabRequest", gsonObject.toString());
        Log.d("fileupload:req", gsonObject.toString());
        Call<JsonArray> createSurveyCall = letsreach_interface.CreateSurvey(gsonObject);
        createSurveyCall.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                progressDialog.hideDialog();
                if (response.body() == null) {
                    return;
                }
                try {
                    progressDialog.hideDialog();
                    Log.d("Survey:Res", response.toString());
                    Log.d("Status Code - Response", response.code() + " - " + response.body());
                    String responseString = response.body().toString();
                    JSONArray jsonArray = new JSONArray(responseString);
                    if (jsonArray.length() > 0) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        resultCode = jsonObject.getString("Result");
                        resultMessage = jsonObject.getString("ResultMessage");
                        if (resultCode.equals("1")) {
                            alertsurveycreate(resultMessage);
                        } else {
                            alertsurveycreate(resultMessage);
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
                Log.e("ContentValues", t.toString());
            }
        });

    }

    /**
     * Fetches the question types without a progress dialog. It fills both arrays, enables the add
     * button and then starts Question_Api. A null body returns before any of this, so the add
     * button stays off and no questions load.
     */
    public void QuestionTypeApi() {
        LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(this));

        final LetsReach_Interface letsReach_interface = LetsReachClient.getClient().create(LetsReach_Interface.class);
        Call<JsonArray> call_api = letsReach_interface.QuestionType();
        call_api.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                if (response.body() == null) {
                    return;
                }
                try {
                    Log.d("URL", String.valueOf(response.code()));
                    Log.d("response", response.body().toString());
                    JSONArray jsonarray = new JSONArray(response.body().toString());
                    // Both arrays are replaced and sized to the reply. An empty reply leaves them
                    // at length 0, and Question_Api's lookup then throws into its catch and shows
                    // the closing alert.
                    questionTypeIds = new String[jsonarray.length()];
                    questionTypeNames = new String[jsonarray.length()];
                    if (jsonarray.length() > 0) {
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                            questionTypeIds[i] = jsonobject.getString("SurveyQuestionTypeID");
                            questionTypeNames[i] = jsonobject.getString("SurveyQuestionTypeName");
                        }
                    }
                    // Enabled only after a parsed reply, so the add button's spinner never starts
                    // with null names.
                    addButton.setEnabled(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A screen closed meanwhile gets no question request and no progress dialog.
                if (isFinishing()) {
                    return;
                }
                Question_Api();
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                // A failure is only logged. The add button stays disabled and no questions are
                // requested, so the screen shows nothing to edit.
                Log.e("ContentValues", t.toString());
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes this activity's view inflation through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras "surveyID", "surveyName" and "surveyDescription" are read as strings. A
        // missing one is null and is sent as-is in the CreateSurvey body.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upcoming_survey_fragment);
        Intent intent = getIntent();
        surveyId = intent.getStringExtra("surveyID");
        surveyName = intent.getStringExtra("surveyName");
        surveyDescription = intent.getStringExtra("surveyDescription");
        backButton = findViewById(R.id.imgback);
        savebutton = findViewById(R.id.btnsave);
        submitButton = findViewById(R.id.btn_submit);
        addButton = findViewById(R.id.img_add);
        questionContainer = findViewById(R.id.lnrview);

        //BackButton
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back runs the normal back handling and then finishes, so this screen closes
                // either way.
                onBackPressed();
                finish();
            }
        });

        // QuestionTypeApi starts Question_Api once the types are in, and enables the add button,
        // which relies on the types.
        addButton.setEnabled(false);
        QuestionTypeApi();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit restores the values that Save may have changed, so a send after a
                // cancelled save still goes out confirmed and organisation-wide.
                confirmSurvey = "true";
                receiverTypeOrganisation = "2";
                viewinstance(v);
            }
        });

        savebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save sends the survey unconfirmed and with an empty ReceiverType. Submit sets
                // both back.
                confirmSurvey = "false";
                receiverTypeOrganisation = "";
                viewinstance(v);
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap adds a blank question row at the end. Its type comes from the spinner,
                // its options from "Add another", and its delete button removes only this row.
                final View questionView = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.question_design, null);
                addButton.setText("Add Question");
                ImageView deleteimage = questionView.findViewById(R.id.img_delete);
                final TextView txtAnother = questionView.findViewById(R.id.txt_another);
                final LinearLayout optionContainer = questionView.findViewById(R.id.lnr_option);
                final LinearLayout stableOptionContainer = questionView.findViewById(R.id.lnr_opt_stable);
                final Spinner spinner = questionView.findViewById(R.id.spinner);
                questionEdit = questionView.findViewById(R.id.questions);
                final TextView txt_Spinner = questionView.findViewById(R.id.txt_Spinner);
                final EditText edt_opt1 = questionView.findViewById(R.id.edt_opt1);
                final CheckBox chbox = questionView.findViewById(R.id.chbox);
                final RadioButton rdbtn = questionView.findViewById(R.id.rdbtn);
                final ImageView clockImageView = questionView.findViewById(R.id.img_clock);
                final ImageView calendarImageView = questionView.findViewById(R.id.img_calendar);

                edt_opt1.setVisibility(View.VISIBLE);
                stableOptionContainer.setVisibility(View.VISIBLE);
                // The label stays hidden until the spinner reports a selection. After that it
                // shows the chosen name, which viewinstance maps to a type code.
                txt_Spinner.setVisibility(View.GONE);
                questionContainer.addView(questionView);
                savebutton.setEnabled(true);
                submitButton.setEnabled(true);
                // questionTypeNames is already filled: QuestionTypeApi enables the add button.
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_item, questionTypeNames);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(arrayAdapter);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        txt_Spinner.setVisibility(View.VISIBLE);
                        selectedType = (String) parent.getItemAtPosition(position);
                        txt_Spinner.setText(selectedType);
                        Log.d("Selected_Item ", selectedType);
                        int Id = spinner.getSelectedItemPosition();
                        Log.d("Selected_Item_ID ", questionTypeIds[Id]);
                        if (txt_Spinner.getText().toString().equals("Free Text")) {
                            chbox.setVisibility(View.GONE);
                            rdbtn.setVisibility(View.GONE);
                            clockImageView.setVisibility(View.GONE);
                            calendarImageView.setVisibility(View.GONE);
                            txtAnother.setVisibility(View.GONE);
                            stableOptionContainer.setVisibility(View.VISIBLE);
                            edt_opt1.setVisibility(View.VISIBLE);
                            edt_opt1.setEnabled(false);
                            edt_opt1.setHint("Option");
                            edt_opt1.setHintTextColor(ContextCompat.getColor(UpcomingSurveyActivity.this, R.color.clr_grey));
                            optionContainer.removeAllViews();
                        } else if (txt_Spinner.getText().toString().equals("Multiple Choice")) {
                            chbox.setVisibility(View.GONE);
                            rdbtn.setVisibility(View.GONE);
                            clockImageView.setVisibility(View.GONE);
                            calendarImageView.setVisibility(View.GONE);
                            stableOptionContainer.setVisibility(View.GONE);
                            edt_opt1.setVisibility(View.GONE);
                            edt_opt1.setHint("Option");
                            edt_opt1.setHintTextColor(ContextCompat.getColor(UpcomingSurveyActivity.this, R.color.clr_grey));
                            optionContainer.removeAllViews();
                            edt_opt1.setEnabled(true);
                            txtAnother.setVisibility(View.VISIBLE);
                        } else if (txt_Spinner.getText().toString().equals("Checkbox")) {
                            chbox.setVisibility(View.GONE);
                            rdbtn.setVisibility(View.GONE);
                            clockImageView.setVisibility(View.GONE);
                            calendarImageView.setVisibility(View.GONE);
                            stableOptionContainer.setVisibility(View.GONE);
                            edt_opt1.setHint("Option");
                            edt_opt1.setHintTextColor(ContextCompat.getColor(UpcomingSurveyActivity.this, R.color.clr_grey));
                            optionContainer.removeAllViews();
                            edt_opt1.setEnabled(true);
                            edt_opt1.setVisibility(View.VISIBLE);
                            txtAnother.setVisibility(View.VISIBLE);
                        } else if (txt_Spinner.getText().toString().equals("Date")) {
                            chbox.setVisibility(View.GONE);
                            rdbtn.setVisibility(View.GONE);
                            stableOptionContainer.setVisibility(View.VISIBLE);
                            clockImageView.setVisibility(View.GONE);
                            calendarImageView.setVisibility(View.VISIBLE);
                            edt_opt1.setHint("Month,Day,Year");
                            edt_opt1.setVisibility(View.VISIBLE);
                            edt_opt1.setHintTextColor(ContextCompat.getColor(UpcomingSurveyActivity.this, R.color.clr_grey));
                            optionContainer.removeAllViews();
                            edt_opt1.setEnabled(false);
                            txtAnother.setVisibility(View.GONE);
                        } else if (txt_Spinner.getText().toString().equals("Time")) {
                            chbox.setVisibility(View.GONE);
                            rdbtn.setVisibility(View.GONE);
                            clockImageView.setVisibility(View.VISIBLE);
                            calendarImageView.setVisibility(View.GONE);
                            stableOptionContainer.setVisibility(View.VISIBLE);
                            edt_opt1.setHint("Time");
                            edt_opt1.setVisibility(View.VISIBLE);
                            edt_opt1.setHintTextColor(ContextCompat.getColor(UpcomingSurveyActivity.this, R.color.clr_grey));
                            optionContainer.removeAllViews();
                            edt_opt1.setEnabled(false);
                            txtAnother.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                deleteimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        questionContainer.removeView(questionView);
                    }
                });
                // For a new row, "Add another" adds a blank option row that matches the current
                // label. Other types add nothing, even if the link is visible.
                txtAnother.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        selectedType = txt_Spinner.getText().toString();
                        if (selectedType.equals("Multiple Choice")) {
                            final View radioOptionView = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.radio_upcoming, null);
                            final EditText radioOptionEdit = radioOptionView.findViewById(R.id.ed_radio);
                            final RadioButton radioButton = radioOptionView.findViewById(R.id.rb_group);
                            ImageView deleteimagequest = radioOptionView.findViewById(R.id.img_close);
                            radioButton.setEnabled(false);
                            radioOptionEdit.setVisibility(View.VISIBLE);
                            deleteimagequest.setVisibility(View.VISIBLE);
                            optionContainer.addView(radioOptionView);
                            deleteimagequest.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    optionContainer.removeView(radioOptionView);
                                }
                            });
                        } else if (selectedType.equals("Checkbox")) {
                            final View checkBoxOptionView = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.checkbox_upcoming, null);
                            final EditText checkBoxOptionEdit = checkBoxOptionView.findViewById(R.id.ed_chbox);
                            ImageView deleteimageques = checkBoxOptionView.findViewById(R.id.img_close);
                            final CheckBox checkBox = checkBoxOptionView.findViewById(R.id.ch_box);
                            checkBox.setEnabled(false);
                            checkBoxOptionEdit.setVisibility(View.VISIBLE);
                            deleteimageques.setVisibility(View.VISIBLE);
                            optionContainer.addView(checkBoxOptionView);
                            deleteimageques.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    optionContainer.removeView(checkBoxOptionView);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    @Override
    public void addGroup(Grouplist_class grouplist_classs) {
        if (grouplist_classs != null) {
            selectedCount++;
            selectedCountView.setText(String.valueOf(selectedCount));
            if (selectedCount > 0) {
                sendButton.setEnabled(true);
            } else {
                sendButton.setEnabled(false);
            }
        }
    }

    /**
     * Called by the adapter when a group is unticked. The count drops by one, and reaching zero
     * disables the send button. Any other value leaves the button as it was.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void removeGroup(Grouplist_class grouplist_classs) {
        if (grouplist_classs != null) {
            selectedCount--;
            selectedCountView.setText(String.valueOf(selectedCount));
            if (selectedCount == 0) {
                sendButton.setEnabled(false);
            }
        }
    }
}
