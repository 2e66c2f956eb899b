/*
 * Lists the image messages for one date and opens a full-screen view when one is tapped.
 * ImageCircularContentApi posts the date from the launching intent and the organisation and user
 * ids from shared preferences. It then rebuilds msgModelList, the list the adapter was given, from
 * the returned JSON array. A tap stores the message id in selectedMsgId, calls appreadapi if the
 * message is unread, and starts ImagePopup. Both requests show a ViewDialog that their callbacks
 * hide, and a transport failure shows an alert that finishes the activity.
 */
package vs.ca.letsreach.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vs.ca.letsreach.Adapter.ImageCircularAdapter;
import vs.ca.letsreach.Interface.OnMsgItemClickListener;
import vs.ca.letsreach.ModelClass.MessageModel;
import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.R;
import vs.ca.letsreach.rest.LetsReachClient;
import vs.ca.letsreach.rest.LetsReach_Interface;

public class ImageCircular extends AppCompatActivity {

    TextView titleText;
    ImageView imgBack;
    RecyclerView recyclerView;
    ImageCircularAdapter adapter;

    /**
     * Sent as "Type" in both the list request and the read report, so both are scoped to image
     * messages.
     */
    String type = "IMAGE";

    String date;
    String orgId;
    String userId;

    /**
     * Written by the item click listener just before appreadapi runs; appreadapi takes no
     * parameters and builds its request body from this field, so the assignment must come first.
     */
    String selectedMsgId;
    MessageModel messageModel;
    /**
     * Scratch fields for one response row, overwritten on each loop pass and passed straight into
     * the MessageModel constructor.
     */
    String msgId,day,msgDate,msgTime,msgContent,msgDescription,createdBy,isAppRead;
    /**
     * Passed to the adapter in onCreate and refilled in place by the fetch, so
     * notifyDataSetChanged is enough to show new rows without setting a new adapter.
     */
    public ArrayList<MessageModel> msgModelList = new ArrayList<>();

    /**
     * Overwritten for each object in the read-status response, so after the loop they hold the
     * values of the last object.
     */
    String apiResult, apiResultMessage;

    ViewDialog viewDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump take part in view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_from_mgmnt_content);

        imgBack = findViewById(R.id.imgback);

        recyclerView = findViewById(R.id.rvlist);
        titleText = findViewById(R.id.txt_title);
        titleText.setText("IMAGE");

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        // The click callback copies the tapped message's content, time, description and read flag
        // into extras that ImagePopup reads back under the same four keys.
        adapter = new ImageCircularAdapter(msgModelList, ImageCircular.this, new OnMsgItemClickListener() {
            @Override
            public void onMsgItemClick(MessageModel clickitem) {

                Intent intent = new Intent(ImageCircular.this,ImagePopup.class);
                intent.putExtra("IMAGE_CONTENT",clickitem.getMsgContent());
                intent.putExtra("IMAGE_TIME",clickitem.getMsgTime());
                intent.putExtra("IMAGE_DESCRIPTION",clickitem.getMsgDescription());
                intent.putExtra("IMAGE_APP_READ",clickitem.getStrIsAppRead());


                // Kept in a field because appreadapi reads it from there when building its
                // request.
                selectedMsgId = clickitem.getMsgID();
                // mark the clicked message as read only if it is still unread
                if ("0".equals(clickitem.getStrIsAppRead())) {
                    appreadapi();
                }
                // The popup starts right after the read request is enqueued, without waiting for
                // its result, so it still receives the original "0" flag and shows its new marker.
                startActivity(intent);
            }
        });

        recyclerView.setAdapter(adapter);

        // First load of the list; onResume runs after onCreate and fetches again.
        ImageCircularContentApi();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the fetch started in onCreate has already created viewDialog, so the
        // field is set here; refetching on every resume lets the list show read flags changed on
        // the server after returning from ImagePopup.
        viewDialog.hideDialog();
        ImageCircularContentApi();
    }

    private void ImageCircularContentApi() {
        orgId = SharedPreference_Class.getSH_Management_Org_id(ImageCircular.this);
        Log.d("ORG_ID", orgId);
        userId = SharedPreference_Class.getSH_Management_id(ImageCircular.this);
        Log.d("MGM_ID", userId);

        // Each call replaces the dialog field, and the callback later hides whatever dialog the
        // field holds at that time.
        viewDialog = new ViewDialog(this);
        viewDialog.showDialog();

        // The base URL is read from preferences and applied before getClient builds the service.
        LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(ImageCircular.this));

        LetsReach_Interface apiInterface = LetsReachClient.getClient().create(LetsReach_Interface.class);

        date = getIntent().getStringExtra("date");

        Log.d("dateset", date);


        // Request body fields: "Date", "UserID", "Type" (always "IMAGE") and "OrganisationId".
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("Date", date);
        jsonObject.addProperty("UserID", userId);
        jsonObject.addProperty("Type", type);
        jsonObject.addProperty("OrganisationId", orgId);

        Call<JsonArray> call3 = apiInterface.GetDateWiseMsgForApp(jsonObject);
        call3.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                
                // Hidden before any parsing so the spinner goes away even if parsing throws.
                viewDialog.hideDialog();

                Log.d("TextMsg:Code", response.code() + " - " + response.toString());
                if (response.code() == 200 || response.code() == 201) {
                    Log.d("TextMsg:Res", response.body().toString());
                    
                }
                try {
                    Log.d("FileResponse:Res", response.toString());
                    Log.d("Status Code - Response", response.code() + " - " + response.body());


                    // The Gson array is converted to text and parsed again with org.json; a null
                    // body or a missing key throws, and the catch only logs it.
                    JSONArray jsonArray = new JSONArray(response.body().toString());
                    JSONObject jsonObject = null;
                    // Only a non-empty array replaces the rows; an empty array leaves the previous
                    // rows on screen.
                    if (jsonArray.length() > 0) {
                        // Cleared right before refilling, so the fetches from onCreate and
                        // onResume do not stack up: three messages fetched twice still give three
                        // rows.
                        msgModelList.clear();
                        for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                            jsonObject = jsonArray.getJSONObject(i1);
                            msgId = jsonObject.getString("MessageId");
                            day = jsonObject.getString("Day");
                            msgDate = jsonObject.getString("Date");
                            msgTime = jsonObject.getString("Time");
                            msgContent = jsonObject.getString("Content");
                            msgDescription = jsonObject.getString("Description");
                            createdBy = jsonObject.getString("CreatedBy");
                            isAppRead = jsonObject.getString("IsAppRead");

                            messageModel = new MessageModel(msgId,day,msgDate,msgTime,msgContent,msgDescription,createdBy,isAppRead);
                            msgModelList.add(messageModel);
                        }

                        // Called once after the whole loop rather than once per added row.
                        adapter.notifyDataSetChanged();

                    }


                } catch (Exception e) {
                    Log.e("TextMsg:Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {

                viewDialog.hideDialog();
                // Every transport failure is reported as no connection; the alert's OK button
                // finishes the activity.
                alertDialog1("No Internet Connection");
                Log.d("TextMsg:Failure", t.toString());
            }
        });
    }


    /**
     * The dialog cannot be cancelled, so OK, which calls finish(), is the only way to dismiss it.
     */
    private void alertDialog1(String s) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ImageCircular.this);
        builder.setTitle("Alert");
        builder.setMessage(s).setPositiveButton("OK", new DialogInterface.OnClickListener() {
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
     * Reports selectedMsgId as read for the stored user and organisation; it parses only result
     * and resultMessage and leaves the list unchanged, so the new flag appears when onResume
     * fetches again.
     */
    private void appreadapi() {

        viewDialog = new ViewDialog(this);
        viewDialog.showDialog();

        LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(ImageCircular.this));

        LetsReach_Interface apiInterface = LetsReachClient.getClient().create(LetsReach_Interface.class);

        date = getIntent().getStringExtra("date");

        Log.d("dateset", date);

        orgId = SharedPreference_Class.getSH_Management_Org_id(ImageCircular.this);
        Log.d("ORG_ID", orgId);
        userId = SharedPreference_Class.getSH_Management_id(ImageCircular.this);
        Log.d("MGM_ID", userId);

        JsonObject jsonObject = new JsonObject();
        // These keys are spelled differently from the list request ("OrgId" versus
        // "OrganisationId", "UserId" versus "UserID").
        jsonObject.addProperty("OrgId", orgId);
        jsonObject.addProperty("MessageID", selectedMsgId);
        jsonObject.addProperty("UserId", userId);
        jsonObject.addProperty("Type", type);


        Call<JsonArray> call3 = apiInterface.AppReadStatus(jsonObject);
        call3.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {

                viewDialog.hideDialog();

                Log.d("TextMsg:Code", response.code() + " - " + response.toString());
                if (response.code() == 200 || response.code() == 201) {
                    Log.d("TextMsg:Res", response.body().toString());

                }
                try {
                    Log.d("FileResponse:Res", response.toString());
                    Log.d("Status Code - Response", response.code() + " - " + response.body());


                    JSONArray jsonArray = new JSONArray(response.body().toString());
                    JSONObject jsonObject = null;
                    if (jsonArray.length() > 0) {
                        for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                            jsonObject = jsonArray.getJSONObject(i1);
                            apiResult = jsonObject.getString("result");
                            apiResultMessage = jsonObject.getString("resultMessage");
                        }
                    }

                } catch (Exception e) {
                    Log.e("TextMsg:Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {

                viewDialog.hideDialog();
                // Uses the same alert as the list fetch, so a failed read report also closes this
                // screen.
                alertDialog1("No Internet Connection");
                Log.d("TextMsg:Failure", t.toString());
            }
        });
    }
}
