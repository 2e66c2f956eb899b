/*
 * Lets a manager pick groups of the organisation and send them an event, a voice recording,
 * images, documents or a text message. On start it reads the organisation and management ids from
 * shared preferences, fetches the group list into groupList and shows it in a RecyclerView through
 * the adapter. Row checks come back through addGroup and removeGroup, and the select-all box sets
 * every row at once; both keep the count that drives the selected label and the send button.
 * Pressing send reads REQUEST_CODE from the launching intent and runs one of five senders. Each
 * sender joins the selected group ids with "~", posts them with content taken from the intent, and
 * shows the server's reply in a dialog whose OK button returns to the management home screen.
 */
package vs.ca.letsreach.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vs.ca.letsreach.Adapter.ListAdapter;
import vs.ca.letsreach.Interface.OnCheckedListener;
import vs.ca.letsreach.ModelClass.Grouplist_class;
import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.R;
import vs.ca.letsreach.rest.LetsReachClient;
import vs.ca.letsreach.rest.LetsReach_Interface;

/**
 * Implements OnCheckedListener so the adapter can report single row checks and unchecks back here,
 * where they move the count field.
 */
public class ListOfGroup extends AppCompatActivity implements OnCheckedListener {
    private static final String TAG = ListOfGroup.class.getSimpleName();
    TextView selectedCountText, totalCountText;
    RecyclerView recyclerView;
    CheckBox selectAllCheckBox;
    Button sendButton;
    ImageView backImage;
    /**
     * Request values shared by the send methods. Each sender overwrites selectedGroupIds and its
     * own target field before it builds the request: targetCode for events and voice, receiversId
     * for images, documents and text.
     */
    String organisationId, managementId, groupName, groupId, selectedGroupIds, voiceFilePath, eventContent, eventTitle, eventDate, eventTime,result ,fileDuration,targetCode;

    /**
     * Fixed request values. FileType is "2" for document uploads and "1" for image uploads, and
     * isEntireOrganisation is sent as "F" with every event.
     */
    String pdfFileType="2",pdfDescription,ivrHeader,headerId,receiversId,resultMessage,imageFileType="1",imageDescription,entireOrganisationFlag="F",title,textMessage;
    /**
     * A new instance is made at the start of every request, so each callback hides the dialog that
     * its own request showed.
     */
    ViewDialog viewDialog;
    private int iRequestCode;
    /**
     * Handed to the adapter in onCreate. ListgroupApi clears and refills this same list rather
     * than replacing it, and getSelectedGroupIds reads each row's select status from it.
     */
    ArrayList<Grouplist_class> groupList = new ArrayList<>();
    /**
     * Paths of the local attachment files. imagegroupApi or pdfgroupApi replaces it from the
     * intent, and one multipart part is built for each entry.
     */
    ArrayList<String> filePaths= new ArrayList<String>();;
    ListAdapter adapter;
    /**
     * Number of checked groups. addGroup adds one and removeGroup takes one away, while the
     * select-all box sets it to the full list size or to zero. The send button is turned on and
     * off from its value.
     */
    private int  count;
    /**
     * Sent as ReceiverType with image and document uploads.
     */
    int receiverType = 3;

    /**
     * Fetches the organisation's groups and rebuilds groupList from the reply. The progress dialog
     * is shown first and hidden on every path: no network, transport failure or a response. The
     * call is asynchronous, so the list and the total count change only when onResponse runs.
     */
    private void ListgroupApi() {
        //Show Dialog
        viewDialog = new ViewDialog(this);
        viewDialog.showDialog();

        // Only checks that some active network exists; the request itself can still fail and then
        // ends in onFailure.
        if (isNetworkConnected()) {
            // Points the client at the server URL stored in preferences before the service is
            // created, in the same order every sender uses.
            LetsReachClient.changeApiBaseUrl(SharedPreference_Class. getShBaseUrl(this));
            LetsReach_Interface apiService =
        LetsReachClient.getClient().create(LetsReach_Interface.class);
            final com.google.gson.JsonObject jsonObj = new JsonObject();

            // organisationId is read from preferences in onCreate and sent as a number here.
            // parseInt throws NumberFormatException if the value is not a whole number.
            jsonObj.addProperty("OrganisationId", Integer.parseInt(organisationId));
            Call<JsonArray> call1 = apiService.Getgrouplist(jsonObj);
            call1.enqueue(new Callback<JsonArray>() {
                @Override
                public void onFailure(Call<JsonArray> call1, Throwable t) {
                    Log.e("Response Failure", t.getMessage());
                    viewDialog.hideDialog();
                    alert("Server Connection Failed");
                    Log.e(TAG, t.toString());
                }

                @Override
                public void onResponse(Call<JsonArray> call1, retrofit2.Response<JsonArray> response) {
                    try {
                        viewDialog.hideDialog();
                        // Retrofit gives a null body for an error status, and that case is
                        // reported as a connection failure rather than parsed.
                        if (response.body() == null) {
                            alert("Server Connection Failed");
                            return;
                        }
                        Log.d("URL", String.valueOf(response.code()));
                        Log.d("response", response.body().toString());
                        // The Gson array is turned back into text and parsed again with org.json.
                        // A row that lacks GroupId or GroupName throws JSONException, which is
                        // only printed to the log, and the rows after it are skipped.
                        final JSONArray jsonArray = new JSONArray(response.body().toString());
                        if (jsonArray.length() > 0) {
                            // The list is cleared only when the reply has rows, so an empty reply
                            // leaves the groups already on screen.
                            groupList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                groupId = jsonObject.getString("GroupId");
                                groupName = jsonObject.getString("GroupName");

                                // The GroupId of each row decides how it is handled. A positive id
                                // is a real group and is added. An id of 0 or -1 carries a server
                                // message in GroupName, which is shown as an alert. Any other
                                // value shows the no-records alert. For example, rows with ids 5,
                                // 0 and 9 add two groups and show one alert.
                                if (Integer.parseInt(groupId) > 0) {
                                    groupList.add(new Grouplist_class(groupName, groupId));
                                } else if (Integer.parseInt(jsonObject.getString("GroupId")) == 0) {
                                    groupId = jsonObject.getString("GroupId");
                                    groupName = jsonObject.getString("GroupName");
                                    alert(groupName);
                                } else if (Integer.parseInt(jsonObject.getString("GroupId")) == -1) {
                                    groupId = jsonObject.getString("GroupId");
                                    groupName = jsonObject.getString("GroupName");
                                    alert(groupName);
                                } else {
                                    alert("No Records has found");
                                }
                            }
                            // The total counts the group rows, once all of them are added.
                            totalCountText.setText(String.valueOf(groupList.size()));
                            // The adapter is attached here, after the rows are added, rather than
                            // in onCreate; notifyDataSetChanged then redraws it with the new rows.
                            recyclerView.setAdapter(adapter);

                    adapter.notifyDataSetChanged();
                        } else {
                            // An empty array shows the no-records alert and leaves both the list
                            // and the total count unchanged.
                            alert("No Records has found");
                        }

                    } catch (JSONException er) {
                        er.printStackTrace();
                    }
                }
            });

        } else {
            viewDialog.hideDialog();
            alert("Check Internet Conncection");
        }
    }
    /**
     * Shows a modal alert with a single OK button that dismisses it. setCancelable(false) keeps
     * the back key and outside touches from closing it.
     */
    private void alert(String msg){
        final AlertDialog.Builder builder = new AlertDialog.Builder(ListOfGroup.this);
        builder.setTitle("Alert");
        builder.setMessage(msg);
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
     * Shows a send result. OK is the only way out: it starts Management_homescreen with
     * FLAG_ACTIVITY_CLEAR_TOP, so any activities above an existing home screen are dropped, and
     * then finishes this screen. Every sender calls it for both success and failure replies.
     */
    private  void  alertDialog1(String sendstatus){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ListOfGroup.this);
        alertDialog.setTitle("Alert");
        alertDialog.setMessage(sendstatus);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent;
                intent = new Intent(ListOfGroup.this, Management_homescreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.create();
        alertDialog.show();
    }
       /**
        * Posts an event to the selected groups as a JSON body. Content, title, date and time come
        * from the extras of the launching intent, and GrpCode carries the trimmed id list.
        */
       private void eventsgroupApi() {
        viewDialog = new ViewDialog(this);
        viewDialog.showDialog();
        eventContent = getIntent().getStringExtra("event_content");
        eventTitle = getIntent().getStringExtra("event_title");
        eventDate = getIntent().getStringExtra("event_date");
           Log.d("eventdate", eventDate);
        eventTime = getIntent().getStringExtra("event_time");
        // getSelectedGroupIds puts "~" after every id, for example "4~7~", and the check below
        // trims that to "4~7".
        selectedGroupIds = getSelectedGroupIds();
        if (selectedGroupIds.endsWith("~")) {
               // Strip the trailing separator
               targetCode = selectedGroupIds.substring(0,
                       selectedGroupIds.length() - 1);
            Log.d("TargeCODEe", targetCode);
        }
        LetsReachClient.changeApiBaseUrl(SharedPreference_Class. getShBaseUrl(this));
        LetsReach_Interface apiService =
                LetsReachClient.getClient().create(LetsReach_Interface.class);

        com.google.gson.JsonObject postData = new com.google.gson.JsonObject();

        postData.addProperty("OrganisationId", organisationId);
        postData.addProperty("ManagementID", managementId);
        postData.addProperty("EventDate", eventDate);

        postData.addProperty("EventTime", eventTime);
        postData.addProperty("EventTopic", eventTitle);
        postData.addProperty("EventBody", eventContent);
        // isEntireOrganisation always carries the fixed "F" from this screen; the groups
        // themselves are named in GrpCode.
        postData.addProperty("isEntireOrganisation", entireOrganisationFlag);
        postData.addProperty("GrpCode", targetCode);

        Log.d("fileupload:req", postData.toString());
        Call<com.google.gson.JsonArray> call = apiService.events(postData);
        call.enqueue(new Callback<com.google.gson.JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                Log.d("Response", response.toString());
                viewDialog.hideDialog();
                try {
                    Log.d("FileResponse:Res", response.toString());
                    Log.d("Status Code - Response", response.code() + " - " + response.body());
                    // A null body, text that cannot be parsed or a missing key all throw here or
                    // below. The catch turns each of these into the connection-failure alert.
                    String responseString = response.body().toString();
                    final JSONArray jsonArray = new JSONArray(responseString);
                    JSONObject jsonObject = null;
                    // Only the first object in the reply array is read. An empty array shows no
                    // dialog at all, and the progress dialog is already hidden.
                    if (jsonArray.length() > 0) {
                        jsonObject = jsonArray.getJSONObject(0);
                        result = jsonObject.getString("result");
                        resultMessage=jsonObject.getString("resultMessage");

                        if (result.equals("1")){
                            alertDialog1(resultMessage);
                        }else {
                            alertDialog1(resultMessage);
                        }
                    }
                    Log.d("Server Response", responseString);
                } catch (Exception e) {
                    Log.e("Response Exception", e.getMessage());
                    alert("Server Connection Failed");
                }
            }
            @Override
            public void onFailure(Call<com.google.gson.JsonArray> call, Throwable t) {
                viewDialog.hideDialog();
                Log.e("Response Failure", t.getMessage());
                alert("Server Connection Failed");
            }
        });

    }

    /**
     * Uploads the images listed in the intent's imagepath extra in a single multipart request.
     * Each file is a part named image, and the JSON fields describe the organisation, the sender,
     * the receivers and the description.
     */
    private  void  imagegroupApi(){
        //Show Dialog
        viewDialog = new ViewDialog(this);
        viewDialog.showDialog();
       imageDescription = getIntent().getStringExtra("Image_description");
        // getStringArrayListExtra returns null when the extra is absent, and the size() call
        // further down would then throw.
        filePaths = getIntent().getStringArrayListExtra("imagepath");
        Log.d("imagelist", String.valueOf(filePaths));
        selectedGroupIds = getSelectedGroupIds();
        if (selectedGroupIds.endsWith("~")) {
            receiversId = selectedGroupIds.substring(0,
                    selectedGroupIds.length() - 1);
        }

        LetsReachClient.changeApiBaseUrl(SharedPreference_Class. getShBaseUrl(this));
        LetsReach_Interface apiService =
                LetsReachClient.getClient().create(LetsReach_Interface.class);
        com.google.gson.JsonObject postData = new com.google.gson.JsonObject();

        postData.addProperty("OrganisationID", organisationId);
        postData.addProperty("FileType", imageFileType);
        postData.addProperty("processedBy", managementId);
        // ReceiverType is the receiverType field, 3, and ReceiversId is the selected id list
        // without its trailing "~".
        postData.addProperty("ReceiverType", receiverType);
        postData.addProperty("ReceiversId",receiversId);
        postData.addProperty("description", imageDescription);

        Log.d("fileupload:req", postData.toString());

        // Parts are built one for each path, in list order, so the array length always equals the
        // number of paths.
        MultipartBody.Part[] multiImage = new MultipartBody.Part[filePaths.size()];
        for (int index = 0; index < filePaths.size(); index++) {
            File file = new File(filePaths.get(index));
            Log.d("imagepath", String.valueOf(file));
            // OkHttp reads each file from disk when the request body is written. Every part has
            // the media type multipart/form-data and the same part name, image.
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            multiImage[index] = MultipartBody.Part.createFormData("image", file.getName(), fileBody);
        }
        // The JSON fields travel as one text body typed multipart/form-data, passed to Uploadfile
        // together with the file parts.
        RequestBody requestBody = RequestBody.create(MultipartBody.FORM, postData.toString());

        Call<JsonArray> call = apiService.Uploadfile(requestBody, multiImage);
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                Log.d("Response", response.toString());
                viewDialog.hideDialog();
                try {
                    Log.d("FileResponse:Res", response.toString());
                    Log.d("Status Code - Response", response.code() + " - " + response.body());
                    String responseString = response.body().toString();
                    final JSONArray jsonArray = new JSONArray(responseString);
                    JSONObject jsonObject = null;
                    if (jsonArray.length() > 0) {
                        jsonObject = jsonArray.getJSONObject(0);
                        result = jsonObject.getString("result");
                        // The upload responses carry "Message" and "HeaderId", while the event and
                        // text responses use "resultMessage". A missing key makes getString throw,
                        // and the catch then shows the failure notice instead of the result.
                        resultMessage = jsonObject.getString("Message");
                        headerId = jsonObject.getString("HeaderId");
                        if (result.equals("1")){
                            alertDialog1(resultMessage);
                        }else {
                            alertDialog1(resultMessage);
                        }
                    }
                    Log.d("Server Response", responseString);
                } catch (Exception e) {
                    Log.e("Response Exception", e.getMessage());
                    alert("Server Connection Failed");
                }
            }
            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                viewDialog.hideDialog();
                Log.e("Response Failure", t.getMessage());
                alert("Server Connection Failed");
            }
        });

    }

    /**
     * Returns true whenever ConnectivityManager reports an active network; it does not test
     * whether the server can be reached.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }
    /**
     * Sends the TextMessage extra to the selected groups through SendSMSToGroups, with TargetCode
     * set to the trimmed id list. Unlike the upload senders, this one sends OrganisationID as a
     * number.
     */
    private  void listTextmessaeAPI(){
        viewDialog = new ViewDialog(this);
        viewDialog.showDialog();
        LetsReachClient.changeApiBaseUrl(SharedPreference_Class. getShBaseUrl(this));

        LetsReach_Interface apiService =
                LetsReachClient.getClient().create(LetsReach_Interface.class);
       textMessage = getIntent().getStringExtra("TextMessage");

        selectedGroupIds = getSelectedGroupIds();
        if (selectedGroupIds.endsWith("~")) {
            receiversId = selectedGroupIds.substring(0,
                    selectedGroupIds.length() - 1);
        }
        final com.google.gson.JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("OrganisationID", Integer.parseInt(organisationId));
        Log.d("OrganID", organisationId);
        jsonObj.addProperty("ManagementID", managementId);
        Log.d("ManageID", managementId);

            jsonObj.addProperty("TextMessage", textMessage);
        Log.d("text2", textMessage);

        jsonObj.addProperty("TargetCode", receiversId);
        Log.d("text4", receiversId);
        Call<JsonArray> call1 = apiService.SendSMSToGroups(jsonObj);
        call1.enqueue(new Callback<JsonArray>() {
            @Override
            public void onFailure(Call<JsonArray> call1, Throwable t) {
                viewDialog.hideDialog();
                Log.e("Response Failure", t.getMessage());
                alert("Server Connection Failed");

            }

            @Override
            public void onResponse(Call<JsonArray> call1, retrofit2.Response<JsonArray> response) {
                viewDialog.hideDialog();
                try {
                    Log.d("customer:code-res", response.code() + " - " + response.toString());
                    // Only status 200 or 201 is parsed. Any other status shows the
                    // connection-failure alert without reading the body.
                    if (response.code() == 200 || response.code() == 201) {
                        Log.d("Response", response.body().toString());
                        final JSONArray jsonArray = new JSONArray(response.body().toString());
                        if (jsonArray.length() > 0) {
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            // These locals shadow the result and resultMessage fields, so this
                            // call leaves the fields as they were.
                            String result = jsonObject.getString("result");
                            String resultMessage = jsonObject.getString("resultMessage");
                            if (result.equals("1")) {
                                alertDialog1(resultMessage);

                            } else {
                                alertDialog1(resultMessage);
                            }
                        }
                    } else {
                        alert("Server Conncection Failed");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Works like imagegroupApi but uses the intent's pdfpath list, FileType "2" and the
     * pdf_description text. Each file is sent as a part named file instead of image.
     */
    private  void pdfgroupApi(){
        viewDialog = new ViewDialog(this);
        viewDialog.showDialog();
        pdfDescription = getIntent().getStringExtra("pdf_description");
        filePaths = getIntent().getStringArrayListExtra("pdfpath");
        selectedGroupIds = getSelectedGroupIds();
        if (selectedGroupIds.endsWith("~")) {
            receiversId = selectedGroupIds.substring(0,
                    selectedGroupIds.length() - 1);
        }
        LetsReachClient.changeApiBaseUrl(SharedPreference_Class. getShBaseUrl(this));
        LetsReach_Interface apiService =
                LetsReachClient.getClient().create(LetsReach_Interface.class);
        com.google.gson.JsonObject postData = new com.google.gson.JsonObject();
        postData.addProperty("OrganisationID", organisationId);
        postData.addProperty("FileType", pdfFileType);
        postData.addProperty("processedBy", managementId);
        postData.addProperty("ReceiverType",receiverType);
        postData.addProperty("ReceiversId", receiversId);
        postData.addProperty("description", pdfDescription);
        Log.d("fileupload:req", postData.toString());
        MultipartBody.Part[] pdfParts = new MultipartBody.Part[filePaths.size()];
        for (int index = 0; index < filePaths.size(); index++) {
            File file = new File(filePaths.get(index).toString());
            Log.d("pdfpath", String.valueOf(file));
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // The part name file is what separates these document parts from image uploads, which
            // use image, even though both go to Uploadfile.
            pdfParts[index] = MultipartBody.Part.createFormData("file", file.getName(), fileBody);
        }
        RequestBody requestBody = RequestBody.create(MultipartBody.FORM, postData.toString());
        Call<JsonArray> call = apiService.Uploadfile(requestBody, pdfParts);
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                Log.d("Response", response.toString());
                viewDialog.hideDialog();
                try {
                    Log.d("FileResponse:Res", response.toString());
                    Log.d("Status Code - Response", response.code() + " - " + response.body());
                    String responseString = response.body().toString();
                    final JSONArray jsonArray = new JSONArray(responseString);
                    JSONObject jsonObject = null;
                    if (jsonArray.length() > 0) {
                        jsonObject = jsonArray.getJSONObject(0);
                        result = jsonObject.getString("result");
                        // Document replies use the same Message and HeaderId keys as image
                        // uploads. A missing key throws and ends in the catch below.
                        resultMessage = jsonObject.getString("Message");
                        headerId = jsonObject.getString("HeaderId");

                        if (result.equals("1")){
                            alertDialog1(resultMessage);
                        }else {
                            alertDialog1(resultMessage);
                        }
                    }
                    Log.d("Server Response", responseString);
                } catch (Exception e) {
                    Log.e("Response Exception", e.getMessage());
                    alert("Server Connection Failed");
                }
            }
            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                viewDialog.hideDialog();
                Log.e("Response Failure", t.getMessage());
                alert("Server Connection Failed");
            }
        });

    }
    /**
     * Uploads one recorded voice file to the selected groups through voicemessage_togroup. The
     * JSON part carries the length in seconds, a title and targetCode.
     */
    private  void voicegroupApi(){
        //Show Dialog
        viewDialog = new ViewDialog(this);
        viewDialog.showDialog();
        voiceFilePath = getIntent().getStringExtra("voice_filepath");
        fileDuration = getIntent().getStringExtra("filepath_duration");
        title= getIntent().getStringExtra("Title");
        // The duration extra is read as minutes and seconds separated by a colon, so "02:35"
        // becomes 2 * 60 + 35 = 155 seconds. Without a colon, duration[1] throws
        // ArrayIndexOutOfBoundsException, and a part that is not numeric throws
        // NumberFormatException.
        String[] duration = fileDuration.split(":");
        int minutes = Integer.parseInt(duration[0]);
        int seconds = Integer.parseInt(duration[1]);
        int totalSeconds = (minutes * 60) + seconds;

        selectedGroupIds = getSelectedGroupIds();
        if (selectedGroupIds.endsWith("~")) {
           targetCode = selectedGroupIds.substring(0,
                   selectedGroupIds.length() - 1);
        }
        LetsReachClient.changeApiBaseUrl(SharedPreference_Class. getShBaseUrl(this));
        LetsReach_Interface apiService =
                LetsReachClient.getClient().create(LetsReach_Interface.class);
        // String.valueOf turns a null path into the text "null" rather than passing null to File.
        // The file becomes the single part named voice.
        File file = new File(String.valueOf(voiceFilePath));
        Log.d("FILE_Path", String.valueOf(voiceFilePath));
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part multiPart = MultipartBody.Part.createFormData("voice", file.getName(), fileBody);

        com.google.gson.JsonObject postData = new com.google.gson.JsonObject();
        postData.addProperty("organisationId", organisationId);
        postData.addProperty("ManagementID", managementId);
        // FileDuration is sent as the seconds count in text, for example "155" for the duration
        // above.
        postData.addProperty("FileDuration", String.valueOf(totalSeconds));
        postData.addProperty("TargetCode",targetCode);
        postData.addProperty("Title",title);

        Log.d("fileupload:req", postData.toString());

        RequestBody requestBody = RequestBody.create(MultipartBody.FORM, postData.toString());
        Call<JsonArray> call = apiService.voicemessage_togroup(requestBody, multiPart);

        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                Log.d("Response", response.toString());
                viewDialog.hideDialog();
                try {
                    Log.d("FileResponse:Res", response.toString());
                    Log.d("Status Code - Response", response.code() + " - " + response.body());
                    String responseString = response.body().toString();
                    final JSONArray jsonArray = new JSONArray(responseString);
                    JSONObject jsonObject = null;
                    if (jsonArray.length() > 0) {
                        jsonObject = jsonArray.getJSONObject(0);
                        result = jsonObject.getString("result");
                        resultMessage = jsonObject.getString("resultMessage");
                        // Voice replies use resultMessage and also carry IVRHeader. If any of the
                        // three keys is missing, getString throws and the failure alert is shown
                        // instead of the result.
                        ivrHeader = jsonObject.getString("IVRHeader");

                        if (result.equals("1")){
                            alertDialog1(resultMessage);
                        }else {
                            alertDialog1(resultMessage);
                        }
                    }
                    Log.d("Server Response", responseString);
                } catch (Exception e) {
                    Log.e("Response Exception", e.getMessage());
                    alert("Server Connection Failed");
                }
            }
            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                viewDialog.hideDialog();
                Log.e("Response Failure", t.getMessage());
                alert("Server Connection Failed");
            }
        });

    }
    /**
     * Builds the id list in row order, with each checked row's id followed by "~". If rows 3, 8
     * and 12 exist and 3 and 12 are checked, it returns "3~12~". With nothing checked it returns
     * an empty string. If anything throws, the error is logged and the text built so far is
     * returned.
     */
    public String getSelectedGroupIds() {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            for (int i = 0; i < groupList.size(); i++) {
                if (groupList.get(i).isSelectStatus()) {
                    stringBuilder.append(groupList.get(i).getGroupId() + "~");
                }
            }
        } catch (Exception e) {
            Log.d("ASDF", e.toString());
        }
        return stringBuilder.toString();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the views and their listeners, loads the ids, builds the adapter and list setup,
        // and starts the group fetch last.
        setContentView(R.layout.activity_list_of_group);
        selectedCountText = findViewById(R.id.txtselcount);
        totalCountText = findViewById(R.id.txttolcount);

        recyclerView = findViewById(R.id.rvlist);
        selectAllCheckBox = findViewById(R.id.chall);
        sendButton = findViewById(R.id.btnsendalt);
        backImage = findViewById(R.id.imgback4);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // REQUEST_CODE from the launching intent, 0 if absent, chooses what is sent. A
                // code that matches none of the five menu constants shows an alert and sends
                // nothing.
                iRequestCode = getIntent().getExtras().getInt(
                        "REQUEST_CODE", 0);
                if (iRequestCode == Utils_Common.MENU_EVENTS) {
                    eventsgroupApi();
                } else if (iRequestCode == Utils_Common.MENU_VOICE) {
               voicegroupApi();
                } else if (iRequestCode == Utils_Common.MENU_PHOTOS) {
                    imagegroupApi();
                } else if (iRequestCode == Utils_Common.MENU_DOCUMENTS) {
                    pdfgroupApi();
                } else if (iRequestCode == Utils_Common.MENU_TEXT) {
                    listTextmessaeAPI();
                } else {
                    alert("No records found");
                }
            }
        });
        // Sets the status of every row and then notifies the adapter once, so all checkboxes
        // redraw together. count is assigned directly rather than through addGroup or removeGroup.
        // With 6 groups, checking the box sets count to 6 and enables send, and unchecking it sets
        // 0 and disables send.
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                for (int i = 0; i < groupList.size(); i++) {
                    Log.d("grouplist", String.valueOf(groupList.size()));
                    groupList.get(i).setSelectStatus(b);
                }
                // adapter is assigned further down in this same onCreate, before the user can
                // touch the box.
                adapter.notifyDataSetChanged();
                if (b) {
                    count = groupList.size();
                } else {
                    count = 0;
                }
                selectedCountText.setText(String.valueOf(count));
                if (count > 0) {
                    Log.d("countsize", String.valueOf(count));
                    sendButton.setEnabled(true);
                } else {
                    sendButton.setEnabled(false);
                }
            }
        });

        // organisationId goes into every request from this screen, and managementId into each
        // sender's request.
        organisationId = SharedPreference_Class.getSH_Management_Org_id(ListOfGroup.this);
        Log.d("ORG_ID", organisationId);
        managementId = SharedPreference_Class.getSH_Management_id(ListOfGroup.this);
        Log.d("MGM_ID", managementId );
        // groupList is still empty at this point and fills only when the reply of ListgroupApi
        // arrives.
        adapter = new ListAdapter(groupList,this, this);
        Log.d("GRouplist", String.valueOf(groupList.size()));
        //RecyclerView
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        // Keeps up to 80 recycled row views of view type 0 in the pool, instead of the
        // RecyclerView default of 5.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 80);

        // Called after the adapter exists, because the reply handler attaches the adapter and
        // notifies it.
        ListgroupApi();

    }

    @Override
    public void addGroup(Grouplist_class grouplist_class) {
        if (grouplist_class != null) {
            count = count + 1;
            if (count > 0) {
                sendButton.setEnabled(true);
            } else {
                sendButton.setEnabled(false);
            }
            selectedCountText.setText(String.valueOf(count));
        }
    }

    /**
     * Marked as needing API 23. Each non-null row takes one from count and shows the new value.
     * Send is disabled only when the count reaches exactly zero, for example going from 1 to 0;
     * above zero the button stays as it was.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void removeGroup(Grouplist_class grouplist_class) {
        if (grouplist_class != null) {
            count = count - 1;
            selectedCountText.setText(String.valueOf(count));
            if (count == 0) {
                sendButton.setEnabled(false);
            }
        }
    }

}
