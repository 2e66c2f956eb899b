/*
 * Shows a list of voice messages for one date and type. onCreate sets up the list and title from
 * the RecieverCountdate_class passed under "TYPE", and every onResume posts that date and type,
 * with the stored member and organisation ids, to the server. The response array is turned into
 * Text_datewiseClass rows in messageList, which DateWise_VoiceAdapter displays. Failures, an
 * offline device and an empty result are reported through a non-cancelable alert.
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
import retrofit2.Response;

import vs.ca.letsreach.Adapter.DateWise_VoiceAdapter;
import vs.ca.letsreach.ModelClass.RecieverCountdate_class;
import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.ModelClass.Text_datewiseClass;
import vs.ca.letsreach.R;
import vs.ca.letsreach.rest.LetsReachClient;
import vs.ca.letsreach.rest.LetsReach_Interface;

public class GetDateWise_Voice extends AppCompatActivity {

    TextView titleTextView;

    RecyclerView messageRecyclerView;
    DateWise_VoiceAdapter messageAdapter;
    /**
     * Rows shown by the adapter; each non-empty response clears and refills this same list rather
     * than replacing it with a new one.
     */
    ArrayList<Text_datewiseClass> messageList = new ArrayList<>();

    RecieverCountdate_class receiverCountdate;
    /**
     * Type and date from the launching intent; the type is sent in the request and is also stamped
     * on every row built from the reply.
     */
    String messageType,filterDate;

    /**
     * Per-row scratch values, overwritten on each iteration of the response loop; after a response
     * they hold the last row's values.
     */
    String messageId, messageContent, messageDate, messageTime, messageDay, messageDescription;
    String memberId,organizationId,isAppRead,createdBy;

    /**
     * Runs on every resume. Ids come from shared preferences and the filter comes from the intent.
     * The loading dialog is shown before the network check and is hidden on each of the three
     * outcomes: offline, failure or response.
     */
    private void GetDateWise_VoiceApi()
    {
        memberId = SharedPreference_Class.getSH_Memeber_id(this);
        Log.d("ORG_ID",memberId);
        organizationId = SharedPreference_Class.getSH_Organization_id(this);
        Log.d("MGM_ID",organizationId);

        // The extra is read again here rather than relying on onCreate; a missing extra makes
        // getType throw before the dialog is shown.
        receiverCountdate = (RecieverCountdate_class)getIntent().getSerializableExtra("TYPE");
        messageType = receiverCountdate.getType();
        filterDate = receiverCountdate.getDate();


        // One dialog per request, so each reply hides its own even when a resume has sent
        // another request before it came.
        final ViewDialog loadingDialog =new ViewDialog(this);
        loadingDialog.showDialog();
        if (isNetworkConnected()) {
            // The base URL is read from preferences on every request and set before the client is
            // obtained.
            LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(this));
            LetsReach_Interface anInterface = LetsReachClient.getClient().create(LetsReach_Interface.class);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("Date",filterDate);
            jsonObject.addProperty("UserID",memberId);
            jsonObject.addProperty("Type",messageType);
            jsonObject.addProperty("OrganisationId",organizationId);

            retrofit2.Call<JsonArray> call1 = anInterface.GetDateWiseMsgForApp(jsonObject);
            // The call runs asynchronously; on Android, Retrofit delivers both callbacks on the
            // main thread, which lets them touch the dialog and views directly.
            call1.enqueue(new retrofit2.Callback<JsonArray>() {
                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    Log.e("Response Failure", "" + t.getMessage());
                    loadingDialog.hideDialog();
                    alert("Server Connection Failed");
                }
                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    loadingDialog.hideDialog();
                    try {
                        Log.d("URL", String.valueOf(response.code()));
                        // An error code has no body and shows the failure alert.
                        if (response.body() == null) {
                            alert("Server Connection Failed");
                            return;
                        }
                        Log.d("response", response.body().toString());
                        // The Gson array is turned into text and reparsed with org.json. getString
                        // on a missing key throws JSONException, which is only logged, so a
                        // malformed row ends handling with no alert and without reaching the
                        // adapter refresh.
                        JSONArray jsonArray = new JSONArray(response.body().toString());
                        if (jsonArray.length() > 0){
                            // Clearing first keeps resumes from stacking results: a date with 3
                            // messages fetched on two resumes shows 3 rows, not 6.
                            messageList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject c = jsonArray.getJSONObject(i);
                                messageId = c.getString("MessageId");
                                messageDay = c.getString("Day");
                                messageDate = c.getString("Date");
                                messageTime = c.getString("Time");
                                messageContent = c.getString("Content");
                                messageDescription = c.getString("Description");
                                createdBy = c.getString("CreatedBy");
                                isAppRead = c.getString("IsAppRead");

                                Log.d("appread", isAppRead);

                                Text_datewiseClass datewiseClass = new Text_datewiseClass(messageDate,messageDay,messageTime,messageContent,messageDescription,isAppRead,messageId,messageType
                                );
                                messageList.add(datewiseClass);
                            }

                            messageRecyclerView.setAdapter(messageAdapter);
                            messageAdapter.notifyDataSetChanged();

                        }
                        else {
                            alert("No Records has found");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            });

        }
        else {
            loadingDialog.hideDialog();
            alert("Check Internet Conncection");
        }

    }

    /**
     * Shows a modal alert with one OK button; because it is non-cancelable, back and outside taps
     * don't close it, only OK does.
     */
    private void alert(String msg)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alert");
        builder.setMessage(msg);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface arg0, int arg1)
            {
                builder.setCancelable(true);
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }
    /**
     * True whenever the system reports an active network, without asking whether that network is
     * actually connected.
     */
    private boolean isNetworkConnected()
    {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() != null);
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_date_wise__mesaage);

        ImageView imageView_back = findViewById(R.id.imgback);
        titleTextView = findViewById(R.id.actionbar_Text) ;

        imageView_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //Recycler View For Card View
        messageRecyclerView = findViewById(R.id.text_rvList) ;

        //Setting RecyclerView Layout Manager and Adapter
        messageRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        messageRecyclerView.setNestedScrollingEnabled(false);
        messageAdapter = new DateWise_VoiceAdapter(this,messageList);
        messageRecyclerView.setItemAnimator(new DefaultItemAnimator());
        messageRecyclerView.setAdapter(messageAdapter);
        messageAdapter.notifyDataSetChanged();

        receiverCountdate = (RecieverCountdate_class)getIntent().getSerializableExtra("TYPE");
        messageType = receiverCountdate.getType();
        filterDate = receiverCountdate.getDate();

        titleTextView.setText("VOICE");

    }

    @Override
    protected void onResume() {
        super.onResume();

        GetDateWise_VoiceApi();
    }
}
