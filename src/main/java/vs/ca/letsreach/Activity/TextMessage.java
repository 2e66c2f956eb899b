/*
 * Lets a manager type an SMS text and either send it to the whole organisation or pass it to
 * ListOfGroup to pick recipients. Editing the text updates a remaining-character counter and
 * enables both buttons only while the text is non-empty. Send all asks for confirmation, and only
 * the Yes answer calls TextMessageApi, which posts the organisation id, management id and text and
 * reports the server's reply. Alerts shown through alert close the activity on OK, including the
 * one for an empty message.
 */
package vs.ca.letsreach.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.R;
import vs.ca.letsreach.rest.LetsReachClient;
import vs.ca.letsreach.rest.LetsReach_Interface;

public class TextMessage extends AppCompatActivity {

    Button sendAllButton, listButton;
    ImageView backButton;
    EditText messageInput;
    EditText titleInput;
    TextView activityTitle;
    String organizationId, managementId, messageText;
    ViewDialog loadingDialog;
    TextView msgCount;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_board);

        sendAllButton = findViewById(R.id.btnsendall);
        listButton = findViewById(R.id.btnlist);
        backButton = findViewById(R.id.imgback);
        messageInput = findViewById(R.id.txtmessage);
        titleInput = findViewById(R.id.txtTitle);
        msgCount = findViewById(R.id.msgcount);
        activityTitle = findViewById(R.id.activity_title);

        // The title field is hidden, so only the message field is used on this screen.
        titleInput.setHint("On What");
        messageInput.setHint("Type Your Content here");
        activityTitle.setText("Text Message");
        titleInput.setVisibility(View.GONE);

        // Read before the user types, so it holds only the layout's initial text.
        messageText = messageInput.getText().toString();

        Log.d("getmsg",messageText);
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows 460 minus the current length; for example, 12 characters show 448, and
                // text longer than 460 gives a negative count.
                msgCount.setText(""+(460 - s.length()));
                // Both buttons follow the text: an empty field disables them, and any character
                // enables them.
                sendAllButton.setEnabled(s.length() > 0);
                listButton.setEnabled(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        backButton.setOnClickListener(v -> onBackPressed());

        sendAllButton.setOnClickListener(v -> {
            messageText = messageInput.getText().toString();
            Log.d("getmsg",messageText);
            // An empty text gets an alert whose OK closes the screen; otherwise a Yes/No
            // confirmation guards the send.
            if (messageText.isEmpty()) {
                alert("Please Enter the Text to Send");
            } else {
                alert1("Are You Sure ! Do You Want to Send ? ");
            }
        });

        listButton.setOnClickListener(v -> {
            Intent i = new Intent(TextMessage.this,ListOfGroup.class);
            messageText = messageInput.getText().toString();
            // The text travels as an extra and is not sent from here; ListOfGroup receives it
            // together with the MENU_TEXT request code, even when it is empty.
            i.putExtra("REQUEST_CODE",Utils_Common.MENU_TEXT);
            i.putExtra("TextMessage",messageText);
            startActivity(i);
        });

    }

    /**
     * Sets both buttons from the current text by the same rule as the watcher: enabled when the
     * text has at least one character.
     */
    public void buttonenable(){

        messageText = messageInput.getText().toString();
        if(messageText.length()>0){
            listButton.setEnabled(true);
            sendAllButton.setEnabled(true);
        }else{
            listButton.setEnabled(false);
            sendAllButton.setEnabled(false);
        }
    }

    private void TextMessageApi() {
        // Re-reads the field, so the text sent is whatever is shown when Yes is pressed.
        messageText = messageInput.getText().toString();
        organizationId = SharedPreference_Class.getSH_Management_Org_id(this);
        Log.d("ORG_ID",organizationId);
        managementId = SharedPreference_Class.getSH_Management_id(this);
        Log.d("MGM_ID",managementId);

        loadingDialog = new ViewDialog(this);
        loadingDialog.showDialog();
        LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(this));
        LetsReach_Interface service = LetsReachClient.getClient().create(LetsReach_Interface.class);

            JsonObject object = new JsonObject();
            // The organisation id is sent as a number, so the stored value must be a decimal
            // integer string; parseInt throws NumberFormatException otherwise.
            object.addProperty("OrganisationID",Integer.parseInt(organizationId));
            Log.d("OrganID",organizationId);
            // The management id goes as a string, while the organisation id above goes as a
            // number.
            object.addProperty("ManagementID",managementId);
            Log.d("ManageID",managementId);
            object.addProperty("TextMessage",messageText);
            Log.d("text",messageText);


        Call<JsonArray> call1 = service.SendSMSToEntireOrg(object);
        call1.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {

                loadingDialog.hideDialog();
                try {

                        Log.d("customer:code-res", response.code() + " - " + response.toString());
                        if (response.code() == 200 || response.code() == 201) {
                            Log.d("Response", response.body().toString());

                            JSONArray jsonArray = new JSONArray(response.body().toString());
                            // Only the first entry is read; an empty array leaves the screen open
                            // with no message.
                            if (jsonArray.length() > 0) {
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                String result = jsonObject.getString("result");
                                String resultMessage = jsonObject.getString("resultMessage");
                                // Both outcomes show the server's resultMessage, and in either
                                // case OK closes the activity.
                                if (result.equals("1")) {
                                    alert(resultMessage);
                                } else {
                                    alert(resultMessage);
                                }
                            }
                        } else {
                            // Any status other than 200 or 201 gets a fixed failure alert that
                            // also closes the screen.
                            alert("Server Conncection Failed");
                        }

                } catch (JSONException e) {
                    // A malformed body is only printed to the log; the loading dialog is already
                    // hidden, so the screen stays open with no alert.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                loadingDialog.hideDialog();
                Log.e("Response Failure",t.getMessage());
                // Transport failures also end in an alert that closes the screen.
                alert("Server Connection Failed");
            }
        });
    }

    /**
     * Not cancelable; OK finishes the activity, and this dialog serves both the empty-text check
     * and the send results.
     */
    private void alert(String s) {
        final AlertDialog.Builder adb = new AlertDialog.Builder(TextMessage.this);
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

    /**
     * Confirmation dialog: Yes starts the send, and No only dismisses the dialog and keeps the
     * typed text.
     */
    private void alert1(String s) {
        final AlertDialog.Builder adb = new AlertDialog.Builder(TextMessage.this);
        adb.setTitle("Alert");
        adb.setMessage(s);
        adb.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TextMessageApi();
            }
        });
        adb.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        adb.setCancelable(false);
        AlertDialog alert = adb.create();
        alert.show();
    }
}
