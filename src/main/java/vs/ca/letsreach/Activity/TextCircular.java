/*
 * Shows the SMS-type messages sent on one date, taken from the "date" intent extra, and opens a
 * tapped message in TextMessagePopup. TextCircularContentApi posts the date, management user id,
 * type and organisation id to the date-wise message endpoint. It then rebuilds msgModelList, which
 * the adapter renders. The fetch runs from onCreate and again on each onResume. A transport
 * failure shows an alert whose OK closes the screen.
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

import vs.ca.letsreach.Adapter.TextCircularadapter;
import vs.ca.letsreach.Interface.OnMsgItemClickListener;
import vs.ca.letsreach.ModelClass.MessageModel;
import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.R;
import vs.ca.letsreach.rest.LetsReachClient;
import vs.ca.letsreach.rest.LetsReach_Interface;

public class TextCircular extends AppCompatActivity {

    ImageView backButton;
    TextCircularadapter adapter;
    RecyclerView recyclerView;
    TextView titleText;

    /**
     * Shared with the adapter by reference; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing it.
     */
    public ArrayList<MessageModel> msgModelList = new ArrayList<MessageModel>();

    ViewDialog loadingDialog;

    /**
     * Most of these are scratch fields that are overwritten for every entry while parsing, so
     * after a fetch they hold the last entry's values. messageType fixes the Type filter sent to
     * the server.
     */
    String messageId,day,dateValue,time,content,description,createdBy,isAppRead,organizationId,managementId,date,messageType="SMS";
/**
 * A snapshot of msgModelList taken after each non-empty fetch; it is a separate list, so later
 * clearing of msgModelList does not empty it.
 */
ArrayList<MessageModel> messagesCopy;

    MessageModel currentMessage;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_from_mgmnt_content);
        backButton = findViewById(R.id.imgback);
        recyclerView = findViewById(R.id.rvlist);
        titleText=findViewById(R.id.txt_title);
        backButton.setOnClickListener(v -> onBackPressed());

        RecyclerView.LayoutManager mLayoutManager =  new LinearLayoutManager(getApplicationContext());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

            // The click listener packs the tapped message's content, time, read flag and id into
            // extras for the popup.
            adapter =  new TextCircularadapter(msgModelList, TextCircular.this, new OnMsgItemClickListener() {
                @Override
                public void onMsgItemClick(MessageModel item) {

                    Intent intent= new Intent(TextCircular.this,TextMessagePopup.class);
                    intent.putExtra("TEXT_ITEM",item.getMsgContent());
                    intent.putExtra("TEXT_ITEM1",item.getMsgTime());
                    intent.putExtra("IS_APP_STATUS",item.getStrIsAppRead());
                    intent.putExtra("MSG_ID",item.getMsgID());
                    // Records the tapped message id on the activity before the popup starts.
                    selectedMessageId = item.getMsgID();
                    startActivity(intent);

                }
            });

        recyclerView.setAdapter(adapter);
        TextCircularContentApi();

    }

    String selectedMessageId;

    @Override
    protected void onResume() {
        super.onResume();
        // The first fetch in onCreate has already created loadingDialog; this hides that run's
        // dialog before another fetch shows a new one.
        loadingDialog.hideDialog();
        TextCircularContentApi();
    }

    private void TextCircularContentApi() {
        organizationId = SharedPreference_Class.getSH_Management_Org_id(this);
        Log.d("ORG_ID",organizationId);
        managementId = SharedPreference_Class.getSH_Management_id(this);
        Log.d("MGM_ID",managementId);

        loadingDialog = new ViewDialog(this);
        loadingDialog.showDialog();

            // No connectivity check comes before the request; without a network the call ends in
            // onFailure.
            LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(this));
            LetsReach_Interface service = LetsReachClient.getClient().create(LetsReach_Interface.class);

            // The date is read from the launching intent on every fetch, so the activity must be
            // started with a "date" extra.
            date = getIntent().getStringExtra("date");
            Log.d("dateset",date);

            JsonObject object = new JsonObject();
            // Keys, including the mixed casing of UserID and OrganisationId, must match the
            // server's field names.
            object.addProperty("Date",date);
            object.addProperty("UserID",managementId);
            object.addProperty("Type",messageType);
            object.addProperty("OrganisationId",organizationId);

            Call<JsonArray> call1 = service.GetDateWiseMsgForApp(object);
            call1.enqueue(new Callback<JsonArray>() {
                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    loadingDialog.hideDialog();
                    Log.d("TextMsg:Code",response.code()+" - "+response.toString());

                    if (response.code() == 200 || response.code() == 201) {
                        Log.d("TextMsg:Res", response.body().toString());
                    }
                    try {
                        Log.d("FileResponse:Res",response.toString());
                        Log.d("Status Code - Response",response.code() +" - "+String.valueOf(response.body()));

                                    // A missing body or a missing field throws, and the catch only
                                    // logs it. Rows parsed before the failure stay in the cleared
                                    // list, but notifyDataSetChanged is not reached.
                                    JSONArray jsonarray = new JSONArray(response.body().toString());
                                    // An empty array leaves the previous rows in place and shows
                                    // no message.
                                    if(jsonarray.length()>0) {
                                        msgModelList.clear();
                                        for (int i = 0; i < jsonarray.length(); i++) {
                                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                                            messageId = jsonobject.getString("MessageId");
                                            day = jsonobject.getString("Day");
                                            dateValue = jsonobject.getString("Date");
                                            time = jsonobject.getString("Time");
                                            content = jsonobject.getString("Content");
                                            description = jsonobject.getString("Description");
                                            createdBy = jsonobject.getString("CreatedBy");
                                            isAppRead = jsonobject.getString("IsAppRead");

                                            // All eight fields are read with getString, so each
                                            // one must be present in every entry.
                                            currentMessage =new MessageModel(messageId,day,dateValue, time,content, description,createdBy, isAppRead);
                                            msgModelList.add(currentMessage);
                                        }

                                        messagesCopy = new ArrayList<>();
                                        messagesCopy.addAll(msgModelList);

                                        // A single notification after the loop redraws all rows at
                                        // once.
                                        adapter.notifyDataSetChanged();
                                    }
                                }catch (Exception e) {
                                    Log.e("TextMsg:Exception",e.getMessage());
                                }
                }

                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    loadingDialog.hideDialog();
                    // Every transport failure is reported as no connection, and OK in alertDialog1
                    // finishes the activity.
                    alertDialog1("No Internet Connection");
                    Log.d("TextMsg:Failure",t.toString());
                }
            });


    }

    /**
     * Not cancelable; its only button closes this screen.
     */
    private void alertDialog1(String s) {
        final AlertDialog.Builder adb = new AlertDialog.Builder(TextCircular.this);
        adb.setTitle("Alert");
        adb.setMessage(s);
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
