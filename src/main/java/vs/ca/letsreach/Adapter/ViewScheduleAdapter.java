/*
 * Each bound row gets three click listeners: edit starts EditSchedule with the row's voice header
 * id, while block and delete share one confirmation dialog that passes a flag on to scheduleApi.
 * scheduleApi reads the stored ids, points the shared Retrofit client at getShBaseUrl1 and calls
 * the block or the delete endpoint. Its reply message is shown, and resultType "1" makes
 * ScheduledListApi reload the rows. Both requests reuse the viewDialog field, and the context must
 * be an Activity because ViewDialog is built from it with a cast.
 */
package vs.ca.letsreach.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vs.ca.letsreach.Activity.EditSchedule;
import vs.ca.letsreach.Activity.ViewDialog;
import vs.ca.letsreach.ModelClass.ListSchedule_class;
import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.R;
import vs.ca.letsreach.rest.LetsReachClient;
import vs.ca.letsreach.rest.LetsReach_Interface;

/**
 * Lists the scheduled voice circulars. Each row can be edited, blocked or deleted. The list is the
 * caller's own, kept by reference, so after a block or delete it is refilled here from the server
 * and the caller sees the same rows.
 */
public class ViewScheduleAdapter extends RecyclerView.Adapter<ViewScheduleAdapter.MyViewHolder> {

    private ArrayList<ListSchedule_class> scheduleList;
    private Context context;
    /**
     * Reassigned for each request. scheduleApi's reply hides its own dialog before
     * ScheduledListApi creates the next one, so each callback hides the dialog it showed.
     */
    private ViewDialog viewDialog;
    /**
     * Set in scheduleApi and reused by ScheduledListApi, which runs only from scheduleApi's reply,
     * so the reload always has them.
     */
    String orgId, managementId;
    /**
     * resultType "1" is the only value that triggers a reload; resultMessage holds the reply's
     * Result text.
     */
    String resultMessage, resultType;

    /**
     * The context both starts EditSchedule and is cast to Activity for the progress dialog, so it
     * must be an Activity.
     */
    public ViewScheduleAdapter(ArrayList<ListSchedule_class> scheduleList, Context context) {
        this.scheduleList = scheduleList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return scheduleList.size();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_schedule_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Final so the click listeners below capture this row's model, not the adapter position.
        final ListSchedule_class schedule = scheduleList.get(position);

        holder.recordedDateText.setText(schedule.getRecordeddate());
        holder.targetText.setText(schedule.getTargetcode());
        holder.scheduleDateText.setText(schedule.getScheduledate());
        holder.scheduleTimeText.setText(schedule.getScheduletime());
        holder.approvedText.setText(schedule.getIsapproved());

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the header id is passed; EditSchedule gets no other row data from here.
                Intent intent = new Intent(context, EditSchedule.class);
                intent.putExtra("idvoiceheader", schedule.getIdvoiceheader());
                context.startActivity(intent);
            }
        });

        holder.blockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true selects the block endpoint in scheduleApi.
                alert("Are You Sure ! Do You Want to Block the Scheduled Call ? ", schedule.getIdvoiceheader(), true);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false selects the delete endpoint in scheduleApi.
                alert("Are You Sure ! Do You Want to Delete the Scheduled Call ? ", schedule.getIdvoiceheader(), false);
            }
        });
    }

    /**
     * Confirmation: Yes blocks (block true) or deletes (block false) the scheduled call, No only
     * closes the dialog.
     */
    private void alert(String message, final String voiceHeaderId, final boolean block) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Alert");
        builder.setMessage(message);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                scheduleApi(voiceHeaderId, block);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.setCancelable(true);
            }
        });
        // Not cancelable, so back or an outside tap cannot close it and the user must answer Yes
        // or No.
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * Shows a modal alert that only OK closes.
     */
    private void alertDialog1(String display) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Alert");
        builder.setMessage(display);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.setCancelable(true);
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * Blocks or deletes one scheduled call with the stored org and management ids. The reply's
     * Result is shown either way; resultType "1" reloads the list.
     */
    private void scheduleApi(String voiceHeaderId, boolean block) {
        // The ids are read again on every action, and both must be stored, because Log.d rejects a
        // null message.
        orgId = SharedPreference_Class.getSH_Management_Org_id(context);
        Log.d("ORG_ID", orgId);
        managementId = SharedPreference_Class.getSH_Management_id(context);
        Log.d("MGM_ID", managementId);
        // Throws ClassCastException if the adapter was given a non-Activity context.
        viewDialog = new ViewDialog((Activity) context);
        viewDialog.showDialog();
        // Schedule calls use the second stored base URL, getShBaseUrl1, not the getShBaseUrl that
        // the notice and survey screens use.
        LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl1(context));
        LetsReach_Interface letsReach_interface = LetsReachClient.getClient().create(LetsReach_Interface.class);

        Call<JsonArray> call;
        // The ids go in as separate call arguments rather than a JSON body.
        if (block) {
            call = letsReach_interface.BlockScheduledVoiceapi(orgId, managementId, voiceHeaderId);
        } else {
            call = letsReach_interface.DeleteScheduledVoiceapi(orgId, managementId, voiceHeaderId);
        }
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                Log.d("Response", response.toString());
                viewDialog.hideDialog();
                try {
                    Log.d("Status Code - Response", response.code() + " - " + response.body());
                    String resJson = response.body().toString();
                    JSONArray mJsonArray = new JSONArray(resJson);
                    // An empty array shows nothing and triggers no reload.
                    if (mJsonArray.length() > 0) {
                        JSONObject mJsonObject = mJsonArray.getJSONObject(0);
                        // The key here is Result with a capital R, unlike the lowercase result
                        // read in NoticeBoard.
                        resultMessage = mJsonObject.getString("Result");
                        resultType = mJsonObject.getString("resultType");

                        // Example: resultType "1" shows the message and reloads the rows; "0"
                        // shows it and leaves the rows as they are.
                        alertDialog1(resultMessage);
                        if (resultType.equals("1")) {
                            ScheduledListApi();
                        }
                    }
                    Log.d("Server Response", resJson);
                } catch (Exception e) {
                    Log.e("Response Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                viewDialog.hideDialog();
                Log.e("Response Failure", t.getMessage());
                alertDialog1("Server Connection Failed");
            }
        });
    }

    /**
     * Refills the shared list from the server, read the same way as ViewScheduleFragment reads it.
     * An empty reply leaves an empty list.
     */
    private void ScheduledListApi() {
        viewDialog = new ViewDialog((Activity) context);
        viewDialog.showDialog();
        LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl1(context));
        LetsReach_Interface letsReach_interface = LetsReachClient.getClient().create(LetsReach_Interface.class);

        // Uses the ids stored by the block or delete that started this reload.
        letsReach_interface.ScheduledCircularApi(orgId, managementId, "", "").enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                viewDialog.hideDialog();
                try {
                    Log.d("Status Code - Response", response.code() + " - " + response.body());
                    // The reply is parsed before clear, so a null or malformed body throws first
                    // and the old rows stay on screen.
                    JSONArray jsonArray = new JSONArray(response.body().toString());
                    scheduleList.clear();
                    // A missing key throws mid-loop. Example: if the fourth object lacks Path,
                    // three rows remain and notifyDataSetChanged is skipped.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        ListSchedule_class schedule = new ListSchedule_class(jsonObject.getString("idVoiceHeader"),
                                jsonObject.getString("RecordedDate"), jsonObject.getString("TargetCode"),
                                jsonObject.getString("Date"), jsonObject.getString("Time"),
                                jsonObject.getString("isapproved"), jsonObject.getString("Path"));
                        scheduleList.add(schedule);
                    }
                    // A full refresh, because the row count and order can both change after a
                    // block or delete.
                    notifyDataSetChanged();
                } catch (Exception e) {
                    Log.e("TextMsg:Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                viewDialog.hideDialog();
                Log.d("TextMsg:Failure", t.toString());
                // Any failed reload shows this message, while the rows already on screen stay.
                alertDialog1("No Internet Connection");
            }
        });
    }

    /**
     * Caches the row's five text views and three buttons, so onBindViewHolder only sets their text
     * and listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView recordedDateText;
        TextView targetText;
        TextView scheduleDateText;
        TextView scheduleTimeText;
        TextView approvedText;
        Button editButton;
        Button blockButton;
        Button deleteButton;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            recordedDateText = itemView.findViewById(R.id.txt_recorded_date);
            targetText = itemView.findViewById(R.id.txt_target);
            scheduleDateText = itemView.findViewById(R.id.txt_schedule_date);
            scheduleTimeText = itemView.findViewById(R.id.txt_schedule_time);
            approvedText = itemView.findViewById(R.id.txt_approved);
            editButton = itemView.findViewById(R.id.btn_edit);
            blockButton = itemView.findViewById(R.id.btn_block);
            deleteButton = itemView.findViewById(R.id.btn_delete);
        }
    }
}
