/*
 * Lists the PDF messages for one date. onCreate titles the screen "PDF" and binds a RecyclerView
 * to an adapter that shares the messages list, and each onResume calls DateWise_PDF_Api. That
 * method reads the ids from shared preferences, rereads type and date from the "TYPE" intent extra
 * and posts them to the server. The JSON array that returns is parsed into the same list object,
 * and the adapter is notified. Any alert raised here closes the activity once its OK button is
 * pressed.
 */
package vs.ca.letsreach.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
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

import vs.ca.letsreach.Adapter.DateWise_PDF_Adapter;
import vs.ca.letsreach.ModelClass.RecieverCountdate_class;
import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.ModelClass.Text_datewiseClass;
import vs.ca.letsreach.R;
import vs.ca.letsreach.rest.LetsReachClient;
import vs.ca.letsreach.rest.LetsReach_Interface;

public class GetDateWise_PDF extends AppCompatActivity {
    ImageView backButton ;
    RecyclerView recyclerView;
    DateWise_PDF_Adapter adapter;
    /**
     * Passed to the adapter in onCreate and afterwards only cleared and refilled, never replaced,
     * so the adapter keeps seeing the current rows.
     */
    ArrayList<Text_datewiseClass> messages =  new ArrayList<>();
    String memberId,organizationId;

    /**
     * Per-row scratch values overwritten for each array element; type is the one value shared by
     * every row and by the request.
     */
    String messageId,day,messageDate,time,content,description,createdBy,isAppRead,type;
    TextView actionBarText;
    RecieverCountdate_class receiver;
    String requestDate;

    /**
     * Method used to get the data's from the webservice
     */
    private void DateWise_PDF_Api() {
        // Read fresh on each request, so a change to the stored ids applies at the next resume.
        memberId= SharedPreference_Class.getSH_Memeber_id(this);
        Log.d("ORG_ID",memberId);
        organizationId=SharedPreference_Class.getSH_Organization_id(this);
        Log.d("MGM_ID",organizationId);

        // One dialog per request, so each reply hides its own even when a resume has sent
        // another request before it came.
        final ViewDialog viewDialog=new ViewDialog(this);
        viewDialog.showDialog();

        if (isNetworkConnected()) {
            // The base URL is set before the client is fetched, so the service created next uses
            // the stored address.
            LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(this));
            LetsReach_Interface apiService = LetsReachClient.getClient().create(LetsReach_Interface.class);

            // Re-read from the intent on every connected call, overwriting the values onCreate
            // stored.
            receiver = (RecieverCountdate_class) getIntent().getSerializableExtra("TYPE");
            type = receiver.getType();
            requestDate = receiver.getDate();

            // Four string properties make up the body that GetDateWiseMsgForApp sends.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("Date",requestDate );
            jsonObject.addProperty("UserID",memberId );
            jsonObject.addProperty("Type",type);
            jsonObject.addProperty("OrganisationId",organizationId);

            Call<JsonArray> call = apiService.GetDateWiseMsgForApp(jsonObject);
            // Retrofit on Android delivers these callbacks on the main thread, so views and
            // dialogs are changed without a thread switch.
            call.enqueue(new Callback<JsonArray>() {
                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    // Reached on transport errors or a body that cannot be converted; HTTP error
                    // codes arrive in onResponse instead.
                    viewDialog.hideDialog();
                    alertDialog1("No Internet Connection");
                    Log.d("TextMsg:Failure",t.toString());
                }

                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    viewDialog.hideDialog();
                    Log.d("TextMsg:Code",""+response.code()+" - "+response.toString());
                    // Only codes 200 and 201 log the body here; every other code falls through to
                    // the try block.
                    if(response.code()==200 || response.code()==201){
                        Log.d("TextMsg:Res",response.body().toString());
                    }

                    JSONArray jsonArray = null;
                    try {
                        Log.d("FileResponse:Res",response.toString());
                        Log.d("Status Code - Response",""+response.code() + " - " + response.body());
                        // For a reply with no body, such as an HTTP error code, these body() calls
                        // throw NullPointerException, which the catch below turns into a log line
                        // with no alert.
                        response.body().toString();
                        // The Gson array is serialized to text and reparsed with org.json for the
                        // per-field getString reads.
                        jsonArray = new JSONArray(response.body().toString());
                        // An empty array changes nothing: the old rows stay and no alert is shown.
                        if(jsonArray.length()>0) {
                            messages.clear();

                            for (int position = 0; position < jsonArray.length(); position++) {
                                // A missing key makes getString throw; the catch stops the loop,
                                // and the rows added so far are not announced to the adapter.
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

                                Text_datewiseClass datewiseModelClass = new Text_datewiseClass(messageDate,day,time,content,description,isAppRead,messageId,type);

                                  messages.add(datewiseModelClass);

                            }
                            // Notifying alone is enough here because the adapter already holds
                            // this list.
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        Log.e("TextMsg:Exception",e.getMessage());
                    }
                }
            });
        } else {
            alertDialog1("Check Internet Conncection");
        }
    }

    /**
     * Built on the platform AlertDialog and not cancelable; its OK button calls finish, so every
     * alert from this screen returns the user to the previous one.
     */
    private void alertDialog1(String message) {
        AlertDialog.Builder builder=new AlertDialog.Builder(GetDateWise_PDF.this);
        builder.setTitle("Alert");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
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
     * Checks only that some network is active; reachability problems show up later in onFailure.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null;
    }


    /**
     * Routes view inflation for this activity through ViewPump's wrapped context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_date_wise__mesaage);

        backButton = findViewById(R.id.imgback);
        actionBarText = findViewById(R.id.actionbar_Text);

        actionBarText.setText("PDF");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerView = findViewById(R.id.text_rvList);
        recyclerView.setLayoutManager(new LinearLayoutManager(GetDateWise_PDF.this));
        recyclerView.setNestedScrollingEnabled(false);
        // This adapter takes the context first, then the list it renders.
        adapter = new DateWise_PDF_Adapter(this,messages);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // The extra must be present, since getType is called on it at once.
        receiver = (RecieverCountdate_class) getIntent().getSerializableExtra("TYPE");
        type = receiver.getType();
        requestDate = receiver.getDate();

    }

    /**
     * Called after onCreate and on every return, so the list is fetched again each time the screen
     * comes to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();

        DateWise_PDF_Api();
    }

}
