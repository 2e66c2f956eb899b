/*
 * Loads the management user's per-date message summary each time the screen resumes. onCreate
 * builds Message_datelistAdapter around an empty list. MessageFromManagementApi posts the stored
 * management and organisation ids and, on success, hands a freshly parsed list to the adapter
 * through updateList. A failed call shows an alert whose OK closes the screen, while a body that
 * cannot be parsed is only logged.
 */
package vs.ca.letsreach.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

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

import vs.ca.letsreach.Adapter.Message_datelistAdapter;
import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.ModelClass.message_date_class;
import vs.ca.letsreach.R;
import vs.ca.letsreach.rest.LetsReachClient;
import vs.ca.letsreach.rest.LetsReach_Interface;

/**
 * Shows one row per date with the VOICE, IMAGE, PDF and SMS totals and unread counts of the stored
 * management user and organisation. The adapter's cards open that day's circular screens.
 */
public class MessageFrom_Management extends AppCompatActivity {

    ImageView backButton;
    RecyclerView recyclerView;
    Message_datelistAdapter dateAdapter;

    /**
     * Replaced with a new list on each successful load instead of being refilled.
     */
    public ArrayList<message_date_class> dateList = new ArrayList<>();

    String organisationId, managementId;
    /**
     * Scratch values reused for each row while parsing.
     */
    String date, day, voiceCount, voiceUnreadCount, imageCount, imageUnreadCount, pdfCount, pdfUnreadCount, smsCount, smsUnreadCount;

    ViewDialog loadingDialog;

    private void MessageFromManagementApi() {
        organisationId = SharedPreference_Class.getSH_Management_Org_id(this);
        Log.d("ORG_ID", organisationId);
        managementId = SharedPreference_Class.getSH_Management_id(this);
        Log.d("MGM_ID", managementId);

        // No connectivity check runs first; without a network the call ends in onFailure, which
        // shows the alert.
        loadingDialog = new ViewDialog(this);
        loadingDialog.showDialog();

        // The base URL is set before getClient, so the request goes to the server stored in
        // preferences.
        LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(this));
        LetsReach_Interface service = LetsReachClient.getClient().create(LetsReach_Interface.class);

        // Request body: {"UserID": management id, "OrganisationId": organisation id}, logged
        // before sending.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserID", managementId);
        jsonObject.addProperty("OrganisationId", organisationId);
        Log.d("Request_", jsonObject.toString());

        service.Message_from_management(jsonObject).enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                // The dialog is hidden before parsing, so it closes even when parsing fails.
                loadingDialog.hideDialog();
                Log.d("MsgMgmt:Code", response.code() + " - " + response.toString());
                try {
                    // A null body makes toString throw; the catch below logs the error, and the
                    // previous rows stay.
                    String data = response.body().toString();
                    Log.d("MsgMgmt:Res", data);
                    // An empty array yields an empty list, which replaces any rows shown before.
                    JSONArray jsonArray = new JSONArray(data);

                    // The rows are built into a new list and handed over in one go, so a key
                    // missing from any element leaves the previous rows on screen.
                    ArrayList<message_date_class> dates = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        // Each element needs all ten keys, read as strings with getString.
                        date = jsonObject1.getString("Date");
                        day = jsonObject1.getString("Day");
                        voiceCount = jsonObject1.getString("VoiceCount");
                        voiceUnreadCount = jsonObject1.getString("VoiceUnreadCount");
                        imageCount = jsonObject1.getString("ImageCount");
                        imageUnreadCount = jsonObject1.getString("ImageUnreadCount");
                        pdfCount = jsonObject1.getString("PdfCount");
                        pdfUnreadCount = jsonObject1.getString("PdfUnreadCount");
                        smsCount = jsonObject1.getString("SmsCount");
                        smsUnreadCount = jsonObject1.getString("SmsUnreadCount");

                        dates.add(new message_date_class(date, day, voiceCount, voiceUnreadCount, imageCount, imageUnreadCount,
                                pdfCount, pdfUnreadCount, smsCount, smsUnreadCount));
                    }
                    dateList = dates;
                    dateAdapter.updateList(dateList);
                } catch (Exception e) {
                    Log.e("MsgMgmt:Exception", String.valueOf(e.getMessage()));
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                loadingDialog.hideDialog();
                // The message is the same for every failure, whatever the cause in t.
                alertDialog1("No Internet Connection");
                Log.d("MsgMgmt:Failure", t.toString());
            }
        });
    }

    /**
     * Uses the platform AlertDialog, which back and outside taps cannot dismiss; OK finishes the
     * activity.
     */
    private void alertDialog1(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alert");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_from_mgmnt);

        backButton = findViewById(R.id.imgback);
        recyclerView = findViewById(R.id.rvlist);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Built around the initial empty list; rows appear only after the first load started in
        // onResume.
        dateAdapter = new Message_datelistAdapter(dateList);
        recyclerView.setAdapter(dateAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the unread counts drop after the user has read a day's items.
        MessageFromManagementApi();
    }
}
