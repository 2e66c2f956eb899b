/*
 * Plays one voice message from local storage and shows its sent time, description and unread
 * badge. onCreate reads the message's extras and finds the views. It then builds the player in
 * setupAudioPlayer and loads the file in fetchSong, which must run after the player exists. The
 * play/pause button toggles the player and starts a once-a-second handler loop that moves the seek
 * bar and the elapsed time while playing. Touching the seek bar seeks by a share of the shared
 * duration field, and leaving the screen pauses playback.
 */
package vs.ca.letsreach.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;

import vs.ca.letsreach.R;

/**
 * Plays a single voice message from its file in the app's voice folder. It shows the message's
 * time, description and unread badge, and keeps the screen on while the activity is in front.
 */
public class VoicePopup extends AppCompatActivity {
    TextView txtTime,txtNew,txtDescription;
    ImageButton playPauseButton;
    ImageView backImage;

    /**
     * Total length in milliseconds, set by fetchSong and again on each play/pause press; the seek
     * bar touch handler turns percent into a position with it, so seeking maps to 0 until a file
     * has been prepared.
     */
    int duration = 0;

    String voiceTime,appReadFlag,contentPath,voiceDescription;
    private MediaPlayer mediaPlayer;
    SeekBar seekBar;
    private ProgressDialog progressDialog;
    TextView fromDurationText, toDurationText;
    /**
     * Created when the activity is built on the main thread, so the delayed progress updates run
     * on the UI thread, where they may change views.
     */
    Handler handler = new Handler();
    int counter = 0;
    public static final String VOICE_FOLDER_NAME = "letsreach";
    public static final String VOICE_FILE_NAME = "letsreachVoice.mp3";

    String voiceId;
    private int requestCode;

    /**
     * Formats milliseconds as mm:ss, adding an hours prefix only when at least one full hour is
     * present; minutes and seconds are zero-padded, hours are not. For example 65,000 gives
     * "01:05", and 3,725,000 gives hours 1, a remainder of 125,000, minutes 2 and seconds 5, so
     * "1:02:05".
     */
    public static String milliSecondsToTimer(long milliseconds){
        String timerString = "";
        String minutesString;
        String secondsString;

        // Convert total duration into time
        int hours = (int)( milliseconds / (1000*60*60));
        int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
        int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
        // Add hours if there

        if(hours > 0){
            timerString = hours + ":";
        }

        // Prepending 0 to minutes if it is one digit
        if(minutes < 10){
            minutesString = "0" + minutes;
        }else {
            minutesString = "" + minutes;
        }

        // Prepending 0 to seconds if it is one digit
        if(seconds < 10){
            secondsString = "0" + seconds;
        }else {
            secondsString = "" + seconds;
        }

        timerString = timerString + minutesString + ":" + secondsString;

        return timerString;
    }

    /**
     * Sets the seek bar to the played share of maxSeekDuration on a 0–100 scale, so position
     * 30,000 of 120,000 ms gives 25. While the player is playing, it reposts itself every second
     * and also refreshes the elapsed-time label; once playback is paused or finished, the next run
     * finds it not playing and the loop ends.
     */
    private void primarySeekBarProgressUpdater(int maxSeekDuration) {
        int seekBarProgress = (int) (((float) mediaPlayer.getCurrentPosition() / maxSeekDuration) * 100);

        seekBar.setProgress(seekBarProgress);


        if (mediaPlayer.isPlaying()) {
            Runnable notification = new Runnable() {
                @Override
                public void run() {
                    // The elapsed label is only updated here, so it first changes one second after
                    // playback starts.
                    fromDurationText.setText(milliSecondsToTimer(mediaPlayer.getCurrentPosition()));
                    primarySeekBarProgressUpdater(maxSeekDuration);

                }
            };
            handler.postDelayed(notification, 1000);
        }




    }

    /**
     * Toggles playback and swaps the button icon to match, then starts the progress loop with the
     * duration just read.
     */
    private void recplaypause() {
        // Get recording duration in milliseconds
        duration = mediaPlayer.getDuration();



        if (!mediaPlayer.isPlaying()) {

            mediaPlayer.start();
            playPauseButton.setImageResource(R.drawable.pauserec);

        } else {
            mediaPlayer.pause();

            playPauseButton.setImageResource(R.drawable.play);

        }
        playPauseButton.setBackgroundColor(getResources().getColor(R.color.clr_blue));
        primarySeekBarProgressUpdater(duration);
    }

    /**
     * Creates the player and attaches its listeners; it needs seekBar to be found already and must
     * come before fetchSong, which uses the player.
     */
    private void setupAudioPlayer(){
        mediaPlayer = new MediaPlayer();

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playPauseButton.setImageResource(R.drawable.play);
                playPauseButton.setBackgroundColor(getResources().getColor(R.color.clr_blue));

                // Going back to the start on completion makes the next play press replay from the
                // beginning, and the icon is reset because the progress loop stops by itself.
                mediaPlayer.seekTo(0);
            }
        });

        // The top value 100 matches the 0–100 percent scale used by the progress updater and the
        // touch mapping.
        seekBar.setMax(100);
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Maps the bar's 0–100 value to milliseconds through the shared duration; with
                // 65,432 ms the integer step is 654, so progress 40 seeks to 26,160 ms.
                if (v.getId() == R.id.myplayerseekber) {
                    SeekBar sb = (SeekBar) v;
                    int playPositionInMillisecconds = (duration / 100) * sb.getProgress();

                    mediaPlayer.seekTo(playPositionInMillisecconds);
                }

                // Returning false leaves the event to the SeekBar itself, so the thumb still
                // follows the finger.
                return false;
            }
        });

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its inflation interceptors apply to this
        // activity's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    /**
     * Loads the message's own file, named by voiceId plus " LetsReach.mp3" as the lists store it,
     * from the voice folder. On Android 11+ that folder is under the app's own Downloads
     * directory; on earlier versions it is under external storage. contentPath is only logged.
     * Any exception is logged and swallowed, which leaves the player without a data source.
     */
    public void fetchSong() {
        Log.d("FetchSong","Start***************************************");
        try {
            StringBuilder sb = new StringBuilder();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                sb.append(this.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS));
                sb.append(File.separator).append(VOICE_FOLDER_NAME + '/');
            } else {
                sb.append(Environment.getExternalStorageDirectory());
                sb.append(File.separator).append(VOICE_FOLDER_NAME + '/');
            }
            String path = sb.toString();
            Log.d("VoicepopupFile", path);
            Log.d("path", contentPath);
            Log.d("name",voiceId+"_.mp3");
            File FILE_PATH = new File(path, voiceId + " LetsReach.mp3");
            File dirfile1 = new File(path);
            System.out.println("Dirfile: " + dirfile1);
            // Creates the voice folder when it is missing, so the directory exists even when the
            // message file is not there yet.
            if (!dirfile1.exists()) {
                dirfile1.mkdirs();
                System.out.println("Dir: " + dirfile1);
            }
            System.out.println("FILE_PATH:" + FILE_PATH.getPath());
            // reset puts the player back in its idle state, which setDataSource requires; prepare
            // then loads synchronously, so the duration is known at once.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(FILE_PATH.getPath());
            mediaPlayer.prepare();
            // Storing the duration here lets the seek bar map touches before the first play press.
            duration = mediaPlayer.getDuration();
            toDurationText.setText(milliSecondsToTimer(duration));
        }catch (Exception e){
            Log.d("in Fetch Song",e.toString());
        }
        Log.d("FetchSong","END***************************************");
    }

    @Override
    public void onBackPressed() {
        // Stopping before finish keeps the audio from playing on after the screen closes.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();    //stop Playing
        }

        finish();


    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_popup);
         txtTime=findViewById(R.id.txt_time);
         txtNew=findViewById(R.id.txt_new);
         txtDescription=findViewById(R.id.txt_description);
         playPauseButton =findViewById(R.id.imgplaypause);
         seekBar=findViewById(R.id.myplayerseekber);
         fromDurationText=findViewById(R.id.txtfromduration);
         toDurationText=findViewById(R.id.txttoduration);
         backImage=findViewById(R.id.imgback);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recplaypause();
            }
        });
        // These extras must be present: appReadFlag and voiceDescription are dereferenced below,
        // and contentPath and voiceDescription are passed to Log.d.
        voiceTime=getIntent().getStringExtra("VOICE_TIME1");
        appReadFlag=getIntent().getStringExtra("VOICE_APP_READ");
        contentPath=getIntent().getStringExtra("VOICE_CONTENT1");
        Log.d("pathfromadapt",contentPath);
        voiceDescription=getIntent().getStringExtra("VOICE_DESCRIPTION1");
        voiceId=getIntent().getStringExtra("VOICE_ID1");
        Log.d("description",voiceDescription);
        // The views must be found above before this call, and the player must exist before
        // fetchSong at the end.
        setupAudioPlayer();
        // A read flag of "0" marks the message unread and shows the new badge.
        if(appReadFlag.equals("0")){
            txtNew.setVisibility(View.VISIBLE);
        }
        else {
            txtNew.setVisibility(View.GONE);
        }
        if(!voiceDescription.equals("")){
            txtDescription.setVisibility(View.VISIBLE);
            txtDescription.setText(voiceDescription);
        }
        else {
            txtDescription.setVisibility(View.VISIBLE);
            txtDescription.setText(voiceDescription);
        }
        txtTime.setText(voiceTime);
        fetchSong();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing rather than stopping keeps the prepared player, so coming back and pressing play
        // resumes from the same spot.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playPauseButton.setImageResource(R.drawable.play);
            playPauseButton.setBackgroundColor(getResources().getColor(R.color.clr_blue));
        }
        // Dropped here and added again in onResume, so the screen can sleep only while the
        // activity is not in front.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

}
