/*
 * Records one voice clip to a fixed file, plays it back, and either uploads it to the server or
 * hands it to ListOfGroup. The record button toggles start_RECORD and stop_RECORD through
 * isRecording. While recording, recordTimer ticks once a second on timerHandler, writes the
 * elapsed time into recDurationText and stops at the limit read from preferences. stop_RECORD
 * enables the player, send and list controls only when that text is not 00:00, then fetchSong
 * reloads the file into the single MediaPlayer. recDurationText is the shared state that becomes
 * FileDuration in the upload and filepath_duration for ListOfGroup. onPause stops recording and
 * pauses playback.
 */
package vs.ca.letsreach.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.R;
import vs.ca.letsreach.rest.LetsReachClient;
import vs.ca.letsreach.rest.LetsReach_Interface;

public class VoiceMessage extends AppCompatActivity
{
    ImageView backButton, recordButton;
    ImageButton playPauseButton;
    SeekBar playerSeekBar;
    TextView fromDurationText, toDurationText, recDurationText, subtitleText, totalDurationText;
    Button sendAllButton, listButton;
    EditText titleEdit;
    RelativeLayout playerLayout;

    /**
     * Created once in setupAudioPlayer and reused. fetchSong resets and reloads it after each
     * recording.
     */
    private MediaPlayer mediaPlayer;
    MediaRecorder recorder;
    /**
     * Set on each play/pause tap and read by the seek-bar touch listener. Until the first tap it
     * is 0, so a seek always goes to position 0.
     */
    int durationMillis = 0;
    /**
     * Drives playback progress updates only. Recording uses timerHandler, so
     * removeCallbacks(recordTimer) never touches playback updates.
     */
    Handler handler = new Handler();

    /**
     * Each recording goes to the same folder and file name, so a new recording overwrites the
     * previous one.
     */
    public static final String VOICE_FOLDER_NAME = "Voice Lets Reach";
    public static final String VOICE_FILE_NAME = "letsreachVoice.mp3";

    String managementId, organisationId, maxDurationText, durationText,
            title, result, resultMessage, ivrHeader;

    ViewDialog progressDialog;
    /**
     * Seconds counter for recordTimer. recTimeUpdation sets it to 1, and each tick shows it before
     * adding one.
     */
    int elapsedSeconds;

    Handler timerHandler = new Handler();
    boolean isRecording = false;
    int durationSeconds = 0;
    /**
     * Upper limit in seconds, parsed from the stored recording duration in initView.
     */
    int maxRecordSeconds = 0;

    /* initialize view widget */
    private void initView()
    {
        backButton = findViewById(R.id.imgback);
        recordButton = findViewById(R.id.recstart);
        playPauseButton = findViewById(R.id.imgplaypause);
        playerSeekBar = findViewById(R.id.myplayerseekber);
        fromDurationText = findViewById(R.id.txtfromduration);
        toDurationText = findViewById(R.id.txttoduration);
        recDurationText = findViewById(R.id.txtrecduration);
        subtitleText = findViewById(R.id.txtsubtitle);
        sendAllButton = findViewById(R.id.btnsendall);
        listButton = findViewById(R.id.btnlist);
        titleEdit = findViewById(R.id.edabtvoice);
        playerLayout = findViewById(R.id.rlplayerlisten);
        /* -------------- total voice recording duration ------------ */
        totalDurationText = findViewById(R.id.txtTotalDuration);

        // Starting state: no player, and no send or list actions, until a recording longer than
        // 00:00 exists.
        playerLayout.setVisibility(View.GONE);
        sendAllButton.setEnabled(false);
        listButton.setEnabled(false);
        titleEdit.setVisibility(View.VISIBLE);
        /* ---------------- on button clicking ----------- */

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        sendAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is uploaded until the user answers Yes in this dialog.
                alert("Are You Sure ! Do You Want to Send ? ");
            }
        });

        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(VoiceMessage.this, ListOfGroup.class);
                // voiceFile was set by fetchSong during initView, so the path is available even
                // before anything has been recorded in this session.
                title = titleEdit.getText().toString();
                Log.d("description",title);
                durationText = recDurationText.getText().toString();
                intent.putExtra("REQUEST_CODE", Utils_Common.MENU_VOICE);
                intent.putExtra("Title", title);
                intent.putExtra("voice_filepath", voiceFile.getPath());
                Log.d("voice_filepath",voiceFile.getPath());
                // The duration is passed as the mm:ss text shown on screen, not as a number.
                intent.putExtra("filepath_duration", durationText);
                Log.d("filepath_duration",durationText);
                startActivity(intent);
            }
        });

        /* ------------------ play/pause button actions ---------------- */

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recplaypause();
            }
        });

        /* ------------------- set audio player ---------------- */

        setupAudioPlayer();

        /* ------------------ record button actions ----------------- */

        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (isRecording)
                {
                    stop_RECORD();
                }
                else
                {
                    Log.d("test","test");
                    start_RECORD();
                }
            }
        });

        // Sets voiceFile and loads any clip left from an earlier recording. If no file exists,
        // prepare throws and fetchSong only logs it.
        fetchSong();

        /* ----------------- get organition id and management id ------------- */

        organisationId = SharedPreference_Class.getSH_Management_Org_id(VoiceMessage.this);
        Log.d("ORG_ID",organisationId);
        managementId = SharedPreference_Class.getSH_Management_id(VoiceMessage.this);
        Log.d("MGM_ID",managementId);

        /* ---------------- get recording duration ----------------- */

        maxDurationText = SharedPreference_Class.getSH_VoicerecordingDuration(VoiceMessage.this);
        Log.d("VoiceDuration",maxDurationText);
        // Integer.parseInt throws on a non-numeric stored value, and nothing here catches it.
        maxRecordSeconds = Integer.parseInt(maxDurationText);
        Log.d("iMaxRecDur",String.valueOf(maxRecordSeconds));

        // Whole minutes within the hour, with seconds dropped: a limit of 150 gives (150 % 3600) /
        // 60 = 2, shown as " 2 minutes".
        int min = (maxRecordSeconds % 3600) / 60;
        String minutes = String.valueOf(min);
        Log.d("minutes",minutes);
        totalDurationText.setText(" "+minutes+" minutes");
        Log.d("txtTotalDuration",totalDurationText.toString());
    }

    File voiceFile;
    private int iRequestCode;

    /**
     * Each tick shows the current count, then adds one. It stops recording once the incremented
     * count equals maxRecordSeconds. With a limit of 5, ticks show 00:01 to 00:04, and the count
     * reaches 5 on the tick that shows 00:04.
     */
    private Runnable recordTimer = new Runnable() {
        @Override
        public void run() {
            recDurationText.setText(milliSecondsToTimer(elapsedSeconds*1000));

            if (!recDurationText.getText().toString().equals("00:00"))
            {
                // start_RECORD disables the button, so recording cannot be stopped until the first
                // tick shows at least 00:01.
                recordButton.setEnabled(true);
            }

            elapsedSeconds++;
            if (elapsedSeconds != maxRecordSeconds)
            {
                timerHandler.postDelayed(this, 1000); // run every 1000ms
            }
            else
            {
                stop_RECORD();
            }
        }
    };

    /* get current recording file name */

    private String getRecFilename()
    {
        String externalStorage;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            externalStorage = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
        }
        else
        {
            externalStorage = Environment.getExternalStorageDirectory().getPath();
        }
        File file = new File(externalStorage, VOICE_FOLDER_NAME);
        if (!file.exists()) {
            file.mkdirs();
        }
        File voiceFile = new File(file, VOICE_FILE_NAME);

        Log.d("FILE_PATH", voiceFile.getPath());
        return voiceFile.getPath();
    }

    /* FORMAT MILLISECONDS TO MIN:SEC */

    public static String milliSecondsToTimer(long milliSeconds) {
        // Splits the milliseconds into hours, minutes and seconds, zero-padding minutes and
        // seconds only. For example, 65,000 gives "01:05", and 3,725,000 gives 1 h, 2 min, 5 s,
        // shown as "1:02:05".
        String secondsString;
        String minuteString;
        String hoursString;

        int hours = (int) (milliSeconds / (1000 * 60 * 60));
        int minutes = (int) (milliSeconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliSeconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        if (hours > 0)
        {
            hoursString = hours + ":";
        } else
        {
            hoursString = "";
        }
        if (minutes < 10)
        {
            minuteString = "0" + minutes;
        } else
        {
            minuteString = "" + minutes;
        }

        if (seconds < 10)
        {
            secondsString = "0" + seconds;
        } else
        {
            secondsString = "" + seconds;
        }
        return hoursString + minuteString + ":" + secondsString;
    }

    /**
     * Yes always runs the upload. This dialog is also shown after an upload error, so there Yes
     * retries the upload and No just dismisses.
     */
    private void alert(String message)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(VoiceMessage.this);
        alertDialogBuilder.setTitle("Alert");
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                voiceupload_api_toentire();
            }
        });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.create();
        alertDialogBuilder.show();
    }

    /**
     * Progress is the played fraction times 100: position 15,000 of 60,000 gives 25. While
     * playing, it posts itself again after one second. Once playback is paused or finished, the
     * next call sets the bar once and stops rescheduling.
     */
    private void primarySeekBarProgressUpdater(final int duration) {
        int progress = (int) (((float) mediaPlayer.getCurrentPosition() / duration) * 100); // This
        // math
        // construction give a percentage of "was playing"/"song length"
        playerSeekBar.setProgress(progress);
        if (mediaPlayer.isPlaying()) {
            Runnable notification = new Runnable() {
                public void run() {
                    fromDurationText.setText(milliSecondsToTimer(mediaPlayer.getCurrentPosition()));
                    primarySeekBarProgressUpdater(duration);
                }
            };
            handler.postDelayed(notification, 1000);
        }
    }

    /* ----------------- record play/pause functionality ------------------ */

    private void recplaypause() {

        // Stored for the seek listener, which needs the total length to turn bar progress into a
        // position.
        durationMillis = mediaPlayer.getDuration();
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            playPauseButton.setImageResource(R.drawable.pauserec);
        } else {
            mediaPlayer.pause();
            playPauseButton.setImageResource(R.drawable.play);
        }
        playPauseButton.setBackgroundColor(getResources().getColor(R.color.clr_blue));
        // Called on both play and pause. After a pause it only refreshes the bar once.
        primarySeekBarProgressUpdater(durationMillis);
    }

    /* voice player */

    private void setupAudioPlayer() {
        mediaPlayer = new MediaPlayer();
        // On completion the icon returns to play and the player rewinds, so the next tap replays
        // from the start.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer arg0)
            {
                playPauseButton.setImageResource(R.drawable.play);
                playPauseButton.setBackgroundColor(getResources().getColor(R.color.clr_blue));
                mediaPlayer.seekTo(0);
            }
        });
        // Maximum 99 matches the 0–99 percentage computed in primarySeekBarProgressUpdater.
        playerSeekBar.setMax(99); // 100% (0~99)
        playerSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override

            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (view.getId() == R.id.myplayerseekber) {
                    SeekBar seekBar = (SeekBar) view;
                    // Maps bar progress to milliseconds: a duration of 60,000 and progress 50 give
                    // (60000 / 100) * 50 = 30,000. Returning false lets the SeekBar still handle
                    // the touch itself.
                    int playPosition = (durationMillis / 100) * seekBar.getProgress();
                    mediaPlayer.seekTo(playPosition);
                }
                return false;
            }
        });

    }

    /* voice recording functions */

    private void start_RECORD() {
        recordButton.setBackgroundResource(R.drawable.teacher_bg_record_stop);
        recordButton.setImageResource(R.drawable.teacher_ic_stop);
        playerLayout.setVisibility(View.GONE);
        subtitleText.setText("Press the Button to STOP RECORD");
        // Kept disabled until recordTimer's first tick, so stop cannot be pressed in the first
        // second.
        recordButton.setEnabled(false);
        Log.d("testRecord","test");

        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioEncodingBitRate(16);
            recorder.setAudioSamplingRate(44100);
            // Same path that fetchSong loads, via getRecFilename.
            recorder.setOutputFile(getRecFilename());
            recorder.prepare();
            recorder.start();
            // The timer starts and isRecording is set only after prepare and start succeed. If
            // they throw IOException, the next press tries to start again instead of stopping.
            recTimeUpdation();
            isRecording = true;
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void stop_RECORD() {
        // The recorder is stopped before the timer callbacks are removed. recordTimer also calls this
        // method when the limit is reached.
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when no audio was captured yet, as in the first second; the duration
            // goes back to 00:00, so nothing counts as recorded.
            recDurationText.setText("00:00");
        }
        // Removing the pending tick stops the counter, and clearing isRecording makes the next
        // button press start a new recording.
        timerHandler.removeCallbacks(recordTimer);
        isRecording = false;

        subtitleText.setText("Press the Button to RECORD");
        recordButton.setBackgroundResource(R.drawable.record_start);
        recordButton.setImageResource(R.drawable.teacher_ic_mic);

        // Only a recording longer than 00:00 unlocks playback, sending and listing. Otherwise just
        // the record button is re-enabled.
        if(!recDurationText.getText().toString().equals("00:00"))
        {
            playerLayout.setVisibility(View.VISIBLE);
            recordButton.setEnabled(true);
            sendAllButton.setEnabled(true);
            listButton.setEnabled(true);
        }
        else
        {
            recordButton.setEnabled(true);
        }
        /* ---------------- load the voice file into the voice player ------------ */
        fetchSong();
    }
    public void recTimeUpdation()
    {
        // The first tick, one second later, shows 00:01.
        elapsedSeconds = 1;
        timerHandler.postDelayed(recordTimer, 1000);
    }

    /* CALL API TO UPLOAD VOICE FILE TO ENTIRE CAMPUS */

    private void voiceupload_api_toentire() {

        progressDialog = new ViewDialog(VoiceMessage.this);
        progressDialog.showDialog();
        title = titleEdit.getText().toString();
        durationText = recDurationText.getText().toString();

        // Turns the mm:ss text into seconds: "02:30" gives 2 * 60 + 30 = 150.
        String[] split = durationText.split(":");
        int duration = (Integer.parseInt(split[0])* 60)+(Integer.parseInt(split[1]));
        LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(VoiceMessage.this));
        LetsReach_Interface apiService = LetsReachClient.getClient().create(LetsReach_Interface.class);
        File file = new File(voiceFile.getPath());

        Log.d("FILE_Path", voiceFile.getPath());

        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The audio goes in the multipart part named "voice", under the file's own name.
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("voice", file.getName(), requestBody);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("organisationId", organisationId);
        jsonObject.addProperty("ManagementID", managementId);
        jsonObject.addProperty("FileDuration", String.valueOf(duration));
        jsonObject.addProperty("Title", title);

        Log.d("fileupload:req", jsonObject.toString());

        // The metadata is sent as a separate form-typed body holding the JSON text.
        RequestBody req = RequestBody.create(MultipartBody.FORM, jsonObject.toString());

        Call<JsonArray> fileUploadCall = apiService.Voicemessage(req, fileToUpload);
        fileUploadCall.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(@NonNull Call<JsonArray> call, @NonNull Response<JsonArray> response) {

                Log.d("Response", response.toString());

                progressDialog.hideDialog();

                try {
                    Log.d("FileResponse:Res", response.toString());
                    Log.d("Status Code - Response", response.code() + " - " + response.body());
                    String responseStr = response.body().toString();
                    JSONArray jsonArray = new JSONArray(responseStr);
                    // Only the first array element is read. Both branches show the server's
                    // message, and alertDialog1 decides from result whether OK closes the screen.
                    if (jsonArray.length() > 0) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        result = jsonObject.getString("result");
                        resultMessage = jsonObject.getString("resultMessage");
                        ivrHeader = jsonObject.getString("IVRHeader");
                        // A non-numeric result throws here, which leads to the catch and the retry
                        // dialog.
                        if (Integer.parseInt(result) == 1) {
                            alertDialog1(resultMessage);
                        } else {
                            alertDialog1(resultMessage);
                        }
                    }
                    Log.d("Server Response", responseStr);
                } catch (Exception e) {
                    Log.e("Response Exception", e.getMessage());
                    alert("Server Connection Failed");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonArray> call, @NonNull Throwable t) {
                progressDialog.hideDialog();
                Log.e("Response Failure", t.getMessage());
                alert("Server Connection Failed");

            }
        });
    }

    /**
     * OK finishes the activity only when the last upload's result field is "1". Otherwise the
     * screen stays open so the user can try again.
     */
    private void alertDialog1(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(VoiceMessage.this);
        alertDialog.setTitle("Alert");
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (result.equals("1")) {
                    finish();
                }
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.create();
        alertDialog.show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));

    }


    /**
     * Rebuilds the same path as getRecFilename and sets voiceFile before touching the player, so
     * voiceFile is set even when no file exists yet. reset() is needed before setDataSource
     * because the player may still hold an earlier recording. If the file is missing, prepare
     * throws, and the exception is only logged.
     */
    public void fetchSong() {

        Log.d("FetchSong", "Start***************************************");
        try {
            String externalStorage;
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            {
                externalStorage = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
            }
            else
            {
                externalStorage = Environment.getExternalStorageDirectory().getPath();
            }
            File file = new File(externalStorage, VOICE_FOLDER_NAME);
            File file1 = new File(file.getAbsolutePath());
            if (!file1.exists()) {
                file1.mkdirs();
                System.out.println("Dir: "+file1);
            }
            voiceFile = new File(file1, VOICE_FILE_NAME);
            System.out.println("FILE_PATH:"+voiceFile.getPath());

            mediaPlayer.reset();
            mediaPlayer.setDataSource(voiceFile.getPath());
            mediaPlayer.prepare();

            // Whole seconds, truncated: 65,400 ms gives 65.
            durationSeconds = (int) (mediaPlayer.getDuration() / 1000.0);
        }
        catch (Exception e)
        {
            Log.d("in Fetch Song",e.toString());
        }
        Log.d("FetchSong", "END***************************************");
    }

    @Override
    public void onBackPressed() {
        // Playback and any running recording are stopped before the screen closes, so neither
        // keeps running after finish.
        if (mediaPlayer.isPlaying() == true)
        {
            mediaPlayer.stop();
        }
        if (isRecording)
        {
            stop_RECORD();
        }
        // Every back press returns the extra "SENT" to the caller, whether or not anything was
        // uploaded.
        backToResultActvity("SENT");

    }

    private void backToResultActvity(String message)
    {
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", message);
        setResult(iRequestCode, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_message);
        initView();
    }

    /* ---------------------- pause/stop all the media element on app pause ---------------- */

    @Override
    protected void onPause()
    {
        super.onPause();
        // Paused playback is rewound and the icon reset, so the clip restarts from the beginning
        // on return.
        if(mediaPlayer.isPlaying())
        {
            mediaPlayer.pause();
            playPauseButton.setImageResource(R.drawable.play);
            playPauseButton.setBackgroundColor(getResources().getColor(R.color.clr_blue));
            mediaPlayer.seekTo(0);

        }
        // Stopping here ends the timer and recorder while the screen is in the background, and
        // runs the usual stop_RECORD button updates.
        if (isRecording)
        {
            stop_RECORD();
        }
        // Paired with onResume: the screen stays on only while this activity is in the foreground.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /* ----------------- keep the screen on while this screen is shown ---------- */

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
