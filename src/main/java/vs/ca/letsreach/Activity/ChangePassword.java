/*
 * Lets the user set a new password. The update button checks that both fields are filled and
 * equal, then ChangePassword_Api posts the stored mobile number with the new password and shows
 * the server's message. newPasswordValue is set by the click handler, and the callback stores
 * whatever it holds when the response arrives. Alert only closes its dialog, while Alert1, used
 * after Status "1", also finishes the activity.
 */
package vs.ca.letsreach.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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

/**
 * New password for the logged-in mobile number. On success the stored login password is
 * replaced, so the auto-login at the next start uses the new one.
 */
public class ChangePassword extends AppCompatActivity {

    EditText newPasswordInput, confirmPasswordInput;
    Button updateButton;
    ImageView backImage;
    /**
     * mobileNumber is read again from SharedPreference_Class on each request; newPasswordValue and
     * confirmPasswordValue hold the fields' text from the last update click.
     */
    String mobileNumber, newPasswordValue, confirmPasswordValue;
    ViewDialog loadingDialog;

    /**
     * OK only closes the dialog and the screen stays open; setCancelable(false) means back or an
     * outside touch can't dismiss it.
     */
    private void Alert(String Message) {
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

    /**
     * Used after a successful change: OK finishes the activity.
     */
    private void Alert1(String Message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Message);
        builder.setCancelable(false);
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });

        builder.create().show();
    }

    /**
     * Any active network counts, whether or not the server can be reached.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    public void ChangePassword_Api() {
        mobileNumber = SharedPreference_Class.getSH_Mobilenumber(ChangePassword.this);
        Log.d("number_change", mobileNumber);

        // Without a network no request is made and no loading dialog is shown.
        if (!isNetworkConnected()) {
            Alert("Check Internet Conncection");
            return;
        }

        loadingDialog = new ViewDialog(ChangePassword.this);
        loadingDialog.showDialog();

        // Each request in these screens passes the stored base URL here before asking getClient()
        // for the service.
        LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(ChangePassword.this));

        LetsReach_Interface apiService = LetsReachClient.getClient().create(LetsReach_Interface.class);

        // The body carries only MobileNumber and NewPassword; the confirm value is never sent.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("MobileNumber", mobileNumber);
        jsonObject.addProperty("NewPassword", newPasswordValue);

        apiService.ChangePassword(jsonObject).enqueue(new Callback<JsonArray>() {
            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                loadingDialog.hideDialog();
                Log.e("Response Failure", t.getMessage());
                Alert("Server Connection Failed");
            }

            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                loadingDialog.hideDialog();
                Log.d("ChangePassword:Code", response.code() + " - " + response.toString());
                try {
                    // The Gson array is turned back into text and reparsed with org.json; a null
                    // body or a missing Status or Message key throws, and the catch below only
                    // logs it, so no alert appears.
                    JSONArray jsonArray = new JSONArray(response.body().toString());
                    if (jsonArray.length() > 0) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                        String Status = jsonObject1.getString("Status");
                        String Message = jsonObject1.getString("Message");
                        // Status is compared as the text "1"; any other value shows the server's
                        // Message in an alert that leaves the screen open.
                        if (Status.equals("1")) {
                            SharedPreference_Class.putLogin(ChangePassword.this, mobileNumber, newPasswordValue);
                            Alert1(Message);
                        } else {
                            Alert(Message);
                        }
                    } else {
                        Alert("No records found");
                    }
                } catch (Exception ex) {
                    Log.e("ChangePassword:Ex", ex.getMessage());
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        backImage = findViewById(R.id.imgback);
        newPasswordInput = findViewById(R.id.ed_newpassword);
        confirmPasswordInput = findViewById(R.id.ed_confirmpassword);
        updateButton = findViewById(R.id.btn_update);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newPasswordValue = newPasswordInput.getText().toString();
                confirmPasswordValue = confirmPasswordInput.getText().toString();

                // Checks run in order: empty new field, empty confirm field, then equality. Text
                // isn't trimmed, so "abc " and "abc" mismatch, and a single space counts as a
                // password.
                if (newPasswordValue.isEmpty()) {
                    Alert("Enter New Password");
                } else if (confirmPasswordValue.isEmpty()) {
                    Alert("Enter Confirm Password");
                } else if (newPasswordValue.equals(confirmPasswordValue)) {
                    ChangePassword_Api();
                } else {
                    Alert("Password is Mismatching");
                }
            }
        });
    }
}
