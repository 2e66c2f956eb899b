/*
 * Shows the voice messages sent on one date, taken from the "date" intent extra. initView binds
 * the views and attaches an adapter to msgModelList, then starts the fetch. The fetch posts the
 * date, management id, organisation id and type "VOICE" through the Retrofit service, parses the
 * returned array into MessageModel rows, refills msgModelList in place and notifies the adapter.
 * onResume fetches again, so the list reloads each time the screen comes back to the front. A
 * transport failure shows a dialog whose OK closes the screen.
 */
package vs.ca.letsreach.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

import vs.ca.letsreach.Adapter.VoiceCircularAdapter;
import vs.ca.letsreach.ModelClass.MessageModel;
import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.R;
import vs.ca.letsreach.rest.LetsReachClient;
import vs.ca.letsreach.rest.LetsReach_Interface;

public class VoiceCircular extends AppCompatActivity
{
    RecyclerView recyclerView;
    ViewDialog progressDialog;

    /**
     * The adapter holds this same list object, so the fetch clears and refills it in place instead
     * of replacing it; a new list would not reach the adapter.
     */
    public ArrayList<MessageModel> msgModelList = new ArrayList<>();
    MessageModel messageModel;
    VoiceCircularAdapter adapter;
    /**
     * Sent as the "Type" property, so the server returns only messages of this kind.
     */
    String messageType = "VOICE";

    /**
     * These fields only carry one row's values between parsing and building its MessageModel;
     * after a fetch they hold the last row.
     */
    String messageId;
    String day;
    String messageDate;
    String time;
    String content;
    String description;
    String createdBy;
    String isAppRead;

    String date, organisationId, managementId;
    ImageView backButton;
    TextView titleText;

    /* initialize view widget */

    private void initView()
    {
        backButton = findViewById(R.id.imgback);
        recyclerView = findViewById(R.id.rvlist);
        titleText = findViewById(R.id.txt_title);
        titleText.setText("VOICE");

        /* ---------------- on button clicking ----------- */

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        /* ------- set up recycler view element ------- */

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is created before the first fetch, so the response callback always has an
        // adapter to notify.
        adapter = new VoiceCircularAdapter(msgModelList, this);
        recyclerView.setAdapter(adapter);

        VoiceCircularContentApi();
    }

    /* -------------- fetch VoiceCircular content ----------------- */

    private void VoiceCircularContentApi()
    {
        organisationId = SharedPreference_Class.getSH_Management_Org_id(VoiceCircular.this);
        Log.d("ORG_ID",organisationId);
        managementId = SharedPreference_Class.getSH_Management_id(VoiceCircular.this);
        Log.d("MGM_ID",managementId);

        // A new dialog is created on each fetch, and the field points at the newest one, which
        // onResume hides.
        progressDialog = new ViewDialog(VoiceCircular.this);
        progressDialog.showDialog();
        // The base URL is read from preferences and applied before getClient, so the service is
        // built against the stored server address.
        LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(VoiceCircular.this));
        LetsReach_Interface apiService = LetsReachClient.getClient().create(LetsReach_Interface.class);

        date = getIntent().getStringExtra("date");
        Log.d("dateset",date);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Date",date);
        jsonObject.addProperty("UserID", managementId);
        jsonObject.addProperty("Type", messageType);
        jsonObject.addProperty("OrganisationId", organisationId);

        Call<JsonArray> messageHistoryListCall = apiService.GetDateWiseMsgForApp(jsonObject);

        messageHistoryListCall.enqueue(new Callback<JsonArray>()
        {
            @Override
            public void onResponse(@NonNull Call<JsonArray> call, @NonNull Response<JsonArray> response)
            {
                progressDialog.hideDialog();
                Log.d("TextMsg:Code",response.code() +" - "+response.toString());
                // This check only adds a log line; the parsing below runs for every status code,
                // and any failure there ends in the catch block.
                if (response.code() == 200 || response.code() == 201)
                {
                    Log.d("TextMsg:Res",response.body().toString());

                }
                try
                {
                    Log.d("FileResponse:Res", response.toString());
                    Log.d("Status Code - Response", response.code() + " - " + response.body());
                    // The Gson array is turned back into text and parsed again with org.json to
                    // read its fields by name.
                    JSONArray jsonArray = new JSONArray(response.body().toString());
                    // An empty array skips the clear, so a refetch that returns [] leaves the rows
                    // from the previous fetch on screen.
                    if(jsonArray.length() > 0)
                    {
                        msgModelList.clear();
                        for(int i=0; i<jsonArray.length(); i++)
                        {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // getString throws when a key is missing; the loop then stops, the
                            // rows added so far stay in the list, and notifyDataSetChanged is not
                            // reached.
                            messageId = jsonObject.getString("MessageId");
                            day = jsonObject.getString("Day");
                            messageDate = jsonObject.getString("Date");
                            time = jsonObject.getString("Time");
                            content = jsonObject.getString("Content");
                            description = jsonObject.getString("Description");
                            createdBy = jsonObject.getString("CreatedBy");
                            isAppRead = jsonObject.getString("IsAppRead");

                            messageModel = new MessageModel(messageId, day, messageDate, time, content,
                                    description, createdBy, isAppRead);
                            msgModelList.add(messageModel);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e)
                {
                    Log.e("TextMsg:Exception",e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonArray> call, @NonNull Throwable t)
            {
                progressDialog.hideDialog();
                // Every transport failure is reported with this one message, whatever the
                // Throwable was.
                alertDialog1("No Internet Connection");
                Log.d("TextMsg:Failure",t.toString());
            }
        });
    }

    /**
     * The dialog cannot be dismissed by tapping outside or pressing back, so OK is the only way
     * out, and it closes the activity.
     */
    private void alertDialog1(String message)
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(VoiceCircular.this);
        alertDialog.setTitle("Alert");
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                finish();
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.create();
        alertDialog.show();
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Wraps the base context with ViewPump so its inflation interceptors apply to every view
        // this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /* create VoiceCircular background screen */

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_from_mgmnt_content);
        initView();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // progressDialog already exists here because onCreate runs initView before the first
        // onResume. On first launch the list is therefore fetched twice, once from initView and
        // once here.
        progressDialog.hideDialog();
        VoiceCircularContentApi();
    }
}
