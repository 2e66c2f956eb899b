/*
 * Lists PDF-type messages for one date received through the intent. Each time the screen resumes,
 * the API call runs and posts the date, the stored management id as UserID, Type "PDF" and the
 * stored organisation id. Each object in the returned array becomes a MessageModel in
 * msgModelList. That list was handed to the adapter in onCreate and is refilled in place before
 * the adapter is notified. A failed call shows a dialog that closes the screen when confirmed.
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

import vs.ca.letsreach.Adapter.PdfCircularAdapter;
import vs.ca.letsreach.ModelClass.MessageModel;
import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.R;
import vs.ca.letsreach.rest.LetsReachClient;
import vs.ca.letsreach.rest.LetsReach_Interface;

public class PdfCircular extends AppCompatActivity {

    TextView titleText;
    ImageView backButton;
    RecyclerView messageRecyclerView;
    PdfCircularAdapter pdfAdapter;

    // Declaring variable
    String date,type = "PDF";

    /**
     * These act as scratch fields, overwritten for each array element while parsing.
     */
    String messageId,day,messageDate,time,content,description,createdBy,isAppRead;

    String organisationId;
    String managementId;


    /**
     * The same list object is handed to the adapter in onCreate. The API callback clears and
     * refills it in place and then notifies the adapter.
     */
    public ArrayList<MessageModel> msgModelList = new ArrayList<>();
    MessageModel currentMessage;
    ViewDialog loadingDialog;

    // Pdf api
    private void PdfCircularContentApi()
    {
        //GetOrg_id
        organisationId = SharedPreference_Class.getSH_Management_Org_id(PdfCircular.this);
        Log.d("ORG_ID_pdf",organisationId);

        //Get mgm_id
        managementId = SharedPreference_Class.getSH_Management_id(PdfCircular.this);
        Log.d("MGM_ID-pdf",managementId);

        //show Progress dialoq
        loadingDialog = new ViewDialog(PdfCircular.this);
        loadingDialog.showDialog();

        // The base URL is switched before getClient() builds the client, so the call targets the
        // server address stored in preferences.
        LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(PdfCircular.this));
        LetsReach_Interface apiService = LetsReachClient.getClient().create(LetsReach_Interface.class);

        //Get Date
        date = getIntent().getStringExtra("date");
        // The date comes from the "date" intent extra and is sent unchanged as Date.
        Log.d("dateset",date);

        JsonObject jsonObject=new JsonObject();
        // Example body: {"Date":"<extra>","UserID":"<management
        // id>","Type":"PDF","OrganisationId":"<org id>"}.
        jsonObject.addProperty("Date",date);
        jsonObject.addProperty("UserID",managementId);
        jsonObject.addProperty("Type",type);
        jsonObject.addProperty("OrganisationId",organisationId);
        Log.d("Request_",jsonObject.toString());

        apiService.GetDateWiseMsgForApp(jsonObject).enqueue(new Callback<JsonArray>() {
            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                loadingDialog.hideDialog();
                // A network failure hides the progress dialog and shows a dialog whose OK button
                // finishes the screen.
                alertDialog1("No Internet Connection");
                Log.d("TextMsg:Failure",t.toString());
            }

            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                loadingDialog.hideDialog();
                Log.d("TextMsg:Code", response.code() + " - " + response.toString());
                if (response.code() == 200 || response.code() == 201){
                    Log.d("TextMsg:Res",response.body().toString());
                }
                try{
                    Log.d("FileResponse:Res",response.toString());

                    Log.d("Status Code - Response", response.code() + " - " + String.valueOf(response.body()));

                    // For a non-2xx reply Retrofit's body() is null, so this line throws and the
                    // catch only logs.
                    JSONArray jsonArray1 = new JSONArray(response.body().toString());

                    // An empty array skips this block, so the list keeps whatever an earlier load
                    // put there and no message appears. As an example, three objects clear the
                    // list and leave it holding three MessageModels in response order.
                    if(jsonArray1.length() >0 ){
                        msgModelList.clear();
                        for(int i = 0; i< jsonArray1.length(); i++){
                            // getString throws if any of the eight keys is missing, jumping to the
                            // catch before notifyDataSetChanged runs.
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                            messageId = jsonObject1.getString("MessageId");
                            day = jsonObject1.getString("Day");
                            messageDate = jsonObject1.getString("Date");
                            time = jsonObject1.getString("Time");
                            content = jsonObject1.getString("Content");
                            description = jsonObject1.getString("Description");
                            createdBy = jsonObject1.getString("CreatedBy");
                            isAppRead = jsonObject1.getString("IsAppRead");

                            currentMessage = new MessageModel(messageId,day,messageDate,time,content,description,createdBy,isAppRead);
                            msgModelList.add(currentMessage);
                        }
                        pdfAdapter.notifyDataSetChanged();
                    }
                }
                catch (Exception ex){
                    Log.e("TextMsg:Exception",ex.getMessage());
                }
            }
        });
    }

    //Alert dialog that closes the screen
    private void alertDialog1(String Message) {
        // This uses the platform AlertDialog. It cannot be cancelled, so OK is the only way out,
        // and OK finishes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alert");
        builder.setMessage(Message);
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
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
        setContentView(R.layout.activity_message_from_mgmnt_content);

        backButton = findViewById(R.id.imgback);
        messageRecyclerView = findViewById(R.id.rvlist);
        titleText = findViewById(R.id.txt_title);
        titleText.setText("PDF");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Recycler
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        // Turning nested scrolling off lets an enclosing scrolling parent handle the scrolling.
        messageRecyclerView.setNestedScrollingEnabled(false);
        messageRecyclerView.setLayoutManager(linearLayoutManager);
        messageRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter starts with the empty list; the data arrives when onResume calls the API.
        pdfAdapter = new PdfCircularAdapter(msgModelList, this);
        messageRecyclerView.setAdapter(pdfAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on first display and every time the screen returns to the foreground, so the
        // list reloads and a new progress dialog appears each time.
        PdfCircularContentApi();
    }
}
