/*
 * Shows the pending feedback items for the signed-in management user in a list. onCreate builds
 * the RecyclerView around an adapter given the feedBacks list. onResume calls GetFeedBacks each
 * time the screen comes to the front, so the list is refilled in place and the adapter notified.
 * GetFeedBacks posts the stored ids to the server and turns each result row into a
 * FeedBackManagement. Errors and empty replies go through alert, whose OK finishes the activity.
 */
package vs.ca.letsreach.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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

import vs.ca.letsreach.Adapter.ManagementFeedBackAdapter;
import vs.ca.letsreach.ModelClass.FeedBackManagement;
import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.R;
import vs.ca.letsreach.rest.LetsReachClient;
import vs.ca.letsreach.rest.LetsReach_Interface;

public class FeedBackManagementList extends AppCompatActivity {
    String orgId;
    String managementId;

    ViewDialog loadingDialog;
    TextView titleText;
    RecyclerView feedBackList;

    ManagementFeedBackAdapter feedBackAdapter;
    /**
     * Passed to the adapter in onCreate and refilled in place by GetFeedBacks, which then calls
     * notifyDataSetChanged instead of building a new adapter.
     */
    ArrayList<FeedBackManagement> feedBacks = new ArrayList<>();

    /**
     * Reloads the pending list, reading both ids from preferences again on each call. Without an
     * active network, only the connection notice is shown and no request is made.
     */
    private void GetFeedBacks() {
        managementId = SharedPreference_Class.getSH_Management_id(this);
        Log.d("ORG_ID", managementId);
        orgId = SharedPreference_Class.getSH_Management_Org_id(this);
        Log.d("MGM_ID", orgId);
        loadingDialog = new ViewDialog(this);
        loadingDialog.showDialog();

        if (isNetworkConnected()) {
            LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(this));
            LetsReach_Interface apiService =
                    LetsReachClient.getClient().create(LetsReach_Interface.class);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("user_id", managementId);
            jsonObject.addProperty("organisationid", orgId);
            // user_id carries the management id, organisationid the organisation id, and type asks
            // for pending items only.
            jsonObject.addProperty("type", "pending");
            Call<JsonArray> call = apiService.GetPendingFeedBackListForManagement(jsonObject);
            call.enqueue(new Callback<JsonArray>() {
                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    loadingDialog.hideDialog();
                    // A null body, as with a non-2xx reply, is reported as a connection failure
                    // before any parsing.
                    if (response.body() == null) {
                        alert("Server Connection Failed");
                        return;
                    }
                    try {
                        Log.d("URL", String.valueOf(response.code()));
                        Log.d("response", response.body().toString());
                        JSONArray array = new JSONArray(response.body().toString());
                        // The list is cleared only for a non-empty reply, so an empty reply leaves
                        // earlier rows in place while the notice is shown.
                        if (array.length() > 0) {
                            feedBacks.clear();

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                // A row whose result is 0 acts as a no-records marker: it shows
                                // the notice, whose OK closes the screen, instead of adding a row.
                                // Every other row must carry all nine string fields, or getString
                                // throws.
                                if (jsonObject.getInt("result") != 0) {

                                    String feedBackId = jsonObject.getString("feedback_id");
                                    String mobileNumber = jsonObject.getString("mobile_number");
                                    String Name = jsonObject.getString("name");
                                    String District = jsonObject.getString("district");
                                    String businessCardCorp = jsonObject.getString("bc_corporate");
                                    String Nature = jsonObject.getString("nature");
                                    String gender = jsonObject.getString("gender");
                                    String feedBackUrl = jsonObject.getString("feedback_url");
                                    String askedOn = jsonObject.getString("asked_on");

                                    FeedBackManagement feedBack = new FeedBackManagement(feedBackId, mobileNumber, Name, District, businessCardCorp
                                            , Nature, gender, feedBackUrl, askedOn);
                                    feedBacks.add(feedBack);
                                } else {
                                    alert("No Records has found");
                                }

                            }
                            // Setting the same adapter again and notifying it redraws the list
                            // from the refilled feedBacks.
                            feedBackList.setAdapter(feedBackAdapter);
                            feedBackAdapter.notifyDataSetChanged();
                        } else {
                            alert("No Records has found");
                        }
                    } catch (JSONException e) {
                        // A missing field or a malformed body ends here; only the stack trace is
                        // printed, and no dialog is shown.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    Log.e("Response Failure", "" + t.getMessage());
                    loadingDialog.hideDialog();
                    alert("Server Connection Failed");
                }
            });
        } else {
            alert("Check Internet Conncection");
        }

    }

    /**
     * Every notice on this screen ends it: OK finishes the activity, and the dialog cannot be
     * dismissed any other way.
     */
    private void alert(String message) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle("Alert"); // Name of the title bar of the alert.
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.setCancelable(true);
                finish();
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * True when the system reports any active network; it does not test whether the server can be
     * reached.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Only sets up the views; loading is left to onResume, which runs after this.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_date_wise__mesaage);
        ImageView imageBack = findViewById(R.id.imgback);
        titleText = findViewById(R.id.actionbar_Text);
        titleText.setText("Pending Feed Back");
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        orgId = SharedPreference_Class.getSH_Management_Org_id(this);
        feedBackList = findViewById(R.id.text_rvList);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(FeedBackManagementList.this);
        feedBackList.setLayoutManager(layoutManager);
        feedBackList.setNestedScrollingEnabled(false);
        // orgId is read here so that the adapter receives it when it is built, before GetFeedBacks
        // reads the field again.
        feedBackAdapter = new ManagementFeedBackAdapter(feedBacks, FeedBackManagementList.this,orgId);
        feedBackList.setItemAnimator(new DefaultItemAnimator());
        feedBackList.setAdapter(feedBackAdapter);
        feedBackAdapter.notifyDataSetChanged();
    }

    /**
     * Runs on first show and on every return to this screen, so the list is fetched again each
     * time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        GetFeedBacks();

    }
}
