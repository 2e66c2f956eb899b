/*
 * Lets the user change the date and time of one scheduled voice call, named by the "idvoiceheader"
 * intent extra. onCreate wires the views, records today's date and a minimum time ten minutes
 * ahead with setMinDateTime, then editapi loads the stored schedule into the date and time views.
 * The date and time pickers write their choices back into those views. onTimeSet and the update
 * button both reject a past time on today's date. After the user confirms, editapipost sends the
 * view texts to the server, and the server's reply is shown in a dialog whose OK closes the
 * screen.
 */
package vs.ca.letsreach.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.calendardatepicker.MonthAdapter;
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.ParseException;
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
 * Receives the results of both pickers: the date dialog calls onDateSet and the time dialog calls
 * onTimeSet, because each is registered with this activity as its listener.
 */
public class EditSchedule extends AppCompatActivity implements CalendarDatePickerDialogFragment.OnDateSetListener, RadialTimePickerDialogFragment.OnTimeSetListener {
    /**
     * Fragment manager tags under which the date and time picker dialogs are shown.
     */
    private static final String FRAG_TAG_DATE_PICKER = "fragment_date_picker_name";
    private static final String FRAG_TAG_TIME_PICKER = "fragment_time_picker_name";
    /**
     * Replaced by a new instance on each request; both the response and failure callbacks hide it.
     */
    ViewDialog loadingDialog;
    /**
     * Identifies the schedule being edited; it is sent in both the load request and the update
     * request.
     */
    String voiceHeaderId;
    String organisationId;

    String managementId;
    String fetchedVoiceHeaderId;
    /**
     * Shown in dateView exactly as the server returns it.
     */
    String fetchedDate;
    String fetchedTime;
    String resultMessage;
    String resultType;
    /**
     * Read from the view texts at click or submit time, not from the picker callbacks.
     */
    String selectedDate;
    String selectedTime;

    TextView dateView;
    TextView timeView;
    Button updateButton;
    Button cancelButton;
    ImageView backImage;

    /**
     * Picked date as "dd/MM/yyyy"; it starts equal to currentDate and changes only in onDateSet.
     */
    String pickedDate;
    /**
     * Today's date at launch, in the same "dd/MM/yyyy" form that the picker writes into dateView;
     * the past-time checks run only when the view text equals it.
     */
    String currentDate;
    /**
     * Output of the last timeFormater or timeFormater1 call.
     */
    String formattedTime12h;
    String formattedTime24h;
    /**
     * Preselected values for the date dialog; the month is zero-based, as Calendar.MONTH is.
     */
    int pickerDay;
    int pickerMonth;
    int pickerYear;
    String hourText;
    String minuteText;
    /**
     * Launch time plus ten minutes, in 24-hour form; the time view is reset to this value whenever
     * a past time is rejected.
     */
    int currentHour;
    int currentMinute;
    /**
     * Set to false when a past time is replaced and to true when onTimeSet accepts a time.
     */
    boolean timeAccepted = true;

    /**
     * Information dialog that cannot be dismissed by tapping outside it; OK only closes it and
     * leaves the screen open.
     */
    private void alert1(String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Alert");
        alert.setMessage(message);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                alert.setCancelable(true);
            }
        });
        alert.setCancelable(false);
        alert.create();
        alert.show();
    }

    /**
     * Confirmation: OK submits, CANCEL keeps the user here.
     */
    private void alert2(String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Alert");
        alert.setMessage(message);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Starts the update; the screen stays until OK on the result dialog closes it.
                editapipost();
            }
        });
        // CANCEL closes the confirmation without sending anything.
        alert.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                alert.setCancelable(true);
            }
        });
        alert.setCancelable(false);
        alert.create();
        alert.show();
    }


    /**
     * Shows the server's result for the update; OK closes the screen, while CANCEL keeps it open
     * with the edited values.
     */
    private void alertDialog1(String errorMessage) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Alert");
        alert.setMessage(errorMessage);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });
        alert.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                alert.setCancelable(true);
            }
        });
        alert.setCancelable(false);
        alert.create();
        alert.show();
    }

    /**
     * Formats epoch milliseconds in the default locale and time zone; for example, the current
     * time with "dd/MM/yyyy" gives a day/month/year string with zero-padded day and month.
     */
    private String dateFormater(long dates, String date_formate) {
        SimpleDateFormat sdf = new SimpleDateFormat(date_formate);
        Date resultdate = new Date(dates);
        String dateString = sdf.format(resultdate);
        Log.d("dateString", dateString);
        return dateString;
    }

    /**
     * Parses the text with the deprecated Date(String) constructor, which throws
     * IllegalArgumentException when the text cannot be parsed, then formats the result with the
     * given pattern.
     */
    private String dateFormater1(String date, String date_formate) {
        SimpleDateFormat sdf = new SimpleDateFormat(date_formate);
        Date resultdate = new Date(date);
        String dateString = sdf.format(resultdate);
        Log.d("dateString", dateString);
        return dateString;
    }

    /**
     * The earliest selectable day is today, taken from the real clock; the opening selection comes
     * from the pickerDay, pickerMonth and pickerYear fields.
     */
    private void datePicker() {
        Calendar today = Calendar.getInstance();
        MonthAdapter.CalendarDay minDate = new MonthAdapter.CalendarDay(today);
        CalendarDatePickerDialogFragment cal = new CalendarDatePickerDialogFragment()
                .setThemeCustom(R.style.MyBetterPickersRadialTimePickerDialog)
                .setOnDateSetListener(this)
                .setFirstDayOfWeek(Calendar.SUNDAY)
                .setPreselectedDate(pickerYear, pickerMonth, pickerDay)
                .setDateRange(minDate, null)
                .setDoneText("Ok")
                .setCancelText("Cancel");
        cal.show(getSupportFragmentManager(), FRAG_TAG_DATE_PICKER);
    }

    /**
     * Loads the current schedule. The organisation and management ids come from shared
     * preferences, and the base URL is set before the service is created so the request goes to
     * the stored server. An empty array leaves both views unchanged.
     */
    private void editapi() {
        organisationId = SharedPreference_Class.getSH_Management_Org_id(this);
        Log.d("ORG_ID", organisationId);
        managementId = SharedPreference_Class.getSH_Management_id(this);
        Log.d("MGM_ID", managementId);
        loadingDialog = new ViewDialog(this);
        loadingDialog.showDialog();
        LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(this));
        LetsReach_Interface letsReach_interface = LetsReachClient.getClient().create(LetsReach_Interface.class);
        Call<JsonArray> call = letsReach_interface.editScheduleget(organisationId, managementId, voiceHeaderId);
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                Log.d("Response", response.toString());
                loadingDialog.hideDialog();
                try {
                    Log.d("FileResponse:Res", response.toString());
                    Log.d("Status Code - Response", response.code() + " - " + response.body());
                    // body() is null for a non-success status, so toString throws here and the
                    // catch shows the failure notice.
                    String resJson = response.body().toString();
                    JSONArray mJsonArray = new JSONArray(resJson);
                    if (mJsonArray.length() > 0) {
                        JSONObject mJsonObject = mJsonArray.getJSONObject(0);
                        fetchedVoiceHeaderId = mJsonObject.getString("idVoiceHeader");
                        // When the server's date text does not match the "dd/MM/yyyy" form of
                        // currentDate, the update button treats the schedule as another day and
                        // skips the past-time check.
                        fetchedDate = mJsonObject.getString("Date");
                        fetchedTime = mJsonObject.getString("Time");

                        // Time is expected as "HH:mm" with optional further ":" parts, e.g.
                        // "15:05:00" gives "03:05 PM". Any parse failure is caught below, where the
                        // views keep their previous text and the failure notice shows.
                        String Hourtime = fetchedTime;
                        Log.d("Hourtime", Hourtime);
                        String arrOfStr[] = Hourtime.split(":");
                        String hour = arrOfStr[0];
                        String minute = arrOfStr[1];
                        timeView.setText(timeFormater1(hour, minute));
                        dateView.setText(fetchedDate);
                    }
                    Log.d("Server Response", resJson);
                } catch (Exception e) {
                    Log.e("Response Exception", e.getMessage());
                    alert1("Server Connection Failed");
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                loadingDialog.hideDialog();
                Log.e("Response Failure", t.getMessage());
                alert1("Server Connection Failed");
            }
        });

    }

    /**
     * Sends the edit. The date and time are taken from the views at the moment the user confirms,
     * so any text rewritten just before confirmation is what gets sent.
     */
    private void editapipost() {
        organisationId = SharedPreference_Class.getSH_Management_Org_id(this);
        Log.d("ORG_ID", organisationId);
        managementId = SharedPreference_Class.getSH_Management_id(this);
        Log.d("MGM_ID", managementId);
        loadingDialog = new ViewDialog(this);
        loadingDialog.showDialog();
        selectedDate = dateView.getText().toString();
        selectedTime = timeView.getText().toString();
        String Hourtime = selectedTime;
        // Takes the part before the first space, so "03:05 PM" splits into "03" and "05"; this
        // needs the view text to contain a space.
        String arrOfStr[] = Hourtime.substring(0, Hourtime.indexOf(' ')).split(":");
        String hour = arrOfStr[0];
        String minute = arrOfStr[1];

        // create SimpleDateFormat object with source string date format
        SimpleDateFormat parserSDF = new SimpleDateFormat("hh:mm a", Locale.US);
        String time = selectedTime;
        // create SimpleDateFormat object with desired date format
        SimpleDateFormat formatterSDF = new SimpleDateFormat("HH:mm");

        try {
            formatterSDF.format(parserSDF.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            Log.d("timeset", formatterSDF.format(parserSDF.parse(time)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The base URL is set before getClient so the service is built against the stored server.
        LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(this));
        LetsReach_Interface letsReach_interface = LetsReachClient.getClient().create(LetsReach_Interface.class);

        // Time is sent in the displayed 12-hour form, for example "03:05 PM", and Date as the view
        // text.
        JsonObject obj1 = new JsonObject();
        obj1.addProperty("organisationId", organisationId);
        obj1.addProperty("UserId", managementId);
        obj1.addProperty("idVoiceHeader", voiceHeaderId);
        obj1.addProperty("Date", selectedDate);
        obj1.addProperty("Time", selectedTime);
        Log.d("fileupload:req", obj1.toString());

        Call<JsonArray> call1 = letsReach_interface.editSchedulepost(obj1);
        call1.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                Log.d("Response", response.toString());
                loadingDialog.hideDialog();
                try {
                    Log.d("FileResponse:Res", response.toString());
                    Log.d("Status Code - Response", response.code() + " - " + response.body());
                    String resJson = response.body().toString();
                    JSONArray mJsonArray = new JSONArray(resJson);
                    // Either result type opens alertDialog1 with the server's Result text; an
                    // empty array shows no dialog and leaves the screen open with the loading
                    // dialog hidden.
                    if (mJsonArray.length() > 0) {
                        JSONObject mJsonObject = mJsonArray.getJSONObject(0);
                        resultMessage = mJsonObject.getString("Result");
                        resultType = mJsonObject.getString("resultType");

                        if (resultType.equals("1")) {
                            alertDialog1(resultMessage);
                        } else {
                            alertDialog1(resultMessage);
                        }
                    }
                    Log.d("Server Response", resJson);
                } catch (Exception e) {
                    Log.e("Response Exception", e.getMessage());
                    alert1("Server Connection Failed");
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                loadingDialog.hideDialog();
                Log.e("Response Failure", t.getMessage());
                alert1("Server Connection Failed");
            }
        });
    }

    /**
     * Records the launch minimum. For example, at 14:55 the picker defaults become 15:05. Near
     * midnight, the ten-minute shift can move pickerDay to the next day while currentDate still
     * holds today's date.
     */
    private void setMinDateTime() {
        pickedDate = dateFormater(System.currentTimeMillis(), "dd/MM/yyyy");
        Log.d("strdate", pickedDate);
        currentDate = pickedDate;
        Log.d("strCurrentDate", currentDate);
//set minimum date time 10min current time
        Calendar mcurrentTime = Calendar.getInstance();
        // Ten-minute margin; a call cannot be scheduled sooner than this.
        mcurrentTime.add(Calendar.MINUTE, 10);
        pickerDay = mcurrentTime.get(Calendar.DAY_OF_MONTH);
        pickerMonth = mcurrentTime.get(Calendar.MONTH);
        pickerYear = mcurrentTime.get(Calendar.YEAR);

        currentHour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        currentMinute = mcurrentTime.get(Calendar.MINUTE);
        hourText = Integer.toString(currentHour);
        Log.d("selhour", hourText);
        minuteText = Integer.toString(currentMinute);
    }

    /**
     * Applies the hour and minute to today's calendar and formats it with Locale.US, so AM and PM
     * stay in English and match the "hh:mm a" US parser used by the update button. For example,
     * (15, 5) gives "03:05 PM", and the 24-hour form "15:05 " keeps a trailing space.
     */
    private String timeFormater(int hours, int mins) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hours);
        cal.set(Calendar.MINUTE, mins);
        String DATE_FORMAT_NOW12 = "hh:mm a";
        String DATE_FORMAT_NOW24 = "HH:mm ";
        SimpleDateFormat M12sdf = new SimpleDateFormat(DATE_FORMAT_NOW12, Locale.US);
        SimpleDateFormat M24sdf = new SimpleDateFormat(DATE_FORMAT_NOW24, Locale.US);
        formattedTime12h = M12sdf.format(new Date(cal.getTimeInMillis()));
        formattedTime24h = M24sdf.format(new Date(cal.getTimeInMillis()));

        Log.d("TIME", formattedTime24h + "  " + formattedTime12h);
        return formattedTime12h;
    }

    /**
     * For example, "15" and "05" give "03:05 PM"; non-numeric parts throw NumberFormatException,
     * which editapi catches.
     */
    private String timeFormater1(String hours, String mins) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hours));
        cal.set(Calendar.MINUTE, Integer.parseInt(mins));
        Log.d("hourofday", String.valueOf(hours));
        String DATE_FORMAT_NOW12 = "hh:mm a";
        SimpleDateFormat M12sdf = new SimpleDateFormat(DATE_FORMAT_NOW12, Locale.US);
        formattedTime12h = M12sdf.format(new Date(cal.getTimeInMillis()));
        return formattedTime12h;
    }

    /**
     * Opens a 12-hour clock; the start time is given in 24-hour form.
     */
    private void timePicker() {
        hourText = "";
        minuteText = "";

        int sethour = 0;
        int setmin = 0;
        // pickedDate equals currentDate until onDateSet overwrites it with the picked day. So the
        // clock starts at the launch minimum for the launch day and at midnight for any other day.
        if (currentDate.equals(pickedDate)) {
            sethour = currentHour;
            setmin = currentMinute;
        }

        RadialTimePickerDialogFragment time1 = new RadialTimePickerDialogFragment()
                .setThemeCustom(R.style.MyBetterPickersRadialTimePickerDialog)
                .setOnTimeSetListener(this)
                .setStartTime(sethour, setmin)
                .setForced12hFormat()
                .setDoneText("Ok")
                .setCancelText("Cancel");
        time1.show(getSupportFragmentManager(), FRAG_TAG_TIME_PICKER);

    }


    /**
     * Wraps the base context with ViewPump so its interceptors apply to the views this activity
     * inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_edit);

        dateView = findViewById(R.id.date);
        timeView = findViewById(R.id.time);
        updateButton = findViewById(R.id.btn_update);
        cancelButton = findViewById(R.id.btn_cancel);
        backImage = findViewById(R.id.imgback);

        // Key of the schedule to edit, passed by the screen that opens this one.
        voiceHeaderId = getIntent().getStringExtra("idvoiceheader");
        Log.d("voicehead", voiceHeaderId);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker();
            }
        });
        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePicker();
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTime = timeView.getText().toString();
                selectedDate = dateView.getText().toString();

                // Converts the displayed 12-hour text to 24-hour form, so "03:05 PM" becomes
                // "15:05", which is then split into hour and minute for comparison.
                String time = selectedTime;
                Log.d("time", time);
                // create SimpleDateFormat object with source string date format
                SimpleDateFormat parserSDF = new SimpleDateFormat("hh:mm a", Locale.US);
                String times = null;
                // create SimpleDateFormat object with desired date format
                SimpleDateFormat formatterSDF = new SimpleDateFormat("HH:mm");

                try {
                    times = formatterSDF.format(parserSDF.parse(time));
                } catch (ParseException e) {
                    // No time is shown when the schedule failed to load and none was picked.
                    e.printStackTrace();
                    return;
                }
                String arrOfStr[] = times.split(":");
                String hour = arrOfStr[0];
                String minute = arrOfStr[1];

                // Only a date text equal to the launch day is checked against the clock; any other
                // date goes straight to confirmation.
                if (selectedDate.equals(currentDate)) {
                    // The threshold is recomputed at click time. For example, a click at 14:52
                    // gives 15:02, so "03:00 PM" has hour 15, equal to 15, and minute 0, below 2,
                    // and is rejected.
                    Calendar mcurrentTime = Calendar.getInstance();
                    mcurrentTime.add(Calendar.MINUTE, 10);
                    // This local shadows the field; the past-time resets below use the field values
                    // computed at launch.
                    int currentMinute = mcurrentTime.get(Calendar.MINUTE);
                    // An earlier hour is always in the past, whatever the minute.
                    if (Integer.parseInt(hour) < mcurrentTime.get(Calendar.HOUR_OF_DAY)) {
                        alert1("You Are Selecting Past time,It is Not Allowed to Schedule Call");
                        timeView.setText(timeFormater(currentHour, EditSchedule.this.currentMinute));
                        timeAccepted = false;
                    } else if (Integer.parseInt(hour) == mcurrentTime.get(Calendar.HOUR_OF_DAY)) {
                        if (Integer.parseInt(minute) < currentMinute) {
                            alert1("You Are Selecting Past time,It is Not Allowed to Schedule Call");
                            timeView.setText(timeFormater(currentHour, EditSchedule.this.currentMinute));
                            timeAccepted = false;
                        } else if (Integer.parseInt(hour) == mcurrentTime.get(Calendar.HOUR_OF_DAY) && Integer.parseInt(minute) == currentMinute) {
                            alert2("Are You Sure! Do You Want to Edit the Scheduled Call?");
                            timeView.setText(timeFormater(mcurrentTime.get(Calendar.HOUR_OF_DAY), currentMinute));
                            timeAccepted = false;
                        } else {
                            alert2("Are You Sure! Do You Want to Edit the Scheduled Call?");
                        }
                    } else {
                        alert2("Are You Sure! Do You Want to Edit the Scheduled Call?");
                    }
                } else {
                    alert2("Are You Sure! Do You Want to Edit the Scheduled Call?");
                }
            }
        });
        // Leaves without sending any request.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // setMinDateTime must run before any picker or update click, because those handlers
        // compare against currentDate. editapi then fills the views when its response arrives.
        setMinDateTime();
        editapi();

    }

    /**
     * Stores the chosen day so the date dialog reopens on it. pickedDate changes here, so
     * timePicker starts at midnight for any day other than the launch day. The chosen time is not
     * re-checked against the new date.
     */
    @Override
    public void onDateSet(com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
        pickerDay = dayOfMonth;
        pickerMonth = monthOfYear;
        pickerYear = year;
        dateView.setText(dateFormater(dialog.getSelectedDay().getDateInMillis(), "dd/MM/yyyy"));
        pickedDate = dateFormater(dialog.getSelectedDay().getDateInMillis(), "dd/MM/yyyy");
    }

    /**
     * Checks against the launch values, not the current clock. For example, with a launch minimum
     * of 15:05 and today's date, picking 14:30 shows the alert and resets the view to "03:05 PM".
     */
    @Override
    public void onTimeSet(RadialTimePickerDialogFragment dialog, int hour, int minute) {
        timeView.setText(timeFormater(hour, minute));
        hourText = Integer.toString(hour);

        minuteText = Integer.toString(minute);
        selectedDate = dateView.getText().toString();
        Log.d("dateset", selectedDate);
        // && binds tighter than ||, so each half requires today's date: either an earlier hour, or
        // the same hour with an earlier minute.
        if (selectedDate.equals(currentDate) && hour < currentHour
                || selectedDate.equals(currentDate) && hour == currentHour && minute < currentMinute) {
            alert1("You Are Selecting Past time,It is Not Allowed to Schedule Call");
            timeView.setText(timeFormater(currentHour, currentMinute));
            timeAccepted = false;
        } else {
            timeAccepted = true;
        }
    }
}
