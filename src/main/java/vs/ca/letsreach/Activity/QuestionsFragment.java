/*
 * Builds a survey on screen and sends it to the server through Retrofit calls. The user enters a
 * title and description, and Create checks them with the server and loads the question types; Add
 * then inflates question blocks whose type spinner decides which option fields show. On Save or
 * Submit, viewinstance reads every block into questionList and validates it. Confirmation dialogs
 * then call CreateSurveyApi for the whole organisation, or CreateSurveyApiforGroup for the groups
 * ticked in a popup. The request builders read shared fields such as receiverType and
 * isConfirmSurvey, so the button handlers set those fields before a send, and group tick counts
 * come back through the OnCheckedListener callbacks.
 */
package vs.ca.letsreach.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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
 * Implements OnCheckedListener so that the ListAdapter built in showpopup can report each ticked
 * or unticked group through addGroup and removeGroup.
 */
public class QuestionsFragment extends Fragment implements OnCheckedListener {

    Button addButton, createButton, saveButton, submitButton;
    LinearLayout questionsContainer, surveyLayout;
    EditText surveyTitleEdit, surveyDescriptionEdit, newQuestionEdit,optionEdit;
     /**
      * Parallel arrays filled by QuestionTypeApi: index i of the ids matches index i of the names
      * and position i of every question spinner. Both stay null until the type call succeeds, and
      * the Add handler checks for that.
      */
     String[] questionTypeIds, questionTypeNames;
     /**
      * result and resultMessage hold the first row of the latest check or create reply; surveyName
      * and surveyDescription are re-read from the edit fields before each call that sends them.
      */
     String selectedItem,surveyName,surveyDescription,userId,organisationId,result,resultMessage;

    /**
     * Both request builders send processType and surveyId as they are, and nothing in this class
     * changes them.
     */
    String processType ="add";
    String surveyId = "0";
    /**
     * "2" is the ReceiverType of the organisation-wide request. Save blanks it and Submit sets it
     * back, so its value at send time depends on which button ran last.
     */
    String receiverType = "2";
    /**
     * The group request sends this value as its ReceiverType in place of receiverType.
     */
    String  groupReceiverType = "3";
    /**
     * Tilde-joined ids of the ticked groups without the trailing tilde. It is assigned only when
     * the joined text ends with "~", so with nothing ticked it keeps its previous value, which is
     * null the first time.
     */
    String receiverIds;
    /**
     * Scratch values that viewinstance overwrites for each block before it builds that block's
     * Questions entry.
     */
    String requiredFlag,questionType,questionText,mainOption,questionTypeName,questionNumber;

    //Api Response
    String groupId,groupName,selectedGroupsText;
    /**
     * Each API call creates a fresh dialog here and hides it in its callbacks, so a later call
     * replaces the reference an earlier call will hide.
     */
    ViewDialog loadingDialog;

    /**
     * Rebuilt from the on-screen blocks on every viewinstance run and read by both request
     * builders, so it reflects the screen only as of the last Save or Submit.
     */
    private List<Questions> questionList = new ArrayList<>();

    String[] optionsArray = new String[30];
    /**
     * Holds the option list of the last block read; a new list is made per block, so each
     * Questions entry keeps its own list.
     */
    List<String> options = new ArrayList<>();

    /**
     * viewinstance appends one type id per block read on every run.
     */
    ArrayList<String> selectedTypes= new ArrayList<>();
    /**
     * Sent as isConfirmSurvey: Submit sets "true" and Save sets "false" after its dialog is shown.
     */
    String isConfirmSurvey = "true";

    //Popup
    TextView selectedCountView,totalCountView,sendAllView,listGroupsView;
    /**
     * Number of groups ticked in the popup. It is reset to 0 when the popup opens, set by the
     * select-all box, and stepped by addGroup and removeGroup; it decides whether the send button
     * is enabled.
     */
    int selectedCount ;
    /**
     * Shared with the ListAdapter by reference. ListgroupApi refills it, the adapter and the
     * select-all box set each item's select status, and getSelectedGroupIds reads those statuses
     * when the group request is built.
     */
    ArrayList<Grouplist_class> groupList = new ArrayList<>();
    ListAdapter groupAdapter;
    CheckBox selectAllCheckBox;
    RecyclerView groupRecyclerView;
    ImageView backImage;
    Button sendButton;
    /**
     * Filled by collectSelectedGroupIds.
     */
    ArrayList<String> selectedGroupIds = new ArrayList<String>() ;

    /**
     * Shows a loader and, when a network is present, posts the organisation id to Getgrouplist,
     * then rebuilds groupList from the reply and attaches the adapter. The stored id is parsed
     * with Integer.parseInt, so a non-numeric value throws NumberFormatException before the call
     * is made. It expects showpopup to have bound the popup's views first.
     */
    private void ListgroupApi() {
        loadingDialog = new ViewDialog(getActivity());
        loadingDialog.showDialog();
        if (isNetworkConnected()) {
            organisationId = SharedPreference_Class.getSH_Management_Org_id(getActivity());
            Log.d("ORG_ID",organisationId);
            // The base URL kept in preferences is applied before the client is obtained, as every
            // call in this class does.
            LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(getActivity()));

            LetsReach_Interface client = LetsReachClient.getClient().create(LetsReach_Interface.class);

            JsonObject json = new JsonObject();
            json.addProperty("OrganisationId", Integer.parseInt(organisationId));

            Call<JsonArray> call = client.Getgrouplist(json);
            call.enqueue(new Callback<JsonArray>() {
                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    try {
                        loadingDialog.hideDialog();
                        Log.d("URL", String.valueOf(response.code()));
                        // Retrofit gives a null body for unsuccessful responses, so this case
                        // shows an alert and leaves groupList as it was.
                        if (response.body() == null) {
                            alert("Server Connection Failed");
                            return;
                        }
                        Log.d("response", response.body().toString());

                        // The Gson array is turned into an org.json array through its string form
                        // so that org.json getters can read each row.
                        JSONArray jsonArray = new JSONArray(response.body().toString());
                        if (jsonArray.length() > 0) {
                            // The list is cleared only when the reply has rows, so an empty reply
                            // keeps the previous groups and shows "No Records has found" instead.
                            groupList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);

                                groupId = obj.getString("GroupId");
                                groupName = obj.getString("GroupName");

                                // Rows with a positive GroupId become list items. The total is
                                // written as size+1 just before the add, so it ends up equal to
                                // the number kept; with three such rows the view shows 1, then 2,
                                // then 3.
                                if (Integer.parseInt(groupId) > 0) {
                                    totalCountView.setText(String.valueOf(groupList.size()+1));
                                    Grouplist_class model = new Grouplist_class(groupName,groupId);
                                    groupList.add(model);
                                    continue;
                                } else if (Integer.parseInt(obj.getString("GroupId")) == 0 ) {
                                    alert(groupName);
                                } else if (Integer.parseInt(obj.getString("GroupId")) >= 0) {
                                    alert("No Records has found");
                                } else {
                                    alert(groupName);
                                }
                            }
                            // The adapter is attached only after the loop, so the list is
                            // displayed whole rather than item by item.
                            groupRecyclerView.setAdapter(groupAdapter);
                            // selectedCount is reset when the popup opens, since the list is
                            // rebuilt unticked, and is updated by adapter callbacks.
                            if (selectedCount > 0) {
                                Log.d("countsize",String.valueOf(selectedCount));
                                sendButton.setEnabled(true);
                            } else {
                                sendButton.setEnabled(false);
                            }
                            groupAdapter.notifyDataSetChanged();
                        } else {
                            alert("No Records has found");
                        }

                    } catch (JSONException e) {
                        // caught for parsing int|boolean|string from json object
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    Log.e("Response Failure", "" + t.getMessage());
                    loadingDialog.hideDialog();
                    alert("Server Connection Failed");
                    Log.e("Constraints", t.toString());
                }
            });

        } else {
            // Without an active network no request is made; the loader is hidden straight away.
            loadingDialog.hideDialog();
            alert("Check Internet Conncection");
        }
    }

    /**
     * Shows a plain message. Both buttons only dismiss it, and it cannot be cancelled, so the user
     * must press one.
     */
    private void alert(final String checkAlert) {
        AlertDialog.Builder alert = new AlertDialog.Builder((Activity) getContext());
        alert.setTitle("Alert");
        alert.setMessage(checkAlert);

        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        alert.setCancelable(false);
        alert.create();
        alert.show();
    }
    //Alert Dialog for submit
    private void alert2(String checkAlert) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        alert.setTitle("Alert");
        alert.setMessage(checkAlert);
        alert.setCancelable(false);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                CreateSurveyApi();
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                alert.setCancelable(true);
            }
        });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }
    /**
     * Shown when the survey check returns Result "1". OK swaps Create for Add, which is the step
     * that lets questions be added.
     */
    private void alertDialog1(String checkAlert) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        alert.setTitle("Alert");
        alert.setMessage(checkAlert);

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                alert.setCancelable(true);
                createButton.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
            }
        });
        alert.setCancelable(false);

        alert.create();
        alert.show();
    }
    /**
     * Shown for any other check result. OK clears and unlocks the title and description so that
     * the user can enter different values and press Create again.
     */
    private void alertDialog2(String checkAlert) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        alert.setTitle("Alert");
        alert.setMessage(checkAlert);

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                surveyTitleEdit.setText("");
                surveyDescriptionEdit.setText("");
                surveyDescriptionEdit.setEnabled(true);
                surveyTitleEdit.setEnabled(true);
            }
        });
        alert.setCancelable(false);

        alert.create();
        alert.show();
    }
    /**
     * Message-only dialog used for validation failures; pressing OK just dismisses it.
     */
    private void alertsurveycheck(String checkAlert) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        alert.setTitle("Alert");
        alert.setMessage(checkAlert);

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                alert.setCancelable(true);
            }
        });
        alert.setCancelable(false);

        alert.create();
        alert.show();
    }
    /**
     * Shown after a create reply whatever its Result; OK finishes the host activity, which ends
     * this screen.
     */
    private void alertsurveycreate(String checkAlert) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        alert.setTitle("Alert");
        alert.setMessage(checkAlert);

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                getActivity().finish();
            }
        });
        alert.setCancelable(false);

        alert.create();
        alert.show();
    }


    /**
     * Joins the ids of ticked groups, each followed by "~", in list order. With groups 4 and 9
     * ticked it returns "4~9~"; with none ticked it returns "". Any exception is logged, and the
     * text built so far is returned.
     */
    private String getSelectedGroupIds() {

        StringBuilder groupIds = new StringBuilder();
        try {
            for (int i = 0; i < groupList.size(); i++) {
                if (groupList.get(i).isSelectStatus()) {
                    groupIds.append(groupList.get(i).getGroupId() + "~");
                }
            }
            Log.d("Final_List", groupIds.toString());
        } catch (Exception e) {
            Log.d("ASDF", e.toString());
        }
        return groupIds.toString();
    }

    /**
     * True when the system reports an active network. This does not show that the server can be
     * reached, so a request can still fail after this check.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null;
    }
    /**
     * Builds the organisation-wide create request from questionList and the shared fields,
     * re-reading the organisation and user ids from preferences. Questions are numbered from 1 in
     * list order. For example, a first block with main option "Yes" and one added row "No" becomes
     * QuestionNumber "1" with Answers ["Yes","No"].
     */
    private JsonObject jsonArrayRequest() {

        organisationId = SharedPreference_Class.getSH_Management_Org_id(getActivity());
        Log.d("ORG_ID",organisationId);

        userId = SharedPreference_Class.getSH_Management_id(getActivity());
        Log.d("MGM_ID",userId);

        JsonObject mainRequest = new JsonObject();
        mainRequest.addProperty("processType",processType);
        mainRequest.addProperty("UserId",userId );
        mainRequest.addProperty("OrganisationId",organisationId);
        mainRequest.addProperty("SurveyID",surveyId);
        mainRequest.addProperty("SurveyName",surveyName);
        mainRequest.addProperty("SurveyDescription",surveyDescription);
        mainRequest.addProperty("ReceiverType",receiverType);
        mainRequest.addProperty("isConfirmSurvey",isConfirmSurvey);
        // ReceiverId carries the organisation id in this request; the group request sends the
        // joined group ids in that key instead.
        mainRequest.addProperty("ReceiverId",organisationId);

        JsonArray surveyQuestionDetails = new JsonArray();
        for (int i = 0; i < questionList.size(); i++) {
            // The number comes from the block's position among the blocks read, so deleting a
            // block renumbers the ones after it on the next read.
            questionNumber =  String.valueOf(i+1);
            String questionName = questionList.get(i).getQuestionname();
            String questionTypeId = questionList.get(i).getQuestiontype();
            String isRequired = questionList.get(i).getIsrequired();
            List<String> optionslist = questionList.get(i).getOptions();
            Log.d("options", String.valueOf(optionslist));

            JsonObject surveyQuestionDetailsRequest = new JsonObject();
            surveyQuestionDetailsRequest.addProperty("QuestionNumber", questionNumber);
            surveyQuestionDetailsRequest.addProperty("QuestionName", questionName);
            surveyQuestionDetailsRequest.addProperty("QuestionType", questionTypeId);
            surveyQuestionDetailsRequest.addProperty("isRequired", isRequired);

            // Answers always starts with the main option text, which is "" for types whose main
            // field is cleared and disabled, such as Free Text.
            JsonArray answer = new JsonArray();
            Log.d("Option_size", String.valueOf(answer.size()));
            for (int j = 0; j < optionslist.size(); j++) {
                answer.add(String.valueOf(optionslist.get(j)));
                Log.d("answers_opt", String.valueOf(optionslist.get(j)));
            }
            surveyQuestionDetailsRequest.add("Answers",answer);
            surveyQuestionDetails.add(surveyQuestionDetailsRequest);
        }
        mainRequest.add("SurveyQuestionDetails",surveyQuestionDetails);
        return mainRequest;

    }
    /**
     * Builds the same request body as jsonArrayRequest, but with groupReceiverType and the ticked
     * group ids. With groups 4 and 9 ticked, "4~9~" has its last character cut and "4~9" is sent
     * as ReceiverId.
     */
    private JsonObject jsonArrayRequestforGroup() {

        organisationId = SharedPreference_Class.getSH_Management_Org_id(getActivity());
        Log.d("ORG_ID",organisationId);

        userId = SharedPreference_Class.getSH_Management_id(getActivity());
        Log.d("MGM_ID",userId);
        selectedGroupsText = getSelectedGroupIds();
        // Stripping one trailing tilde also serves as the check that any group was ticked.
        if (selectedGroupsText.endsWith("~")) {
            receiverIds = selectedGroupsText.substring(0, selectedGroupsText.length() - 1);
        }

        JsonObject mainRequest = new JsonObject();
        mainRequest.addProperty("processType",processType);
        mainRequest.addProperty("UserId",userId );
        mainRequest.addProperty("OrganisationId",organisationId);
        mainRequest.addProperty("SurveyID",surveyId);
        mainRequest.addProperty("SurveyName",surveyName);
        mainRequest.addProperty("SurveyDescription",surveyDescription);
        mainRequest.addProperty("ReceiverType",groupReceiverType);
        mainRequest.addProperty("isConfirmSurvey",isConfirmSurvey);
        mainRequest.addProperty("ReceiverId", receiverIds);

        JsonArray surveyQuestionDetails = new JsonArray();
        for (int i = 0; i < questionList.size(); i++) {
            questionNumber =  String.valueOf(i+1);
            String questionName = questionList.get(i).getQuestionname();
            String questionTypeId = questionList.get(i).getQuestiontype();
            String isRequired = questionList.get(i).getIsrequired();
            List<String> optionslist = questionList.get(i).getOptions();
            Log.d("options", String.valueOf(optionslist));

            JsonObject surveyQuestionDetailsRequest = new JsonObject();
            surveyQuestionDetailsRequest.addProperty("QuestionNumber", questionNumber);
            surveyQuestionDetailsRequest.addProperty("QuestionName", questionName);
            surveyQuestionDetailsRequest.addProperty("QuestionType", questionTypeId);
            surveyQuestionDetailsRequest.addProperty("isRequired", isRequired);

            JsonArray answer = new JsonArray();
            Log.d("Option_size", String.valueOf(answer.size()));
            for (int j = 0; j < optionslist.size(); j++) {
                answer.add(String.valueOf(optionslist.get(j)));
                Log.d("answers_opt", String.valueOf(optionslist.get(j)));
            }
            surveyQuestionDetailsRequest.add("Answers",answer );
            surveyQuestionDetails.add(surveyQuestionDetailsRequest);
        }
        mainRequest.add("SurveyQuestionDetails",surveyQuestionDetails);
        return mainRequest;

    }

    /**
     * Opens the full-screen group picker. It resets the tick count, rebinds the popup view fields
     * to this new popup, wires the back, send and select-all controls, builds a new adapter over
     * the shared groupList, and then loads the groups.
     */
    private void showpopup(View view) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(R.layout.list_of_group_popup, null);

        // A focusable popup sized to match its parent, so it covers the screen and takes input
        // until dismissed.
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        selectedCount = 0;

        selectedCountView = popupView.findViewById(R.id.txtselcount);
        totalCountView = popupView.findViewById(R.id.txttolcount);
        groupRecyclerView = popupView.findViewById(R.id.rvlist);
        selectAllCheckBox = popupView.findViewById(R.id.chall);
        sendButton = popupView.findViewById(R.id.btnsendalt);
        backImage = popupView.findViewById(R.id.imgback);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        // Send asks for confirmation; Yes builds and posts the group request from the ticks in
        // groupList at that moment and then closes the picker.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder alert = new AlertDialog.Builder((Activity) getContext());
                alert.setTitle("Alert");
                alert.setMessage("Are You Sure ! Do You Want to Send the Survey ? ");

                alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        CreateSurveyApiforGroup();
                        popupWindow.dismiss();
                    }
                });

                alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        alert.setCancelable(true);
                    }
                });

                alert.setCancelable(false);
                alert.create();
                alert.show();


            }
        });

        // Sets every group's select status to the box's state and sets the count to the list size
        // or to 0, enabling send only when ticked. With five groups, ticking gives a count of 5
        // and unticking gives 0.
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for (int size = 0; size < groupList.size(); size++) {
                    Log.d("grouplist",String.valueOf(groupList.size()));
                    groupList.get(size).setSelectStatus(isChecked);
                }
                groupAdapter.notifyDataSetChanged();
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

        // This fragment is passed as the listener, so ticks in the list arrive in addGroup and
        // removeGroup.
        groupAdapter = new ListAdapter(groupList, this, getContext());
        Log.d("GRouplist",String.valueOf(groupList.size()));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        groupRecyclerView.setNestedScrollingEnabled(false);
        groupRecyclerView.setHasFixedSize(true);
        groupRecyclerView.setLayoutManager(linearLayoutManager);
        groupRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Lets the recycled view pool keep up to 80 views of view type 0.
        groupRecyclerView.getRecycledViewPool().setMaxRecycledViews(0, 80);
        // Called last because its callback writes to totalCountView, groupRecyclerView,
        // groupAdapter and sendButton, which must already be bound to this popup.
        ListgroupApi();
    }

    /**
     * Appends the ids of ticked groups to selectedGroupIds and returns that field. The list is not
     * cleared here, so each call adds to what earlier calls added.
     */
    private ArrayList<String> collectSelectedGroupIds() {
        for (int size = 0; size < groupList.size(); size++) {
            if (groupList.get(size).isSelectStatus()) {
                selectedGroupIds.add(groupList.get(size).getGroupId());
            }
        }
        return selectedGroupIds;
    }
    /**
     * Reads every question block into questionList and validates it, then continues the Save or
     * Submit flow. Save opens the confirmation that sends to the whole organisation; Submit opens
     * a receiver chooser offering "send to all" or the group picker.
     */
    private void viewinstance(View view) {
        int childcount = questionsContainer.getChildCount();
        Log.d("child_count",String.valueOf(childcount));

        // Starts from an empty list so that blocks deleted since the last run are not sent.
        questionList.clear();
        Boolean noQuestions = false;
        if (childcount == 0) {
            noQuestions = true;
        }
        boolean emptyQuestion = false;
        boolean emptyMainOption = false;
        boolean emptyAddedOption = false;
        // Each LinearLayout child is a question_design block added by the Add handler, so ids such
        // as questions, spinner and edt_opt1 are looked up inside that block only.
        for (int i = 0; i < childcount; i++) {
            View child = questionsContainer.getChildAt(i);
            if(child instanceof LinearLayout) {
                List<String> option = new ArrayList<>();
                Log.i("Linearlayout", "Linearlayout");
                LinearLayout lv = (LinearLayout) child;

                EditText edtTitle = lv.findViewById(R.id.questions);

                questionText = edtTitle.getText().toString();
                if (questionText.equals("")) {
                    emptyQuestion = true;
                }
                Log.d("nameflag", String.valueOf(emptyQuestion));
                Log.d("edquestion", questionText);

                Spinner dataSpinner = lv.findViewById(R.id.spinner);
                int selectedPosition = dataSpinner.getSelectedItemPosition();
                // The spinner position indexes the type arrays directly; this works because the
                // spinner adapter was built from questionTypeNames, which has the same length as
                // questionTypeIds.
                questionType = questionTypeIds[selectedPosition];
                questionTypeName = questionTypeNames[selectedPosition];
                Log.d("spin_item",questionType);
                selectedTypes.add(questionType);
                EditText edtoption = lv.findViewById(R.id.edt_opt1);
                mainOption = edtoption.getText().toString();
                // For type ids "2" and "3" the first option must be filled; for other types an
                // empty first option passes.
                if ((questionType.equals("2") || questionType.equals("3")) && (mainOption.equals(""))) {
                    emptyMainOption = true;
                }
                Log.d("mainoption_flag", String.valueOf(emptyMainOption));
                Log.d("edoptionmain", mainOption);
                final Switch requiredSwitch = lv.findViewById(R.id.switch_req);
                // The required switch becomes "1" when on and "0" when off, as a string in the
                // request.
                if (requiredSwitch.isChecked()) {
                    requiredFlag = "1";
                } else {
                    requiredFlag = "0";
                }
                requiredSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            requiredSwitch.setChecked(true);
                        } else {
                            requiredSwitch.setChecked(false);

                        }
                    }
                });
                Log.d("isrequired", requiredFlag);

                // Added option rows sit in lnr_option, each with its own edt_opt field; a row's
                // position here is its order in Answers after the main option.
                LinearLayout lvv = lv.findViewById(R.id.lnr_option);
                int optionCount = lvv.getChildCount();
                Log.d("optionChildCount", String.valueOf(optionCount));
                // The main option goes first even when empty, so Answers always has at least one
                // entry.
                option.add(mainOption);
                for (int k = 0; k < optionCount; k++) {

                    View childv = lvv.getChildAt(k);
                    if (childv instanceof LinearLayout) {
                        LinearLayout lvo = (LinearLayout) childv;
                        EditText edtoption2 = lvo.findViewById(R.id.edt_opt);
                        String editoption = edtoption2.getText().toString();
                        Log.d("edit_option", editoption);
                        option.add(editoption);
                        // Same rule as for the first option: an empty added row is flagged only
                        // for type ids "2" and "3".
                        if ((questionType.equals("2") || questionType.equals("3")) && (editoption.equals(""))) {
                            emptyAddedOption = true;
                        }
                        Log.d("addoption_flag", String.valueOf(emptyAddedOption));

                    }
                }
                options = option;
                Log.d("optionlist_print", optionsArray.toString());
            }
            // The block is appended whether or not it passed validation; a failed check only stops
            // the dialogs that follow.
            questionList.add(new Questions(questionType,questionText,requiredFlag,options));
        }
        // Only the first failing check in this order is reported. A block with both an empty
        // question and an empty option shows just the question message.
        if(emptyQuestion == true) {
            alertsurveycheck("some of your question is not filled..!");
        } else if(emptyMainOption == true) {
            alertsurveycheck("some of your option is not filled..!");
        } else if(emptyAddedOption == true) {
            alertsurveycheck("some of your add option is not filled..!");
        } else if(noQuestions == true) {
            alertsurveycheck("please create question...!" );
        } else {
            if(emptyQuestion == false && emptyMainOption == false && emptyAddedOption == false && noQuestions == false) {
                // Which flow runs depends on which button reports itself as pressed while its
                // click is handled.
                if (saveButton.isPressed()) {
                    alert2("Are You Sure ! Do You Want to Save the Survey ? ");
                } else if (submitButton.isPressed()) {

                    // Receiver chooser for Submit: "send to all" opens the same confirmation as
                    // Save, and "list groups" replaces this popup with the group picker.
                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View popupView = inflater.inflate(R.layout.upcoming_reciever_popup, null);

                    final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                    popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

                    sendAllView = popupView.findViewById(R.id.sendall);
                    listGroupsView = popupView.findViewById(R.id.list_groups);
                    backImage = popupView.findViewById(R.id.imgback);

                    backImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popupWindow.dismiss();
                        }
                    });

                    sendAllView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Submit has already set receiverType to "2" and isConfirmSurvey to
                            // "true", so OK here sends to the organisation as a confirmed survey.
                            alert2("Are You Sure ! Do You Want to Send the Survey ? ");
                        }
                    });

                    listGroupsView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Closed first so that the group picker is the only popup on screen.
                            popupWindow.dismiss();
                            showpopup(view);

                        }
                    });
                }
            }
        }
    }
    //checkSurveyApi
    public void CheckSurveyApi() {
        loadingDialog = new ViewDialog(getActivity());
        loadingDialog.showDialog();
        organisationId = SharedPreference_Class.getSH_Management_Org_id(getActivity());
        Log.d("ORG_ID",organisationId);

        userId = SharedPreference_Class.getSH_Management_id(getActivity());
        Log.d("MGM_ID",userId);

        surveyName = surveyTitleEdit.getText().toString();
        surveyDescription = surveyDescriptionEdit.getText().toString();

            LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(getActivity()));

            LetsReach_Interface client = LetsReachClient.getClient().create(LetsReach_Interface.class);

            JsonObject json = new JsonObject();
            // Here the organisation id goes out as a string, whereas the group list call sends it
            // parsed to an integer.
            json.addProperty("OrganisationId", organisationId);
            json.addProperty("UserId", userId);
            json.addProperty("SurveyName",surveyName);
            json.addProperty("SurveyDescription",surveyDescription);

            Log.d("fileupload:req", json.toString());

            Call<JsonArray> call = client.checksurvey(json);
            call.enqueue(new Callback<JsonArray>() {
                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    loadingDialog.hideDialog();
                    try {
                        loadingDialog.hideDialog();
                        Log.d("FileResponse:Res", response.toString());
                        Log.d("Status Code - Response", response.code()+" - "+String.valueOf(response.body()));
                        if (response.body() == null) {
                            return;
                        }
                        String response1 = response.body().toString();

                        JSONArray jsonArray = new JSONArray(response1);
                        if (jsonArray.length() > 0) {
                            // Only the first row of the reply is read; any further rows are
                            // ignored.
                            JSONObject obj = jsonArray.getJSONObject(0);

                            result = obj.getString("Result");
                            resultMessage = obj.getString("ResultMessage");
                            if(result.equals("1")) {
                                alertDialog1(resultMessage);
                            } else {
                                alertDialog2(resultMessage);
                            }
                            Log.d("Server Response", response1);
                        }
                    } catch (JSONException e) {
                        // caught for parsing int|boolean|string from json object
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    loadingDialog.hideDialog();
                    Log.e("ContentValues", t.toString());

                }
            });
    }

    //CreateSurveyApi
    public void CreateSurveyApi() {
        loadingDialog = new ViewDialog(getActivity());
        loadingDialog.showDialog();

        surveyName = surveyTitleEdit.getText().toString();
        surveyDescription = surveyDescriptionEdit.getText().toString();

        LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(getActivity()));

        LetsReach_Interface client = LetsReachClient.getClient().create(LetsReach_Interface.class);

        // The request is built when this runs, so the flags set by the Save or Submit handler at
        // that time are the ones sent.
        JsonObject json = jsonArrayRequest();

        Log.d("FabRequest", json.toString());
        Log.d("fileupload:req", json.toString());

        Call<JsonArray> call = client.CreateSurvey(json);
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                loadingDialog.hideDialog();
                try {
                    loadingDialog.hideDialog();
                    Log.d("Survey:Res", response.toString());
                    Log.d("Status Code - Response", response.code()+" - "+String.valueOf(response.body()));
                    if (response.body() == null) {
                        return;
                    }
                    String response1 = response.body().toString();

                    JSONArray jsonArray = new JSONArray(response1);
                    if (jsonArray.length() > 0) {
                        JSONObject obj = jsonArray.getJSONObject(0);

                        result = obj.getString("Result");
                        resultMessage = obj.getString("ResultMessage");

                        // Both outcomes go to the same dialog, so a rejected create also ends the
                        // screen once OK is pressed.
                        if(result.equals("1")) {
                            alertsurveycreate(resultMessage);
                        } else {
                            alertsurveycreate(resultMessage);
                        }
                        Log.d("Server Response", response1);
                    }
                } catch (JSONException e) {
                    // caught for parsing int|boolean|string from json object
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                loadingDialog.hideDialog();
                Log.e("ContentValues", t.toString());
            }
        });
    }

    /**
     * Posts the survey to the ticked groups using the same create endpoint and reply handling as
     * CreateSurveyApi; only the request builder differs.
     */
    public void CreateSurveyApiforGroup() {
        loadingDialog = new ViewDialog(getActivity());
        loadingDialog.showDialog();

        surveyName = surveyTitleEdit.getText().toString();
        surveyDescription = surveyDescriptionEdit.getText().toString();

        LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(getActivity()));

        LetsReach_Interface client = LetsReachClient.getClient().create(LetsReach_Interface.class);

        // The ticked groups are read from groupList now, while the picker's ticks are still in
        // place.
        JsonObject json = jsonArrayRequestforGroup();

        Log.d("FabRequest", json.toString());
        Log.d("fileupload:req", json.toString());

        Call<JsonArray> call = client.CreateSurvey(json);
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                loadingDialog.hideDialog();
                try {
                    loadingDialog.hideDialog();
                    Log.d("Survey:Res", response.toString());
                    Log.d("Status Code - Response", response.code()+" - "+String.valueOf(response.body()));
                    if (response.body() == null) {
                        return;
                    }
                    String response1 = response.body().toString();

                    JSONArray jsonArray = new JSONArray(response1);
                    if (jsonArray.length() > 0) {
                        JSONObject obj = jsonArray.getJSONObject(0);

                        result = obj.getString("Result");
                        resultMessage = obj.getString("ResultMessage");

                        if(result.equals("1")) {
                            alertsurveycreate(resultMessage);
                        } else {
                            alertsurveycreate(resultMessage);
                        }
                        Log.d("Server Response", response1);
                    }
                } catch (JSONException e) {
                    // caught for parsing int|boolean|string from json object
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                loadingDialog.hideDialog();

                Log.e("ContentValues", t.toString());
            }
        });
    }


    //GetQuestionTypeApi
    public void QuestionTypeApi() {

        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setIndeterminate(true);
        progressDialog.setTitle(" Loading");
        progressDialog.setCancelable(false);
        progressDialog.show();

        LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(getActivity()));

        LetsReach_Interface client = LetsReachClient.getClient().create(LetsReach_Interface.class);

        Call<JsonArray> call = client.QuestionType();
        call.enqueue(new Callback<JsonArray>() {

            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Log.d("URL", String.valueOf(response.code()));
                    if (response.body() == null) {
                        return;
                    }
                    Log.d("response", response.body().toString());

                    JSONArray jsonArray = new JSONArray(response.body().toString());
                    // The arrays are replaced with ones sized to the reply. An empty reply gives
                    // empty, non-null arrays, which lets Add build a block whose spinner has no
                    // entries.
                    questionTypeIds = new String[jsonArray.length()];
                    questionTypeNames = new String[jsonArray.length()];

                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);

                            questionTypeIds[i] = obj.getString("SurveyQuestionTypeID");
                            questionTypeNames[i] = obj.getString("SurveyQuestionTypeName");

                        }

                    }
                } catch (JSONException e) {
                    // caught for parsing int|boolean|string from json object
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Log.e("ContentValues", t.toString());
            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.activity_questions_fragment, container, false);
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Binds the survey views and wires Create, Add, Submit and Save; question blocks are created
     * later, one per Add press.
     */
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {

        addButton = view.findViewById(R.id.img_add);
        createButton = view.findViewById(R.id.img_Create);
        questionsContainer = view.findViewById(R.id.lnrview);
        surveyTitleEdit = view.findViewById(R.id.survey_title);
        surveyDescriptionEdit = view.findViewById(R.id.survey_description);
        saveButton = view.findViewById(R.id.btnsave);
        submitButton = view.findViewById(R.id.btn_submit);
        surveyLayout = view.findViewById(R.id.lnr_survey);

        // Create is blocked only when both title and description are empty; one filled field is
        // enough. Otherwise it starts the check and the type load together and locks both fields,
        // which alertDialog2 unlocks again.
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (surveyTitleEdit.getText().toString().equals("") && surveyDescriptionEdit.getText().toString().equals(""))
                {
                   surveyDescriptionEdit.setEnabled(true);
                   surveyTitleEdit.setEnabled(true);
                   alertsurveycheck("Please Enter the Survey Title and Survey Description");

                } else {
                    CheckSurveyApi();
                    QuestionTypeApi();
                    surveyDescriptionEdit.setEnabled(false);
                    surveyTitleEdit.setEnabled(false);

                }
            }
        });
        // Each press inflates one question_design block into questionsContainer. Its views are
        // kept in locals captured by the listeners below, so the spinner, delete and add-option
        // handlers act only on their own block.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionTypeNames == null) {
                    alert("Server Connection Failed");
                    return;
                }
                LayoutInflater inflater2 = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View v1 = inflater2.inflate(R.layout.question_design, null);

                addButton.setText("Add Question");
                ImageView deletebutton = v1.findViewById(R.id.img_delete);
                TextView addoption = v1.findViewById(R.id.txt_another);
                LinearLayout optionlinear = v1.findViewById(R.id.lnr_option);
                LinearLayout layout = v1.findViewById(R.id.lnr_opt_stable);
                Spinner dataSpinner1 = v1.findViewById(R.id.spinner);
                newQuestionEdit = v1.findViewById(R.id.questions);
                final TextView selectspin = v1.findViewById(R.id.txt_Spinner);
                final EditText edtopt = v1.findViewById(R.id.edt_opt1);
                CheckBox checkbox = v1.findViewById(R.id.chbox);
                RadioButton radiobutton = v1.findViewById(R.id.rdbtn);
                final ImageView clockImage = v1.findViewById(R.id.img_clock);
                final ImageView calanderImage =v1.findViewById(R.id.img_calendar);
                // The first option field is always shown; the type listener below then decides
                // whether it is editable and what hint it carries.
                layout.setVisibility(View.VISIBLE);
                questionsContainer.addView(v1);

                // Save and Submit are enabled once a block exists; removing blocks does not
                // disable them, and viewinstance reports an empty survey instead.
                saveButton.setEnabled(true);
                submitButton.setEnabled(true);
                // The spinner lists the type names; its position is the index viewinstance uses to
                // look up the matching type id.
                ArrayAdapter<String> spinnerArrayAdapter1 = new ArrayAdapter<String>(getContext(),
                        android.R.layout.simple_spinner_item, questionTypeNames);

                spinnerArrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                dataSpinner1.setAdapter(spinnerArrayAdapter1);

                // The block's layout is chosen by comparing the shown type name with "Free Text",
                // "Multiple Choice", "Checkbox", "Date" and "Time"; any other name leaves the
                // views as they were. Each of those five branches removes all added option rows,
                // so changing a block's type discards its extra options.
                dataSpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        selectedItem = (String) parent.getItemAtPosition(position);

                        selectspin.setText(selectedItem);
                        Log.d("Selected_Item ", selectedItem);
                        int spinnerPos = dataSpinner1.getSelectedItemPosition();
                        String questiontype_id = questionTypeIds[spinnerPos];
                        Log.d("Selected_Item_ID ", questiontype_id);

                        // Free Text disables and clears the first option field and hides Add
                        // Option, so its Answers entry is "".
                        if (selectspin.getText().toString().equals("Free Text")) {
                                //Freetext
                            checkbox.setVisibility(View.GONE);
                            radiobutton.setVisibility(View.GONE);
                            clockImage.setVisibility(View.GONE);
                            calanderImage.setVisibility(View.GONE);
                            addoption.setVisibility(View.GONE);
                            layout.setVisibility(View.VISIBLE);
                            edtopt.setEnabled(false);
                            edtopt.setText("");
                            edtopt.setHint("Option");
                            optionlinear.removeAllViews();

                        } else if (selectspin.getText().toString().equals("Multiple Choice")) {
                                //MCQ
                                checkbox.setVisibility(View.GONE);
                                radiobutton.setVisibility(View.VISIBLE);
                                clockImage.setVisibility(View.GONE);
                                calanderImage.setVisibility(View.GONE);
                                layout.setVisibility(View.VISIBLE);
                                edtopt.setHint("Option");
                                optionlinear.removeAllViews();
                                edtopt.setEnabled(true);
                                addoption.setVisibility(View.VISIBLE);
                        } else if (selectspin.getText().toString().equals("Checkbox")) {
                                //checkbox
                                clockImage.setVisibility(View.GONE);
                                calanderImage.setVisibility(View.GONE);
                                checkbox.setVisibility(View.VISIBLE);
                                radiobutton.setVisibility(View.GONE);
                                layout.setVisibility(View.VISIBLE);
                                edtopt.setHint("Option");
                                optionlinear.removeAllViews();
                                edtopt.setEnabled(true);
                                addoption.setVisibility(View.VISIBLE);
                        } else if (selectspin.getText().toString().equals("Date")) {
                                //date
                                checkbox.setVisibility(View.GONE);
                                radiobutton.setVisibility(View.GONE);
                                layout.setVisibility(View.VISIBLE);
                                edtopt.setHint("Month,Day,Year");
                                edtopt.setText("");
                                optionlinear.removeAllViews();
                                edtopt.setEnabled(false);
                                clockImage.setVisibility(View.GONE);
                                calanderImage.setVisibility(View.VISIBLE);
                                addoption.setVisibility(View.GONE);
                        } else if (selectspin.getText().toString().equals("Time")) {
                                //time
                                checkbox.setVisibility(View.GONE);
                                radiobutton.setVisibility(View.GONE);
                                layout.setVisibility(View.VISIBLE);
                                edtopt.setHint("Time");
                                edtopt.setText("");
                                optionlinear.removeAllViews();
                                edtopt.setEnabled(false);
                                addoption.setVisibility(View.GONE);
                                clockImage.setVisibility(View.VISIBLE);
                                calanderImage.setVisibility(View.GONE);
                            }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });

                deletebutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removing the block drops it from the next viewinstance read;
                        // questionList itself is not updated until then.
                        questionsContainer.removeView(v1);
                    }
                });

                // Adds one option row to this block. The row is attached only for Multiple Choice,
                // Checkbox or an unmatched type name; for Free Text, Date and Time it is built but
                // never added. optionEdit ends up pointing at the most recently created row.
                addoption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedItem = selectspin.getText().toString();
                        LayoutInflater inflater3 = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View v2 = inflater3.inflate(R.layout.option_fragment, null);
                        optionEdit = v2.findViewById(R.id.edt_opt);
                        ImageView deletebutton = v2.findViewById(R.id.img_close);
                        final CheckBox checkbox = v2.findViewById(R.id.chbox);
                        RadioButton radiobutton = v2.findViewById(R.id.rdbtn);

                        if (selectedItem.equals("Free Text")) {
                            checkbox.setVisibility(View.GONE);
                            radiobutton.setVisibility(View.GONE);

                        } else if (selectedItem.equals("Multiple Choice")) {
                            checkbox.setVisibility(View.GONE);
                            radiobutton.setVisibility(View.VISIBLE);
                            optionlinear.addView(v2);
                        } else if (selectedItem.equals("Checkbox")) {
                            checkbox.setVisibility(View.VISIBLE);
                            radiobutton.setVisibility(View.GONE);
                            optionlinear.addView(v2);
                        }else if (selectedItem.equals("Date")) {
                            checkbox.setVisibility(View.GONE);
                            radiobutton.setVisibility(View.GONE);
                        }else if (selectedItem.equals("Time")) {
                            checkbox.setVisibility(View.GONE);
                            radiobutton.setVisibility(View.GONE);
                        } else {
                            checkbox.setVisibility(View.GONE);
                            radiobutton.setVisibility(View.GONE);
                            optionlinear.addView(v2);
                        }

                        deletebutton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Removes only this row; the remaining rows keep their order in
                                // Answers.
                                optionlinear.removeView(v2);
                            }
                        });


                    }
                });

            }



        });

        // Sets the organisation-wide receiver and the confirmed flag before reading the blocks, so
        // that "send to all" in the receiver chooser uses those values.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isConfirmSurvey = "true";
                receiverType = "2";
                viewinstance(v);

            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                viewinstance(v);

                // This runs after viewinstance has only shown the confirmation dialog. So when OK
                // later calls CreateSurveyApi, the request is built with isConfirmSurvey "false"
                // and an empty ReceiverType. Submit sets them back to "true" and "2".
                isConfirmSurvey = "false";
                receiverType = "";
            }
        });


    }

    /**
     * The question blocks share their view ids, so the saved view state can't bring them back.
     * Each block is kept here as viewinstance reads it: its question, type position, required
     * switch, and options (the first option field, then the added rows).
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArray("questionTypeIds", questionTypeIds);
        outState.putStringArray("questionTypeNames", questionTypeNames);
        // The title is disabled while a checked survey is in progress, so its enabled state
        // records whether Create has been passed.
        outState.putBoolean("surveyLocked", !surveyTitleEdit.isEnabled());
        // Add becomes visible only after a successful check, so its visibility records the create
        // step.
        outState.putBoolean("surveyCreated", addButton.getVisibility() == View.VISIBLE);
        ArrayList<Bundle> blocks = new ArrayList<>();
        for (int i = 0; i < questionsContainer.getChildCount(); i++) {
            View block = questionsContainer.getChildAt(i);
            Bundle question = new Bundle();
            // Each container child is treated as a question block, and its views are cast to the
            // types the Add handler inflated.
            question.putString("question", ((EditText) block.findViewById(R.id.questions)).getText().toString());
            question.putInt("type", ((Spinner) block.findViewById(R.id.spinner)).getSelectedItemPosition());
            question.putBoolean("required", ((Switch) block.findViewById(R.id.switch_req)).isChecked());
            ArrayList<String> blockOptions = new ArrayList<>();
            blockOptions.add(((EditText) block.findViewById(R.id.edt_opt1)).getText().toString());
            LinearLayout optionRows = block.findViewById(R.id.lnr_option);
            // Each added row's edt_opt text is stored in on-screen order after the first option.
            for (int k = 0; k < optionRows.getChildCount(); k++) {
                blockOptions.add(((EditText) optionRows.getChildAt(k).findViewById(R.id.edt_opt)).getText().toString());
            }
            question.putStringArrayList("options", blockOptions);
            blocks.add(question);
        }
        outState.putParcelableArrayList("questions", blocks);
    }

    /**
     * After recreation the create step's state comes back, and each kept block is added again
     * through Add and filled in.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Null on first creation, when there is nothing to restore.
        if (savedInstanceState == null) {
            return;
        }
        // The type arrays are restored before any block is rebuilt, because the Add handler
        // returns early while questionTypeNames is null.
        questionTypeIds = savedInstanceState.getStringArray("questionTypeIds");
        questionTypeNames = savedInstanceState.getStringArray("questionTypeNames");
        surveyTitleEdit.setEnabled(!savedInstanceState.getBoolean("surveyLocked"));
        surveyDescriptionEdit.setEnabled(!savedInstanceState.getBoolean("surveyLocked"));
        if (savedInstanceState.getBoolean("surveyCreated")) {
            createButton.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
        }
        for (Bundle question : savedInstanceState.<Bundle>getParcelableArrayList("questions")) {
            // performClick runs the Add handler at once, appending a new block last, so the newest
            // child is the block to fill in.
            addButton.performClick();
            View block = questionsContainer.getChildAt(questionsContainer.getChildCount() - 1);
            final ArrayList<String> blockOptions = question.getStringArrayList("options");
            ((EditText) block.findViewById(R.id.questions)).setText(question.getString("question"));
            ((Switch) block.findViewById(R.id.switch_req)).setChecked(question.getBoolean("required"));
            ((EditText) block.findViewById(R.id.edt_opt1)).setText(blockOptions.get(0));
            final Spinner typeSpinner = block.findViewById(R.id.spinner);
            final TextView addOption = block.findViewById(R.id.txt_another);
            final LinearLayout optionRows = block.findViewById(R.id.lnr_option);
            // The saved type position is applied before the listener is wrapped, so the first
            // report after layout goes through the wrapper below.
            typeSpinner.setSelection(question.getInt("type"));
            // The spinner reports its type once it is laid out, and that report clears the added
            // option rows, so they are added again just after it.
            final AdapterView.OnItemSelectedListener typeListener = typeSpinner.getOnItemSelectedListener();
            typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The block's own listener runs first, so the type's visibility and cleared
                    // rows are set, and is then put back so that later type changes go straight to
                    // it.
                    typeListener.onItemSelected(parent, view, position, id);
                    typeSpinner.setOnItemSelectedListener(typeListener);
                    // Saved options from index 1 on are the added rows. Each click appends one
                    // row, and row k-1 is the one just added; two saved rows "A" and "B" give
                    // clicks that fill rows 0 and 1.
                    for (int k = 1; k < blockOptions.size(); k++) {
                        addOption.performClick();
                        ((EditText) optionRows.getChildAt(k - 1).findViewById(R.id.edt_opt)).setText(blockOptions.get(k));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }
    }

    /**
     * Called by the adapter when a group is ticked. A null group is ignored; otherwise the count
     * goes up by one and send is enabled, so ticking two groups from 0 shows 2 with send enabled.
     */
    @Override
    public void addGroup(Grouplist_class classes) {
        if (classes != null) {
            selectedCount = selectedCount + 1;
            selectedCountView.setText(String.valueOf(selectedCount));
            sendButton.setEnabled(selectedCount > 0);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void removeGroup(Grouplist_class classes) {
        // This only disables at exactly zero; enabling is left to addGroup and the
        // select-all box.
        if (classes != null) {
            // Unticking one of two ticked groups leaves a count of 1 with send still enabled;
            // unticking the last brings it to 0 and disables send.
            selectedCount = selectedCount -1;
            selectedCountView.setText(String.valueOf(selectedCount));
            if (selectedCount == 0) {
                sendButton.setEnabled(false);
            }
        }
    }




}
