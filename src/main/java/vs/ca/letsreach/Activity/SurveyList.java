/*
 * Lists the surveys sent to the signed-in member and fetches them fresh when the screen opens.
 * surveylist_api reads the member and organisation ids from shared preferences and posts them to
 * the survey list endpoint. On reply it rebuilds the surveys list that the adapter displays. It
 * runs once from onCreate and again on every onResume, and each run shows its own loading dialog.
 * Problems are shown as alert dialogs, and those built by alert1 close the activity when OK is
 * pressed.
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

import vs.ca.letsreach.Adapter.SurveyList_ReceiverAdapter;
import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.ModelClass.Survey_receiverClass;
import vs.ca.letsreach.R;
import vs.ca.letsreach.rest.LetsReachClient;
import vs.ca.letsreach.rest.LetsReach_Interface;

public class SurveyList extends AppCompatActivity{

    SurveyList_ReceiverAdapter adapter;
    /**
     * Shared with the adapter by reference; it is cleared and refilled in place so the adapter
     * sees the new rows.
     */
    ArrayList<Survey_receiverClass> surveys = new ArrayList<>();
    String memberId,organizationId;
    /**
     * Replaced by every surveylist_api call, so only the latest dialog is reachable from this
     * field.
     */
    ViewDialog loadingDialog;
    RecyclerView recyclerView;
    ImageView backButton;
    TextView titleText;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recyclerview_memberscreen);

        recyclerView = findViewById(R.id.recycler_view);
        titleText = findViewById(R.id.actionbar_Text);
        backButton = findViewById(R.id.imgback);

        titleText.setText("Survey");

        backButton.setOnClickListener(v -> onBackPressed());

        adapter = new SurveyList_ReceiverAdapter(surveys,SurveyList.this);
        recyclerView.setNestedScrollingEnabled(false);

        RecyclerView.LayoutManager mLayoutManager =  new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        surveylist_api();
    }

    @Override
    public void onResume() {
        // onCreate has already run surveylist_api, so the field is set here; this hides the
        // earlier run's dialog before the new fetch shows another.
        loadingDialog.hideDialog();
        super.onResume();
        surveylist_api();
    }

    public void surveylist_api(){
        memberId = SharedPreference_Class.getSH_Memeber_id(SurveyList.this);
        Log.d("ORG_ID", memberId);
        organizationId = SharedPreference_Class.getSH_Organization_id(SurveyList.this);
        Log.d("MGM_ID",organizationId);

        loadingDialog = new ViewDialog(SurveyList.this);
        loadingDialog.showDialog();

        // Without an active network the request is skipped and an alert is shown whose OK leaves
        // the activity open.
        if(isNetworkConnected()){
            // The base URL is read from preferences on each call and applied before the service is
            // created, so requests go to the stored server.
            LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(this));
            LetsReach_Interface service = LetsReachClient.getClient().create(LetsReach_Interface.class);

            JsonObject object = new JsonObject();
            // Keys and their casing must match the field names the server reads.
            object.addProperty("OrganisationID",organizationId );
            object.addProperty("UserID",memberId);
            Call<JsonArray> call1 = service.surveylist_receiver(object);
            call1.enqueue(new Callback<JsonArray>() {
                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    Log.d("URL_API",String.valueOf(response.code()));
                    if (response.code() == 200 || response.code() == 201) {
                        Log.d("Survey_Response",response.body().toString());
                    }
                    loadingDialog.hideDialog();

                    try {
                        // The body is re-serialised and parsed with org.json; a missing body or a
                        // missing field throws, and the catch below only logs it, leaving the list
                        // as it was.
                        JSONArray jsonarray = new JSONArray(response.body().toString());
                        // An empty array means no surveys: the alert's OK closes the screen, and
                        // the old rows are not cleared.
                        if(jsonarray.length()>0) {
                            surveys.clear();
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject jsonobject = jsonarray.getJSONObject(i);
                                String result = jsonobject.getString("result");
                                String resultMessage = jsonobject.getString("SurveyName");
                                // Each entry carries its own result flag: "1" adds a row, and any
                                // other value shows SurveyName as a closing alert. For example, a
                                // reply with entries flagged 1 and then 0 adds one row and then
                                // shows the alert.
                                if (result.equals("1")) {

                                    String id = jsonobject.getString("SurveyId");
                                    String description = jsonobject.getString("SurveyDescription");
                                    surveys.add(new Survey_receiverClass(id,resultMessage,description));
                                    adapter.notifyDataSetChanged();
                                } else {
                                    alert1(resultMessage);
                                }
                            }
                        }else {
                            alert1("No Records Found");
                        }
                    }catch (Exception e) {
                        Log.e("Exception",e.getMessage());
                    }
                }

                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    loadingDialog.hideDialog();
                    // Every transport failure is reported as a connectivity problem, whatever its
                    // cause.
                    alert("Check Internet Connection");
                    Log.d("Response Failure",t.toString());
                }
            });



        }else {
            loadingDialog.hideDialog();
            alert("Check Internet Connection");
        }
    }

    /**
     * The dialog cannot be cancelled, so only OK dismisses it; the activity stays open, unlike
     * with alert1.
     */
    private void alert(String s) {
        final AlertDialog.Builder adb = new AlertDialog.Builder(SurveyList.this);
        adb.setTitle("Alert");
        adb.setMessage(s);
        adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                adb.setCancelable(true);
            }
        });
        adb.setCancelable(false);
        AlertDialog alert = adb.create();
        alert.show();
    }

    // check whether network is there or not
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // True whenever an active network is reported, even if the server cannot be reached
        // through it.
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Not cancelable; OK finishes the activity and ends the survey list screen.
     */
    private void alert1(String message) {
        final AlertDialog.Builder adb = new AlertDialog.Builder(SurveyList.this);
        adb.setTitle("Alert");
        adb.setMessage(message);
        adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        adb.setCancelable(false);
        AlertDialog alert = adb.create();
        alert.show();
    }
}
