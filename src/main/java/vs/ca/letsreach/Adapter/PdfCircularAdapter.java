/*
 * Shows PDF messages, one row each with date, time, day, an optional description and an open
 * button. A row whose read flag is "0" shows a "new" badge. While that row is being bound, it also
 * posts a read-status request through Retrofit, using the organisation id, user id and base URL
 * kept in SharedPreference_Class. The button hands the message content to the system as a URI to
 * view. A failed request shows a blocking alert, while responses are parsed and logged.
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
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vs.ca.letsreach.Activity.ViewDialog;
import vs.ca.letsreach.ModelClass.MessageModel;
import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.R;
import vs.ca.letsreach.rest.LetsReachClient;
import vs.ca.letsreach.rest.LetsReach_Interface;

public class PdfCircularAdapter extends RecyclerView.Adapter<PdfCircularAdapter.MyViewHolder> {

    /**
     * Rows as passed to the constructor, not copied. This list is also the source of getItemCount.
     */
    private ArrayList<MessageModel> pdfdatelist;
    /**
     * Used for preferences, dialogs and starting the viewer. AlertDialog.Builder in alert needs a
     * themed Activity context to show.
     */
    private Context context;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        TextView timeText;
        /**
         * Badge marking unread rows.
         */
        TextView newText;
        TextView dayText;
        TextView descriptionText;
        Button pdfButton;


        public MyViewHolder(View view) {
            super(view);
            dateText = view.findViewById(R.id.txt_date);
            timeText = view.findViewById(R.id.txt_time);
            newText = view.findViewById(R.id.txt_new);
            dayText = view.findViewById(R.id.txt_day);
            descriptionText = view.findViewById(R.id.txt_description);
            pdfButton = view.findViewById(R.id.btn_pdf);


        }


    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public PdfCircularAdapter(ArrayList<MessageModel> pdfdatelist, Context context) {
        this.pdfdatelist = pdfdatelist;
        this.context = context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public PdfCircularAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                              int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pdf_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final MessageModel message = pdfdatelist.get(position);
        holder.dateText.setText(message.getMsgDate());
        holder.timeText.setText(message.getMsgTime());
        holder.dayText.setText(message.getMsgDay());

        // An empty description hides the view entirely, and any other text, even spaces, is shown.
        // equals is called on the description, so a null value throws here.
        if (message.getMsgDescription().equals("")) {
            Log.d("msgdescription",message.getMsgDescription());
            holder.descriptionText.setVisibility(View.GONE);
        } else {
            holder.descriptionText.setVisibility(View.VISIBLE);
            holder.descriptionText.setText(message.getMsgDescription());
        }

        // Only the exact string "0" counts as unread. The read-status request is sent during
        // binding, once per bind of such a row, and nothing in this adapter changes the model's
        // flag.
        if (message.getStrIsAppRead().equals("0")) {
            holder.newText.setVisibility(View.VISIBLE);
            AppReadStatus_Api(message.getMsgID());
        }
            else {
            // Resetting to GONE matters for recycled holders that last showed an unread row.
            holder.newText.setVisibility(View.GONE);
            Log.d("Gone", "testApi 0");
        }

        holder.pdfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The content string is parsed as a URI and ACTION_VIEW lets the system pick an
                // app to open it. If no app can handle it, startActivity throws
                // ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message.getMsgContent()));
                // The flag lets the launch work when context is not an Activity, for example an
                // application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

    }

    /**
     * Marks one PDF message as read on the server. It reads the organisation and user ids from
     * preferences and points the shared client at the stored base URL. It then sends a JSON body
     * with OrgId, MessageID, UserId and Type "PDF".
     */
    private void AppReadStatus_Api(String msgId) {

        String sh_Management_Org_id = SharedPreference_Class.getSH_Management_Org_idContext(context);
        Log.d("ORG_ID", sh_Management_Org_id);
        String sh_Management_id = SharedPreference_Class.getSH_Management_idContext(context);
        // One dialog per call, so each callback hides its own when several rows are marked read.
        final ViewDialog progressDialog = new ViewDialog(context);
        progressDialog.showDialog1();
        LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrlC(context));
        LetsReach_Interface lri = LetsReachClient.getClient().create(LetsReach_Interface.class);
        JsonObject object = new JsonObject();
        object.addProperty("OrgId", sh_Management_Org_id);
        object.addProperty("MessageID", msgId);
        object.addProperty("UserId", sh_Management_id);
        object.addProperty("Type", "PDF");
        // Nothing is sent until enqueue. Retrofit runs the call off the main thread and delivers
        // both callbacks back on it.
        Call<JsonArray> call1 = lri.AppReadStatus(object);


        call1.enqueue(new Callback<JsonArray>() {
            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                // Any transport failure, not only a lost connection, is reported to the user as
                // "No Internet Connection".
                progressDialog.hideDialog();
                alert("No Internet Connection");
                Log.d("TextMsg:Failure", t.toString());
            }

            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                // The dialog is hidden first, so a parse error below cannot leave it showing.
                progressDialog.hideDialog();
                Log.d("TextMsg:Code", response.code() + " - " + response.toString());

                // The body is logged only for 200 or 201. For a non-2xx code body() is null, so
                // the conversion below throws and ends in the catch.
                if (response.code() == 200 || response.code() == 201) {

                    Log.d("TextMsg:Res", response.body().toString());
                }

                try {

                    Log.d("FileResponse:Res", response.toString());

                    JsonArray managementResponceArray = response.body();
                    Log.d("Status Code - Response", response.code() + " - " + String.valueOf(managementResponceArray));

                    // The Gson array is re-parsed as an org.json array through its JSON text. Each
                    // entry must have "result" and "resultMessage", or getString throws
                    // JSONException, which the catch below handles.
                    JSONArray jsonArray1 = new JSONArray(managementResponceArray.toString());
                    if (jsonArray1.length() > 0) {
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                            jsonObject1.getString("result");
                            jsonObject1.getString("resultMessage");
                        }


                    }
                } catch (Exception e) {
                    // Any parse failure, a null body included, is only logged, and the row's badge
                    // is not changed.
                    Log.e("TextMsg:Exception", e.getMessage());
                }
            }
        });
    }

    /**
     * Shows a modal alert with an OK button. setCancelable(false) stops the back key and outside
     * taps from closing it, so OK is the way out.
     */
    private void alert(String msg) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Alert");
        builder.setMessage(msg);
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
     * Returns true whenever the system reports an active network. It does not check that the
     * server can be reached.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // One row per PDF message.
        return pdfdatelist.size();
    }
}
