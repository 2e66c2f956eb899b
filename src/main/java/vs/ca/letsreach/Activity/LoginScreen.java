/*
 * Runs the login screen: it reads a mobile number and password, posts them to the login endpoint,
 * and routes the user according to the JSON reply. The base URL comes from shared preferences and
 * is set on LetsReachClient before each request. A successful reply is parsed into
 * CommonList_class entries, and the AWS settings from those entries are copied into Config. The
 * user then goes to an organisation chooser when the combined member and management count exceeds
 * 1, to a single home screen when it is 1, or to the OTP screen when the password must be reset.
 * The forgot-password link calls a second endpoint, which opens a dialog with two dial numbers and
 * a link to the OTP screen.
 */
package vs.ca.letsreach.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vs.ca.letsreach.ModelClass.CommonList_class;
import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.R;
import vs.ca.letsreach.app.Config;
import vs.ca.letsreach.rest.LetsReachClient;
import vs.ca.letsreach.rest.LetsReach_Interface;
import vs.ca.letsreach.utility.DialogsUtils;
import vs.ca.letsreach.utility.TextViewLight;

public class LoginScreen extends AppCompatActivity {
    /**
     * Entries parsed from the login reply's "MgmtDetails" array. The three lists are fields reused
     * across login attempts, so each parsing branch clears the list it fills before adding to it.
     */
    ArrayList<CommonList_class> managementList = new ArrayList<CommonList_class>();
    ArrayList<CommonList_class> memberList = new ArrayList<CommonList_class>();
    /**
     * Holds management entries followed by member entries when a user has both roles. It is
     * cleared in every role branch, even when the branch then passes a different list onward.
     */
    ArrayList<CommonList_class> overallList = new ArrayList<CommonList_class>();

    EditText usernameInput;
    EditText passwordInput;
    Button loginButton;
    TextViewLight forgotPasswordText;

    ImageView eyeIcon;
    /**
     * Shared by the click handlers, the login call and the forgot-password call, and refreshed
     * from the input box before each use, so it always holds the text last read rather than a
     * value checked once.
     */
    String mobileNumber;
    String password;

    /**
     * Sum of the reply's MemberCount and ManagementCount. Only the roles' combined total decides
     * the routing, not which role holds the entries.
     */
    int memberCount;
    String memberId, memberName;
    String organisationName, organisationId, voiceRecordingDuration, showFeedbackMenu, feedbackVoiceDuration;

    /**
     * Stored in preferences only after a login reply with Status "1".
     */
    String versionUpdateKey = "AppUpdate";
    /**
     * Stored in preferences when the user heads to the OTP screen through the forgot-password
     * flow.
     */
    String forgetPasswordKey = "password";
    /**
     * Toggle flag for the eye icon: 1 means the next tap masks the password and 0 means it unmasks
     * it. It starts at 1, so the first tap masks the input.
     */
    private int passwordNotVisiblesign = 1;

    /**
     * Replaced by a new instance at the start of each request. The callbacks hide whichever
     * instance the field holds when they run.
     */
    ViewDialog progressDialog;

    /**
     * Opens the dialer with the number prefilled (ACTION_DIAL does not place the call) and closes
     * the popup. finishAffinity then ends this activity and the ones beneath it in the task, so
     * the user returns from the dialer to the home screen and not to the login screen.
     */
    private void dialNumber(String number, Dialog dialog) {
        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        dialIntent.setData(Uri.parse("tel:" + number));
        startActivity(dialIntent);
        dialog.dismiss();

        finishAffinity();
    }

    /**
     * Reports only whether an active network exists. A connection without internet reach still
     * returns true, and that case shows up later as a failed request.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    /**
     * Builds the non-cancelable forgot-password popup from the server's texts. It saves the typed
     * number and the OTP redirect message to preferences again before showing the popup, so the
     * OTP screen finds them even if it is reached from here. The mobile parameter is not read; the
     * number comes from the input box.
     */
    private void popup_OTP(String messagecontent, String dialNumbers, String clickHereText, String forgetOtpMessage, String mobile) {
        mobileNumber = usernameInput.getText().toString();

        Log.d("mobile", mobileNumber);
        SharedPreference_Class.putShMobilenumber_forget(LoginScreen.this, mobileNumber);
        SharedPreference_Class.putredirect(LoginScreen.this, forgetOtpMessage);

        final Dialog dialog = new Dialog(LoginScreen.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.call_number_alert);

        TextView txtMessageConetnt = dialog.findViewById(R.id.txtMessageConetnt);
        final TextView DialNumber = dialog.findViewById(R.id.DialNumber);
        TextView txtClickHere = dialog.findViewById(R.id.txtClickHere);
        final TextView DialNumber2 = dialog.findViewById(R.id.DialNumber2);
        RelativeLayout rytSecondNumber = dialog.findViewById(R.id.rytSecondNumber);
        RelativeLayout rytFirstNumber = dialog.findViewById(R.id.rytFirstNumber);
        ImageView imgClose = dialog.findViewById(R.id.imgClose);

        txtMessageConetnt.setText(messagecontent);

        // Underlines the whole link text so it reads as clickable. An empty clickHereText gives an
        // empty span range from 0 to 0.
        SpannableString spanString = new SpannableString(clickHereText);
        spanString.setSpan(new UnderlineSpan(), 0, clickHereText.length(), 0);
        txtClickHere.setText(spanString);

        // DialNumbers must hold at least two comma-separated values: "111,222" gives "111" and
        // "222". Text with no comma throws at parts[1], and the catch in forgetapi turns that into
        // the connection failure alert. Values after the second comma are ignored.
        String[] parts = dialNumbers.split(",");
        String dialnumber1 = parts[0];
        String dialnumber2 = parts[1];

        DialNumber.setText(dialnumber1);
        DialNumber2.setText(dialnumber2);
        // Each row dials the number currently shown in its TextView, so the listener reads the
        // view at tap time rather than holding the split string.
        rytSecondNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialNumber(DialNumber2.getText().toString(), dialog);
            }
        });

        rytFirstNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialNumber(DialNumber.getText().toString(), dialog);
            }
        });

        // Marks the forgot-password flow in preferences before opening the OTP screen, and cancels
        // only the popup, leaving this activity on the back stack.
        txtClickHere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreference_Class.putforgetpassword(LoginScreen.this, forgetPasswordKey);

                mobileNumber = usernameInput.getText().toString();

                Intent intent = new Intent(LoginScreen.this, OTPScreen.class);
                startActivity(intent);
                dialog.cancel();

            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Sends the stored mobileNumber and password to the login endpoint, which the login button
     * sets before calling this. The progress dialog is shown first and hidden on every exit path:
     * the offline branch, onResponse and onFailure. Routing happens in onResponse, where any
     * parsing exception leads to the same "Server Connection Failed" alert as a network failure.
     */
    public void LoginApi() {
        progressDialog = new ViewDialog(LoginScreen.this);
        progressDialog.showDialog();

        if (isNetworkConnected()) {
            Log.d("url_sh", SharedPreference_Class.getShBaseUrl(LoginScreen.this));

            // Points the client at the base URL saved in preferences before building the service,
            // so a changed server address applies to this request.
            LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(LoginScreen.this));

            LetsReach_Interface apiService =
                    LetsReachClient.getClient().create(LetsReach_Interface.class);

            // The request body is {"MobileNum": ..., "Password": ...}. The forgot-password call
            // uses the key "MobileNumber" instead.
            JsonObject paramObject = new JsonObject();
            paramObject.addProperty("MobileNum", mobileNumber);
            Log.d("Mobilenumber", mobileNumber);
            paramObject.addProperty("Password", password);


            Call<JsonObject> call = apiService.Login(paramObject);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // The dialog is hidden before parsing, so an exception below cannot leave it
                    // on screen.
                    progressDialog.hideDialog();

                    try {
                        Log.d("URL", String.valueOf(response.code()));
                        Log.d("response", response.body().toString());

                        // A reply with no body, such as an error status code, makes
                        // response.body() null. The resulting NullPointerException is caught below
                        // and shown as the connection failure alert.
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        String status = jsonObject.getString("Status");
                        String message = jsonObject.getString("Message");

                        // Only the exact string "1" counts as success. Any other Status shows the
                        // server's Message and stores nothing.
                        if (status.equals("1")) {

                            // Credentials are saved before the PasswordStatus check, so they
                            // persist even when the user is sent to reset the password.
                            SharedPreference_Class.putLogin(LoginScreen.this, mobileNumber, password);

                            SharedPreference_Class.putVersionUpdate(LoginScreen.this, versionUpdateKey);
                            Log.d("V_update_1", versionUpdateKey);

                            String member = jsonObject.getString("IsMember");
                            Log.d("member", member);

                            String management = jsonObject.getString("IsManagement");
                            Log.d("management", management);

                            String passwordstatus = jsonObject.getString("PasswordStatus");

                            // A "true" PasswordStatus (any letter case) overrides role routing.
                            // The user goes to the OTP screen, and this activity is not finished,
                            // so back returns here.
                            if (passwordstatus.equalsIgnoreCase("true")) {
                                SharedPreference_Class.putShMobilenumber_forget(LoginScreen.this, mobileNumber);
                                Intent intent = new Intent(LoginScreen.this, OTPScreen.class);
                                startActivity(intent);
                            } else {
                                // The IsMember and IsManagement checks are case-sensitive and
                                // match only "true" and "false".
                                if (member.equals("true") && management.equals("true")) {
                                    String MemberCount = jsonObject.getString("MemberCount");
                                    String ManagementCount = jsonObject.getString("ManagementCount");

                                    SharedPreference_Class.putMemberInfo(LoginScreen.this, member, management, MemberCount, ManagementCount);
                                    // Both counts must parse as integers; otherwise the
                                    // NumberFormatException reaches the catch. For example,
                                    // MemberCount "2" and ManagementCount "1" give 3, which opens
                                    // the organisation chooser, while "1" and "0" give 1, which
                                    // opens the member home screen without reading either array.
                                    memberCount = Integer.parseInt(MemberCount) + Integer.parseInt(ManagementCount);
                                    Log.d("count1", String.valueOf(memberCount));
                                    overallList.clear();

                                    // Both "MemberDetails" and "MgmtDetails" must be present here.
                                    // getJSONArray throws if either key is missing, and the catch
                                    // then shows the connection failure alert.
                                    if (memberCount > 1) {

                                        JSONArray memberArray = jsonObject.getJSONArray("MemberDetails");
                                        memberList.clear();

                                        // Every key read in this loop is required, because
                                        // getString throws on a missing key. The loop variables
                                        // shadow the fields of the same names, so those fields are
                                        // left unchanged.
                                        for (int i = 0; i < memberArray.length(); i++) {
                                            JSONObject memberObject = memberArray.getJSONObject(i);
                                            String memberId = memberObject.getString("IdMember");
                                            String memberName = memberObject.getString("Membername");
                                            String organisationId = memberObject.getString("OrganisationID");
                                            String organisationName = memberObject.getString("OrganisationName");
                                            String voiceRecordingDuration = memberObject.getString("voice_recording_duration");
                                            String showFeedbackMenu = memberObject.getString("show_feedback_menu");
                                            String feedbackVoiceDuration = memberObject.getString("feedback_voice_duration");

                                            //AWS
                                            Config.COGNITO_POOL_ID_AWS = memberObject.getString("aws_cognitopoolid");
                                            // These are static assignments repeated for each
                                            // entry, so Config ends up with the AWS values of the
                                            // last entry processed. In this branch that is the
                                            // last management entry whenever "MgmtDetails" is
                                            // non-empty.
                                            Config.BUCKET_NAME_AWS = memberObject.getString("aws_bucket");
                                            Config.MY_REGION_AWS = memberObject.getString("aws_region");

                                            Log.d("testAWS", Config.MY_REGION_AWS);

                                            // LoginAs is true after the member loop but is set to
                                            // false by every management iteration. If
                                            // "MgmtDetails" has entries, it ends false.
                                            DialogsUtils.LoginAs = true;
                                            // Called once per entry in array order. Unlike
                                            // putManagement, it is not passed
                                            // voiceRecordingDuration.
                                            SharedPreference_Class.putMember(LoginScreen.this, organisationName, "Member", memberId, memberName, organisationId, showFeedbackMenu, feedbackVoiceDuration);
                                            CommonList_class commonList = new CommonList_class(organisationName, "Member", memberId, memberName, organisationId, voiceRecordingDuration, showFeedbackMenu, feedbackVoiceDuration);
                                            memberList.add(commonList);

                                        }
                                        JSONArray managementArray = jsonObject.getJSONArray("MgmtDetails");
                                        managementList.clear();

                                        for (int i = 0; i < managementArray.length(); i++) {
                                            JSONObject managementObject = managementArray.getJSONObject(i);
                                            String memberId = managementObject.getString("IdMember");
                                            String memberName = managementObject.getString("Membername");
                                            String organisationId = managementObject.getString("OrganisationID");
                                            String organisationName = managementObject.getString("OrganisationName");
                                            String voiceRecordingDuration = managementObject.getString("voice_recording_duration");
                                            String showFeedbackMenu = managementObject.getString("show_feedback_menu");
                                            String feedbackVoiceDuration = managementObject.getString("feedback_voice_duration");

                                            Config.COGNITO_POOL_ID_AWS = managementObject.getString("aws_cognitopoolid");
                                            Config.BUCKET_NAME_AWS = managementObject.getString("aws_bucket");
                                            Config.MY_REGION_AWS = managementObject.getString("aws_region");

                                            Log.d("testAWS", Config.MY_REGION_AWS);

                                            DialogsUtils.LoginAs = false;
                                            SharedPreference_Class.putManagement(LoginScreen.this, organisationName, "Management", memberId, memberName, organisationId, voiceRecordingDuration, showFeedbackMenu, feedbackVoiceDuration);
                                            CommonList_class commonList = new CommonList_class(organisationName, "Management", memberId, memberName, organisationId, voiceRecordingDuration, showFeedbackMenu, feedbackVoiceDuration);
                                            managementList.add(commonList);

                                        }
                                        // The order sets what the chooser receives: every
                                        // management entry first, then every member entry.
                                        overallList.addAll(managementList);
                                        Log.d("managelist", String.valueOf(managementList.size()));

                                        overallList.addAll(memberList);
                                        Log.d("memberList", String.valueOf(memberList.size()));

                                        Intent intent = new Intent(LoginScreen.this, OrganizationActivity.class);
                                        // Passes the combined list as a serializable extra. The
                                        // other role branches pass their own single-role list
                                        // under the same key.
                                        intent.putExtra("overall_list", overallList);
                                        startActivity(intent);
                                        finish();


                                    } else if (memberCount == 1) {
                                        // With exactly one record, neither array is parsed and
                                        // Config is not updated. The home screen gets only the
                                        // count and whatever was already stored in preferences.
                                        DialogsUtils.LoginAs = true;
                                        Intent intent = new Intent(LoginScreen.this, Member_homescreen.class);
                                        intent.putExtra("count", memberCount);
                                        startActivity(intent);
                                        finish();

                                    } else {
                                        // Reached when the two counts sum to 0 or less.
                                        alert("No Records Fround");
                                    }


                                } else if (member.equals("true") && management.equals("false")) {
                                    // Member-only branch. ManagementCount is still required and
                                    // added in, so "2" plus "0" gives 2, which opens the chooser
                                    // with member entries only.
                                    String MemberCount = jsonObject.getString("MemberCount");
                                    String ManagementCount = jsonObject.getString("ManagementCount");

                                    SharedPreference_Class.putMemberInfo(LoginScreen.this, member, management, MemberCount, ManagementCount);
                                    memberCount = Integer.parseInt(MemberCount) + Integer.parseInt(ManagementCount);
                                    Log.d("count1", String.valueOf(memberCount));
                                    overallList.clear();

                                    if (memberCount > 1) {

                                        JSONArray memberArray = jsonObject.getJSONArray("MemberDetails");
                                        memberList.clear();

                                        for (int i = 0; i < memberArray.length(); i++) {
                                            JSONObject memberObject = memberArray.getJSONObject(i);
                                            String memberId = memberObject.getString("IdMember");
                                            String memberName = memberObject.getString("Membername");
                                            String organisationId = memberObject.getString("OrganisationID");
                                            String organisationName = memberObject.getString("OrganisationName");
                                            String voiceRecordingDuration = memberObject.getString("voice_recording_duration");
                                            String showFeedbackMenu = memberObject.getString("show_feedback_menu");
                                            String feedbackVoiceDuration = memberObject.getString("feedback_voice_duration");

                                            //AWS
                                            Config.COGNITO_POOL_ID_AWS = memberObject.getString("aws_cognitopoolid");
                                            Config.BUCKET_NAME_AWS = memberObject.getString("aws_bucket");
                                            Config.MY_REGION_AWS = memberObject.getString("aws_region");


                                            DialogsUtils.LoginAs = true;
                                            SharedPreference_Class.putMember(LoginScreen.this, organisationName, "Member", memberId, memberName, organisationId, showFeedbackMenu, feedbackVoiceDuration);
                                            CommonList_class commonList = new CommonList_class(organisationName, "Member", memberId, memberName, organisationId, voiceRecordingDuration, showFeedbackMenu, feedbackVoiceDuration);
                                            memberList.add(commonList);

                                        }
                                        overallList.addAll(memberList);
                                        Log.d("memberList", String.valueOf(memberList.size()));


                                        Intent intent = new Intent(LoginScreen.this, OrganizationActivity.class);
                                        // The chooser receives memberList. Its contents match
                                        // overallList here because overallList was just cleared
                                        // and filled from memberList alone.
                                        intent.putExtra("overall_list", memberList);
                                        startActivity(intent);
                                        finish();


                                    } else if (memberCount == 1) {

                                        // Unlike the combined-role single-record case, this branch
                                        // parses "MemberDetails" so that Config and the member
                                        // preferences hold that one entry before the home screen
                                        // opens.
                                        JSONArray memberArray = jsonObject.getJSONArray("MemberDetails");
                                        memberList.clear();

                                        for (int i = 0; i < memberArray.length(); i++) {
                                            JSONObject memberObject = memberArray.getJSONObject(i);
                                            String memberId = memberObject.getString("IdMember");
                                            String memberName = memberObject.getString("Membername");
                                            String organisationId = memberObject.getString("OrganisationID");
                                            String organisationName = memberObject.getString("OrganisationName");
                                            String voiceRecordingDuration = memberObject.getString("voice_recording_duration");
                                            String showFeedbackMenu = memberObject.getString("show_feedback_menu");
                                            String feedbackVoiceDuration = memberObject.getString("feedback_voice_duration");

                                            //AWS
                                            Config.COGNITO_POOL_ID_AWS = memberObject.getString("aws_cognitopoolid");
                                            Config.BUCKET_NAME_AWS = memberObject.getString("aws_bucket");
                                            Config.MY_REGION_AWS = memberObject.getString("aws_region");


                                            DialogsUtils.LoginAs = true;
                                            SharedPreference_Class.putMember(LoginScreen.this, organisationName, "Member", memberId, memberName, organisationId, showFeedbackMenu, feedbackVoiceDuration);
                                            CommonList_class commonList = new CommonList_class(organisationName, "Member", memberId, memberName, organisationId, voiceRecordingDuration, showFeedbackMenu, feedbackVoiceDuration);
                                            memberList.add(commonList);

                                        }

                                        Intent intent = new Intent(LoginScreen.this, Member_homescreen.class);
                                        intent.putExtra("count", memberCount);
                                        startActivity(intent);
                                        finish();


                                    }


                                } else if (member.equals("false") && management.equals("true")) {
                                    // Management-only branch. It mirrors the member-only one but
                                    // uses "MgmtDetails" and putManagement, leaves LoginAs false,
                                    // and sends a single record to the management home screen.
                                    String MemberCount = jsonObject.getString("MemberCount");
                                    String ManagementCount = jsonObject.getString("ManagementCount");

                                    SharedPreference_Class.putMemberInfo(LoginScreen.this, member, management, MemberCount, ManagementCount);
                                    memberCount = Integer.parseInt(MemberCount) + Integer.parseInt(ManagementCount);
                                    Log.d("count1", String.valueOf(memberCount));
                                    overallList.clear();

                                    if (memberCount > 1) {
                                        JSONArray managementArray = jsonObject.getJSONArray("MgmtDetails");
                                        managementList.clear();

                                        for (int i = 0; i < managementArray.length(); i++) {
                                            JSONObject managementObject = managementArray.getJSONObject(i);
                                            // This loop writes the activity's fields rather than
                                            // locals, so after it they hold the last management
                                            // entry's values.
                                            memberId = managementObject.getString("IdMember");
                                            memberName = managementObject.getString("Membername");
                                            organisationId = managementObject.getString("OrganisationID");
                                            organisationName = managementObject.getString("OrganisationName");
                                            voiceRecordingDuration = managementObject.getString("voice_recording_duration");
                                            showFeedbackMenu = managementObject.getString("show_feedback_menu");
                                            feedbackVoiceDuration = managementObject.getString("feedback_voice_duration");

                                            //AWS
                                            Config.COGNITO_POOL_ID_AWS = managementObject.getString("aws_cognitopoolid");
                                            Config.BUCKET_NAME_AWS = managementObject.getString("aws_bucket");
                                            Config.MY_REGION_AWS = managementObject.getString("aws_region");


                                            DialogsUtils.LoginAs = false;
                                            SharedPreference_Class.putManagement(LoginScreen.this, organisationName, "Management", memberId, memberName, organisationId, voiceRecordingDuration, showFeedbackMenu, feedbackVoiceDuration);
                                            CommonList_class commonList = new CommonList_class(organisationName, "Management", memberId, memberName, organisationId, voiceRecordingDuration, showFeedbackMenu, feedbackVoiceDuration);
                                            managementList.add(commonList);

                                        }
                                        overallList.addAll(managementList);
                                        Log.d("managelist", String.valueOf(managementList.size()));


                                        Intent intent = new Intent(LoginScreen.this, OrganizationActivity.class);
                                        // The chooser receives managementList, which has the same
                                        // entries that were just copied into overallList.
                                        intent.putExtra("overall_list", managementList);
                                        startActivity(intent);
                                        finish();


                                    } else if (memberCount == 1) {

                                        // A single management record is parsed anyway, so Config's
                                        // AWS values and the stored management preferences are set
                                        // before the home screen opens.
                                        JSONArray managementArray = jsonObject.getJSONArray("MgmtDetails");
                                        managementList.clear();

                                        for (int i = 0; i < managementArray.length(); i++) {
                                            JSONObject managementObject = managementArray.getJSONObject(i);
                                            memberId = managementObject.getString("IdMember");
                                            memberName = managementObject.getString("Membername");
                                            organisationId = managementObject.getString("OrganisationID");
                                            organisationName = managementObject.getString("OrganisationName");
                                            voiceRecordingDuration = managementObject.getString("voice_recording_duration");
                                            showFeedbackMenu = managementObject.getString("show_feedback_menu");
                                            feedbackVoiceDuration = managementObject.getString("feedback_voice_duration");

                                            //AWS
                                            Config.COGNITO_POOL_ID_AWS = managementObject.getString("aws_cognitopoolid");
                                            Config.BUCKET_NAME_AWS = managementObject.getString("aws_bucket");
                                            Config.MY_REGION_AWS = managementObject.getString("aws_region");


                                            DialogsUtils.LoginAs = false;
                                            SharedPreference_Class.putManagement(LoginScreen.this, organisationName, "Management", memberId, memberName, organisationId, voiceRecordingDuration, showFeedbackMenu, feedbackVoiceDuration);
                                            CommonList_class commonList = new CommonList_class(organisationName, "Management", memberId, memberName, organisationId, voiceRecordingDuration, showFeedbackMenu, feedbackVoiceDuration);
                                            managementList.add(commonList);

                                        }
                                        overallList.addAll(managementList);

                                        Intent intent = new Intent(LoginScreen.this, Management_homescreen.class);
                                        intent.putExtra("count", memberCount);
                                        startActivity(intent);
                                        finish();

                                    } else {
                                        // For a count of 0 or less, this branch shows the server's
                                        // own Message instead of a fixed text.
                                        alert(message);
                                    }


                                }

                            }

                        } else {
                            // Login refused: the server's Message is shown and the user stays on
                            // this screen to retry.
                            alert(message);
                        }
                    } catch (Exception e) {
                        // Every exception in parsing or routing ends here, including a missing
                        // key, a null body, a non-numeric count or an array-length failure.
                        e.printStackTrace();
                        alert("Server Connection Failed");
                    }

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Called for transport failures such as a timeout or no route to the host.
                    // HTTP error codes reach onResponse instead.
                    progressDialog.hideDialog();

                    Log.e("Response Failure", "" + t.getMessage());
                    alert("Server Connection Failed");
                }
            });
        } else {
            // The dialog was already shown above the network check, so the offline path must hide
            // it before alerting.
            progressDialog.hideDialog();
            alert("Check Internet Conncection");
        }

    }


    // show a message dialog with an OK button
    public void alert(String message) {
        // Back and outside taps do not close it, and the empty OK listener means OK only dismisses
        // the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginScreen.this);
        builder.setIcon(R.drawable.alert);
        builder.setTitle(message);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Builds the same non-cancelable OK dialog as alert.
     */
    public void alert1(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(LoginScreen.this);
        builder.setIcon(R.drawable.alert);
        builder.setTitle(message);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Wraps the base context with ViewPump so its inflation interceptors apply to every view this
     * activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Asks the forgot-password endpoint about the given number, which onCreate has already checked
     * is 10 characters long. The reply is a JSON array, and only its first object is read. On
     * Status "1" it stores the number, the forgot-password key and the redirect message, then
     * opens popup_OTP; otherwise it shows the server's message.
     */
    public void forgetapi(String mobileNumber) {
        progressDialog = new ViewDialog(LoginScreen.this);
        progressDialog.showDialog();

        // Like the login call, this applies the saved base URL before building the service. Unlike
        // login, it has no connectivity check, so being offline shows up through onFailure.
        LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(LoginScreen.this));

        LetsReach_Interface apiService = LetsReachClient.getClient().create(LetsReach_Interface.class);

        JsonObject paramObject = new JsonObject();
        paramObject.addProperty("MobileNumber", mobileNumber);
        Log.d("MobileNumber", mobileNumber);

        Call<JsonArray> call = apiService.forgetpassord(paramObject);
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                progressDialog.hideDialog();
                Log.d("ForgotPassword:Code", response.code() + " - " + response.toString());

                // The 200/201 check only gates logging. Parsing below runs for every status code,
                // and a missing body then throws into the catch.
                if (response.code() == 200 || response.code() == 201) {

                    Log.d("ForgotPassword:Res", response.body().toString());

                }


                try {

                    JSONArray jsonArray = new JSONArray(response.body().toString());

                    // An empty array shows "No records found" instead of indexing element 0.
                    if (jsonArray.length() > 0) {

                        // All five keys must exist on the first object, even when Status is not
                        // "1", because they are read before the Status check. A missing key sends
                        // the flow to the catch.
                        JSONObject object = jsonArray.getJSONObject(0);

                        String Status = object.getString("Status");
                        String Message = object.getString("Message");
                        String dialNumbers = object.getString("DialNumbers");
                        String clickHereText = object.getString("MoreInfo");
                        String forgetOtpMessage = object.getString("ForgetOTPMesage");

                        if (Status.equals("1")) {

                            // The number is re-read from the input box rather than taken from the
                            // parameter, so an edit made while the request was running is what
                            // gets stored.
                            LoginScreen.this.mobileNumber = usernameInput.getText().toString();

                            SharedPreference_Class.putShMobilenumber_forget(LoginScreen.this, LoginScreen.this.mobileNumber);
                            SharedPreference_Class.putforgetpassword(LoginScreen.this, forgetPasswordKey);
                            SharedPreference_Class.putredirect(LoginScreen.this, forgetOtpMessage);

                            // popup_OTP can throw when DialNumbers lacks a comma. That exception
                            // is caught by the handler below.
                            popup_OTP(Message, dialNumbers, clickHereText, forgetOtpMessage, mobileNumber);


                        } else {
                            alert(Message);
                        }
                    } else {
                        alert("No records found");
                    }

                } catch (Exception e) {
                    // Log.e is given e.getMessage(), which can be null for exceptions such as a
                    // NullPointerException.
                    Log.e("ForgotPassword:Ex", e.getMessage());
                    alert("Server Connection Failed");
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                // Hides the dialog and shows the same text as a parse failure, so the user sees
                // one message for either cause.
                progressDialog.hideDialog();

                Log.e("Response Failure", "" + t.getMessage());
                alert("Server Connection Failed");
            }
        });
    }

    /**
     * Calling finish after super ensures the activity is torn down even if the default back
     * handling leaves it in place.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Binds the views and attaches the three listeners. No request runs until the user taps login
     * or forgot password.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_screen);

        usernameInput = findViewById(R.id.login_etUsername);
        passwordInput = findViewById(R.id.login_etPassword);
        loginButton = findViewById(R.id.login_btnLogin);
        eyeIcon = findViewById(R.id.img_eye);
        forgotPasswordText = findViewById(R.id.ForgotPassword);

        // Switches between the masking transformation and none. Only the unmask path moves the
        // cursor to the end, because removing the transformation resets the selection.
        eyeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (passwordNotVisiblesign == 1) {
                    // Hide Password

                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    eyeIcon.setImageResource(R.drawable.invisible_eye);
                    passwordNotVisiblesign = 0;
                } else {
                    // Show Password
                    passwordInput.setTransformationMethod(null);
                    // Set before moving the cursor so the flag matches the now-visible state even
                    // if a later call throws.
                    passwordNotVisiblesign = 1;
                    passwordInput.setSelection(passwordInput.getText().length());
                    eyeIcon.setImageResource(R.drawable.ic_visble_eye);
                }
            }
        });

        // Reads the number at tap time, and saves it to preferences even when the length check
        // then fails.
        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mobileNumber = usernameInput.getText().toString();

                SharedPreference_Class.putShMobilenumber_forget(LoginScreen.this, mobileNumber);

                Log.d("Forget_mobilenumber", mobileNumber);
                // Only the length is checked, so any 10 characters, including non-digits, go on to
                // the request.
                if (mobileNumber.length() != 10) {
                    alert("Enter Registered MobileNumber");
                } else {
                    forgetapi(mobileNumber);
                }

            }
        });

        // Reads both boxes on each tap, so LoginApi always sends the current text.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mobileNumber = usernameInput.getText().toString();
                password = passwordInput.getText().toString();

                // Requires only that both fields are non-empty. The number's length and format are
                // left to the server.
                if (!mobileNumber.isEmpty() && !password.isEmpty()) {
                    LoginApi();
                } else {
                    alert("Enter Your Login Credentials");
                }
            }
        });
    }

}
