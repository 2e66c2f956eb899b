/*
 * Lists voice messages in a RecyclerView and plays each one on tap through the VoicePopup
 * activity, downloading its audio first if no local copy exists. onBindViewHolder fills each row
 * and attaches a play listener; the listener copies the tapped message into shared fields
 * (filePath, msgTime, clickedMsgId, msgDescription, isAppRead), then either opens the popup at
 * once or starts DownloadFile, whose onPostExecute reads those same fields to open the popup. When
 * the message is still unread, appreadapi posts a read status for apiMessageId, so that field must
 * be set before each call.
 */
package vs.ca.letsreach.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vs.ca.letsreach.Activity.ViewDialog;
import vs.ca.letsreach.Activity.VoicePopup;
import vs.ca.letsreach.ModelClass.MessageModel;
import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.R;
import vs.ca.letsreach.rest.LetsReachClient;
import vs.ca.letsreach.rest.LetsReach_Interface;

public class VoiceCircularAdapter extends RecyclerView.Adapter<VoiceCircularAdapter.MyViewHolder>{
    public static final String VOICE_FILE_NAME = "letsreachVoice.mp3";
    /**
     * Backing list supplied by the caller; row positions index straight into it.
     */
    private ArrayList<MessageModel> voicedatelist;
    String msgDescription;
    String isAppRead;
    private Context context;
    String orgId;
    String managementId;
    private ViewDialog viewDialog;
    String date;
    /**
     * Filled from the read-status reply; with several elements in the reply, the last one's values
     * remain.
     */
    String result, resultMessage;
    String apiMessageId;
    /**
     * Local path of the last tapped message, set in the play listener and read again by
     * DownloadFile both when writing and when opening the popup.
     */
    String filePath;
    String type = "VOICE";
    /**
     * msgTime is set by the play listener; msgId and msgContent are overwritten on every bind, so
     * they reflect the most recently bound row, not a tapped one.
     */
    String msgId, msgContent, msgTime;
    /**
     * clickedMsgId holds the id of the last tapped message, for DownloadFile's onPostExecute.
     */
    String clickedContent, clickedMsgId;
    private static final int REQUEST = 1;
    private static final int SELECT_IMAGE = 2;

    public VoiceCircularAdapter(ArrayList<MessageModel> voicedatelist, Context context) {
        this.voicedatelist = voicedatelist;
        this.context =context;
    }

    @Override
    public int getItemCount() {
        return voicedatelist.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // mMsg is final so the click listener below reads this row's message even after the holder
        // is rebound.
        final MessageModel mMsg = voicedatelist.get(position);

        holder.dateText.setText(mMsg.getMsgDate());
        holder.timeText.setText(mMsg.getMsgTime());
        holder.dayText.setText(mMsg.getMsgDay());


        msgId = mMsg.getMsgID();
        msgContent = mMsg.getMsgContent();

        // Only logs; the description view is shown whatever the text is.
        if (mMsg.getMsgDescription().equals("")) {
            Log.d("msgdescription",mMsg.getMsgDescription());
        }
        holder.descriptionText.setVisibility(View.VISIBLE);
        holder.descriptionText.setText(mMsg.getMsgDescription());

        // "0" marks a message the app has not yet read, which gets the new badge; any other value
        // hides it.
        if (mMsg.getStrIsAppRead().equals("0")) {
            holder.newBadge.setVisibility(View.VISIBLE);
        } else {
            holder.newBadge.setVisibility(View.GONE);

        }

        // Each bind replaces the listener, so a recycled holder acts on the message it currently
        // shows.
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local shadows the msgContent field and is the URL handed to DownloadFile.
                String msgContent = mMsg.getMsgContent();
                msgTime = mMsg.getMsgTime();
                clickedMsgId = mMsg.getMsgID();
                clickedContent = mMsg.getMsgContent();
                msgDescription = mMsg.getMsgDescription();
                isAppRead = mMsg.getStrIsAppRead();
                int apiLevel = android.os.Build.VERSION.SDK_INT;
                // From Android 11 (R) the file lives in the app-specific Downloads directory, and
                // before that under the external storage root. Both paths end in "letsreach/" plus
                // the message id and " LetsReach.mp3", e.g. id 12 gives
                // ".../letsreach/12 LetsReach.mp3", so each message keeps its own file whatever
                // its link ends in.
                if (apiLevel >= Build.VERSION_CODES.R) {
                    filePath = context.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator +
                            "letsreach/" + mMsg.getMsgID() + " LetsReach.mp3";

                } else {
                    filePath = Environment.getExternalStorageDirectory() + File.separator + "letsreach/" + mMsg.getMsgID() + " LetsReach.mp3";
                }
                Log.d("pathfile", filePath);
                // The file's existence decides the branch: present means play now, absent means
                // download then play.
                File file = new File(filePath);

                if (!file.exists()) {
                    // DownloadFile runs on the fields set just above, so they must be assigned
                    // before execute.
                    new DownloadFile().execute(msgContent);
                } else {
                    Intent voice_intent = new Intent(v.getContext(), VoicePopup.class);
                    voice_intent.putExtra("VOICE_TIME1", mMsg.getMsgTime());
                    voice_intent.putExtra("VOICE_ID1", mMsg.getMsgID());
                    voice_intent.putExtra("VOICE_CONTENT1", filePath);
                    Log.d("msgcontent", filePath);
                    voice_intent.putExtra("VOICE_DESCRIPTION1", mMsg.getMsgDescription());
                    voice_intent.putExtra("VOICE_APP_READ", mMsg.getStrIsAppRead());
                    // appreadapi reads apiMessageId rather than taking a parameter, so it is set
                    // first.
                    apiMessageId = mMsg.getMsgID();
                    // The read status is sent only for unread messages; already-read ones just
                    // open the popup.
                    if (mMsg.getStrIsAppRead().equals("0")) {
                        appreadapi(v);
                    }
                    v.getContext().startActivity(voice_intent);
                }
            }
        });

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated without attaching, as RecyclerView adds the row view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.voice_adapter, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Shows a titled message with a single OK button, used for download failures and failed
     * read-status calls.
     */
    private void alertDialog1(String display) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Set the alert dialog title
        builder.setTitle("Alert");
        // Display a message on alert dialog
        builder.setMessage(display);
        // Set a positive button and its click listener on alert dialog
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.setCancelable(true);
            }
        });

        // Not cancelable, so back or an outside tap will not close it; the OK button's default
        // behaviour dismisses it.
        builder.setCancelable(false);
        builder.create();

        // Display the alert dialog on interface
        builder.show();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        TextView timeText;
        TextView newBadge;
        TextView dayText;
        TextView descriptionText;
        Button playButton;

        /**
         * Resolves all row views once per holder so binding does no lookups.
         */
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.txt_date);
            timeText = itemView.findViewById(R.id.txt_time);
            newBadge = itemView.findViewById(R.id.txt_new);
            dayText = itemView.findViewById(R.id.txt_day);
            descriptionText = itemView.findViewById((R.id.txt_description));
            playButton = itemView.findViewById(R.id.btn_play);
        }

    }

    /**
     * Posts OrgId, MessageID, UserId and Type "VOICE" to the AppReadStatus endpoint while a
     * ViewDialog blocks the screen, hiding it on either outcome.
     */
    private void appreadapi(View view) {

        orgId = SharedPreference_Class.getSH_Management_Org_id(context);
        Log.d("ORG_ID", orgId);
        managementId = SharedPreference_Class.getSH_Management_id(context);
        Log.d("MGM_ID", managementId);
        // The view's context is cast to Activity, so the adapter must be built with an Activity
        // context.
        viewDialog = new ViewDialog((Activity) view.getContext());
        viewDialog.showDialog();
        String shBaseUrl = SharedPreference_Class.getShBaseUrl1(context);
        // The base URL from preferences is applied before getClient builds the interface.
        LetsReachClient.changeApiBaseUrl(shBaseUrl);
        LetsReach_Interface letsReach_interface = LetsReachClient.getClient().create(LetsReach_Interface.class);

        // Read from the hosting activity's launch intent; it is only logged here.
        date = ((Activity) view.getContext()).getIntent().getStringExtra("date");
        Log.d("dateset", date);

        JsonObject paramObject = new JsonObject();
        paramObject.addProperty("OrgId", orgId);
        paramObject.addProperty("MessageID", apiMessageId);
        paramObject.addProperty("UserId", managementId);
        paramObject.addProperty("Type", type);

        letsReach_interface.AppReadStatus(paramObject)
                .enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        viewDialog.hideDialog();
                        Log.d("TextMsg:Code", response.code() + " - " + response.toString());
                        // 200 and 201 count as success for logging; parsing below runs whatever
                        // the code is.
                        if (response.code() == 200 || response.code() == 201) {

                            Log.d("TextMsg:Res", response.body().toString());
                        }
                        try {
                            Log.d("FileResponse:Res", response.toString());
                            Log.d("Status Code - Response", response.code() + " - " +
                                    String.valueOf(response.body()));
                            // A null body or a missing key throws here and is only logged, leaving
                            // result and resultMessage as before.
                            JSONArray jsonArray = new JSONArray(response.body().toString());
                            if (jsonArray.length() > 0) {
                                // Each element overwrites the same two fields, so three elements
                                // leave the third one's values.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    result = jsonObject.getString("result");
                                    resultMessage = jsonObject.getString("resultMessage");

                                }
                            }
                        } catch (Exception e) {
                            Log.e("TextMsg:Exception", e.getMessage());
                        }

                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        // Any transport failure is reported as a lost connection.
                        viewDialog.hideDialog();
                        alertDialog1("No Internet Connection");
                        Log.d("TextMsg:Failure", t.toString());
                    }
                });
    }

    //Download Adapter With Progress Bar

    private class DownloadFile extends AsyncTask<String, String, String> {
        /**
         * Downloads f_url[0] to filePath on a background thread behind a modal progress dialog,
         * then opens VoicePopup with the fields set by the last tap, or shows the failure.
         */
        private ProgressDialog progressDialog;
        private String fileName;
        private String folder;
        private boolean isDownloaded;

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            // The dialog is modal and not cancelable, so the user cannot tap another row while the
            // download runs.
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setMessage("Downloading...");
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                // f_url[0] is the message's content URL passed from the play listener.
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();

                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = connection.getContentLength();

                String extStorageDirectory;
                // The same version check as in the play listener, so the folder below matches the
                // one in filePath.
                int apiLevel = android.os.Build.VERSION.SDK_INT;
                if (apiLevel >= Build.VERSION_CODES.R) {
                    extStorageDirectory = context.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
                } else {
                    extStorageDirectory = Environment.getExternalStorageDirectory().getPath();

                }

                // The URL's last path segment, e.g. ".../audio/a1.mp3" gives "a1.mp3"; it is only
                // logged.
                fileName = f_url[0].substring(f_url[0].lastIndexOf('/') + 1, f_url[0].length());
                Log.d("filename", fileName);
                // Written under filePath's name, so the next tap on this row finds the file and
                // the popup plays this message.
                fileName = new File(filePath).getName();

                if (apiLevel >= Build.VERSION_CODES.R) {
                    // Same folder as filePath's parent, so folder + fileName equals filePath.
                    folder = context.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + "letsreach/";
                } else {
                    folder = Environment.getExternalStorageDirectory() + File.separator + "letsreach/";
                }
                File mediaStorage = new File(folder);


                File mediaDirectory = new File(mediaStorage.getAbsolutePath());
                // mkdirs creates any missing parent folders as well; without it the
                // FileOutputStream below would fail.
                if (!mediaDirectory.exists()) {
                    mediaDirectory.mkdirs();
                    System.out.println("Dir: " + mediaDirectory);

                }

                File voiceFile = new File(mediaDirectory, fileName);
                Log.d("FilenameAdapter", fileName);
                if (!voiceFile.exists()) {
                    voiceFile = new File(mediaDirectory, fileName);
                }
                System.out.println("futureStudioIconFile: " + voiceFile);
                OutputStream output = null;


                // Output stream to write file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                // Opening the stream creates or truncates the file at filePath.
                output = new FileOutputStream(folder + fileName);


                // Copies in 1 KB chunks from a stream buffered at 8 KB.
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    // Percent is bytes so far times 100 over the content length, e.g. 512 of 2048
                    // bytes gives 25. A zero length makes this division throw, which ends in the
                    // failure path.
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                // Closing happens only on success; an exception skips these lines.
                input.close();

                // Set only after every byte is written and both streams are closed, which is what
                // onPostExecute checks.
                isDownloaded = true;
                return "Downloaded at: " + folder + fileName;

            } catch (Exception e) {
                Log.e("Error: ", "" + e.getMessage());
            }

            // Any exception lands here. onPostExecute then shows this message instead of opening
            // the player.
            return "Something went wrong";
        }

        /**
         * Updating progress bar
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            progressDialog.setProgress(Integer.parseInt(progress[0]));

        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         **/
        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(String message) {

            // A bare view on the adapter's context, so appreadapi's Activity cast and getIntent
            // use that context.
            View view = new View(context);
            // dismiss the dialog after the file was downloaded
            this.progressDialog.dismiss();
            // A failed download leaves no part of the file behind, so the next tap downloads again.
            if (!isDownloaded) {
                // Removes any partly written file at filePath so the next tap does not find it and
                // try to play it.
                new File(filePath).delete();
                alertDialog1(message);
                return;
            }
            // Built from the fields saved by the last tap, since this task holds no message of its
            // own.
            Intent voice1_intent = new Intent(context, VoicePopup.class);
            voice1_intent.putExtra("VOICE_TIME1", msgTime);
            voice1_intent.putExtra("VOICE_ID1", clickedMsgId);
            voice1_intent.putExtra("VOICE_CONTENT1", filePath);
            voice1_intent.putExtra("VOICE_DESCRIPTION1", msgDescription);
            voice1_intent.putExtra("VOICE_APP_READ", isAppRead);
            // Set before appreadapi, which reads this field for MessageID.
            apiMessageId = clickedMsgId;
            if (isAppRead.equals("0")) {
                appreadapi(view);
            }
            // Launched from the adapter's context, which must be an Activity as appreadapi's cast
            // already requires.
            context.startActivity(voice1_intent);
        }
    }


}
