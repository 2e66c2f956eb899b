/*
 * Lets a member record a voice feedback clip from the microphone, play it back with a seek bar,
 * and send it. Sending uploads the clip to S3, then posts its share URL and duration to the
 * server. Recording and playback use one fixed file under the voice folder, so each new recording
 * overwrites the last one, and fetchSong reloads the player from it after every stop. A one-second
 * timer on recordHandler drives the duration label. That label text is the shared state that later
 * decides whether a clip exists, and it also supplies the duration sent in both upload steps.
 * Sending runs customAlert in flag "0" mode, then UploadAwsVoice, then FeedbackVoiceUploadApi,
 * whose success result reopens customAlert in flag "1" mode.
 */
package vs.ca.letsreach.Fragments;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vs.ca.letsreach.Activity.ViewDialog;
import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.R;
import vs.ca.letsreach.aws.S3Uploader;
import vs.ca.letsreach.aws.S3Utils;
import vs.ca.letsreach.rest.LetsReachClient;
import vs.ca.letsreach.rest.LetsReach_Interface;

public class FeedbackVoiceSendFragment extends Fragment {
    TextView fromDurationText,toDurationText,recDurationLabel,subtitleText,totalDurationText,confirmLabel,messageText,yesText,noText;
    TabLayout tabLayout;
    TabHost tabHost;
    ViewDialog loadingDialog;
    SeekBar seekBar;
    MediaRecorder recorder;
    ImageView backButton,recordButton,sendButton,okButton,closeButton;
    private int requestCode;
    ImageButton playPauseButton;
    ProgressDialog progressDialog;
    PopupWindow popupWindow;
    LinearLayout layoutContainer,yesLayout;
    RelativeLayout playerLayout;
    EditText descriptionEditText;
    /**
     * The second the recording timer will show next. recTimeUpdation sets it to 1 and
     * recordTimerRunnable raises it after each tick.
     */
    int elapsedSeconds;
    File recordFile;
    public static final String VOICE_FOLDER_NAME = "Voice Lets Reach";
    public static final String VOICE_FILE_NAME = "letsreachVoice.mp3";
    /**
     * Clip length in milliseconds, read by recplaypause on each tap and used by the seek bar touch
     * mapping.
     */
    int playerDuration = 0;
    Handler playerHandler = new Handler();
    String fileName;
    Handler recordHandler = new Handler();
    /**
     * True only between a successful recorder start and stop_RECORD. The record button, onPause
     * and onBackPressed read it to choose between start and stop.
     */
    boolean recording = false;
    int mediaDurationSeconds =0;
    /**
     * Recording limit in seconds, parsed from the stored feedback duration. It stays 0 when
     * parsing fails.
     */
    int maxDuration =0;
    String description,recDurationText,shareUrl=null,recordPath,audioUrl="",organisationId,memberId,memberType,feedbackDuration,result,resultMessage;
    S3Uploader s3Uploader;

    private MediaPlayer mediaPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.activity_feed_back, container, false);
    }

    @SuppressLint("NewApi")
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // tabLayout comes from the host activity, not from this fragment's view. customAlert later
        // selects its tab 1.
        tabLayout = Objects.requireNonNull(getActivity()).findViewById(R.id.tabs);
        tabHost = view.findViewById(android.R.id.tabhost);

        backButton = view.findViewById(R.id.imgback);
        recordButton = view.findViewById(R.id.recstart);
        playPauseButton = view.findViewById(R.id.imgplaypause);
        seekBar = view.findViewById(R.id.myplayerseekber); // init SeekBar
        fromDurationText = view.findViewById(R.id.txtfromduration);
        toDurationText = view.findViewById(R.id.txttoduration);
        recDurationLabel = view.findViewById(R.id.txtrecduration);
        subtitleText = view.findViewById(R.id.txtsubtitle);
        sendButton = view.findViewById(R.id.btnsendall);
        descriptionEditText = view.findViewById(R.id.edabtvoice);
        playerLayout = view.findViewById(R.id.rlplayerlisten);
        totalDurationText = view.findViewById(R.id.txtTotalDuration);
        confirmLabel = view.findViewById(R.id.lblConfirm);
        layoutContainer = view.findViewById(R.id.lnr);

        // The player stays hidden and the send button stays disabled with a grey tick until
        // stop_RECORD finds a recording longer than 00:00.
        layoutContainer.setVisibility(View.GONE);
        playerLayout.setVisibility(View.GONE);
        sendButton.setEnabled(false);
        sendButton.setImageResource(R.drawable.greytick);
        s3Uploader = new S3Uploader(getActivity());
        descriptionEditText.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customAlert("Are You Sure ! Do You Want to Send ? ","0");
            }
        });
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {recplaypause();}});
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (recording)
                    stop_RECORD();
                else
                    start_RECORD();
            }
        });
        // setupAudioPlayer must run before fetchSong, because fetchSong resets and loads the
        // player it creates. On a visit with no file yet, fetchSong only logs the failure.
        setupAudioPlayer();
        fetchSong();

        organisationId = SharedPreference_Class.getSH_Organization_id(getActivity());
        memberId = SharedPreference_Class.getSH_Memeber_id(getActivity());
        Log.d("MemberID",memberId);
        memberType = SharedPreference_Class.getSH_MemberType(getActivity());
        feedbackDuration = SharedPreference_Class.getSH_MemberFeedBack_duration(getActivity());
        Log.d("VoiceDuration",feedbackDuration);
        // The stored value is a count of seconds, and the label shows whole minutes within the
        // hour. For example, 300 gives " 5 minutes" and 90 gives " 1 minutes".
        try{
            maxDuration= Integer.parseInt(feedbackDuration);
            String minutes = String.valueOf((maxDuration % 3600) / 60);

            totalDurationText.setText(" "+minutes +" minutes");
        }
        catch(NumberFormatException ex){
            Log.d("NumberFormatException", String.valueOf(ex));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // mediaPlayer is created in onViewCreated, so this relies on the view having been made.
        // Pausing also ends primarySeekBarProgressUpdater's chain, which re-posts only while the
        // player is playing.
        if (mediaPlayer.isPlaying())
        {
            mediaPlayer.pause();
            playPauseButton.setImageResource(R.drawable.play);
            playPauseButton.setBackgroundColor(getResources().getColor(R.color.clr_blue));
        }
        // Stopping here keeps the recorder from running while the screen is in the background. The
        // keep-screen-on flag that onResume adds is cleared to match.
        if (recording)
            stop_RECORD();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void onBackPressed() {
        if (mediaPlayer.isPlaying())
            mediaPlayer.stop();
        if (recording)
            stop_RECORD();
        backToResultActvity("SENT");
    }

    private void backToResultActvity(String sent) {
        // The host activity finishes with MESSAGE set to the given text, and requestCode is passed
        // as the result code.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("MESSAGE", sent);
        getActivity().setResult(requestCode, returnIntent);
        getActivity().finish();
    }
    //[START] Music Album Recording Player with Seekbar Start

    private void setupAudioPlayer() {
        mediaPlayer = new MediaPlayer();
        // On completion the button returns to the play icon and the player rewinds to 0, so the
        // next start plays from the beginning.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                playPauseButton.setImageResource(R.drawable.play);
                playPauseButton.setBackgroundColor(getResources().getColor(R.color.clr_blue));
                mediaPlayer.seekTo(0);
            }
        });
        // Progress runs from 0 to 99 and is read as a percentage of the clip.
        seekBar.setMax(99);
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (view.getId() == R.id.myplayerseekber) {
                    SeekBar sb = (SeekBar)view;
                    // Maps progress to milliseconds through playerDuration. With 120000 ms each
                    // step is 1200, so progress 25 seeks to 30000. Before the first play or pause
                    // tap, playerDuration is 0 and every touch seeks to 0. Returning false lets
                    // the SeekBar still move its own thumb.
                    int playPositionInMilliseconds = (playerDuration / 100) * sb.getProgress();
                    mediaPlayer.seekTo(playPositionInMilliseconds);
                }
                return false;
            }
        });
    }

    private void primarySeekBarProgressUpdater(final int duration) {
        // Current position as a percentage of the duration, so 30000 of 120000 gives 25.
        final int seekPosition = (int) (((float) mediaPlayer.getCurrentPosition() / duration) * 100f);
        seekBar.setProgress(seekPosition);
        // Re-posts itself every second only while playing, updating the elapsed-time label and the
        // progress. Once the player is paused or finished, the chain ends after one last progress
        // update.
        if (mediaPlayer.isPlaying()) {
            Runnable notification = new Runnable() {
                public void run() {
                    fromDurationText.setText(milliSecondsToTimer(mediaPlayer.getCurrentPosition()));
                    primarySeekBarProgressUpdater(duration);
                }
            };playerHandler.postDelayed(notification, 1000); // 1 second
        }
    }
    private void recplaypause() {
        // The duration is read on every tap, so the seek mapping follows whichever clip fetchSong
        // loaded last.
        playerDuration = mediaPlayer.getDuration();
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            playPauseButton.setImageResource(R.drawable.pauserec);
        } else {
            mediaPlayer.pause();
            playPauseButton.setImageResource(R.drawable.play);
        }
        playPauseButton.setBackgroundColor(getResources().getColor(R.color.clr_blue));
        // When playback starts this begins the progress chain. When it pauses, this only sets the
        // progress once.
        primarySeekBarProgressUpdater(playerDuration);
    }
    /**
     * Formats milliseconds as mm:ss, with hours in front only when there is at least one. For
     * example, 65000 gives "01:05" and 3725000 gives "1:02:05".
     */
    public static String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String minutesString = "";
        String secondsString = "";

        // Convert total duration into time
        int hours = (int)(milliseconds / (1000*60*60));
        int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
        int seconds = (int)((milliseconds % (1000*60*60)) % (1000*60) / 1000);
        // Add hours if there
        if (hours > 0) {
            finalTimerString = hours + ":";
        }

        // Prepending 0 to minutes if it is one digit
        if (minutes < 10) {
            minutesString = "0" + minutes;
        } else {
            minutesString = "" + minutes;}

        // Prepending 0 to seconds if it is one digit
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;}

        finalTimerString = finalTimerString + minutesString + ":" + secondsString;
        // return timer string
        return finalTimerString;
    }

    //[END] Music Album Recording Player with Seekbar Start

    //[START] Microphone Recording
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void start_RECORD()
    {
        // The button switches to its stop look and is disabled. recordTimerRunnable enables it
        // again once one second is shown.
        recordButton.setBackgroundResource(R.drawable.teacher_bg_record_stop);
        recordButton.setImageResource(R.drawable.teacher_ic_stop);
        playerLayout.setVisibility(View.GONE);
        sendButton.setImageResource(R.drawable.greytick);
        subtitleText.setText("Press the Button to STOP RECORD");
        recordButton.setEnabled(false);
        try {
            // MediaRecorder needs this order: source, output format, encoder and its settings,
            // output file, prepare, then start. Output is AAC at 256 kbps and 44.1 kHz in an
            // MPEG-4 container, written to the fixed path from getRecFilename and replacing any
            // earlier clip.
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioEncodingBitRate(256000);
            recorder.setAudioSamplingRate(44100);
            recorder.setOutputFile(getRecFilename());
            recorder.prepare();
            recorder.start();
            // recording is set only after start succeeds. A failed start therefore leaves the flag
            // false, and the catch restores the idle button.
            recTimeUpdation();
            recording = true;
        } catch (IOException e) {
            e.printStackTrace();
            // Nothing is recording, so the button goes back to starting one.
            recordButton.setBackgroundResource(R.drawable.record_start);
            recordButton.setImageResource(R.drawable.teacher_ic_mic);
            recordButton.setEnabled(true);
            subtitleText.setText("Press the Button to RECORD");}
    }

    private void stop_RECORD()
    {
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when no audio was captured yet, as within the first second. The file
            // holds no recording then, so the screen goes back to nothing recorded.
            recDurationLabel.setText("00:00");
            sendButton.setEnabled(false);
        }
        // Removing the callback ends the one-second timer chain, whether the stop came from the
        // button, onPause, onBackPressed or the time limit.
        recordHandler.removeCallbacks(recordTimerRunnable);
        recording = false;
        subtitleText.setText("Press the Button to RECORD");
        recordButton.setBackgroundResource(R.drawable.record_start);
        recordButton.setImageResource(R.drawable.teacher_ic_mic);
        // The label text decides whether a clip exists. Anything but 00:00 shows the player,
        // enables send with the blue tick and shows the confirm label.
        if (!recDurationLabel.getText().toString().equals("00:00"))
        {
            playerLayout.setVisibility(View.VISIBLE);
            sendButton.setImageResource(R.drawable.tick_icon);
            recordButton.setEnabled(true);
            sendButton.setEnabled(true);
            confirmLabel.setVisibility(View.VISIBLE);}
        else{
            recordButton.setEnabled(true);
            confirmLabel.setVisibility(View.GONE);
        }
        // Reloads the player from the file just written, so playback and its duration match the
        // new clip.
        fetchSong();}

    public void fetchSong()
    {
        try {
            String path = null;
            // Uses the same folder rule as getRecFilename, so the player reads the file the
            // recorder wrote. That is the app's downloads folder from Android 11 on, and the
            // external storage root before that.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
                path = getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
            } else {
                path = Environment.getExternalStorageDirectory().getPath();
            }
            File mRootFolder = new File(path, VOICE_FOLDER_NAME);
            File mAttachmentFolder = new File(mRootFolder.getAbsolutePath());
            if (!mAttachmentFolder.exists()) mAttachmentFolder.mkdirs();
            recordFile = new File(mAttachmentFolder, VOICE_FILE_NAME);
            recordPath = recordFile.getPath();
            Log.d("RecordVoicePath",recordPath);
            Log.d("futureStudioIconFile", recordFile.getName());
            // reset puts the player back in the idle state that setDataSource needs, whatever the
            // last load left it in. If the file does not exist yet, the exception is only logged,
            // and recordPath has already been set above it.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(recordFile.getPath());
            mediaPlayer.prepare();
            // Whole seconds, truncated, so 65400 ms gives 65.
            mediaDurationSeconds = (int)(mediaPlayer.getDuration() / 1000.0);
            Log.d("iMediaDuration",String.valueOf(mediaDurationSeconds));
        } catch (Exception e) {
            Log.d("in Fetch Song",e.toString());}}

    //[END] Microphone Recording

    //[START] Voice Generate in Local Path with Timer and Timer Update Function

    private Runnable recordTimerRunnable = new Runnable() {
        @Override
        public void run()
        {
            // elapsedSeconds starts at 1 in recTimeUpdation, so the first run, one second in,
            // shows 00:01.
            recDurationLabel.setText(milliSecondsToTimer(elapsedSeconds * 1000));
            // The record (stop) button was disabled in start_RECORD. It comes back only once at
            // least one second shows, so the button never calls stop() before the recorder has
            // captured anything.
            if (!recDurationLabel.getText().toString().equals("00:00")){
                recordButton.setEnabled(true);
            }
            elapsedSeconds++;
            // Stops when the raised count equals maxDuration. With a limit of 60, the run that
            // shows 00:59 raises the count to 60 and calls stop_RECORD, about 59 seconds in.
            if (elapsedSeconds != maxDuration){
                recordHandler.postDelayed(this, 1000);}
            else
                stop_RECORD();
        }
    };

    public void recTimeUpdation()
    {
        // Starting at 1 and posting with a one-second delay keeps the label in step with real
        // recording time.
        elapsedSeconds = 1;
        recordHandler.postDelayed(recordTimerRunnable, 1000);
    }

    private String getRecFilename()
    {
        String path=null;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
            path = getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
        } else {
            path = Environment.getExternalStorageDirectory().getPath();
        }
        File mRootFolder = new File(path,VOICE_FOLDER_NAME);
        if(!mRootFolder.exists()) mRootFolder.mkdirs();
        // Creates the folder when it is missing. The file name is fixed, so every recording
        // overwrites the same file.
        return new File(mRootFolder, VOICE_FILE_NAME).getPath();}

    //[END] Voice Generate in Local Path with Timer and Timer Update Function

    //FeedbackVoiceUploadAPI

    private void FeedbackVoiceUploadApi( String feedbackaudioUrl) {
        loadingDialog = new ViewDialog(getActivity());
        loadingDialog.showDialog();
        description = descriptionEditText.getText().toString();
        recDurationText = recDurationLabel.getText().toString();

        // A label of "01:05" splits into 1 and 5, which gives 65 seconds, sent as the string "65".
        String[] separated = recDurationText.split(":");
        int minutes = Integer.parseInt(separated[0]);
        int seconds = Integer.parseInt(separated[1]);
        int Duration = (minutes*60)+seconds;
        Log.d("Voiceduration",String.valueOf(Duration));
        // The base URL from preferences is set before getClient, so the call goes to the stored
        // server.
        LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(getActivity()));
        LetsReach_Interface responseCall=LetsReachClient.getClient().create(LetsReach_Interface.class);
        JsonObject jsonObject =new JsonObject();
        jsonObject.addProperty("UserId",memberId);
        jsonObject.addProperty("OrganisationId",organisationId);
        jsonObject.addProperty("duration",String.valueOf(Duration));
        jsonObject.addProperty("url",feedbackaudioUrl);
        Call<JsonArray> call = responseCall.UploadFeedbackVoice(jsonObject);
        call.enqueue(new Callback<JsonArray>()
        {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response)
            {
                loadingDialog.hideDialog();
                // The loading dialog is hidden first in every case. The isAdded check then keeps
                // alerts from opening once the fragment is detached.
                if (!isAdded()) return;
                try{

                    // A null body throws here, into the catch below, which shows the failure
                    // alert.
                    String body = response.body().toString();
                    JSONArray jarrDetails=new JSONArray(body);
                    // Only the first array element is read. An empty array shows nothing and only
                    // the body is logged.
                    if(jarrDetails.length()>0){
                        JSONObject json_data=jarrDetails.getJSONObject(0);
                        result =json_data.getString("Result");
                        resultMessage =json_data.getString("ResultMessage");
                        // A Result of 1 means success. The popup then runs in flag "1" mode, whose
                        // OK button moves to the history tab.
                        if(Integer.parseInt(result)==1){
                            customAlert(resultMessage,"1");
                        }
                        else{
                            alertDialog1(resultMessage);
                        }

                    }
                    Log.d("Server Response", body);
                }catch (Exception e){
                    Log.e("Response Exception", e.getMessage());
                    alert("Server Connection Failed");
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                loadingDialog.hideDialog();
                if (!isAdded()) return;
                Log.e("Response Failure", "" + t.getMessage());
                alert("Server Connection Failed");
            }
        });
    }

    private void alert(String msg) {
        AlertDialog.Builder alertDialog=new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("Alert");
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.setCancelable(true);
            }
        });
        // The dialog is non-cancelable, so only its Ok button closes it.
        alertDialog.setCancelable(false);
        alertDialog.create();
        alertDialog.show();
    }

    private void alertDialog1(String message) {
        final AlertDialog.Builder alertDialog=new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("Alert");
        alertDialog.setMessage(message);

        alertDialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(result.equals("1")){
                    alertDialog.setCancelable(true);
                }
            }
        });

        alertDialog.setCancelable(false);
        alertDialog.create();
        alertDialog.show();
    }

    /**
     * flag "0" is the send confirmation, whose Yes starts the S3 upload. flag "1" is an info
     * message, whose OK moves to tab 1, the feedback history.
     */
    private void customAlert(String message, final String flag) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_alert,null);
        // A full-screen popup that is touchable but not focusable, so its own views receive taps.
        popupWindow = new PopupWindow(layout, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, false);
        popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
        popupWindow.setContentView(layout);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);

        closeButton = layout.findViewById(R.id.imgClose);
        okButton = layout.findViewById(R.id.imgOk);

        messageText= layout.findViewById(R.id.lblMessage);
        yesText= layout.findViewById(R.id.lblYes);
        noText= layout.findViewById(R.id.lblNo);
        yesLayout=layout.findViewById(R.id.lnrYes);
        messageText.setText(message);

        // For flag "1" only the single OK action remains, and the yesLayout handler below checks
        // the same flag.
        if(flag.equals("1")){
            closeButton.setVisibility(View.GONE);
            noText.setVisibility(View.GONE);
            yesText.setText("OK");
        }
        else {
            closeButton.setVisibility(View.VISIBLE);
            noText.setVisibility(View.VISIBLE);
        }

        // Close and No only dismiss the popup, and nothing is sent.
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        noText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        yesLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(flag.equals("1")){
                    popupWindow.dismiss();
                    // Selecting tab 1 makes the host put FeedbackVoiceHistoryFragment in the view pager.
                    tabLayout.getTabAt(1).select();

                }
                else{
                    popupWindow.dismiss();
                    UploadAwsVoice();
                }
            }
        });
    }

    //Aws Voice Function

    private void UploadAwsVoice()
    {
        // Uses the same "mm:ss" parse as FeedbackVoiceUploadApi, here as a long passed to the
        // uploader.
        recDurationText = recDurationLabel.getText().toString();
        String[] separated = recDurationText.split(":");
        int minutes = Integer.parseInt(separated[0]);
        int seconds = Integer.parseInt(separated[1]);
        Long Duration = (long) ((minutes*60)+seconds);
        Log.d("l2",String.valueOf(Duration));
        // A new progress dialog is made for each upload, and showLoading and hideLoading check it
        // against null.
        progressDialog = new ProgressDialog(getActivity());
        // recordPath is set by fetchSong, which runs in onViewCreated and again after every stop.
        if (recordPath != null) {
            showLoading();
            // The timestamp goes down to the second, so the name is File_ followed by 14 digits.
            // Two uploads within the same second get the same name.
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
            fileName = "File_"+timeStamp;
            Log.d("fileNameDateTime",fileName);
            s3Uploader.initUpload(recordPath, Duration,organisationId,fileName);
            // The listener is set after initUpload has been called. Both callbacks hide the
            // loading dialog before checking isAdded.
            s3Uploader.setOns3UploadDone(new S3Uploader.S3UploadInterface() {
                @Override
                public void onUploadError(String response) {
                    hideLoading();
                    if (!isAdded()) return;
                    Log.d("error", "Error Uploading");
                    alert("Server Connection Failed");
                }

                @Override
                public void onUploadSuccess(String response) {
                    hideLoading();
                    if (!isAdded()) return;

                    // Goes on to the server call only when the uploader reports Success, ignoring
                    // case, and a non-empty share URL is built from the same organisation, path
                    // and file name. Otherwise the dialog closes with no message.
                    if (response.equalsIgnoreCase("Success")) {
                        shareUrl = S3Utils.generates3ShareUrl(getActivity(),organisationId,recordPath,fileName);
                        if (!TextUtils.isEmpty(shareUrl)) {
                            audioUrl=shareUrl;
                            FeedbackVoiceUploadApi(audioUrl);
                        }
                    }
                }
            });
        }
    }

    private void showLoading() {
        // These checks keep a dialog from being shown twice while already showing.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Uploading..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    private void hideLoading() {
        if(progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }}}
}
