/*
 * Shows one row per voice message with its date, day, time, description and a new-message mark,
 * and plays a message through the GetVoicePop_UP screen. A Play tap copies the row's data into
 * adapter fields. It then builds a local path from the message id under a letsreach folder, in the
 * app's external Downloads directory on Android 11 and later or under the storage root before
 * that. A download starts only when that file is missing. The download runs in an AsyncTask that
 * takes the URL as its argument and reads the message from the static selectedVoice, and the
 * pop-up opens from onPostExecute on the main thread.
 */
package vs.ca.letsreach.Adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import vs.ca.letsreach.Activity.GetVoicePop_UP;
import vs.ca.letsreach.ModelClass.Text_datewiseClass;
import vs.ca.letsreach.R;

/**
 * Lists voice messages by date. Play opens GetVoicePop_UP straight away when the local file
 * exists; otherwise it downloads first and opens the pop-up when the download succeeds.
 */
public class DateWise_VoiceAdapter extends RecyclerView.Adapter<DateWise_VoiceAdapter.MyViewHolder> {
    /**
     * Backing rows, read by position in onBindViewHolder; the adapter keeps the caller's list
     * object, so the caller's changes to it appear after the caller notifies the adapter.
     */
    ArrayList<Text_datewiseClass> voiceList;
    Context context;
    /**
     * Static, so one value is shared by every instance of this adapter; downLoadMethod sets it
     * before starting the task, and the task reads it for the file name and for the pop-up extra.
     */
    static Text_datewiseClass selectedVoice;
    /**
     * Set from the tapped row's content on each Play tap and handed to the download task as its
     * only URL argument, so it always holds the row tapped last.
     */
    String downloadUrl;
    String date;
    String messageId;
    String isAppRead;
    private final static String Folder = "LetsReach_Voice";
    String content,dateLabel;
    /**
     * The context must be an Activity whenever a download can fail, because onPostExecute casts it
     * to show the alert; it also hosts the progress dialog and starts the pop-up.
     */
    public DateWise_VoiceAdapter(Context context, ArrayList<Text_datewiseClass> voiceList) {
        this.voiceList = voiceList;
        this.context = context;
    }

    @NonNull
    @Override
    public DateWise_VoiceAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.voice_list, parent, false);
        return new DateWise_VoiceAdapter.MyViewHolder(view);
    }


    /**
     * Looks up the row's views once per inflated row, so binding only sets their values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        //initialization
        TextView dateView, timeView, dayView, newView, descriptionView;
        Button playButton;

        public MyViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.txt_date);
            dayView = itemView.findViewById(R.id.txt_day);
            timeView=itemView.findViewById(R.id.txt_time);
            newView=itemView.findViewById(R.id.txt_new);
            playButton = itemView.findViewById(R.id.btn_play);
            descriptionView = itemView.findViewById(R.id.txt_description);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull DateWise_VoiceAdapter.MyViewHolder holder, int position) {
        // Final so the click listener below captures this row's message rather than whatever
        // position the holder is rebound to later.
        final Text_datewiseClass voice = voiceList.get(position);
        // Enabled again on every bind, so a recycled holder starts with a usable button.
        holder.playButton.setEnabled(true);
        holder.dateView.setText(voice.getDate());
        holder.dayView.setText(voice.getDay());
        holder.timeView.setText(voice.getTime());

        content = voice.getContent();


        if (voice.getDescription().equals("")){
        }
        // The description view is shown for every row, even when the description is empty.
        holder.descriptionView.setVisibility(View.VISIBLE);
        holder.descriptionView.setText(voice.getDescription());


        // Compares text: only the value "0" shows the new label, and any other value hides it,
        // which also resets a recycled row.
        if(voice.getIsAppRead().equals("0") ){
            holder.newView.setVisibility(View.VISIBLE);
        }else{
            holder.newView.setVisibility(View.GONE);
        }

        // A new listener replaces the old one on each bind, so a recycled holder plays only its
        // current row's message.
        holder.playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                    // These are adapter-wide fields, so each tap overwrites the previous tap's
                    // values; downLoadMethod takes the URL from downloadUrl rather than from its
                    // argument.
                    downloadUrl = voice.getContent();
                    date = voice.getDate();
                    dateLabel = voice.getDate();
                    messageId = voice.getMessageId();
                    isAppRead=voice.getIsAppRead();


                    String Filepath;
                    // The message id plus " LetsReach.mp3", so each message keeps its own file
                    // whatever its link ends in. For example, id 42 gives "42 LetsReach.mp3".
                    String remotefile = messageId + " LetsReach.mp3";
                    // From Android 11 (API 30) the file sits in the app's own external Downloads
                    // directory, before that under the shared external storage root. The download
                    // task builds the same folder in the same way, so this check and the written
                    // file agree.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        Filepath = context.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)+ File.separator + "letsreach/" + remotefile;
                    } else {
                        Filepath = Environment.getExternalStorageDirectory() + File.separator + "letsreach/" + remotefile;
                    }
                    Log.d("VoicePath",Filepath);

                    File dir = new File(Filepath, Folder);
                    Log.d("storage", String.valueOf(dir));

                    // The checked file is Filepath, which the download writes and the pop-up plays.
                    File file = new File(Filepath);
                    Log.d("directory", String.valueOf(file));


                    // Missing file: download it and let onPostExecute open the pop-up. Existing
                    // file: open the pop-up at once with the whole message as the "Voice" extra,
                    // which needs the model to be Parcelable or Serializable.
                    if (!file.exists()) {
                        Log.d ("Exists",String.valueOf(file));

                        downLoadMethod(voice);
                    } else {
                        Intent popUpIntent = new Intent(context, GetVoicePop_UP.class);
                        popUpIntent.putExtra("Voice", voice);
                        context.startActivity(popUpIntent);
                    }
                }


        });

    }

    /**
     * Stores the message in the static field before execute(), because doInBackground and
     * onPostExecute read it from there instead of receiving it as an argument.
     */
    private void downLoadMethod(Text_datewiseClass voice)

    {
        selectedVoice = voice;
        /*Download call*/
        new DownloadFileFromURL().execute(downloadUrl);
    }

    /**
     * Downloads one URL to the message's file while a non-cancelable dialog blocks the screen, and
     * returns the written path on success or null on any exception.
     */
    private class DownloadFileFromURL extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;
        File outputFile;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built on the adapter's context, which must be able to show a dialog, such as an
            // Activity.
            progressDialog = new ProgressDialog (context);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Downloading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                // Only the first argument is used.
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                // The message's own name, as in the Filepath that Play checks.
                String fileName = selectedVoice.getMessageId() + " LetsReach.mp3";
                Log.d("fileName",fileName);
                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                //output stream

                String Filepath;
                // The same folder that the Play check uses, without the file name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Filepath = context.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)+ File.separator + "letsreach/";
                } else {
                    Filepath = Environment.getExternalStorageDirectory() + File.separator + "letsreach/";
                }
                Log.d("Filepath",Filepath);
                File file = new File(Filepath);
                Log.d("File", String.valueOf(file));
                File voiceFolder = new File(file.getAbsolutePath());
                Log.d("getAbsolutepath", String.valueOf(voiceFolder));//get file from selected  path
                // If the folder cannot be made, opening the output stream below throws, and the
                // method returns null.
                if (!voiceFolder.exists()) {
                    voiceFolder.mkdirs();
                    System.out.println("Dir: " + voiceFolder);
                }
                outputFile = new File(voiceFolder, fileName);
                if (!outputFile.exists()) {
                    outputFile = new File(voiceFolder, fileName);
                }
                System.out.println("futureStudioIconFile: " + outputFile);
                // Creates the file or truncates an existing one, so any earlier content is
                // overwritten.
                OutputStream output = new FileOutputStream(outputFile);
                byte data[] = new byte[1024];

                long total = 0;

                // Reads up to 1024 bytes per pass until read returns -1. The percent is total
                // bytes times 100 over the reported length, computed as a long: 512 of 2048 bytes
                // gives 25.
                while ((count = input.read(data)) != -1) {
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
                input.close();

                return outputFile.getPath();
            } catch (Exception e) {
                // Any exception is logged and null is returned, so onPostExecute shows the failure
                // instead of opening the pop-up.
                Log.e("Error: ", "" + e.getMessage());
            }

            return null;
        }
        /**
         * Runs on the main thread for each published string and parses it back to an int for the
         * dialog.
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String file_url) {
            // Dismissed first, on both the failure path and the success path.
            progressDialog.dismiss();
            // A failed download leaves no part of the file behind, so the next tap downloads again.
            if (file_url == null) {
                if (outputFile != null) {
                    outputFile.delete();
                }
                vs.ca.letsreach.utility.DownloadFileFromURL.showAlert((Activity) context, "Alert", "Something went wrong");
                return;
            }
            // Opens the pop-up for selectedVoice, the message whose download has just finished.
            Intent popUpIntent = new Intent(context, GetVoicePop_UP.class);
            popUpIntent.putExtra("Voice", selectedVoice);
            context.startActivity(popUpIntent);

        }

    }

    @Override
    public int getItemCount() {
        return voiceList.size();
    }
}
