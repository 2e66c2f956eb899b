/*
 * Two text watchers keep the character counter and the Send button in step with what is typed.
 * Pressing Send opens a Yes/No confirmation, and only Yes calls noticeboardapi. That method reads
 * both fields again, adds the stored organisation and management ids to a JSON body, and posts it
 * asynchronously through the shared Retrofit client. The first object of the JSON array reply
 * supplies resultMessage, shown in a dialog whose OK finishes the activity. A connection failure
 * shows a dialog that leaves the composer open for another try.
 */
package vs.ca.letsreach.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * Screen for composing a notice (title and content) and posting it to the whole organisation.
 * ListOfGroup has no notice board branch, so the List button is hidden.
 */
public class NoticeBoard extends AppCompatActivity {
    Button sendButton, listButton;
    TextView titleText, countView;
    ImageView imageBack;
    EditText titleEdit, messageEdit;

    String orgId;
    String managementId;
    String noticeTitle;
    String noticeBody;
    /**
     * Sent as isEntireOrganisation and never changed here, so every notice carries "T" together
     * with the empty groupCode below.
     */
    String isEntireOrganisation = "T";
    String groupCode = "";
    /**
     * Created anew in each noticeboardapi call and hidden in both callbacks, so the spinner closes
     * on a reply and on a failure.
     */
    ViewDialog loadingDialog;
    /**
     * Filled from the first reply object; resultMessage is the text alertDialog1 shows.
     */
    String resultMessage, result;

    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPump wraps the base context so its inflation interceptors apply to every view this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Attached only to the content field, so the title's length is not counted. Example: 10
     * characters of content shows 450.
     */
    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows how many of 460 characters remain, as TextMessage does.
            countView.setText("" + (460 - s.length()));
        }

        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Enables Send only when both title and content are non-empty.
     */
    public void enableSubmitIfReady() {
        noticeTitle = titleEdit.getText().toString();
        noticeBody = messageEdit.getText().toString();
        // Whitespace counts as content: a title of one space with a one-letter body enables Send.
        if (noticeBody.length() > 0 && noticeTitle.length() > 0) {
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
        }
    }

    /**
     * Registered on both fields, so an edit to either one re-checks the pair. It runs in
     * afterTextChanged, when getText already returns the new text.
     */
    private final TextWatcher ButtonEnable = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            enableSubmitIfReady();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise find
        // nothing.
        setContentView(R.layout.activity_notice_board);
        imageBack = findViewById(R.id.imgback);
        sendButton = findViewById(R.id.btnsendall);
        listButton = findViewById(R.id.btnlist);
        titleText = findViewById(R.id.activity_title);
        titleEdit = findViewById(R.id.txtTitle);
        messageEdit = findViewById(R.id.txtmessage);
        countView = findViewById(R.id.msgcount);

        titleEdit.setHint("Type Notice Title");
        messageEdit.setHint("Type Notice Content here");
        titleText.setText("Notice Board");
        titleEdit.setVisibility(View.VISIBLE);
        // Notices go to the whole organisation only.
        listButton.setVisibility(View.GONE);

        // Both ids must already be stored, because Log.d rejects a null message and onCreate would
        // stop here. They are read once and reused on every send.
        orgId = SharedPreference_Class.getSH_Management_Org_id(this);
        Log.d("ORG_ID", orgId);
        managementId = SharedPreference_Class.getSH_Management_id(this);
        Log.d("MGM_ID", managementId);

        // The counter and the enable check are separate watchers on the same field; both see the
        // text after the edit.
        messageEdit.addTextChangedListener(mTextEditorWatcher);
        messageEdit.addTextChangedListener(ButtonEnable);
        titleEdit.addTextChangedListener(ButtonEnable);
        // The back image goes through onBackPressed, so it behaves the same as the system back
        // button.
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Send never posts directly; it only asks for confirmation first.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert("Are You Sure ! Do You Want to Send ? ");
            }
        });
    }

    private void alert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alert");
        builder.setMessage(message);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                noticeboardapi();
            }
        });
        // No only lets the dialog dismiss itself, keeping the typed text for further editing.
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // Not cancelable, so back or an outside tap cannot close it and the user must choose Yes
        // or No.
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * Used for connection failures; OK only closes the dialog, unlike alertDialog1, which finishes
     * the activity.
     */
    private void alert1(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alert");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    private void noticeboardapi() {
        loadingDialog = new ViewDialog(this);
        loadingDialog.showDialog();
        // The fields are read again at send time so the body holds exactly what was on screen when
        // Yes was tapped.
        noticeTitle = titleEdit.getText().toString();
        noticeBody = messageEdit.getText().toString();

        // The base URL is set from the stored value before getClient is called, so the service is
        // created for that server.
        LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(this));
        LetsReach_Interface apiService =
                LetsReachClient.getClient().create(LetsReach_Interface.class);
        // Key spelling is per endpoint: this body uses OrganisationId, while ResponseFragment
        // sends OrganisationID.
        JsonObject postData = new JsonObject();
        postData.addProperty("OrganisationId", orgId);
        postData.addProperty("ManagementID", managementId);
        postData.addProperty("NoticeTitle", noticeTitle);
        postData.addProperty("NoticeBody", noticeBody);
        postData.addProperty("isEntireOrganisation", isEntireOrganisation);
        postData.addProperty("GrpCode", groupCode);

        Log.d("noticeboard:req", postData.toString());
        Call<JsonArray> call = apiService.ManageNoticeBoard(postData);

        // Retrofit runs the request off the main thread and delivers both callbacks on the main
        // thread, so they can show dialogs.
        call.enqueue(new Callback<JsonArray>() {
                         @Override
                         public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                             Log.d("Response", response.toString());
                             // Hidden before parsing, so a parse error still removes the spinner.
                             loadingDialog.hideDialog();
                             try {
                                 Log.d("Status Code - Response", response.code() + " - " + response.body());

                                 // The Gson array is turned into text and parsed again with
                                 // org.json. A null body, as Retrofit gives for an error status,
                                 // throws here and is only logged, so no dialog appears and the
                                 // composer stays open.
                                 String responseString = response.body().toString();
                                 JSONArray jsonArray = new JSONArray(responseString);
                                 // An empty array shows nothing and keeps the screen open; only
                                 // the first element is read even if more arrive.
                                 if (jsonArray.length() > 0) {
                                     JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                                     // getString throws if the key is missing, and the catch below
                                     // only logs it.
                                     result = jsonObject1.getString("result");
                                     resultMessage = jsonObject1.getString("resultMessage");
                                     alertDialog1(resultMessage);
                                 }
                                 Log.d("Server Response", responseString);

                             } catch (Exception e) {
                                 Log.e("Response Exception", e.getMessage());
                             }
                         }

                         @Override
                         public void onFailure(Call<JsonArray> call, Throwable t) {
                             // The spinner is hidden before the failure dialog, so the two never
                             // show together.
                             loadingDialog.hideDialog();
                             Log.e("Response Failure", t.getMessage());
                             alert1("Server Connection Failed");
                         }
                     }
        );
    }

    private void alertDialog1(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alert");
        builder.setMessage(msg);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes the composer after any server result.
                finish();
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }
}
