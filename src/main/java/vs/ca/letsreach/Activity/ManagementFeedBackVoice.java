/*
 * Adds a management reply recorder to the member feedback player. The record button toggles
 * start_RECORD and stop_RECORD, which share the recorder, the recording flag and recordHandler's
 * one-second timer. The timer writes the elapsed time into recDurationLabel, and that label is
 * then the only source for the reply's duration and for whether send is enabled. Send asks for
 * confirmation. UploadAwsVoice then uploads the file at recordPath through S3Uploader, and on
 * success ReplyFeedBackApi posts the share URL. The result field it stores decides whether the
 * final alert's OK finishes the screen.
 */
package vs.ca.letsreach.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vs.ca.letsreach.Fragments.FeedbackVoiceSendFragment;
import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.R;
import vs.ca.letsreach.aws.S3Uploader;
import vs.ca.letsreach.aws.S3Utils;
import vs.ca.letsreach.rest.LetsReachClient;
import vs.ca.letsreach.rest.LetsReach_Interface;

/**
 * Plays, with MemberFeedBackVoice's player, a member's feedback that ManagementFeedBackAdapter
 * found or DownloadFileFromURL saved, and records a reply within the management feedback
 * duration. The reply is uploaded like FeedbackVoiceSendFragment's recording and its URL is
 * posted to replyFeedBack.
 */
public class ManagementFeedBackVoice extends MemberFeedBackVoice {
    TextView recDurationLabel, subtitleText, totalDurationText;
    ImageView recordButton;
    Button sendButton;
    ViewDialog loadingDialog;
    ProgressDialog progressDialog;
    MediaRecorder recorder;
    S3Uploader s3Uploader;
    /**
     * Handler on the thread that creates the activity; it runs the one-second recording ticks.
     */
    Handler recordHandler = new Handler();
    /**
     * True between a successful start_RECORD and the next stop_RECORD; the record button,
     * onBackPressed and onPause all test it.
     */
    boolean recording = false;
    /**
     * Seconds that the next timer tick will show.
     */
    int elapsedSeconds;
    /**
     * Recording limit in seconds, taken from the stored management feedback duration; it stays 0
     * when that value isn't a number.
     */
    int maxDuration = 0;
    /**
     * recordPath stays null until the first recording starts, and result holds the last reply's
     * Result for alert to read.
     */
    String organisationId, managementId, feedbackDuration, recordPath, fileName, shareUrl, result, resultMessage;

    @Override
    int layout() {
        return R.layout.activity_management_feed_back_voice;
    }

    /**
     * The name ManagementFeedBackAdapter built: feedback id + organisation id +
     * "feedback_manage.mp3".
     */
    @Override
    String feedbackFileName() {
        return feedbackId + SharedPreference_Class.getSH_Management_Org_id(this) + "feedback_manage.mp3";
    }

    //[START] Reply Recording

    private void start_RECORD() {
        // Playback is paused before recording starts, and the play icon is reset to match.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playPauseButton.setImageResource(R.drawable.play);
        }
        recordButton.setBackgroundResource(R.drawable.teacher_bg_record_stop);
        recordButton.setImageResource(R.drawable.teacher_ic_stop);
        // Send stays off while recording; only stop_RECORD turns it back on.
        sendButton.setEnabled(false);
        subtitleText.setText("Press the Button to STOP RECORD");
        // This stays disabled until the first timer tick re-enables it.
        recordButton.setEnabled(false);
        try {
            // MediaRecorder needs the source before the output format, the format before the
            // encoder, and all setters before prepare and start; the output is AAC at 256 kbps and
            // 44.1 kHz in an MPEG-4 container.
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioEncodingBitRate(256000);
            recorder.setAudioSamplingRate(44100);
            recordPath = getRecFilename();
            recorder.setOutputFile(recordPath);
            recorder.prepare();
            recorder.start();
            // The timer starts and recording becomes true only if start succeeded.
            recTimeUpdation();
            recording = true;
        } catch (IOException e) {
            e.printStackTrace();
            // Nothing is recording, so the button goes back to starting one.
            recordButton.setBackgroundResource(R.drawable.record_start);
            recordButton.setImageResource(R.drawable.teacher_ic_mic);
            recordButton.setEnabled(true);
            subtitleText.setText("Press the Button to RECORD");
        }
    }

    private void stop_RECORD() {
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when no audio was captured yet, as within the first second: nothing
            // was recorded, so send stays disabled.
            recDurationLabel.setText("00:00");
        }
        // Removing the pending tick stops the timer, whether stop was pressed or the limit was
        // reached.
        recordHandler.removeCallbacks(recordTimerRunnable);
        recording = false;
        subtitleText.setText("Press the Button to RECORD");
        recordButton.setBackgroundResource(R.drawable.record_start);
        recordButton.setImageResource(R.drawable.teacher_ic_mic);
        recordButton.setEnabled(true);
        // Send is enabled only if at least one tick showed a non-zero time; a failed stop has
        // already set the label to 00:00 above.
        if (!recDurationLabel.getText().toString().equals("00:00")) {
            sendButton.setEnabled(true);
        }
    }

    /**
     * With maxDuration 60: recTimeUpdation sets the counter to 1, the first tick a second later
     * shows one second and re-enables the record button, the counter moves to 2, and so on until
     * the tick that raises it to 60 stops recording. With maxDuration 0 or 1 the counter, which
     * starts at 1 and is 2 after the first tick, never equals it, so only the user stops the
     * recording.
     */
    private Runnable recordTimerRunnable = new Runnable() {
        @Override
        public void run() {
            recDurationLabel.setText(VoicePopup.milliSecondsToTimer(elapsedSeconds * 1000));
            if (!recDurationLabel.getText().toString().equals("00:00")) {
                recordButton.setEnabled(true);
            }
            elapsedSeconds++;
            // Same limit rule as FeedbackVoiceSendFragment: it stops on the tick that shows
            // maxDuration - 1 seconds.
            if (elapsedSeconds != maxDuration) {
                recordHandler.postDelayed(this, 1000);
            } else
                stop_RECORD();
        }
    };

    /**
     * Resets the counter so every recording starts from one second; the first tick comes one
     * second after start.
     */
    public void recTimeUpdation() {
        elapsedSeconds = 1;
        recordHandler.postDelayed(recordTimerRunnable, 1000);
    }

    /**
     * From VERSION_CODES.R on, the app's own Downloads folder is used, and before that the
     * external storage root. Folder and file name are FeedbackVoiceSendFragment's constants, so
     * each recording overwrites the previous one at the same path.
     */
    private String getRecFilename() {
        String path = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            path = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
        } else {
            path = Environment.getExternalStorageDirectory().getPath();
        }
        File mRootFolder = new File(path, FeedbackVoiceSendFragment.VOICE_FOLDER_NAME);
        if (!mRootFolder.exists()) mRootFolder.mkdirs();
        return new File(mRootFolder, FeedbackVoiceSendFragment.VOICE_FILE_NAME).getPath();
    }

    //[END] Reply Recording

    //Aws Voice Function

    private void UploadAwsVoice() {
        // The duration is read back from the timer label as minutes:seconds; for example "01:05"
        // gives 65.
        String[] separated = recDurationLabel.getText().toString().split(":");
        int minutes = Integer.parseInt(separated[0]);
        int seconds = Integer.parseInt(separated[1]);
        Long Duration = (long) ((minutes * 60) + seconds);
        progressDialog = new ProgressDialog(this);
        // recordPath is null before any recording, and then nothing happens.
        if (recordPath != null) {
            showLoading();
            // The upload name is "File_" plus a 14-digit yyyyMMddHHmmss stamp of the current time.
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
            fileName = "File_" + timeStamp;
            Log.d("fileNameDateTime", fileName);
            s3Uploader.initUpload(recordPath, Duration, organisationId, fileName);
            // Loading is hidden on both outcomes; an upload error shows the connection alert.
            s3Uploader.setOns3UploadDone(new S3Uploader.S3UploadInterface() {
                @Override
                public void onUploadError(String response) {
                    hideLoading();
                    Log.d("error", "Error Uploading");
                    alert("Server Connection Failed");
                }

                @Override
                public void onUploadSuccess(String response) {
                    hideLoading();
                    // Only a "Success" response, in any letter case, with a non-empty share URL
                    // goes on to ReplyFeedBackApi; otherwise the progress dialog closes with no
                    // message.
                    if (response.equalsIgnoreCase("Success")) {
                        shareUrl = S3Utils.generates3ShareUrl(ManagementFeedBackVoice.this, organisationId, recordPath, fileName);
                        if (!TextUtils.isEmpty(shareUrl)) {
                            ReplyFeedBackApi(shareUrl);
                        }
                    }
                }
            });
        }
    }

    /**
     * progressDialog is created anew by each UploadAwsVoice; it is shown here only if it isn't
     * already on screen.
     */
    private void showLoading() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Uploading..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    private void hideLoading() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    //ReplyFeedBackAPI

    private void ReplyFeedBackApi(String replyUrl) {
        loadingDialog = new ViewDialog(this);
        loadingDialog.showDialog();
        // The duration is parsed from the label again in the same minutes:seconds way, then sent
        // as text.
        String[] separated = recDurationLabel.getText().toString().split(":");
        int Duration = (Integer.parseInt(separated[0]) * 60) + Integer.parseInt(separated[1]);
        LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(this));
        LetsReach_Interface responseCall = LetsReachClient.getClient().create(LetsReach_Interface.class);
        // Body: UserId is the management id, plus OrganisationId, feedback_id from
        // MemberFeedBackVoice, the duration in seconds and the share URL.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserId", managementId);
        jsonObject.addProperty("OrganisationId", organisationId);
        jsonObject.addProperty("feedback_id", feedbackId);
        jsonObject.addProperty("duration", String.valueOf(Duration));
        jsonObject.addProperty("url", replyUrl);
        Call<JsonArray> call = responseCall.replyFeedBack(jsonObject);
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                loadingDialog.hideDialog();
                try {
                    String body = response.body().toString();
                    Log.d("Server Response", body);
                    JSONArray jarrDetails = new JSONArray(body);
                    if (jarrDetails.length() > 0) {
                        JSONObject json_data = jarrDetails.getJSONObject(0);
                        // Kept in a field because alert's OK reads it to decide whether to finish.
                        result = json_data.getString("Result");
                        resultMessage = json_data.getString("ResultMessage");
                        alert(resultMessage);
                    }
                } catch (Exception e) {
                    // A null body or a missing key ends here and shows the connection alert.
                    Log.e("Response Exception", String.valueOf(e));
                    alert("Server Connection Failed");
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                loadingDialog.hideDialog();
                Log.e("Response Failure", String.valueOf(t));
                alert("Server Connection Failed");
            }
        });
    }

    /**
     * OK closes the screen once the reply was taken (Result "1"), so the pending list reloads.
     */
    private void alert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alert");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if ("1".equals(result)) {
                    finish();
                }
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    private void alertSend() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alert");
        builder.setMessage("Are You Sure ! Do You Want to Send ? ");
        // Yes starts the upload and, on success, the reply request; No only closes the dialog.
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UploadAwsVoice();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    @Override
    public void onBackPressed() {
        // An active recording and its timer are stopped before the inherited back handling runs.
        if (recording)
            stop_RECORD();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recordButton = findViewById(R.id.recstart);
        recDurationLabel = findViewById(R.id.txtrecduration);
        subtitleText = findViewById(R.id.txtsubtitle);
        totalDurationText = findViewById(R.id.txtTotalDuration);
        sendButton = findViewById(R.id.btnsendall);
        // titleText is inherited from MemberFeedBackVoice and is set here after super.onCreate.
        titleText.setText("Feed Back");
        s3Uploader = new S3Uploader(this);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recording)
                    stop_RECORD();
                else
                    start_RECORD();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertSend();
            }
        });
        organisationId = SharedPreference_Class.getSH_Management_Org_id(this);
        managementId = SharedPreference_Class.getSH_Management_id(this);
        // The stored duration is taken as seconds, to match elapsedSeconds. For example "300" sets
        // the limit to 300 and the label to " 5 minutes", and "90" shows " 1 minutes" because
        // leftover seconds are dropped.
        feedbackDuration = SharedPreference_Class.getSH_MangementFeedBack_duration(this);
        Log.d("FeedbackDuration", feedbackDuration);
        try {
            maxDuration = Integer.parseInt(feedbackDuration);
            String minutes = String.valueOf((maxDuration % 3600) / 60);
            totalDurationText.setText(" " + minutes + " minutes");
        } catch (NumberFormatException ex) {
            Log.d("NumberFormatException", String.valueOf(ex));
        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen, even briefly, ends an active recording rather than keeping the
        // microphone open.
        super.onPause();
        if (recording)
            stop_RECORD();
    }
}
