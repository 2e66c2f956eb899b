/*
 * Records one voice message from the microphone into a fixed file, plays it back with a seek bar,
 * and uploads it with a chosen date and time to schedule a call, either for the whole organisation
 * or for groups picked in a popup list. Recording runs start_RECORD, then a one-second
 * recordTimer, then stop_RECORD, which reloads the file into the shared MediaPlayer through
 * fetchSong. setMinDateTime must run before any picker or upload, since it fills scheduleDate,
 * minDate and time24, which onTimeSet, onDateSet and both upload methods split and compare. The
 * group path shares groupList, selectedGroupCount and the popup's views between showpopup,
 * ListgroupApi, the adapter callbacks addGroup and removeGroup, and voicegroupApi; server replies
 * end in dialogs whose OK or Yes either opens the schedule list or repeats the upload.
 */
package vs.ca.letsreach.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.calendardatepicker.MonthAdapter;
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vs.ca.letsreach.Adapter.ListAdapter;
import vs.ca.letsreach.Interface.OnCheckedListener;
import vs.ca.letsreach.ModelClass.Grouplist_class;
import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.R;
import vs.ca.letsreach.rest.LetsReachClient;
import vs.ca.letsreach.rest.LetsReach_Interface;

/**
 * Acts as its own listener for the date picker, the time picker and the group rows, so onDateSet,
 * onTimeSet, addGroup and removeGroup arrive here and read and write the fields below.
 */
@SuppressWarnings("ALL")
public class ScheduleFragment  extends Fragment implements CalendarDatePickerDialogFragment.OnDateSetListener,
        RadialTimePickerDialogFragment.OnTimeSetListener,OnCheckedListener {

    LinearLayout viewPagerLayout;
    RecyclerView recyclerView;
    CheckBox selectAllCheck;
    TextView selectedCountText,totalCountText;
    ImageView backImage;
    Button sendAltButton;
    /**
     * resultStatus and resultMessage keep the first item of the last schedule reply; the
     * alertDialog methods read resultStatus when OK is pressed.
     */
    String orgId, userId,resultStatus,resultMessage;
    ImageView recordButton;
    /**
     * Replaced by a new dialog for each request; the callbacks hide whichever dialog is in this
     * field when they run.
     */
    ViewDialog progressDialog;
    RelativeLayout playerLayout;
    ImageButton playPauseButton;
    SeekBar playerSeekBar;
    TextView fromDurationText, toDurationText, recDurationText, subtitleText, totalDurationText;
    Button sendAllButton, listButton;
    EditText voiceTitleEdit;
    TextView timeText,dateText;
    /**
     * Length of the loaded recording in milliseconds, read when play or pause is tapped and used
     * by the seek bar touch handler to turn a percentage into a position.
     */
    int mediaDuration = 0;
    /**
     * seekHandler drives the playback progress loop and recordHandler the recording timer; both
     * post onto the thread that creates this fragment, so their runnables touch views directly.
     */
    Handler seekHandler = new Handler();
    Handler recordHandler = new Handler();
    MediaRecorder mediaRecorder;
    boolean isRecording = false;
    /**
     * receiverTypeAll is sent as VoiceReceiverType for the whole-organisation upload, and
     * receiverTypeGroup below for the group upload.
     */
    String grpId,grpName,filePath,receiverTypeAll="2";
    /**
     * voiceTitle and recordDuration are read from the views when List is tapped or when the
     * whole-organisation upload starts; scheduleDate is dd/MM/yyyy, minDate is today's date in
     * that form, and time24 is the shown time as HH:mm.
     */
    String voiceTitle,recordDuration,maxVoiceDurationSetting, joinedGroupIds,receiverIds,scheduleDate,time24,minDate;
    String receiverTypeGroup="3";
    TabLayout tabLayout;
    File voiceFile;
    private static final String FRAG_TAG_DATE_PICKER = "fragment_date_picker_name";
    private static final String FRAG_TAG_TIME_PICKER = "fragment_time_picker_name";
    /**
     * maxRecordDuration is the recording limit in seconds from shared preferences; fileDuration is
     * the loaded file's length in whole seconds.
     */
    int fileDuration = 0; int maxRecordDuration = 0;
    /**
     * dayOfMonth, month and year preselect the date picker; hour and minute hold the earliest time
     * allowed today, set once in setMinDateTime.
     */
    int dayOfMonth,month,year,hour, minute;
    String hourString, minuteString,displayTime;
    /**
     * Groups returned by the last list request; each row's select flag is read when ids are joined
     * for the group upload.
     */
    ArrayList<Grouplist_class> groupList = new ArrayList<>();
    boolean isTimeValid=true;

    ArrayList<String> selectedGroupIds=new ArrayList<>();
    /**
     * selectedGroupCount counts ticked rows and gates the popup's send button; recordSeconds is
     * the elapsed recording time in seconds.
     */
    int selectedGroupCount,recordSeconds;
    private MediaPlayer mediaPlayer;
    /**
     * Passed as the result code when the activity is finished from onBackPressed.
     */
    private int iRequestCode;
    TabHost tabHost;

    /**
     * Recorder and player build the same path from these names, so each new recording overwrites
     * the previous file and playback always reads the latest one.
     */
    public final static String VOICE_FOLDER_NAME = "Voice Lets Reach";
    public final static String VOICE_FILE_NAME = "letsreachVoice.mp3";

    ListAdapter adapter;

    /**
     * Binds views, hides the player and disables Send All and List until something is recorded,
     * then wires the clicks. tabLayout comes from the hosting activity, so the activity layout
     * must hold R.id.tabs.
     */
    @SuppressLint("NewApi")
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        tabLayout = Objects.requireNonNull(getActivity()).findViewById(R.id.tabs);
        tabHost=view.findViewById(android.R.id.tabhost);

        recordButton = view.findViewById(R.id.recstart);
        playPauseButton = view.findViewById(R.id.imgplaypause);
        playerSeekBar = view.findViewById(R.id.myplayerseekber);
        fromDurationText = view.findViewById(R.id.txtfromduration);
        toDurationText = view.findViewById(R.id.txttoduration);
        recDurationText = view.findViewById(R.id.txtrecduration);
        subtitleText = view.findViewById(R.id.txtsubtitle);
        totalDurationText = view.findViewById(R.id.txtTotalDuration);

        sendAllButton = view.findViewById(R.id.btnsendall);
        listButton = view.findViewById(R.id.btnlist);
        voiceTitleEdit = view.findViewById(R.id.edabtvoice);
        playerLayout = view.findViewById(R.id.rlplayerlisten);
        timeText = view.findViewById(R.id.tvTime);
        dateText = view.findViewById(R.id.tvDate);


        playerLayout.setVisibility(View.GONE);
        sendAllButton.setEnabled(false);
        listButton.setEnabled(false);
        voiceTitleEdit.setVisibility(View.VISIBLE);
        viewPagerLayout = view.findViewById(R.id.viewpager);

        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePicker();
            }
        });

        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker();
            }
        });

        // Send All asks for confirmation first; the Yes of alert runs the whole-organisation
        // upload.
        sendAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert("Are You Sure ! Do You Want to Schedule the Call? ");
            }
        });

        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showpopup(v);
                // Title and duration are captured here because voicegroupApi reads these fields
                // rather than the views, so edits made after the popup opens are not sent.
                voiceTitle = voiceTitleEdit.getText().toString();
                recordDuration = recDurationText.getText().toString();
            }
        });


        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recplaypause();
            }
        });

        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These are enabled on every tap; start_RECORD disables them again while
                // recording, and stop_RECORD re-enables them (Send All only once the timer has
                // left 00:00).
                sendAllButton.setEnabled(true);
                listButton.setEnabled(true);
                if (isRecording) {
                    stop_RECORD();
                } else {
                    recordButton.setEnabled(false);
                    start_RECORD();
                }
            }
        });
        // setupAudioPlayer must come before fetchSong, which resets and prepares the MediaPlayer
        // it creates; fetchSong also loads a recording left from an earlier session if the file
        // exists.
        setupAudioPlayer();
        fetchSong();
        setMinDateTime();
        // The stored setting is parsed as seconds; a value that is not an integer makes parseInt
        // throw here.
        maxVoiceDurationSetting = SharedPreference_Class.getSH_VoicerecordingDuration(getActivity());
        Log.d("VoiceDuration", maxVoiceDurationSetting);
        maxRecordDuration = Integer.parseInt(maxVoiceDurationSetting);
        Log.d("iMaxRecDurSchedule", String.valueOf(maxRecordDuration));
        // Only whole minutes below an hour are shown: 300 gives 300 % 3600 / 60 = 5, so " 5
        // minutes", and 3900 also gives 5 because the hours are dropped.
        int mins = maxRecordDuration % 3600 / 60;
        String minutes=String.valueOf(mins);
        Log.d("minutes", minutes);
        totalDurationText.setText(" "+minutes+" minutes");

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_schedule_fragment, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Stops playback and any recording before finishing the activity with MESSAGE "SENT";
     * mediaPlayer must exist, which holds once onViewCreated has run.
     */
    public void onBackPressed() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }

        if (isRecording) {
            stop_RECORD();
        }
        backToResultActvity("SENT");
    }

    /**
     * Finishes the hosting activity, handing back the message in the result intent with
     * iRequestCode as the result code.
     */
    private void backToResultActvity(String result) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("MESSAGE", result);
        Objects.requireNonNull(getActivity()).setResult(iRequestCode, returnIntent);
        getActivity().finish();
    }


    /**
     * Creates the MediaPlayer shared by fetchSong, recplaypause, onPause and onBackPressed; on
     * completion the button returns to play and playback rewinds to the start.
     */
    private void setupAudioPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                playPauseButton.setImageResource(R.drawable.play);
                playPauseButton.setBackgroundColor(getResources().getColor(R.color.clr_blue));
                mediaPlayer.seekTo(0);
            }
        });

        // Progress runs from 0 to 99 and stands for a percentage of the recording's length.
        playerSeekBar.setMax(99);

        playerSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (view.getId() == R.id.myplayerseekber) {
                    SeekBar sb = (SeekBar) view;
                    // Touch maps progress to milliseconds with integer steps: mediaDuration 45,000
                    // and progress 50 give 450 * 50 = 22,500. Until play is first tapped
                    // mediaDuration is 0, so a touch seeks to 0.
                    int playPositionInMillisecconds = (mediaDuration / 100) * sb.getProgress();
                    mediaPlayer.seekTo(playPositionInMillisecconds);
                }
                // Returning false leaves the touch to the SeekBar, so the thumb still moves.
                return false;
            }
        });
    }

    /**
     * Opens the recording file in the MediaPlayer and stores its length in whole seconds, e.g.
     * 12,750 ms gives 12.75 and then 12. Any failure, such as no file before the first recording,
     * is only logged and leaves the player reset rather than prepared.
     */
    public void fetchSong() {
        Log.d("FetchSong", "Start***************************************");
        try {
            String rootPath = "";
            // From Android 11 the app's own Downloads folder is used, before that the shared
            // external storage root; getRecFilename chooses the same way so both sides meet on one
            // file.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                rootPath = (getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)).getPath();
            }else{
                rootPath = (Environment.getExternalStorageDirectory()).getPath();
            }

            final File my_dir = new File(rootPath, VOICE_FOLDER_NAME);

            File dir = new File(my_dir.getAbsolutePath());
            if (!dir.exists()) {
                dir.mkdirs();
                System.out.println("Dir: " + dir);
            }
            voiceFile = new File(dir, VOICE_FILE_NAME);
            System.out.println("FILE_PATH:" + voiceFile.getPath());
            // reset is needed before setDataSource because the player may already hold the
            // previous recording.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(voiceFile.getPath());
            mediaPlayer.prepare();
            double duration=mediaPlayer.getDuration();
            double durationSeconds=duration/1000.0;
            fileDuration=(int)durationSeconds;
        } catch (Exception e) {
            Log.d("in Fetch Song", e.toString());
        }
        Log.d("FetchSong", "END***************************************");
    }

    /**
     * Switches the button to its stop look and hides the player, then configures the recorder:
     * microphone input, MPEG-4 container, AMR-NB encoding, written to the fixed file. Setting
     * isRecording, starting the timer and disabling Send All and List happen only after start
     * succeeds.
     */
    private void start_RECORD() {
        recordButton.setBackgroundResource(R.drawable.teacher_bg_record_stop);
        recordButton.setImageResource(R.drawable.teacher_ic_stop);
        playerLayout.setVisibility(View.GONE);
        subtitleText.setText("Press the Button to STOP RECORD");
        recordButton.setEnabled(false);
        Log.d("testRecord", "test");

        try {
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setAudioEncodingBitRate(16);
            mediaRecorder.setAudioSamplingRate(44100);
            mediaRecorder.setOutputFile(getRecFilename());

            mediaRecorder.prepare();
            mediaRecorder.start();
            recTimeUpdation();
            sendAllButton.setEnabled(false);
            listButton.setEnabled(false);
            isRecording = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts counting at 1 and posts the first tick one second later, so the first value shown is
     * 00:01.
     */
    public void recTimeUpdation() {
        recordSeconds = 1;
        recordHandler.postDelayed(recordTimer, 1000);
    }

    // Updates the recording timer every second and stops at the maximum duration
    private Runnable recordTimer = new Runnable() {
        @Override
        public void run() {

            // Formats elapsed seconds, e.g. recordSeconds 65 shows 01:05. From the first tick the
            // text is no longer 00:00, so the stop button becomes usable.
            recDurationText.setText(milliSecondsToTimer(recordSeconds * 1000));
            if(!recDurationText.getText().toString().equals("00:00")){
                recordButton.setEnabled(true);
            }

            // The count is raised after display and then compared to the limit: with
            // maxRecordDuration 60, tick 59 shows 00:59, raises the count to 60 and stops, so the
            // shown length ends one second below the limit.
            recordSeconds++;
            if (recordSeconds == maxRecordDuration) {
                stop_RECORD();
            } else {
                recordHandler.postDelayed(this, 1000);
            }

        }
    };

    /**
     * Stops the recorder and its timer, restores the record look, shows the player and enables
     * Send All only when something was timed, then reloads the file so playback picks up the new
     * take.
     */
    private void stop_RECORD() {
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when no audio was captured yet, as in the first second; the duration
            // goes back to 00:00, so nothing counts as recorded.
            recDurationText.setText("00:00");
        }
        // Removes a pending tick when stopped by a tap; when the timer itself calls this, no tick
        // is pending.
        recordHandler.removeCallbacks(recordTimer);
        isRecording = false;
        subtitleText.setText("Press the Button to RECORD");
        recordButton.setBackgroundResource(R.drawable.record_start);
        recordButton.setImageResource(R.drawable.teacher_ic_mic);
        if(!recDurationText.getText().toString().equals("00:00")){
            playerLayout.setVisibility(View.VISIBLE);
        }
        recordButton.setEnabled(true);
        if(!recDurationText.getText().toString().equals("00:00")){
            sendAllButton.setEnabled(true);
        }
        listButton.setEnabled(true);
        fetchSong();

    }

    /**
     * Reads the duration on each tap so the seek mapping matches the loaded file, toggles
     * playback, and starts a progress update.
     */
    private void recplaypause() {
        mediaDuration = mediaPlayer.getDuration();
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            playPauseButton.setImageResource(R.drawable.pauserec);
        } else {
            mediaPlayer.pause();
            playPauseButton.setImageResource(R.drawable.play);
        }
        playPauseButton.setBackgroundColor(getResources().getColor(R.color.clr_blue));
        primarySeekBarProgressUpdater(mediaDuration);
    }

    /**
     * Sets progress as a percentage of the position, e.g. 22,500 of 45,000 ms gives 50. While
     * playing it reposts itself every second and updates the elapsed text; once paused or finished
     * no further tick is posted, so the loop ends by itself.
     */
    private void primarySeekBarProgressUpdater(int mediaDuration) {
        final int playPercentage = (int) (((float) mediaPlayer.getCurrentPosition() / mediaDuration) * 100);
        playerSeekBar.setProgress(playPercentage);
        if (mediaPlayer.isPlaying()) {
            Runnable notification = new Runnable() {
                public void run() {
                    fromDurationText.setText(milliSecondsToTimer(mediaPlayer.getCurrentPosition()));
                    primarySeekBarProgressUpdater(mediaDuration);
                }
            };
            seekHandler.postDelayed(notification, 1000);
        }

    }


    /**
     * Formats milliseconds as MM:SS, with an hours prefix only from one hour up: 65,000 gives
     * 01:05 and 3,725,000 gives 1:02:05. The 00:00 checks in the recording code rely on this form.
     */
    public static String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String minutesString = "";
        String secondsString = "";

        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        if (hours > 0) {
            finalTimerString = hours + ":";
        }

        if (minutes < 10) {
            minutesString = "0" + minutes;
        } else {
            minutesString = "" + minutes;
        }

        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        finalTimerString = finalTimerString + minutesString + ":" + secondsString;

        return finalTimerString;
    }

    /**
     * Shows today's date and sets scheduleDate and minDate to it as dd/MM/yyyy, then takes now
     * plus ten minutes as the earliest time allowed today and shows it, which also fills time24.
     */
    private void setMinDateTime() {

        dateText.setText(dateFormater(System.currentTimeMillis(), "dd MMM yyyy"));
        scheduleDate = dateFormater(System.currentTimeMillis(), "dd/MM/yyyy");
        minDate = scheduleDate;

        final Calendar c = Calendar.getInstance();
        // Near midnight the ten minutes roll into the next day: 23:55 gives 00:05 and tomorrow in
        // dayOfMonth, month and year, while scheduleDate and minDate stay on today.
        c.add(Calendar.MINUTE, 10);
        dayOfMonth = c.get(Calendar.DATE);
        month = c.get(Calendar.MONTH);
        year = c.get(Calendar.YEAR);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);

        hourString = Integer.toString(hour);
        minuteString = Integer.toString(minute);

        timeText.setText(timeFormater(hour, minute));
    }

    /**
     * Formats with the device's default locale, so the month name in dd MMM yyyy follows it.
     */
    private String dateFormater(long date, String dateStringFormat) {
        String dateString = new SimpleDateFormat(dateStringFormat).format(new Date(date));
        Log.d("dateString", dateString);
        return dateString;
    }

    /**
     * Dates before today cannot be picked and there is no upper limit; the last chosen date is
     * preselected.
     */
    private void datePicker() {
        final Calendar startDate = Calendar.getInstance();
        final MonthAdapter.CalendarDay minDate = new MonthAdapter.CalendarDay(startDate);


        CalendarDatePickerDialogFragment cdp = new CalendarDatePickerDialogFragment()
                .setThemeCustom(R.style.MyBetterPickersRadialTimePickerDialog)
                .setOnDateSetListener(this)
                .setFirstDayOfWeek(Calendar.SUNDAY)
                .setPreselectedDate(year, month, dayOfMonth)
                .setDateRange(minDate, null)
                .setDoneText("Ok")
                .setCancelText("Cancel");
        cdp.show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), FRAG_TAG_DATE_PICKER);
    }

    /**
     * The month is stored as the picker gives it and fed back to setPreselectedDate unchanged, so
     * the next opening preselects the same day.
     */
    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {

        this.dayOfMonth = dayOfMonth;
        this.month = monthOfYear;
        this.year = year;

        dateText.setText(dateFormater(dialog.getSelectedDay().getDateInMillis(), "dd MMM yyyy"));
        scheduleDate = dateFormater(dialog.getSelectedDay().getDateInMillis(), "dd/MM/yyyy");
        // The shown time is checked again for the new date, so a time picked for a later day is
        // refused once today is chosen again.
        String[] shownTime = time24.split(":");
        // onTimeSet does not use its dialog argument, so null is accepted here.
        onTimeSet(null, Integer.parseInt(shownTime[0]), Integer.parseInt(shownTime[1]));
    }

    /**
     * Clears hourString and minuteString before picking; the dial opens on the earliest allowed
     * time when today is chosen, otherwise at 00:00.
     */
    private void timePicker() {
        hourString = "";
        minuteString = "";
        int hour = 0;
        int minute = 0;
        if (minDate.equals(scheduleDate)) {
            hour = this.hour;
            minute = this.minute;
        }

        RadialTimePickerDialogFragment rtpd=  new RadialTimePickerDialogFragment()
                .setThemeCustom(R.style.MyBetterPickersRadialTimePickerDialog)
                .setOnTimeSetListener(this)
                .setStartTime(hour, minute)
                .setForced12hFormat()
                .setDoneText("Ok")
                .setCancelText("Cancel");

        rtpd.show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), FRAG_TAG_TIME_PICKER);
    }


    /**
     * Builds today's calendar at the given hour and minute and writes two forms as side effects:
     * 14 and 5 give displayTime 02:05 PM and time24 14:05. Locale.US keeps the digits and AM/PM
     * fixed for the later split on the colon.
     */
    private String timeFormater(int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY,hour);
        cal.set(Calendar.MINUTE,minute);

        displayTime = new SimpleDateFormat("hh:mm a", Locale.US).format(new Date(cal.getTimeInMillis()));

        time24 = new SimpleDateFormat("HH:mm", Locale.US).format(new Date(cal.getTimeInMillis()));

        Log.d("TIME", time24+"  "+displayTime);
        return displayTime;
    }

    /**
     * Shows the picked time first, then refuses it only when the schedule date is today and it
     * lies before hour:minute; && binds tighter than ||, so both halves need today. With an
     * earliest time of 14:30, 14:10 today is refused and the display and time24 go back to 02:30
     * PM and 14:30, while 09:00 on a later date is kept.
     */
    @Override
    public void onTimeSet(RadialTimePickerDialogFragment dialog, int hourOfDay, int minute) {

        timeText.setText(timeFormater(hourOfDay, minute));
        hourString = Integer.toString(hourOfDay);
        minuteString = Integer.toString(minute);

        if (scheduleDate.equals(minDate) && hourOfDay < hour || scheduleDate.equals(minDate) && (hourOfDay == hour && minute < this.minute)) {
            alert1("You Are Selecting Past time,It is Not Allowed For Scheduling Call");
            timeText.setText(timeFormater(hour, this.minute));
            isTimeValid=false;
        } else {
            isTimeValid=true;
        }
    }

    /**
     * Uploads the recording for the whole organisation, with the organisation id also as
     * receiverId. It reads title and duration from the views at call time, turns MM:SS into
     * seconds (01:25 gives 85) and sends the hour and minute of time24 as strings (14:05 gives 14
     * and 05).
     */
    private void voiceupload_api_toentire() {

        orgId = SharedPreference_Class.getSH_Management_Org_id(getActivity());
        Log.d("ORG_ID", orgId);

        userId = SharedPreference_Class.getSH_Management_id(getActivity());
        Log.d("MGM_ID", userId);

        progressDialog = new ViewDialog((Activity) getContext());
        progressDialog.showDialog();
        voiceTitle = voiceTitleEdit.getText().toString();
        recordDuration = recDurationText.getText().toString();
        String[] separated = recordDuration.split(":"); //MM:SS
        int minutes = Integer.parseInt(separated[0]);
        int seconds = Integer.parseInt(separated[1]);
        seconds = seconds + (minutes * 60);

        String[] splitedTime = time24.split(":"); //HH:MM

        String hour = splitedTime[0];
        String minuite = splitedTime[1];

        // The base URL is set from preferences before the service is created, so each call goes to
        // the stored server.
        LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(getActivity()));
        LetsReach_Interface apiService = LetsReachClient.getClient().create(LetsReach_Interface.class);
        File file1 = new File(String.valueOf(voiceFile.getPath()));
        Log.d("FILE_Path", String.valueOf(voiceFile.getPath()));
        // The recording goes as a multipart part named voice with the file's name; the metadata
        // goes as a JSON string in a form-typed body.
        RequestBody requestBody1 = RequestBody.create(MediaType.parse("multipart/form-data"), file1);
        MultipartBody.Part voice = MultipartBody.Part.createFormData("voice", file1.getName(), requestBody1);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("organisationId", orgId);
        jsonObject.addProperty("UserId", userId);
        jsonObject.addProperty("VoiceReceiverType", receiverTypeAll);
        jsonObject.addProperty("receiverId", orgId);
        jsonObject.addProperty("Duration",seconds);
        jsonObject.addProperty("ScheduleDate",scheduleDate);
        jsonObject.addProperty("Schedulehour",hour);
        jsonObject.addProperty("ScheduleMinute",minuite);
        jsonObject.addProperty("Title",voiceTitle);

        Log.d("fileupload:req", jsonObject.toString());

        Call<JsonArray> call1 = apiService.ScheduleVoice(RequestBody.create(MultipartBody.FORM, jsonObject.toString()),voice);

        call1.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                Log.d("Response",response.toString());
                progressDialog.hideDialog();
                try {
                    Log.d("FileResponse:Res", response.toString());
                    Log.d("Status Code - Response", response.code() + " - " + String.valueOf(response.body()));
                    // A response without a body, as on a non-2xx status, throws here; the catch
                    // logs it and offers the upload again.
                    String serverResponseFinal = response.body().toString();
                    JSONArray jsonArray = new JSONArray(serverResponseFinal);
                    // Only the first item's Status and Result are read; an empty array shows
                    // nothing more. A Status that is not a number throws and lands in the catch.
                    if (jsonArray.length() > 0) {
                        JSONObject reader = jsonArray.getJSONObject(0);
                        resultStatus = reader.getString("Status");
                        resultMessage = reader.getString("Result");

                        // Both outcomes show the server's Result text; alertDialog1 moves on only
                        // when Status is 1.
                        if (Integer.parseInt(resultStatus)==1){
                            alertDialog1(resultMessage);

                        }else{
                            alertDialog1(resultMessage);
                        }
                    }
                    Log.d("Server Response", serverResponseFinal);
                }catch (Exception e){
                    Log.e("Response Exception",e.getMessage());
                    alert("Server Connection Failed");
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {

                // A transport failure shows alert, whose Yes runs this whole-organisation upload
                // again.
                progressDialog.hideDialog();
                Log.e("Response Failure",t.getMessage());
                alert("Server Connection Failed");
            }
        });


    }



        /**
         * Reports only that an active network exists, not that the server can be reached.
         */
        private boolean isNetworkConnected() {
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm.getActiveNetworkInfo() != null;
        }

    /**
     * Opens a full-screen focusable popup listing groups, keeps its views in fields used by
     * ListgroupApi, addGroup and removeGroup, and then asks the server for the group list.
     */
    private void showpopup(View v) {
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View popupView = inflater.inflate(R.layout.list_of_group_popup, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

        selectedCountText=popupView.findViewById(R.id.txtselcount);
        totalCountText=popupView.findViewById(R.id.txttolcount);
        recyclerView=popupView.findViewById(R.id.rvlist);
        selectAllCheck=popupView.findViewById(R.id.chall);
        sendAltButton=popupView.findViewById(R.id.btnsendalt);
        backImage=popupView.findViewById(R.id.imgback);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        sendAltButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder((Activity) getContext());
                alertDialogBuilder.setTitle("Alert");
                alertDialogBuilder.setMessage("Are You Sure ! Do You Want to Schedule the Call ? ");
                // Yes starts the group upload and closes the popup; the upload keeps running and
                // reports through its own dialogs.
                alertDialogBuilder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                voicegroupApi();
                                popupWindow.dismiss();

                            }
                        });

                alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        return;
                    }
                });
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.create();
                alertDialogBuilder.show();
            }
        });


        // Ticking sets or clears every group and sets the count to all or zero, so later row
        // toggles count from there.
        selectAllCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                for (int i=0;i<groupList.size();i++){
                    Log.d("grouplist", String.valueOf(groupList.size()));
                    groupList.get(i).setSelectStatus(b);
                }
                adapter.notifyDataSetChanged();
                if(b){
                    selectedGroupCount = groupList.size();
                    sendAltButton.setEnabled(true);
                } else{
                    selectedGroupCount=0;
                    sendAltButton.setEnabled(false);
                }
                selectedCountText.setText(String.valueOf(selectedGroupCount));
            }
        });

        // The fragment is passed as the OnCheckedListener, so row toggles call addGroup and
        // removeGroup.
        adapter= new ListAdapter(groupList,this, getContext());



        Log.d("GRouplist", String.valueOf(groupList.size()));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();

        recyclerView.setItemAnimator(defaultItemAnimator);

        // Keeps up to 80 spare rows of view type 0 for reuse.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 80);

        // The list is requested only after the adapter and views exist, since the reply fills
        // groupList and sets the adapter.
        ListgroupApi();


    }

    /**
     * Fetches the organisation's groups into groupList. The progress dialog is shown before the
     * network check and hidden on each path: offline, failed call, missing body, or a parsed
     * reply.
     */
    private void ListgroupApi() {

        orgId = SharedPreference_Class.getSH_Management_Org_id(getActivity());
        Log.d("ORG_ID", orgId);

            progressDialog = new ViewDialog(getActivity());
            progressDialog.showDialog();

        if (isNetworkConnected()) {

            LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(getActivity()));
            LetsReach_Interface apiService = LetsReachClient.getClient().create(LetsReach_Interface.class);

            JsonObject jsonObject = new JsonObject();
            // The organisation id is sent as a number, so a non-numeric stored id makes parseInt
            // throw.
            jsonObject.addProperty("OrganisationId", Integer.parseInt(orgId));

            Call<JsonArray> call = apiService.Getgrouplist( jsonObject);

            call.enqueue(new Callback<JsonArray>() {
                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    try {

                        progressDialog.hideDialog();
                        if (response.body() == null) {
                            alert1("Server Connection Failed");
                            return;
                        }
                        Log.d("URL", String.valueOf(response.code()));
                        Log.d("response", response.body().toString());

                        JSONArray jsonArray =  new JSONArray(response.body().toString());


                        // A non-empty reply replaces the list and resets the count, so the send
                        // button starts disabled.
                        if(jsonArray.length()>0){
                            groupList.clear();
                            selectedGroupCount = 0;
                            for(int i=0;i<jsonArray.length();i++){


                                JSONObject reader = jsonArray.getJSONObject(i);

                                grpId=reader.getString("GroupId");
                                grpName=reader.getString("GroupName");

                                // Each positive GroupId becomes a row and the total shown grows
                                // with it; GroupId 0 or a negative one carries a message in
                                // GroupName, which is shown instead of a row.
                                if(Integer.parseInt(grpId)>0){
                                    totalCountText.setText(String.valueOf(groupList.size()+1));
                                    groupList.add(new Grouplist_class(grpName,grpId));
                                } else if(Integer.parseInt(reader.getString("GroupId"))==0) {
                                    alert1(grpName);

                                }else if(Integer.parseInt(reader.getString("GroupId"))>=0){
                                    alert1("No Records has found");

                                }else {
                                    alert1(grpName);
                                }
                            }

                            recyclerView.setAdapter(adapter);
                            if(selectedGroupCount>0){

                                Log.d("countsize", String.valueOf(selectedGroupCount));
                                sendAltButton.setEnabled(true);
                            } else{
                                sendAltButton.setEnabled(false);
                            }

                            adapter.notifyDataSetChanged();

                        }else{
                            alert1("No Records has found");

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                                        Log.e("Response Failure", t.getMessage());
                    progressDialog.hideDialog();
                    alert1("Server Connection Failed");
                }

            });
        }else {
                    progressDialog.hideDialog();
                    alert1("Check Internet Conncection");
                }


    }

    /**
     * Called by the adapter when a row is ticked; raises the count and enables sending. The popup
     * must be open, since the views updated here come from showpopup.
     */
    @Override
    public void addGroup(Grouplist_class group) {

        if (group!=null) {
            selectedGroupCount = selectedGroupCount + 1;
            selectedCountText.setText(String.valueOf(selectedGroupCount));
            if(selectedGroupCount>0){
                sendAltButton.setEnabled(true);
            } else{
                sendAltButton.setEnabled(false);
            }
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void removeGroup(Grouplist_class group) {
        if (group != null) {
            selectedGroupCount = selectedGroupCount - 1;
            selectedCountText.setText(String.valueOf(selectedGroupCount));
            if(selectedGroupCount==0){
                sendAltButton.setEnabled(false);
            }
        }
    }

    /**
     * Appends the id of each selected group to selectedGroupIds and returns that same list.
     */
    private ArrayList<String> collectSelectedGroupIds(){
        for(int i=0;i<groupList.size();i++){
            if (groupList.get(i).isSelectStatus()){
                selectedGroupIds.add(groupList.get(i).getGroupId());
            }


        }
        return selectedGroupIds;

    }

    /**
     * Uploads the recording for the selected groups with VoiceReceiverType from receiverTypeGroup.
     * Title and duration come from the fields captured when List was tapped, and date and time
     * from scheduleDate and time24, split as in the whole-organisation upload.
     */
    private void voicegroupApi() {

        orgId = SharedPreference_Class.getSH_Management_Org_id(getActivity());
        Log.d("ORG_ID", orgId);

        userId = SharedPreference_Class.getSH_Management_id(getActivity());
        Log.d("MGM_ID", userId);

        progressDialog = new ViewDialog(getActivity());
        progressDialog.showDialog();



        filePath = voiceFile.getPath();

        String[] separated = recordDuration.split(":"); //MM:SS
        int minutes = Integer.parseInt(separated[0]);
        int seconds = Integer.parseInt(separated[1]);
        seconds = seconds + (minutes * 60);

        String[] splitedTime = time24.split(":"); //HH:MM

        String hour = splitedTime[0];
        String minuite = splitedTime[1];


        joinedGroupIds = getSelectedGroupIds();

        // Strips the trailing separator: groups 4 and 9 give 4~9~ and then 4~9. With nothing
        // selected the string is empty and receiverIds keeps its earlier value.
        if (joinedGroupIds.endsWith("~")) {
            receiverIds = joinedGroupIds.substring(0, joinedGroupIds.length() - 1);

        }

        LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(getActivity()));
        LetsReach_Interface apiService = LetsReachClient.getClient().create(LetsReach_Interface.class);
        File file1 = new File(String.valueOf(filePath));
        Log.d("FILE_Path", String.valueOf(filePath));
        RequestBody requestBody1 = RequestBody.create(MediaType.parse("multipart/form-data"), file1);
        MultipartBody.Part voice = MultipartBody.Part.createFormData("voice", file1.getName(), requestBody1);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("organisationId", orgId);
        jsonObject.addProperty("UserId", userId);
        jsonObject.addProperty("VoiceReceiverType", receiverTypeGroup);
        jsonObject.addProperty("receiverId", receiverIds);
        jsonObject.addProperty("Duration",seconds);
        jsonObject.addProperty("ScheduleDate",scheduleDate);
        jsonObject.addProperty("Schedulehour",hour);
        jsonObject.addProperty("ScheduleMinute",minuite);
        jsonObject.addProperty("Title",voiceTitle);

        Log.d("fileupload:req", jsonObject.toString());

        Call<JsonArray> call1 = apiService.ScheduleVoice(RequestBody.create(MultipartBody.FORM, jsonObject.toString()),voice);

        call1.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                Log.d("Response",response.toString());
                progressDialog.hideDialog();
                try {
                    Log.d("FileResponse:Res", response.toString());
                    Log.d("Status Code - Response", response.code() + " - " + String.valueOf(response.body()));
                    String serverResponseFinal = response.body().toString();
                    JSONArray jsonArray = new JSONArray(serverResponseFinal);
                    if (jsonArray.length() > 0) {
                        JSONObject reader = jsonArray.getJSONObject(0);
                        resultStatus = reader.getString("Status");
                        resultMessage = reader.getString("Result");

                        // Both outcomes show the server's Result; alertDialog2 moves on only for
                        // Status 1, and an exception or failure offers alert2, which retries with
                        // the same selection.
                        if (resultStatus.equals("1")){
                            alertDialog2(resultMessage);
                        }else{
                            alertDialog2(resultMessage);
                        }
                    }
                    Log.d("Server Response", serverResponseFinal);
                }catch (Exception e){
                    Log.e("Response Exception",e.getMessage());
                    alert2("Server Connection Failed");
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {

                progressDialog.hideDialog();
                Log.e("Response Failure",t.getMessage());
                alert2("Server Connection Failed");
            }
        });


    }

    /**
     * Joins the ids of selected groups in list order, each followed by a tilde.
     */
    private String getSelectedGroupIds() {

        StringBuilder stringBuilder = new StringBuilder();
        try {
            for (int i = 0; i < groupList.size(); i++) {
                if (groupList.get(i).isSelectStatus()) {
                    stringBuilder.append(groupList.get(i).getGroupId() + "~");
                }
            }
            Log.d("Final_List", stringBuilder.toString());
        } catch (Exception e) {
            Log.d("ASDF", e.toString());
        }
        return stringBuilder.toString();
    }

    /**
     * Creates the folder when missing and returns the recording path, chosen as in fetchSong so
     * recorder and player use one file.
     */
    private String getRecFilename() {
        String rootPath = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            rootPath = (getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)).getPath();
        }else{
            rootPath = (Environment.getExternalStorageDirectory()).getPath();
        }
        File my_dir = new File(rootPath, VOICE_FOLDER_NAME);
        if (!my_dir.exists()) {
            my_dir.mkdirs();
        }
        File file = new File(my_dir, VOICE_FILE_NAME);
        Log.d("FILE_PATH", file.getPath());
        return file.getPath();
    }

    /**
     * A confirmation whose Yes starts the whole-organisation upload; it serves both Send All and
     * the retry after a failed upload, and No only closes it.
     */
    private void alert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder((Activity) getContext());

        builder.setTitle("Alert");
        builder.setMessage(message);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                voiceupload_api_toentire();
            }
        });

        builder.setNegativeButton("No",new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * Shows a message with a single OK that closes it; back presses and outside taps do not.
     */
    private void alert1(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder((Activity) getContext());

        builder.setTitle("Alert");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                builder.setCancelable(true);
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * A confirmation whose Yes starts the group upload; a failed group upload shows it, so Yes
     * retries for the same groups.
     */
    private void alert2(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder((Activity) getContext());

        builder.setTitle("Alert");
        builder.setMessage(message);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                voicegroupApi();
            }
        });

        builder.setNegativeButton("No",new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * Shown after a whole-organisation reply. Only when resultStatus is 1 does OK switch to the
     * second tab and put a new ViewScheduleFragment into the viewpager container, on the back
     * stack; otherwise OK only closes the dialog.
     */
    private void alertDialog1(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder((Activity) getContext());
        builder.setTitle("Alert");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (resultStatus.equals("1")) {

                    tabLayout.getTabAt(1).select();
                    Fragment fragment = new ViewScheduleFragment();
                    FragmentTransaction fragmentTransaction = Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction()
                            .addToBackStack(null);

                    fragmentTransaction.replace(R.id.viewpager, fragment);
                    fragmentTransaction.detach(fragment);
                    fragmentTransaction.attach(fragment);
                    fragmentTransaction.commit();
                }
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * Same as alertDialog1 but for the group upload reply, reading the same resultStatus field.
     */
    private void alertDialog2(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder((Activity) getContext());
        builder.setTitle("Alert");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (resultStatus.equals("1")) {

                    tabLayout.getTabAt(1).select();
                    Fragment fragment = new ViewScheduleFragment();
                    FragmentTransaction fragmentTransaction = Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction()
                            .addToBackStack(null);

                    fragmentTransaction.replace(R.id.viewpager, fragment);
                    fragmentTransaction.detach(fragment);
                    fragmentTransaction.attach(fragment);
                    fragmentTransaction.commit();
                }
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * Keeps the screen on while this fragment is resumed; onPause clears the flag.
     */
    @Override
    public void onResume() {
        super.onResume();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Pauses playback and resets the button look, and stops an active recording, which also
     * reloads the file into the player.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playPauseButton.setImageResource(R.drawable.play);
            playPauseButton.setBackgroundColor(getResources().getColor(R.color.clr_blue));
        }
        if (isRecording) {
            stop_RECORD();
        }
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


}
