/*
 * Member home screen: lists per-date, per-type counts of received items for the stored member and
 * organisation, with buttons that open the survey list, feedback and profile screens. onCreate
 * wires the views and creates MemberAdapter around dateList. onResume then calls
 * GetDateWiseMsgCount_Api, which checks connectivity, posts the ids to the server with Retrofit
 * and refills dateList from the returned JSON array. Failures and empty results are reported in a
 * modal alert. The feedback button shows only when a stored flag reads "true", and the screen sets
 * DialogsUtils.LoginAs to true, the value Management_homescreen sets to false.
 */
package vs.ca.letsreach.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vs.ca.letsreach.Adapter.MemberAdapter;
import vs.ca.letsreach.ModelClass.RecieverCountdate_class;
import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.R;
import vs.ca.letsreach.rest.LetsReachClient;
import vs.ca.letsreach.rest.LetsReach_Interface;
import vs.ca.letsreach.utility.DialogsUtils;

/**
 * Member home: the received items counted per date and type, fetched on every resume, and the way
 * to the member's survey, feedback and profile screens.
 */
public class Member_homescreen extends AppCompatActivity {

    RecyclerView recyclerView;
    MemberAdapter adapter;
    /**
     * The adapter holds this same list object, so refilling it and notifying the adapter is enough
     * to redraw.
     */
    ArrayList<RecieverCountdate_class> dateList = new ArrayList<>();
    ViewDialog viewDialog;
    TextView titleText;
    Button surveyButton, feedbackButton, profileButton;
    String memberId, organizationId, showFeedbackMenu;
    /**
     * Scratch values reused for each row while parsing.
     */
    String date, day, totalCount, unreadCount, type;

    private void GetDateWiseMsgCount_Api() {

        // Ids are read from preferences on every call, so a changed value is used on the next
        // resume.
        memberId = SharedPreference_Class.getSH_Memeber_id(this);
        Log.d("MEM_ID", memberId);
        organizationId = SharedPreference_Class.getSH_Organization_id(this);
        Log.d("ORG_ID", organizationId);

        // A new dialog is made on each call, and the callbacks below hide this one.
        viewDialog = new ViewDialog(this);

        // This only checks that an active network exists, not that the server answers; onFailure
        // covers an unreachable server.
        if (isNetworkConnected()) {
            viewDialog.showDialog();

            // The base URL is set before getClient, so the request goes to the server stored in
            // preferences.
            LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(this));
            LetsReach_Interface apiService = LetsReachClient.getClient().create(LetsReach_Interface.class);

            // Request body: {"UserID": member id, "OrganisationId": organisation id}.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("UserID", memberId);
            jsonObject.addProperty("OrganisationId", organizationId);

            Call<JsonArray> call = apiService.GetDateWiseMsgCountForApp(jsonObject);
            call.enqueue(new Callback<JsonArray>() {
                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    Log.e("Response Failure", "" + t.getMessage());
                    viewDialog.hideDialog();
                    alert("Server Connection Failed");
                }

                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    viewDialog.hideDialog();
                    try {
                        Log.d("URL", "" + response.code());
                        // A null body, for example on a non-2xx status, is reported as a failed
                        // connection, and nothing is parsed.
                        if (response.body() == null) {
                            alert("Server Connection Failed");
                            return;
                        }
                        Log.d("response", response.body().toString());
                        // The Gson array is parsed again with org.json through its string form.
                        JSONArray jsonArray = new JSONArray(response.body().toString());
                        // An empty array leaves dateList and the rows on screen unchanged and only
                        // shows the alert.
                        if (jsonArray.length() > 0) {
                            dateList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each element needs all five keys. A missing key throws
                                // JSONException after the list has been cleared; the exception
                                // ends the loop, skips the notify and is only printed.
                                JSONObject jsonobject = jsonArray.getJSONObject(i);

                                date = jsonobject.getString("Date");
                                day = jsonobject.getString("Day");
                                totalCount = jsonobject.getString("TotalCount");
                                unreadCount = jsonobject.getString("UnreadCount");
                                type = jsonobject.getString("Type");

                                RecieverCountdate_class countdate_class = new RecieverCountdate_class(date, day, totalCount, unreadCount, type);
                                dateList.add(countdate_class);
                            }
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            alert("No Records has found");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            viewDialog.hideDialog();
            alert("Check Internet Conncection");
        }
    }

    /**
     * Modal alert: setCancelable(false) means only OK closes it, and OK does nothing else.
     */
    private void alert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Member_homescreen.this);
        builder.setTitle("Alert");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active, so any active network counts as
        // connected.
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_homescreen);

        DialogsUtils.LoginAs = true;

        titleText = findViewById(R.id.actionbar_Text);
        surveyButton = findViewById(R.id.btn_survey);
        feedbackButton = findViewById(R.id.btn_feedback);
        profileButton = findViewById(R.id.btn_profile);
        recyclerView = findViewById(R.id.recycler_view);

        titleText.setText(SharedPreference_Class.getSH_Memeber_OrganisationName(Member_homescreen.this));

        showFeedbackMenu = SharedPreference_Class.getSH_MemberShowFeedBackMenu(Member_homescreen.this);
        Log.d("showFeedbackMember", showFeedbackMenu);
        // Any casing of "true" shows the button. Other values hide it with GONE, which also frees
        // its space. The stored value must be non-null for both the log and the comparison.
        if (showFeedbackMenu.equalsIgnoreCase("true")) {
            feedbackButton.setVisibility(View.VISIBLE);
        } else {
            feedbackButton.setVisibility(View.GONE);
        }

        surveyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Member_homescreen.this, SurveyList.class);
                startActivity(intent);
            }
        });

        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Member_homescreen.this, FeedbackActivity.class);
                startActivity(intent);
            }
        });

        profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Member_homescreen.this, ProfileActivity.class);
                startActivity(intent);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts with the empty list, and the callback in GetDateWiseMsgCount_Api
        // fills it later.
        adapter = new MemberAdapter(Member_homescreen.this, dateList);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first start, right after onCreate has created the adapter that the callback
        // fills.
        GetDateWiseMsgCount_Api();
    }
}
