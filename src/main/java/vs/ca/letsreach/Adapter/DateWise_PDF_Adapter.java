/*
 * Shows dated PDF messages in a RecyclerView and reports unread ones to the server. Binding a row
 * whose read flag is "0" shows the new badge and calls AppReadStatus_Api. That call posts the
 * message's read status with the organisation and member IDs from shared preferences. Nothing here
 * changes the item's flag, so every bind of such a row, including a rebind after scrolling, sends
 * another request. The row's button opens the item's content address in whatever app handles
 * ACTION_VIEW.
 */
package vs.ca.letsreach.Adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vs.ca.letsreach.Activity.ViewDialog;
import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.ModelClass.Text_datewiseClass;
import vs.ca.letsreach.R;
import vs.ca.letsreach.rest.LetsReachClient;
import vs.ca.letsreach.rest.LetsReach_Interface;

public class DateWise_PDF_Adapter extends RecyclerView.Adapter<DateWise_PDF_Adapter.MyViewHolder>{
    private ArrayList<Text_datewiseClass> textlist;
    private Context context;

    public DateWise_PDF_Adapter(Context context, ArrayList<Text_datewiseClass> textlist) {
        this.textlist = textlist;
        this.context = context;
    }

    /**
     * Posts OrgId, UserId, MessageID and Type "PDF" for one message. The progress dialog is shown
     * before the network check and is hidden in both callbacks, or at once when offline.
     */
    private void AppReadStatus_Api(String messageId) {
        String MemberId=SharedPreference_Class.getSH_Memeber_idContext(context);
        Log.d("ORG_ID",MemberId);
        String OrganizationId=SharedPreference_Class.getSH_Organization_idContext(context);
        Log.d("MGM_ID",OrganizationId);
        // One dialog per call, so each callback hides its own when several rows are marked read.
        final ViewDialog viewDialog = new ViewDialog(context);
        viewDialog.showDialog1();
        if (isNetworkConnected()) {

            String baseurl = SharedPreference_Class.getShBaseUrlC(context);
            // The base URL from preferences is applied before getClient is called, so the request
            // goes to the server stored for this install.
            LetsReachClient.changeApiBaseUrl(baseurl);
            LetsReach_Interface apiService =
                    LetsReachClient.getClient().create(LetsReach_Interface.class);
            final JsonObject parameterObject = new JsonObject();
            parameterObject.addProperty("OrgId", OrganizationId);
            parameterObject.addProperty("UserId",MemberId);
            parameterObject.addProperty("MessageID", messageId);
            parameterObject.addProperty("Type", "PDF");
            // enqueue returns at once; Retrofit runs the call in the background and delivers the
            // callbacks on Android's main thread, where the dialog and alert may be touched.
            Call<JsonArray> arrayCall = apiService.AppReadStatus(parameterObject);
            arrayCall.enqueue(new Callback<JsonArray>() {
                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    // Each callback hides the dialog first, so it closes whatever the outcome,
                    // including a parse error.
                    viewDialog.hideDialog();
                    try {
                        Log.d("customer:code-res", response.code() + " - " + response.toString());
                        // Only 200 and 201 count as success; any other code shows the failure
                        // alert.
                        if (response.code() == 200 || response.code() == 201) {
                            Log.d("Response", response.body().toString());
                            JSONArray jsonArray = new JSONArray(response.body().toString());
                            // The first element's result and resultMessage are read but not kept;
                            // if either key is missing, getString throws and the catch only prints
                            // the trace.
                            if (jsonArray.length() > 0) {
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                jsonObject.getString("result");
                                jsonObject.getString("resultMessage");
                            }
                        }
                        else {
                            alert("Server Conncection Failed");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    viewDialog.hideDialog();
                    Log.e("Response Failure", "" + t.getMessage());
                    alert("Server Connection Failed");
                }
            });

        }
        else {
            // When offline, the dialog is hidden at once and no request or alert follows.
            viewDialog.hideDialog();
        }
    }
    /**
     * Builds a modal alert; setCancelable(false) on the builder means back presses and outside
     * touches leave it open, so the OK button is what closes it.
     */
    private void alert(String msg) {
        // Alert Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Alert");
        builder.setMessage(msg);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                builder.setCancelable(true);
            }
        });
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    /**
     * Only checks that some active network exists, not that it reaches the server; a request that
     * then fails ends in onFailure.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }
    @Override
    public int getItemCount() {
        return textlist.size();
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Text_datewiseClass item = textlist.get(position);
        holder.dateText.setText(item.getDate());
        holder.dayText.setText(item.getDay());
        holder.timeText.setText(item.getTime());
        if(item.getIsAppRead().equals("0")){
            holder.newBadgeText.setVisibility(View.VISIBLE);
            Log.d("test","testApi 0");
            AppReadStatus_Api(item.getMessageId());
        }
        else {
            holder.newBadgeText.setVisibility(View.GONE);
            Log.d("Gone","testApi 0");
        }
        // An empty description collapses the field, so reused rows drop earlier text.
        if(!item.getDescription().equals("")) {
            holder.descriptionText.setVisibility(View.VISIBLE);
            holder.descriptionText.setText(item.getDescription());
        }
        else {
            holder.descriptionText.setVisibility(View.GONE);
        }

        holder.pdfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_NEW_TASK lets the adapter's context start the viewer even when
                // that context is not an Activity.
                Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(item.getContent()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_pdf_list_adapter,parent,false);
        return new MyViewHolder(view);
    }

    /**
     * Looks up each row's views once, when the layout is inflated.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView dateText, dayText, timeText,newBadgeText,descriptionText;
        Button pdfButton;
        public MyViewHolder(View view) {
            super(view);
            dateText = view.findViewById(R.id.txt_date);
            timeText = view.findViewById(R.id.txt_time);
            newBadgeText= view.findViewById(R.id.txt_new);
            dayText = view.findViewById(R.id.txt_day);
            descriptionText= view.findViewById(R.id.txt_description);
            pdfButton= view.findViewById(R.id.btn_pdf);
        }
    }
}
