/*
 * Lets the user finish a password reset with an OTP, a new password and a confirmation of it. The
 * update tap checks the three fields locally and then sends the stored mobile number, the OTP and
 * the new password to the reset endpoint through Retrofit. The reply is a JSON array whose first
 * object carries Status and Message: Status "1" shows the message and then opens LoginScreen, and
 * any other status shows the message and keeps the form open. Three eye icons each mask or unmask
 * one field, with one flag per field. An underlined redirect text, read from preferences, also
 * leads back to LoginScreen.
 */
package vs.ca.letsreach.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.R;
import vs.ca.letsreach.rest.LetsReachClient;
import vs.ca.letsreach.rest.LetsReach_Interface;

public class OTPScreen extends AppCompatActivity {

    TextView cancelText,updateText,redirectMessage;
    EditText otpInput,newPasswordInput,confirmPasswordInput;
    RelativeLayout redirectLayout;
    /**
     * Field texts are read from the inputs at each tap. mobileNumber is set in onCreate and read
     * again from preferences inside ResetPassword_Api before it is sent.
     */
    String redirectText,otpValue,newPasswordValue,confirmPasswordValue,mobileNumber;
    /**
     * A new dialog is created for each reset request and hidden in both callbacks.
     */
    ViewDialog loadingDialog;
    ImageView otpEyeIcon,newPasswordEyeIcon,confirmEyeIcon;

    /**
     * One flag per eye icon (OTP, new password, confirm): 1 means the next tap masks that field, 0
     * means it reveals it.
     */
    private int passwordNotVisible = 1, newPasswordNotVisible = 1, confirmNotVisible = 1;

    // Alert dialog method
    private void Alert(String Message) {
        // A title-only dialog that cannot be cancelled, whose OK button just dismisses it. It is
        // used for validation errors and for replies whose Status is not "1", so the user stays on
        // the form to correct the input.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Message);
        builder.setCancelable(false);
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        builder.create().show();
    }


    private void Alert1(String Message) {
        // The success dialog's OK button opens LoginScreen and finishes this activity, so Back
        // from the login screen does not come back to the OTP form.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Message);
        builder.setCancelable(false);
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(OTPScreen.this,LoginScreen.class);
                        startActivity(intent);
                        finish();
                    }
                });

        builder.create().show();
    }

    private void PasswordEyeVisible()
    {
        // Toggles masking on the OTP field only, using its flag.
        if (passwordNotVisible == 1)
        {
            otpInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            otpEyeIcon.setImageResource(R.drawable.eye2);
            passwordNotVisible = 0;
        }else {
            otpInput.setTransformationMethod(null);
            passwordNotVisible = 1;
            otpEyeIcon.setImageResource(R.drawable.eye);
        }
        // Putting the cursor back at the end after the masking change keeps new typing appended to
        // the existing text.
        otpInput.setSelection(otpInput.length());
    }

    //Reset_Password_API
    public void ResetPassword_Api()
    {
        // The number is read again from preferences so the request carries the value stored by the
        // forgot-password step.
        mobileNumber = SharedPreference_Class.getSh_Mobilenumber_forget(OTPScreen.this);
        Log.d("number_otp",mobileNumber);

        newPasswordValue = newPasswordInput.getText().toString();

        otpValue = otpInput.getText().toString();

        //show Progress dialoq
        loadingDialog = new ViewDialog(OTPScreen.this);
        loadingDialog.showDialog();

        // The base URL has to be switched before getClient() builds the Retrofit instance, so the
        // request goes to the server address kept in preferences.
        LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(OTPScreen.this));

        LetsReach_Interface apiService = LetsReachClient.getClient().create(LetsReach_Interface.class);
        // Example body: {"MobileNumber":"<stored number>","OTP":"<otp field>","NewPassword":"<new
        // password field>"}. The confirm field is checked only locally and is never sent.
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("MobileNumber",mobileNumber);
        Log.d("MobileNumberotp",mobileNumber);

        jsonObject.addProperty("OTP",otpValue);
        jsonObject.addProperty("NewPassword",newPasswordValue);

        // enqueue runs the call off the main thread, and Retrofit on Android delivers both
        // callbacks on the main thread, which is why they can show dialogs directly.
        apiService.ResetePassword(jsonObject).enqueue(new Callback<JsonArray>() {
            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                // On a network failure the progress dialog closes and the error is only logged, so
                // no message appears and the form stays as it was.
                loadingDialog.hideDialog();
                Log.e("Response Failure",t.getMessage());
            }

            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                loadingDialog.hideDialog();
                Log.d("ForgotPassword:Code", response.code() + " - " + response.toString());
                // This block only logs; the parsing below runs whatever the status code is.
                if(response.code() == 200 || response.code() == 201){
                    Log.d("ForgotPassword:Res",response.body().toString());


                }
                try{
                    // For a non-2xx reply Retrofit's body() is null, so this line throws, and the
                    // catch only logs, leaving the user on the form with no dialog.
                    JSONArray jsonArray = new JSONArray(response.body().toString());
                    // Only the first element is read. [{"Status":"1",...}] goes to Alert1 and on
                    // to login, Status "0" shows its Message through Alert, and [] shows "No
                    // records found".
                    if(jsonArray.length()>0){
                        JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                        // getString throws if Status or Message is missing, which also ends in the
                        // catch.
                        String Status = jsonObject1.getString("Status");
                        String Message = jsonObject1.getString("Message");
                        if(Status.equals("1")){
                            Alert1(Message);
                        }
                        else{
                            Alert(Message);
                        }
                    }
                    else{
                        Alert("No records found");
                    }
                }
                catch (Exception ex){
                    Log.e("ForgotPassword:Ex",ex.getMessage());
                }

            }
        });
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity, so
        // it must happen before setContentView inflates the layout.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // Back only finishes this activity, returning to whatever lies beneath it in the task;
        // Cancel goes through here too.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpscreen);
       
        redirectMessage = findViewById(R.id.txt_redirectMessage);
        otpInput = findViewById(R.id.ed_otp);
        newPasswordInput = findViewById(R.id.ed_newpasswprd);
        confirmPasswordInput = findViewById(R.id.ed_comfirmpass);
        redirectLayout = findViewById(R.id.rl_redirect);
        cancelText = findViewById(R.id.txt_Cancel);
        updateText = findViewById(R.id.txt_Update);
        otpEyeIcon = findViewById(R.id.eye1);
        newPasswordEyeIcon = findViewById(R.id.eye2);
        confirmEyeIcon = findViewById(R.id.eye3);

        redirectText = SharedPreference_Class.getSH_redirect(OTPScreen.this);
        Log.d("REdirectmessage",redirectText);

        mobileNumber = SharedPreference_Class.getSh_Mobilenumber_forget(OTPScreen.this);
        Log.d("number_otp",mobileNumber);
        // Each eye icon flips its own flag. Because the flags start at 1, the first tap masks the
        // field with PasswordTransformationMethod and shows eye2, and the next tap removes the
        // mask (null) and shows eye.
        otpEyeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordNotVisible == 1)
                {
                    otpInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    otpInput.setSelection(otpInput.length());
                    otpEyeIcon.setImageResource(R.drawable.eye2);
                    passwordNotVisible = 0;
                }else {
                    otpInput.setTransformationMethod(null);
                    passwordNotVisible = 1;
                    otpInput.setSelection(otpInput.length());
                    otpEyeIcon.setImageResource(R.drawable.eye);
                }

            }
        });

        newPasswordEyeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newPasswordNotVisible == 1)
                {
                    newPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    newPasswordEyeIcon.setImageResource(R.drawable.eye2);
                    newPasswordNotVisible = 0;
                }else {
                    newPasswordInput.setTransformationMethod(null);
                    newPasswordNotVisible = 1;
                    newPasswordEyeIcon.setImageResource(R.drawable.eye);
                }
                newPasswordInput.setSelection(newPasswordInput.length());

            }
        });

        confirmEyeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmNotVisible == 1)
                {
                    confirmPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirmEyeIcon.setImageResource(R.drawable.eye2);
                    confirmNotVisible = 0;
                }else {
                    confirmPasswordInput.setTransformationMethod(null);
                    confirmNotVisible = 1;
                    confirmEyeIcon.setImageResource(R.drawable.eye);
                }
                confirmPasswordInput.setSelection(confirmPasswordInput.length());
            }
        });

        redirectText = SharedPreference_Class.getSH_redirect(OTPScreen.this);
        Log.d("REdirectmessage",redirectText);

        // The underline spans the whole text, from 0 to its length with no flags, so the text
        // reads as a link.
        SpannableString spannableString = new SpannableString(redirectText);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        spannableString.setSpan(underlineSpan,0,redirectText.length(),0);
        redirectMessage.setText(spannableString);
        Log.d("redirect", String.valueOf(spannableString));
        redirectMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_CLEAR_TOP reuses a LoginScreen already in the back stack by
                // closing the activities above it, and finish() then removes this screen as well.
                Intent intent =new Intent(OTPScreen.this,LoginScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        //update
        updateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read fresh on every tap. The checks run in the order OTP, new
                // password, confirm password, then match, so only the first problem found is
                // reported.
                newPasswordValue = newPasswordInput.getText().toString();

                otpValue = otpInput.getText().toString();

                confirmPasswordValue = confirmPasswordInput.getText().toString();

                 if (otpValue.isEmpty()){
                    Alert("Enter OTP");
                }
                else if (newPasswordValue.isEmpty()){
                    Alert("Enter New Password");
                }
                // Validate confirm password
                else if (confirmPasswordValue.isEmpty()){
                    Alert("Enter Confirm Password");
                }
                else if (newPasswordValue.equals(confirmPasswordValue)){
                        ResetPassword_Api();
                    }
                else{
                    Alert("Password is Mismatching");
                }
            }
        });

        //Cancel
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This goes through the onBackPressed override, so Cancel simply finishes the
                // screen.
                onBackPressed();
            }
        });
    }
}
