/*
 * Displays one message passed in by the list and, when its read flag is "0", calls the static
 * AppReadStatus_Api, which GetVoicePop_UP also uses. onCreate copies the extra's values into
 * fields, fills the views, hides an empty description and shows the new label only for unread
 * items. AppReadStatus_Api works on any AppCompatActivity: it posts the stored organisation and
 * member ids with the message id and type, and reports failures through the static alert helper.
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

/**
 * Shows one SMS, EVENT or NOTICEBOARD message from the intent extra "Text_Info" and, if it is
 * unread, reports it to the server as read under its own type.
 */
public class GetTextMesssge_popup extends AppCompatActivity {
    TextView titleTextView, timeTextView, newTextView, descriptionTextView, messageTextView;
    Text_datewiseClass selectedItem;
    /**
     * Copies of the selected item's values, set once in onCreate.
     */
    String messageTime,messageContent,messageId,messageDescription,isAppRead,messageType;


    /**
     * Reports one message as read by the stored member, under the given type: the item's own type
     * for texts, events and notices, "VOICE" for GetVoicePop_UP.
     */
    static void AppReadStatus_Api(final AppCompatActivity activity, String messageId, String messageType){

        String memberId = SharedPreference_Class.getSH_Memeber_id(activity);
        Log.d("MEMBER_ID",memberId);
        String organizationId = SharedPreference_Class.getSH_Organization_id(activity);
        Log.d("ORG_ID",organizationId);

        // Without a network nothing is sent and only the alert is shown.
        if (isNetworkConnected(activity)) {
            // A new loading dialog for each call; both callbacks hide it before anything else.
            final ViewDialog loadingDialog =new ViewDialog(activity);
            loadingDialog.showDialog();
            LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(activity));
            LetsReach_Interface anInterface = LetsReachClient.getClient().create(LetsReach_Interface.class);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("OrgId", organizationId);
            jsonObject.addProperty("UserId", memberId);
            jsonObject.addProperty("MessageID", messageId);
            // Body: OrgId, UserId, MessageID and Type, where Type is whatever the caller passed,
            // for example "VOICE".
            jsonObject.addProperty("Type", messageType);

            retrofit2.Call<JsonArray> call1 = anInterface.AppReadStatus(jsonObject);
            call1.enqueue(new retrofit2.Callback<JsonArray>() {
                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    loadingDialog.hideDialog();
                    Log.e("Response Failure", String.valueOf(t.getMessage()));
                    alert(activity, "Server Connection Failed");
                }

                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    loadingDialog.hideDialog();
                    try {
                        Log.d("customer:code-res", response.code() + " - " + response.toString());
                        // Only codes 200 and 201 are parsed; any other code shows the connection
                        // alert.
                        if (response.code() == 200 || response.code() == 201) {
                            Log.d("Response", response.body().toString());

                            JSONArray jsonArray = new JSONArray(response.body().toString());
                            // On success nothing is shown; a missing result or resultMessage key
                            // throws JSONException, which is only printed.
                            if (jsonArray.length() > 0){
                                JSONObject c = jsonArray.getJSONObject(0);
                                c.getString("result");
                                c.getString("resultMessage");
                            }
                        }
                        else{
                            alert(activity, "Server Connection Failed");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
        else {
            alert(activity, "Check Internet Connection");
        }
    }

    /**
     * Static so AppReadStatus_Api can show it on whichever activity it was given; OK only
     * dismisses, and the dialog can't be cancelled any other way.
     */
    private static void alert(Context context, String msg)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Alert");
        builder.setMessage(msg);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * Any active network counts as connected, even one that can't reach the server.
     */
    private static boolean isNetworkConnected(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() != null);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Context wrapped by ViewPump, as in the app's other screens.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_text_messsge_popup);

        titleTextView = findViewById(R.id.txt_title);
        timeTextView = findViewById(R.id.txt_time);
        newTextView = findViewById(R.id.txt_new);
        descriptionTextView = findViewById(R.id.txt_description);
        messageTextView = findViewById(R.id.txt_msg);
        ImageView imageView_back = findViewById(R.id.imgback);
        imageView_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The extra is the Text_datewiseClass DateWise_Text_Adapter sends; its getters must not
        // return null, since equals is called on their values below.
        selectedItem = (Text_datewiseClass)getIntent().getSerializableExtra("Text_Info");

        messageTime = selectedItem.getTime();
        messageContent = selectedItem.getContent();
        isAppRead = selectedItem.getIsAppRead();
        messageId = selectedItem.getMessageId();
        messageType = selectedItem.getType();
        messageDescription = selectedItem.getDescription();

        // The title shows the message type itself, such as SMS, EVENT or NOTICEBOARD.
        titleTextView.setText(messageType);
        timeTextView.setText(messageTime);
        messageTextView.setText(messageContent);

        // An empty description hides its view.
        if (messageDescription.equals("")){
            descriptionTextView.setVisibility(View.GONE);
        }
        else {
            descriptionTextView.setVisibility(View.VISIBLE);
            descriptionTextView.setText(messageDescription);
        }

        // Only the exact string "0" counts as unread: it shows the "new" label and sends the read
        // status.
        if (isAppRead.equals("0")){
            newTextView.setVisibility(View.VISIBLE);
            // The item's own type is sent, so a notice is reported as NOTICEBOARD and an event as
            // EVENT.
            AppReadStatus_Api(this, messageId, messageType);
        }
        else {
            newTextView.setVisibility(View.GONE);
        }
    }
}
