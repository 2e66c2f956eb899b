/*
 * Plays one stored feedback recording with a play/pause button, a seek bar, and elapsed and total
 * time labels. onCreate reads the feedback id and type from the intent and the member id from
 * preferences, then builds the player. fetchSong then loads the file whose name feedbackFileName
 * derives from those three values. A play tap starts or pauses the player and starts a
 * once-a-second loop that moves the seek bar and updates the elapsed label while playback runs.
 * layout() and feedbackFileName() are the two methods a subclass overrides to reuse the player.
 */
package vs.ca.letsreach.Activity;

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

import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.R;

/**
 * Plays a feedback file that FeedbackHistoryAdapter found or DownloadFileFromURL saved: the
 * member's own voice (Type "member_own") or the management's reply (Type "member_replied").
 * ManagementFeedBackVoice reuses the player with its own layout and file name.
 */
public class MemberFeedBackVoice extends AppCompatActivity {
    TextView titleText, fromDurationText, toDurationText;
    ImageButton playPauseButton;
    ImageView backImage;
    SeekBar seekBar;
    MediaPlayer mediaPlayer;
    Handler handler = new Handler();
    /**
     * Track length in ms, set when the file loads and again on each play/pause tap; the seek bar
     * maps its progress onto it.
     */
    int duration = 0;
    String feedbackId, type, memberId;
    /**
     * Subfolder under the storage root chosen in fetchSong.
     */
    private final static String Folder = "LetsReach_FeedBack";

    /**
     * Turns the current position into a percentage: at 4500 ms of 9000 ms, 4500/9000f*100 gives
     * 50. While playing it reposts itself every 1000 ms and updates the elapsed label each time.
     * Once playback pauses or ends, the next call posts nothing, and the loop stops.
     */
    private void primarySeekBarProgressUpdater(final int maxSeekDuration) {
        int seekBarProgress = (int) (((float) mediaPlayer.getCurrentPosition() / maxSeekDuration) * 100);
        seekBar.setProgress(seekBarProgress);
        if (mediaPlayer.isPlaying()) {
            Runnable notification = new Runnable() {
                @Override
                public void run() {
                    fromDurationText.setText(VoicePopup.milliSecondsToTimer(mediaPlayer.getCurrentPosition()));
                    primarySeekBarProgressUpdater(maxSeekDuration);
                }
            };
            handler.postDelayed(notification, 1000);
        }
    }

    private void recplaypause() {
        // Read again here so the seek bar uses the loaded track's length.
        duration = mediaPlayer.getDuration();
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            playPauseButton.setImageResource(R.drawable.pauserec);
        } else {
            mediaPlayer.pause();
            playPauseButton.setImageResource(R.drawable.play);
        }
        playPauseButton.setBackgroundColor(getResources().getColor(R.color.clr_blue));
        // Also called on pause, so the bar shows the paused position; the loop continues only
        // while the player is playing.
        primarySeekBarProgressUpdater(duration);
    }

    private void setupAudioPlayer() {
        mediaPlayer = new MediaPlayer();
        // At the end the button shows play again and the player rewinds, so the next tap starts
        // from the beginning.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playPauseButton.setImageResource(R.drawable.play);
                playPauseButton.setBackgroundColor(getResources().getColor(R.color.clr_blue));
                mediaPlayer.seekTo(0);
            }
        });
        seekBar.setMax(99);
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.myplayerseekber) {
                    SeekBar sb = (SeekBar) v;
                    // Maps progress back to ms with integer math: a duration of 9000 and progress
                    // of 50 give (9000/100)*50 = 4500.
                    int playPositionInMillisecconds = (duration / 100) * sb.getProgress();
                    mediaPlayer.seekTo(playPositionInMillisecconds);
                }
                // Returning false lets the SeekBar handle the touch itself and move its thumb.
                return false;
            }
        });
    }

    /**
     * Overriding this swaps the layout, which must still contain every view id that onCreate looks
     * up.
     */
    int layout() {
        return R.layout.activity_member_feed_back_voice;
    }

    /**
     * The name FeedbackHistoryAdapter built: feedback id + member id + suffix.
     */
    String feedbackFileName() {
        // Needs type to be set; onCreate reads it from the intent before fetchSong calls this.
        if (type.equals("member_replied")) {
            return feedbackId + memberId + "_repliedfeedback_manage.mp3";
        }
        return feedbackId + memberId + "_yourfeedback_manage.mp3";
    }

    /**
     * Loads the file under the name the adapter built, in the LetsReach_FeedBack folder of the
     * same root DownloadFileFromURL writes to.
     */
    public void fetchSong() {
        String pathname;
        // From Android 11 the app's own Downloads folder is used; before that, the external
        // storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            pathname = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
        } else {
            pathname = Environment.getExternalStorageDirectory().getPath();
        }
        File file = new File(new File(pathname, Folder), feedbackFileName());
        Log.d("FeedBackVoiceFile", file.getPath());
        try {
            // reset clears any earlier source so the player can take a new file. If loading fails,
            // the error is only logged, and duration and the total-time label keep their previous
            // values.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(file.getPath());
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
            toDurationText.setText(VoicePopup.milliSecondsToTimer(duration));
        } catch (Exception e) {
            Log.d("in Fetch Song", e.toString());
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());
        titleText = findViewById(R.id.actionbar_Text);
        playPauseButton = findViewById(R.id.imgplaypause);
        seekBar = findViewById(R.id.myplayerseekber);
        fromDurationText = findViewById(R.id.txtfromduration);
        toDurationText = findViewById(R.id.txttoduration);
        backImage = findViewById(R.id.imgback);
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
        feedbackId = getIntent().getStringExtra("FeedBack_ID");
        type = getIntent().getStringExtra("Type");
        memberId = SharedPreference_Class.getSH_Memeber_id(this);
        // The "Type" extra must be present, because equals is called on it here and in
        // feedbackFileName.
        if (type.equals("member_replied")) {
            titleText.setText("Reply Voice");
        } else {
            titleText.setText("Your Voice");
        }
        // The player must exist before fetchSong calls reset and setDataSource on it.
        setupAudioPlayer();
        fetchSong();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses when the screen loses focus and the button shows play again, so the next
        // tap resumes from the same spot.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playPauseButton.setImageResource(R.drawable.play);
            playPauseButton.setBackgroundColor(getResources().getColor(R.color.clr_blue));
        }
        // The screen is kept on only between onResume and onPause.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
