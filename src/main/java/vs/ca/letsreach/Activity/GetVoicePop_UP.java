package vs.ca.letsreach.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.ModelClass.Text_datewiseClass;
import vs.ca.letsreach.rest.LetsReachClient;
import vs.ca.letsreach.rest.LetsReach_Interface;

/**
 * The member's voice player for the intent extra "Voice". It is VoicePopup's screen and player,
 * playing the file DateWise_VoiceAdapter downloaded, and it reports an unread message as read,
 * which the member's voice list does not do.
 */
public class GetVoicePop_UP extends VoicePopup {
    Text_datewiseClass selectedVoice;
    String organizationId,memberId;
    ViewDialog loadingDialog;

    /**
     * The Type is fixed to "VOICE" so the server marks this message id as a voice message.
     */
    private void AppReadStatus_Api(){

        memberId = SharedPreference_Class.getSH_Memeber_id(this);
        Log.d("MEMBER_ID",memberId);
        organizationId = SharedPreference_Class.getSH_Organization_id(this);
        Log.d("ORG_ID",organizationId);

        if (isNetworkConnected()) {
            loadingDialog =new ViewDialog(this);
            loadingDialog.showDialog();
            LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(this));
            LetsReach_Interface anInterface = LetsReachClient.getClient().create(LetsReach_Interface.class);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("OrgId", organizationId);
            jsonObject.addProperty("UserId", memberId);
            jsonObject.addProperty("MessageID", selectedVoice.getMessageId());
            jsonObject.addProperty("Type", "VOICE");

            retrofit2.Call<JsonArray> call1 = anInterface.AppReadStatus(jsonObject);
            call1.enqueue(new retrofit2.Callback<JsonArray>() {
                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    loadingDialog.hideDialog();
                    Log.e("Response Failure", String.valueOf(t.getMessage()));
                    alert("Server Connection Failed");
                }

                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    loadingDialog.hideDialog();
                    try {
                        Log.d("customer:code-res", response.code() + " - " + response.toString());
                        if (response.code() == 200 || response.code() == 201) {
                            Log.d("Response", response.body().toString());

                            JSONArray jsonArray = new JSONArray(response.body().toString());
                            if (jsonArray.length() > 0){
                                JSONObject c = jsonArray.getJSONObject(0);
                                c.getString("result");
                                c.getString("resultMessage");
                            }
                        }
                        else{
                            alert("Server Connection Failed");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
        else {
            alert("Check Internet Connection");
        }
    }

    private void alert(String msg)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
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
    private boolean isNetworkConnected()
    {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() != null);
    }

    /**
     * VoicePopup fills its screen from the VOICE_* extras, so the "Voice" item is copied into them
     * before VoicePopup's onCreate runs. The player then plays the fixed file that
     * DateWise_VoiceAdapter wrote, as it does for management.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        selectedVoice = (Text_datewiseClass)getIntent().getSerializableExtra("Voice");
        getIntent().putExtra("VOICE_TIME1", selectedVoice.getTime());
        getIntent().putExtra("VOICE_APP_READ", selectedVoice.getIsAppRead());
        getIntent().putExtra("VOICE_CONTENT1", selectedVoice.getContent());
        getIntent().putExtra("VOICE_DESCRIPTION1", selectedVoice.getDescription());
        getIntent().putExtra("VOICE_ID1", selectedVoice.getMessageId());
        super.onCreate(savedInstanceState);

        // Only the exact string "0" counts as unread.
        if (selectedVoice.getIsAppRead().equals("0")){
            AppReadStatus_Api();
        }
    }
}
