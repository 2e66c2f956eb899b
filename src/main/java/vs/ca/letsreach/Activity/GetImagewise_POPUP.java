/*
 * Shows one image message passed under "Image": its time, the picture loaded by Glide from the
 * content URL, an optional description and a "new" label. When the message's read flag is "0",
 * onCreate shows the label and calls AppReadStatus_Api. That method posts the stored organisation
 * and member ids, the message id and the type IMAGE to the read-status endpoint. Errors and an
 * offline device are reported through a non-cancelable alert.
 */
package vs.ca.letsreach.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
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

public class GetImagewise_POPUP extends AppCompatActivity {
    TextView timeTextView, newTextView, descriptionTextView;
    ImageView imageView;
    /**
     * Message handed over by the launching screen; every displayed value and the id sent to the
     * server come from it.
     */
    Text_datewiseClass selectedItem;
    String messageTime,messageContent,messageId,messageDescription,isAppRead,organizationId,memberId,messageType;
    /**
     * Loading dialog of the read-status request, read by the asynchronous callbacks so they can
     * hide it.
     */
    ViewDialog loadingDialog;
    ProgressBar progressBar;


    /**
     * Called only from onCreate, and only while the message is still unread. The loading dialog
     * shows before the network check and is hidden on each outcome: offline, failure or response.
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
            // Type is fixed to IMAGE, not taken from the message's own type field.
            jsonObject.addProperty("Type", "IMAGE");

            // Enqueued asynchronously; the callbacks arrive on the main thread after onCreate has
            // returned.
            retrofit2.Call<JsonArray> call1 = anInterface.AppReadStatus(jsonObject);
            call1.enqueue(new retrofit2.Callback<JsonArray>() {
                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    loadingDialog.hideDialog();
                    Log.e("Response Failure", "" + t.getMessage());
                    alert("Server Connection Failed");
                }

                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {


                    loadingDialog.hideDialog();
                    try {
                        Log.d("customer:code-res", response.code() + " - " + response.toString());
                        // Only 200 and 201 count as success; any other code, including other 2xx
                        // codes, shows the failure alert. On success the screen is left as it is.
                        if (response.code() == 200 || response.code() == 201) {
                            Log.d("Response", response.body().toString());

                            // A body that isn't a JSON array, or a first element missing either
                            // key, throws JSONException, which is only logged, with no alert.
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
            alert("Check Internet Connection");
        }


    }

    /**
     * Shows a modal alert with a single OK button; because it is non-cancelable, it closes only
     * through that button.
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
        setContentView(R.layout.activity_get_imagewise__popup);

        timeTextView = findViewById(R.id.txt_time);
        newTextView = findViewById(R.id.txt_new);
        imageView = findViewById(R.id.imageview_1);
        descriptionTextView = findViewById(R.id.txt_description);
        ImageView imageView_back = findViewById(R.id.imgback);
        progressBar = findViewById(R.id.progress);
        imageView_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });


        selectedItem = (Text_datewiseClass)getIntent().getSerializableExtra("Image");

        messageTime = selectedItem.getTime();
        messageContent = selectedItem.getContent();
        isAppRead = selectedItem.getIsAppRead();
        messageId = selectedItem.getMessageId();
        messageType = selectedItem.getType();
        messageDescription = selectedItem.getDescription();

        timeTextView.setText(messageTime);

        // Glide loads the content URL as a bitmap, showing a thumbnail at half the target size
        // while the full image loads, and caches both source and result on disk. The load is
        // asynchronous, so the label and description steps below run before it completes.
        Glide.with(this)
                .load(messageContent)
                .asBitmap()
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // A failed load leaves the progress bar visible and the image view
                        // unchanged.
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        imageView.setImageBitmap(resource);
                        progressBar.setVisibility(View.GONE);
                    }
                });


        // Only the exact string "0" counts as unread; any other value hides the label and sends
        // nothing. A null flag would throw here.
        if (isAppRead.equals("0")){
            newTextView.setVisibility(View.VISIBLE);
            AppReadStatus_Api();
        }
        else {
            newTextView.setVisibility(View.GONE);
        }

        // An empty description hides its view; because the check calls equals on the value, a null
        // description would throw.
        if (messageDescription.equals("")){
            descriptionTextView.setVisibility(View.GONE);

        }
        else {
            descriptionTextView.setVisibility(View.VISIBLE);
            descriptionTextView.setText(messageDescription);
        }

    }
}
