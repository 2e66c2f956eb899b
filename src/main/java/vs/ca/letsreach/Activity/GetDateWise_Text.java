/*
 * Shows the messages of one text-like type for one date. onCreate reads type and date from the
 * "TYPE" intent extra, titles the bar from the type and binds a RecyclerView to an adapter that
 * shares the messages list. Every onResume runs GetDateWiseText_Api, which shows a progress
 * dialog, rereads the extra and the stored ids, and posts them to the server. The returned JSON
 * array is parsed into that same list and the adapter is notified. No network, a failed call, a
 * reply with no body and an empty result each end in an alert instead.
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

import vs.ca.letsreach.Adapter.DateWise_Text_Adapter;
import vs.ca.letsreach.ModelClass.RecieverCountdate_class;
import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.ModelClass.Text_datewiseClass;
import vs.ca.letsreach.R;
import vs.ca.letsreach.rest.LetsReachClient;
import vs.ca.letsreach.rest.LetsReach_Interface;

public class GetDateWise_Text extends AppCompatActivity {
    RecyclerView recyclerView;
    DateWise_Text_Adapter adapter;
    /**
     * Shared with the adapter from onCreate on; replies clear and refill it in place so the
     * adapter's reference stays valid.
     */
    ArrayList<Text_datewiseClass> messages =  new ArrayList<>();
    String organizationId,memberId;

    /**
     * Scratch values reused for every element of a reply; type is also the value stamped on every
     * row and sent with the request.
     */
    String messageId,day,messageDate,time,content,description,createdBy,isAppRead,type;
    TextView actionBarText;
    RecieverCountdate_class receiver;
    String requestDate;

    /**
     * Method used to Get the API data's of Text Type Format
     */
    private void GetDateWiseText_Api() {

        // Ids come from shared preferences on each call, so stored changes apply at the next
        // resume.
        memberId= SharedPreference_Class.getSH_Memeber_id(this);
        Log.d("ORG_ID",memberId);
        organizationId=SharedPreference_Class.getSH_Organization_id(this);
        Log.d("MGM_ID",organizationId);

        // One dialog per request, so each reply hides its own even when a resume has sent
        // another request before it came.
        final ViewDialog viewDialog=new ViewDialog(this);
        viewDialog.showDialog();

        // The extra is reread before the network check, so type and date are refreshed even when
        // the call is skipped.
        receiver = (RecieverCountdate_class) getIntent().getSerializableExtra("TYPE");
        type = receiver.getType();
        requestDate = receiver.getDate();
        if (isNetworkConnected()) {

            // The base URL must be set before getClient, so the service created next targets the
            // stored address.
            LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(this));
            LetsReach_Interface apiService = LetsReachClient.getClient().create(LetsReach_Interface.class);

            // The request body holds four string properties, sent under exactly these keys.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("Date",requestDate );
            jsonObject.addProperty("UserID",memberId );
            jsonObject.addProperty("Type",type);
            jsonObject.addProperty("OrganisationId",organizationId);

            Call<JsonArray> call = apiService.GetDateWiseMsgForApp(jsonObject);
            // Retrofit on Android runs the request in the background and returns both callbacks on
            // the main thread, so the views below can be updated directly.
            call.enqueue(new Callback<JsonArray>() {
                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {

                    // Reached on transport errors or an unconvertible body; HTTP error codes
                    // arrive in onResponse.
                    Log.e("Response Failure",""+t.getMessage());
                    viewDialog.hideDialog();
                    alert("Server Connection Failed");
                }

                // Called for every HTTP reply, error codes included; an error code has no body and
                // shows the failure alert, and only a body that parses as a JSON array reaches the
                // loop.
                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    viewDialog.hideDialog();
                    JSONArray jsonArray = null;
                    try {
                        Log.d("URL",""+response.code());
                        if (response.body() == null) {
                            alert("Server Connection Failed");
                            return;
                        }
                        Log.d("response",response.body().toString());
                        // The Gson array is turned back into text and reparsed with org.json for
                        // per-field getString reads.
                        jsonArray = new JSONArray(response.body().toString());
                        // An empty array keeps the previous rows, skips the clear and only shows
                        // the alert.
                        if(jsonArray.length()>0) {
                            messages.clear();
                            for (int position = 0; position < jsonArray.length(); position++) {
                                // A missing key makes getString throw JSONException; the catch
                                // ends the loop early and skips the adapter refresh, leaving the
                                // rows added so far in the list.
                                JSONObject jsonobject = jsonArray.getJSONObject(position);

                                messageId=jsonobject.getString("MessageId");
                                day = jsonobject.getString("Day");
                                messageDate = jsonobject.getString("Date");
                                time = jsonobject.getString("Time");
                                content = jsonobject.getString("Content");
                                description= jsonobject.getString("Description");
                                createdBy = jsonobject.getString("CreatedBy");

                                isAppRead= jsonobject.getString("IsAppRead");
                                Log.d("appread",isAppRead);

                                // The arguments follow the model constructor's order: date, day,
                                // time, content, description, read flag, id and the screen's type.
                                Text_datewiseClass datewiseModelClass = new Text_datewiseClass(messageDate,day,time,content,description,isAppRead,messageId,type);

                                messages.add(datewiseModelClass);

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
     * The dialog is not cancelable, so the back button and outside touches leave it open until OK
     * is pressed.
     */
    private void alert(String message) {
        AlertDialog.Builder builder=new AlertDialog.Builder(GetDateWise_Text.this);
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
    * True when any active network exists; it says nothing about whether the server answers, which
    * is left to onFailure.
    */
   private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    /**
     * Wraps the base context so views inflated here go through ViewPump's interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_date_wise__mesaage);
        ImageView imageView = findViewById(R.id.imgback);
        actionBarText = findViewById(R.id.actionbar_Text);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerView = findViewById(R.id.text_rvList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        // This adapter takes the context first and then the list object it keeps reading.
        adapter = new DateWise_Text_Adapter(this,messages);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // The extra must be present under "TYPE", since getType is called on it straight away.
        receiver = (RecieverCountdate_class) getIntent().getSerializableExtra("TYPE");
        type = receiver.getType();
        requestDate = receiver.getDate();
       // The title defaults to "SMS"; the chain below only changes it for EVENT and NOTICEBOARD,
       // so any other type value still shows "SMS".
       actionBarText.setText("SMS");
        if(type.equals("SMS")) {
            actionBarText.setText("SMS");
        }else if(type.equals("EVENT")) {
            actionBarText.setText("EVENT");
        }else if (type.equals("NOTICEBOARD")) {
            actionBarText.setText("NOTICEBOARD");
        }

    }

    /**
     * Runs after onCreate and on every return to the screen, so the list is fetched again and
     * redrawn each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        GetDateWiseText_Api();

    }

}
