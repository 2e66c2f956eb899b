/*
 * Lets a management user compose an event (title, body, date, time) and either post it to the
 * server or start ListOfGroup with the same fields as extras. onCreate wires the views and ends
 * with setMinDateTime. That call shows today's date and a time ten minutes ahead, and keeps that
 * moment as the earliest allowed. The date and time picker callbacks rewrite shared fields:
 * dateString, timeText24h and the year, month and day fields. onTimeSet compares each choice with
 * that floor and reverts past times. Send asks for confirmation, then eventsapi posts the fields
 * as JSON and shows the server's reply in a dialog that closes the screen.
 */
package vs.ca.letsreach.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.calendardatepicker.MonthAdapter;
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.R;
import vs.ca.letsreach.rest.LetsReachClient;
import vs.ca.letsreach.rest.LetsReach_Interface;

/**
 * Implements both picker listeners so that the picker fragments call back into onDateSet and
 * onTimeSet on this activity.
 */
public class EventsActivity extends AppCompatActivity implements
        CalendarDatePickerDialogFragment.OnDateSetListener,
        RadialTimePickerDialogFragment.OnTimeSetListener {
    Button sendButton, listButton;
    TextView titleText, timeView, dateView, countView;
    ImageView imageBack;
    EditText titleEdit, messageEdit;

    FrameLayout eventFrame;
    /**
     * Today's date as dd/MM/yyyy, set once in setMinDateTime; when dateString equals it, the
     * chosen day is the opening day and the time floor applies.
     */
    String minDateString;
    /**
     * Cleared by onTimeSet when a past time is refused and set again on any accepted time; it only
     * feeds the return value of enableSubmitIfReady.
     */
    boolean timeValid = true;
    /**
     * Tags under which the two picker dialogs are shown in the support fragment manager.
     */
    private static final String FRAG_TAG_DATE_PICKER = "fragment_date_picker_name";
    private static final String FRAG_TAG_TIME_PICKER = "fragment_time_picker_name";

    String orgId;
    String managementId;
    String eventTopic;
    String eventDate = "1";
    String eventBody;
    String eventTime;
    /**
     * After setMinDateTime, hourOfDay and minuteOfHour hold the floor time (creation time plus ten
     * minutes). The pickers never change them, because onTimeSet's parameters shadow them. year,
     * month (0-based, as Calendar.MONTH) and dayOfMonth are overwritten by onDateSet and preselect
     * the date picker.
     */
    int year, month, dayOfMonth, hourOfDay, minuteOfHour;
    /**
     * timeText24h and timeText12h are rewritten by every timeFormater call, so they describe the
     * last time formatted; after a refused pick that is the floor time again.
     */
    String hourText, minuteText, timeText24h, timeText12h;
    String titleValue, messageValue;
    /**
     * Sent with every post from this screen and not reassigned in this class, so the event goes to
     * the entire organisation with an empty group code.
     */
    String isEntireOrganisation = "T";
    String groupCode = "";
    ViewDialog loadingDialog;
    String resultMessage, result;
    /**
     * The chosen date as dd/MM/yyyy. This, not the dd MMM yyyy label in dateView, is compared with
     * minDateString and sent as the event date.
     */
    String dateString;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that view inflation for this screen passes
        // through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Shows how many characters are left out of 460 under the message box; for example a
     * 60-character message shows 400.
     */
    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            countView.setText("" + (460 - s.length()));
        }

        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Enables both buttons only when the title and the message each hold at least one character.
     * The returned flag also requires timeValid, while the button state does not depend on it. The
     * parameter is not read.
     */
    public boolean enableSubmitIfReady(String message) {
        boolean isreadyTitle = titleEdit.getText().toString().length() > 0;
        boolean isreadyMessage = messageEdit.getText().toString().length() > 0;
        messageValue = messageEdit.getText().toString();
        titleValue = titleEdit.getText().toString();
        if (messageValue.length() > 0 && titleValue.length() > 0) {
            sendButton.setEnabled(true);
            listButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
            listButton.setEnabled(false);
        }
        return isreadyMessage && isreadyTitle && timeValid;
    }


    /**
     * Runs after every edit of either the title or the message so that the buttons follow both
     * fields.
     */
    private final TextWatcher ButtonEnable = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }


        public void afterTextChanged(Editable s) {
            enableSubmitIfReady(String.valueOf(s));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_board);
        imageBack = findViewById(R.id.imgback);
        sendButton = findViewById(R.id.btnsendall);
        listButton = findViewById(R.id.btnlist);
        titleText = findViewById(R.id.activity_title);
        titleEdit = findViewById(R.id.txtTitle);
        messageEdit = findViewById(R.id.txtmessage);
        eventFrame = findViewById(R.id.frame_event);
        timeView = findViewById(R.id.tvTime);
        dateView = findViewById(R.id.tvDate);
        countView = findViewById(R.id.msgcount);

        // The notice board layout is reused here; the event section is made visible and the hints
        // and title are changed for events.
        eventFrame.setVisibility(View.VISIBLE);
        titleEdit.setHint("Type Events Title");
        messageEdit.setHint("Type Events Content here");
        titleText.setText("Events");

        // Both ids come from stored preferences and are reused by eventsapi in the request body.
        orgId = SharedPreference_Class.getSH_Management_Org_id(this);
        Log.d("ORG_ID", orgId);
        managementId = SharedPreference_Class.getSH_Management_id(this);
        Log.d("MGM_ID", managementId);

        // The message box gets two watchers: one keeps the character counter and one keeps the
        // button state.
        messageEdit.addTextChangedListener(mTextEditorWatcher);
        messageEdit.addTextChangedListener(ButtonEnable);
        titleEdit.addTextChangedListener(ButtonEnable);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timePicker();
            }
        });
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePicker();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String message = "Are You Sure ! Do You Want to Send ? ";
                alert(message);

            }

        });

        // Hands the event to ListOfGroup instead of posting it here. event_date is dateString
        // (dd/MM/yyyy) and event_time is the shown 12-hour text such as "02:35 PM". eventDate
        // holds the label text here and is only logged.
        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent listIntent = new Intent(EventsActivity.this, ListOfGroup.class);
                eventBody = messageEdit.getText().toString();
                eventTopic = titleEdit.getText().toString();
                eventDate = dateView.getText().toString();
                Log.d("eventdate", eventDate);
                eventTime = timeView.getText().toString();
                Log.d("eventtime", eventTime);
                listIntent.putExtra("REQUEST_CODE", Utils_Common.MENU_EVENTS);
                listIntent.putExtra("event_date", dateString);
                Log.d("event_date", dateString);
                listIntent.putExtra("event_time", eventTime);
                listIntent.putExtra("event_title", eventTopic);
                listIntent.putExtra("event_content", eventBody);
                startActivity(listIntent);
            }

        });
        // Must run after the views are found, since it writes both text views and sets the floor
        // fields. Without it, minDateString stays null and timePicker fails on it.
        setMinDateTime();

    }

    /**
     * Confirmation before sending: Yes starts eventsapi and No only closes the dialog. Back or an
     * outside touch cannot dismiss it, so one button must be pressed.
     */
    private void alert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alert"); // Name of the title bar of the alert.
        builder.setMessage(message);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                eventsapi();

            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * Notice whose OK only closes the dialog and leaves the screen open; used for refused times
     * and connection failures.
     */
    private void alert1(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alert"); // Name of the title bar of the alert.
        builder.setMessage(message);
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
     * Formats an epoch-millisecond time with the given pattern in the device's default locale and
     * time zone; dd/MM/yyyy gives digits only, while dd MMM yyyy uses a locale month name.
     */
    private String dateFormater(long timeStamp, String dateFormat) {
        SimpleDateFormat dateformat = new SimpleDateFormat(dateFormat);
        String dateString = dateformat.format(new Date(timeStamp));
        Log.d("dateString", dateString);
        return dateString;
    }

    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
        this.month = monthOfYear;
        this.year = year;
        // The selected day is formatted twice: a readable label for the view, and a numeric form
        // kept for comparison and sending.
        dateView.setText(dateFormater(dialog.getSelectedDay().getDateInMillis(), "dd MMM yyyy"));
        dateString = dateFormater(dialog.getSelectedDay().getDateInMillis(), "dd/MM/yyyy");
        // The shown time is checked again for the new date, so a time picked for a later day is
        // refused once the opening day is chosen again.
        String[] shownTime = timeText24h.trim().split(":");
        // timeText24h has the pattern "HH:mm " with a trailing space, so it is trimmed before
        // splitting; "14:05 " gives hour 14 and minute 5. onTimeSet does not read its dialog
        // argument, so null is passed.
        onTimeSet(null, Integer.parseInt(shownTime[0]), Integer.parseInt(shownTime[1]));

    }

    /**
     * Opens the date picker at the stored year, month and day. Today, taken when the picker opens,
     * is the earliest selectable day, and there is no upper bound.
     */
    private void datePicker() {
        final Calendar calendar = Calendar.getInstance();
        MonthAdapter.CalendarDay minDate = new MonthAdapter.CalendarDay(calendar);

        CalendarDatePickerDialogFragment cdp = new CalendarDatePickerDialogFragment()
                .setThemeCustom(R.style.MyBetterPickersRadialTimePickerDialog)
                .setOnDateSetListener(this).setFirstDayOfWeek(Calendar.SUNDAY)
                .setPreselectedDate(year, month, dayOfMonth)
                .setDateRange(minDate, null)
                .setDoneText("Ok")
                .setCancelText("Cancel");
        cdp.show(getSupportFragmentManager(), FRAG_TAG_DATE_PICKER);
    }

    /**
     * The loading dialog is shown first and hidden in both callbacks. The base URL is switched to
     * the stored value before getClient is called, so the request goes to that server.
     */
    private void eventsapi() {
        loadingDialog = new ViewDialog(this);
        loadingDialog.showDialog();
        eventBody = messageEdit.getText().toString();
        eventTopic = titleEdit.getText().toString();
        // The date is the numeric dd/MM/yyyy form and the time is the 12-hour label from the view,
        // for example "02:35 PM".
        eventDate = dateString;
        Log.d("eventdate", eventDate);
        eventTime = timeView.getText().toString();
        Log.d("eventtime", eventTime);

        LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(this));
        LetsReach_Interface apiService =
                LetsReachClient.getClient().create(LetsReach_Interface.class);
        JsonObject postData = new JsonObject();
        postData.addProperty("OrganisationId", orgId);
        postData.addProperty("ManagementID", managementId);
        postData.addProperty("EventDate", eventDate);
        postData.addProperty("EventTime", eventTime);
        postData.addProperty("EventTopic", eventTopic);
        postData.addProperty("EventBody", eventBody);
        postData.addProperty("isEntireOrganisation", isEntireOrganisation);
        postData.addProperty("GrpCode", groupCode);


        Log.d("fileupload:req", postData.toString());
        // The call runs asynchronously; the callbacks below run after this method has returned.
        Call<JsonArray> call = apiService.events(postData);

        call.enqueue(new Callback<JsonArray>() {
                         @Override
                         public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                             Log.d("Response", response.toString());
                             loadingDialog.hideDialog();
                             try {
                                 Log.d("FileResponse:Res", response.toString());
                                 Log.d("Status Code - Response", response.code() + " - " + response.body());

                                 // A non-2xx reply has a null body. The resulting exception is
                                 // caught below, which shows the connection failure notice.
                                 String responseString = response.body().toString();
                                 JSONArray jsonArray = new JSONArray(responseString);
                                 // Only the first element is read. A result of "1" and any other
                                 // value both show resultMessage in a dialog whose OK closes the
                                 // screen. An empty array shows nothing and leaves the screen
                                 // open.
                                 if (jsonArray.length() > 0) {

                                     JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                                     result = jsonObject1.getString("result");
                                     resultMessage = jsonObject1.getString("resultMessage");
                                     if (result.equals("1")) {
                                         alertDialog1(resultMessage);
                                     } else {
                                         alertDialog1(resultMessage);
                                     }

                                 }
                                 Log.d("Server Response", responseString);

                             } catch (Exception e) {
                                 // Also reached for a missing result key or a body that is not a
                                 // JSON array; the same failure notice is shown.
                                 Log.e("Response Exception", e.getMessage());
                                 alert1("Server Connection Failed");
                             }
                         }


                         @Override
                         public void onFailure(Call<JsonArray> call, Throwable t) {
                             // Reached when no HTTP reply arrives at all, such as on a network
                             // error or timeout.
                             loadingDialog.hideDialog();
                             Log.e("Response Failure", t.getMessage());
                             alert1("Server Connection Failed");

                         }
                     }
        );
    }

    /**
     * Result notice after a post: OK finishes the activity and returns to the previous screen.
     */
    private void alertDialog1(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alert"); // Name of the title bar of the alert.
        builder.setMessage(msg);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * Shows today's date and sets the floor: minDateString becomes today's numeric date and the
     * floor time is now plus ten minutes. For example, opening at 14:25 gives a floor and shown
     * time of 02:35 PM. The year, month and day fields come from the shifted calendar and
     * preselect the date picker.
     */
    private void setMinDateTime() {

        dateView.setText(dateFormater(System.currentTimeMillis(), "dd MMM yyyy"));
        dateString = dateFormater(System.currentTimeMillis(), "dd/MM/yyyy");

        minDateString = dateString;
        Calendar now = Calendar.getInstance();
        now.add(Calendar.MINUTE, 10);
        dayOfMonth = now.get(Calendar.DAY_OF_MONTH);
        month = now.get(Calendar.MONTH);
        year = now.get(Calendar.YEAR);
        hourOfDay = now.get(Calendar.HOUR_OF_DAY);
        minuteOfHour = now.get(Calendar.MINUTE);
        hourText = Integer.toString(hourOfDay);
        minuteText = Integer.toString(minuteOfHour);
        timeView.setText(timeFormater(hourOfDay, minuteOfHour));
    }

    /**
     * Sets a Calendar for today to the given hour and minute and formats it twice in the US
     * locale. The 12-hour form is returned for display, and the 24-hour form is kept in
     * timeText24h for onDateSet to parse again.
     */
    private String timeFormater(int hOfDay, int mOfHour) {
        final Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, hOfDay);
        now.set(Calendar.MINUTE, mOfHour);
        SimpleDateFormat dateformat = new SimpleDateFormat("hh:mm a", Locale.US);
        timeText12h = dateformat.format(new Date(now.getTimeInMillis()));

        SimpleDateFormat dateformat24h = new SimpleDateFormat("HH:mm ", Locale.US);
        timeText24h = dateformat24h.format(new Date(now.getTimeInMillis()));
        Log.d("TIME", timeText24h + "  " + timeText12h);
        return timeText12h;
    }

    /**
     * The floor is read through this because the parameters shadow it. A time is refused only on
     * the opening day, when the hour is earlier, or the hour matches and the minute is earlier.
     * With a floor of 14:35 today, 13:50 and 14:20 are refused and the view reverts to 02:35 PM.
     * Picks of 14:35 or 15:00 are accepted, as is any time on a later day.
     */
    @Override
    public void onTimeSet(RadialTimePickerDialogFragment dialog, int hourOfDay, int minute) {
        timeView.setText(timeFormater(hourOfDay, minute));
        hourText = Integer.toString(hourOfDay);
        minuteText = Integer.toString(minute);

        if (dateString.equals(minDateString) && hourOfDay < this.hourOfDay) {
            alert1("You Are Selecting Past time,It is Not Allowed For Events");
            timeView.setText(timeFormater(this.hourOfDay, this.minuteOfHour));
            timeValid = false;
        } else if (dateString.equals(minDateString) && hourOfDay == this.hourOfDay && minute < this.minuteOfHour) {
            alert1("You Are Selecting Past time,It is Not Allowed For Events");
            timeView.setText(timeFormater(this.hourOfDay, this.minuteOfHour));
            timeValid = false;
        } else {
            timeValid = true;
        }
        // Recomputes the button state after timeValid may have changed.
        enableSubmitIfReady("");

    }

    /**
     * Opens the 12-hour radial picker at the floor time when the chosen date is today, and at
     * midnight otherwise. hourText and minuteText are cleared here and rewritten by onTimeSet.
     */
    private void timePicker() {
        hourText = "";
        minuteText = "";
        int hOfDay, mOfHour;

        if (minDateString.equals(dateString)) {
            hOfDay = this.hourOfDay;
            mOfHour = this.minuteOfHour;
        } else {
            hOfDay = 0;
            mOfHour = 0;
        }

        RadialTimePickerDialogFragment rtpd = new RadialTimePickerDialogFragment()
                .setThemeCustom(R.style.MyBetterPickersRadialTimePickerDialog)
                .setOnTimeSetListener(EventsActivity.this)
                .setStartTime(hOfDay, mOfHour)
                .setForced12hFormat()
                .setDoneText("Ok")
                .setCancelText("Cancel");
        rtpd.show(getSupportFragmentManager(), FRAG_TAG_TIME_PICKER);
    }
}
