/*
 * Shows one PDF message passed under "PDF": its time, an optional description and a "new" label,
 * then hands the PDF URL to whatever app handles ACTION_VIEW. When the read flag is "0", onCreate
 * also calls AppReadStatus_Api, which reports the message as read and hides its loading dialog
 * when done. The request starts before the external viewer is launched, so its callbacks may run
 * while the viewer is in front; they check isFinishing before alerting.
 */
package vs.ca.letsreach.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.ModelClass.Text_datewiseClass;
import vs.ca.letsreach.R;
import vs.ca.letsreach.rest.LetsReachClient;
import vs.ca.letsreach.rest.LetsReach_Interface;

public class GetPDF_POPUP extends AppCompatActivity {
    TextView timeTextView, newTextView, descriptionTextView;
    WebView pdfWebView;
    ImageView backButton;
    Text_datewiseClass selectedItem;
    String messageTime,messageContent,messageId,messageDescription,isAppRead,organizationId,memberId;
    /**
     * Loading dialog of the read-status request; the callbacks hide it before anything else, even
     * when the activity is finishing.
     */
    ViewDialog loadingDialog;
    private ProgressDialog progressDialog;


    /**
     * Type is fixed to "PDF". When offline, nothing is sent, no alert is shown and the loading dialog
     * is hidden again.
     */
    private void AppReadStatus_Api(){

        memberId = SharedPreference_Class.getSH_Memeber_id(this);
        Log.d("ORG_ID",memberId);
        organizationId = SharedPreference_Class.getSH_Organization_id(this);
        Log.d("MGM_ID",organizationId);

        loadingDialog =new ViewDialog(this);
        loadingDialog.showDialog();
        if (isNetworkConnected()) {
            LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(this));
            LetsReach_Interface anInterface = LetsReachClient.getClient().create(LetsReach_Interface.class);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("OrgId", organizationId);
            jsonObject.addProperty("UserId", memberId);
            jsonObject.addProperty("MessageID", messageId);
            jsonObject.addProperty("Type", "PDF");

            retrofit2.Call<JsonArray> call1 = anInterface.AppReadStatus(jsonObject);
            call1.enqueue(new retrofit2.Callback<JsonArray>() {
                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    loadingDialog.hideDialog();
                    Log.e("Response Failure", "" + t.getMessage());
                    // Hiding comes before this check, so the dialog is closed in every case; the
                    // alert is skipped once the activity is finishing, since its window is going
                    // away.
                    if (isFinishing()) return;
                    alert("Server Connection Failed");
                }

                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {


                    loadingDialog.hideDialog();
                    // Same check for replies: once the activity is closing, the reply isn't parsed
                    // and no alert is shown.
                    if (isFinishing()) return;
                    try {
                        Log.d("customer:code-res", response.code() + " - " + response.toString());
                        // Only 200 and 201 count as success; on success nothing on screen changes,
                        // and other codes show the failure alert.
                        if (response.code() == 200 || response.code() == 201) {
                            Log.d("Response", response.body().toString());

                            // A body that isn't an array, or a first element missing either key,
                            // throws JSONException, which is only logged.
                            JSONArray jsonArray = new JSONArray(response.body().toString());
                            if (jsonArray.length() > 0){
                                JSONObject c = jsonArray.getJSONObject(0);
                                c.getString("result");
                                c.getString("resultMessage");
                            }

                        }
                        else{
                            alert("Server Conncection Failed");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

        }
        else {
            loadingDialog.hideDialog();
        }

    }

    /**
     * Shows a modal alert that closes only through its OK button, since it is non-cancelable.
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
     * True when the system reports any active network; the connection state itself isn't checked.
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
        setContentView(R.layout.activity_pdf_popup);

        timeTextView = findViewById(R.id.txt_time);
        newTextView = findViewById(R.id.txt_new);
        descriptionTextView = findViewById(R.id.txt_description);
        pdfWebView = findViewById(R.id.pdf_webview);
        backButton = findViewById(R.id.imgback);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        selectedItem = (Text_datewiseClass)getIntent().getSerializableExtra("PDF");
        messageTime = selectedItem.getTime();
        messageContent = selectedItem.getContent();
        isAppRead = selectedItem.getIsAppRead();
        messageId = selectedItem.getMessageId();
        messageDescription = selectedItem.getDescription();

        timeTextView.setText(messageTime);
        // Only the exact string "0" marks the message unread and starts the read-status request;
        // any other value hides the label.
        if (isAppRead.equals("0")){
            newTextView.setVisibility(View.VISIBLE);
            AppReadStatus_Api();
        }
        else {
            newTextView.setVisibility(View.GONE);
        }
        if (messageDescription.equals("")){
            descriptionTextView.setVisibility(View.GONE);

        }
        else {
            descriptionTextView.setVisibility(View.VISIBLE);
            descriptionTextView.setText(messageDescription);
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading");
        progressDialog.setCancelable(false);

        // The PDF is opened in an external viewer
        Intent in=new Intent(Intent.ACTION_VIEW, Uri.parse(messageContent));
        // NEW_TASK together with CLEAR_TASK clears the task the viewer starts in before it
        // launches, and CLEAR_TOP removes activities above an existing instance of the target.
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(in);


    }
}
