/*
 * Shows one text message in a full-screen popup and, if the caller marks it as not yet read, tells
 * the server it has now been read. onCreate reads the message, its time, a read flag and the
 * message id from the launching intent, then fills the views. Only when the flag is "0" does it
 * show the new label and call appreadapi. appreadapi posts the read status in the background while
 * a progress indicator is shown. A network failure ends in an alert whose OK button closes the
 * popup.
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

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.R;
import vs.ca.letsreach.rest.LetsReachClient;
import vs.ca.letsreach.rest.LetsReach_Interface;

public class TextMessagePopup extends AppCompatActivity {

    /**
     * Views bound in onCreate; newView is visible only when the IS_APP_STATUS extra is "0".
     */
    TextView messageView, timeView, newView;
    ImageView backImage;
    /**
     * Values from intent extras and from preferences; orgId, managementId and messageId make up
     * the body of the read-status request.
     */
    String messageText, timeText, orgId, managementId, appStatus, messageId;
    ViewDialog progressDialog;

    /**
     * Shows a modal alert with the given text. It cannot be cancelled, so the user must press OK,
     * and OK also finishes this activity.
     */
    private void alertDialog1(String data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alert");
        builder.setMessage(data);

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
        // Wrapping the base context lets the ViewPump library take part in inflating every layout
        // this activity loads.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_text_message_popup);
        messageView = findViewById(R.id.txt_msg);
        timeView = findViewById(R.id.txt_time);
        newView = findViewById(R.id.txt_new);
        backImage = findViewById(R.id.imgback);

        messageText = getIntent().getStringExtra("TEXT_ITEM");
        timeText = getIntent().getStringExtra("TEXT_ITEM1");
        appStatus = getIntent().getStringExtra("IS_APP_STATUS");
        messageId = getIntent().getStringExtra("MSG_ID");


        // IS_APP_STATUS must be present in the intent, since a null here throws. The value "0"
        // reports the message as read and flags it as new; any other value just hides the label.
        if (appStatus.equals("0")) {
            appreadapi();
            newView.setVisibility(View.VISIBLE);
        } else {
            newView.setVisibility(View.GONE);
        }


        messageView.setText(messageText);
        timeView.setText(timeText);
        // The back arrow acts like the system back key.
        backImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Sends a read-status update of type SMS for messageId on behalf of the stored management
     * user. The call is asynchronous, so onCreate returns before the result arrives.
     */
    private void appreadapi() {
        orgId = SharedPreference_Class.getSH_Management_Org_id(this);
        Log.d("ORG_ID", orgId);
        managementId = SharedPreference_Class.getSH_Management_id(this);
        Log.d("MGM_ID", managementId);
        progressDialog = new ViewDialog(this);
        progressDialog.showDialog();
        // The base URL stored in preferences is applied before the client is fetched, so the
        // service is created against that URL.
        LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(this));


        LetsReach_Interface apiservice = LetsReachClient.getClient().create(LetsReach_Interface.class);

        JsonObject gsonObject = new JsonObject();
        gsonObject.addProperty("OrgId", orgId);
        gsonObject.addProperty("MessageID", messageId);
        gsonObject.addProperty("UserId", managementId);
        gsonObject.addProperty("Type", "SMS");
        apiservice.AppReadStatus(gsonObject).enqueue(new Callback<JsonArray>() {
            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                // Both callbacks hide the progress indicator before doing anything else.
                progressDialog.hideDialog();
                alertDialog1("No Internet Connection");
                Log.d("TextMsg:Failure", t.toString());
            }

            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                progressDialog.hideDialog();
                Log.d("TextMsg:Code", response.code() + " - " + response.toString());

                // Only 200 and 201 log the body; other codes still fall through to the parse
                // below.
                if (response.code() == 200 || response.code() == 201) {
                    Log.d("TextMsg:Res", response.body().toString());
                }
                try {
                    Log.d("FileResponse:Res", response.toString());
                    Log.d("Status Code - Response", response.code() + " - " + response.body());
                    // Retrofit leaves body() null for non-success codes, so this line then throws
                    // and the catch only logs it; the read status is not sent again.
                    JSONArray jsonArray = new JSONArray(response.body().toString());
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Each element must hold both result and resultMessage. A missing key
                            // throws JSONException, which ends the loop in the catch.
                            jsonObject.getString("result");
                            jsonObject.getString("resultMessage");
                        }
                    }
                } catch (Exception e) {
                    Log.e("TextMsg:Exception", e.getMessage());
                }
            }
        });
    }
}
