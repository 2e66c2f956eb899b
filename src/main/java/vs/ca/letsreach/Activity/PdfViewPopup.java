/*
 * Shows a received PDF message's time, description and new label, reports the message as read when
 * it arrives unread, and opens the PDF URL in whatever app handles ACTION_VIEW for it. onCreate
 * reads everything from the launching intent. When PDF_APP_READ is "0", it calls appreadapi, which
 * posts the read status asynchronously while the external viewer is being started. A failed
 * read-status call shows an alert whose OK finishes this activity.
 */
package vs.ca.letsreach.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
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

public class PdfViewPopup extends AppCompatActivity {
    TextView timeTextView, newTextView,descriptionTextView;
    /**
     * All read from the launching intent in onCreate; messageId names the message whose read
     * status appreadapi reports.
     */
    String time, appRead, pdfUrl,description,messageId;
    WebView webView;
    ImageView backImageView;
    /**
     * orgId and userId are loaded from the management preferences inside appreadapi, not in
     * onCreate.
     */
    String orgId, userId;
    private ViewDialog viewDialog;
    ProgressDialog progressDialog;


    /**
     * Alert whose OK always finishes this activity; shown only when the read-status call fails.
     */
    private void alertDialog1(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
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
     * Sends OrgId, MessageID, UserId and the fixed Type PDF to the read-status endpoint behind a
     * progress dialog. Each reply element's result and resultMessage are read but nothing is kept
     * or shown, so the screen does not change on success. A parse error or a missing field is only
     * logged.
     */
    private void appreadapi() {

        orgId = SharedPreference_Class.getSH_Management_Org_id(this);
        Log.d("ORG_ID", orgId);
        userId = SharedPreference_Class.getSH_Management_id(this);

        viewDialog = new ViewDialog(this);
        viewDialog.showDialog();

        // The stored base URL is applied to the shared client before the service is created.
        LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(this));
        LetsReach_Interface apiService = LetsReachClient.getClient().create(LetsReach_Interface.class);

        //Creating a Request -body
        JsonObject requestObject = new JsonObject();
        requestObject.addProperty("OrgId", orgId);
        requestObject.addProperty("MessageID", messageId);
        requestObject.addProperty("UserId", userId);
        requestObject.addProperty("Type", "PDF");

        Call<JsonArray> call1 = apiService.AppReadStatus(requestObject);

        call1.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                viewDialog.hideDialog();
                Log.d("TextMsg:Code",response.code() + " - " + response.toString());
                // The body is logged only for 200 or 201; for other codes body is null, and the
                // parse below ends in the catch.
                if (response.code()==200 || response.code() == 201) {
                    Log.d("TextMsg:Res",response.body().toString());
                }

                try {

                    Log.d("FileResponse:Res", response.toString());
                    Log.d("Status Code - Response", response.code() + " - " + response.body());

                    JSONArray jsonArray = new JSONArray(response.body().toString());


                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            object.getString("result");
                            object.getString("resultMessage");

                        }

                    }

                } catch (Exception e) {
                    Log.e("TextMsg:Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                viewDialog.hideDialog();
                // No alert is shown on an activity that is already closing, because a dialog
                // cannot be shown on a finishing window.
                if (isFinishing()) return;
                alertDialog1("No Internet Connection");
                Log.d("TextMsg:Failure",t.toString());
            }
        });

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its view-inflation interceptors apply to this
        // screen.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view_popup);

        //All IDs
        timeTextView = findViewById(R.id.txt_time);
        newTextView = findViewById(R.id.txt_new);
        descriptionTextView = findViewById(R.id.txt_description);
        webView = findViewById(R.id.pdf_webview);
        backImageView = findViewById(R.id.imgback);


        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //Intent values
        time = getIntent().getStringExtra("PDF_TIME1");
        appRead = getIntent().getStringExtra("PDF_APP_READ");
        messageId=getIntent().getStringExtra("MSG_ID");
        Log.d("isappread_pdf", appRead);
        pdfUrl = getIntent().getStringExtra("PDF_CONTENT1");
        description=getIntent().getStringExtra("PDF_DESCRIPTION1");
        Log.d("description",description);


        // Only an unread message ("0") triggers the read-status call and shows the new label; any
        // other value hides the label. appRead and description must both be present in the intent,
        // since equals is called on them.
        if (appRead.equals("0")) {
            appreadapi();
            newTextView.setVisibility(View.VISIBLE);
        } else {
            newTextView.setVisibility(View.GONE);
        }

        // An empty description hides its text view rather than leaving a blank line.
        if(description.equals("")){
            descriptionTextView.setVisibility(View.GONE);
        }else {
            descriptionTextView.setVisibility(View.VISIBLE);
            descriptionTextView.setText(description);
        }



        timeTextView.setText(time);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading");
        progressDialog.setCancelable(false);

        // The PDF is handed to an external viewer. With FLAG_ACTIVITY_NEW_TASK,
        // FLAG_ACTIVITY_CLEAR_TASK clears any existing task the viewer would join, so the viewer
        // starts fresh instead of on top of an older document.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pdfUrl));
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(browserIntent);

    }
}
