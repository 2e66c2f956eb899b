/*
 * Runs the app's launch screen: after a network check and a two-second delay, it reads stored
 * flags and values to choose the next step of a start-up chain. The chain is: a terms-of-use
 * popup, the runtime permission request, a country choice that fixes the server base URL, an
 * optional forgotten-password OTP request, the version check, and finally auto-login with the
 * stored mobile number and password. Each server call goes through Retrofit asynchronously, and
 * the next step starts from its callback, so the steps run one after another rather than in
 * parallel. State is shared through default shared-preference flags ("agreed", "permissions",
 * "country_show"), SharedPreference_Class values, the base URL held by LetsReachClient, and static
 * Config and DialogsUtils fields that the login parse fills for the screens opened afterwards.
 */
package vs.ca.letsreach.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vs.ca.letsreach.ModelClass.CommonList_class;
import vs.ca.letsreach.ModelClass.CountryList_class;
import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.R;
import vs.ca.letsreach.app.Config;
import vs.ca.letsreach.rest.LetsReachClient;
import vs.ca.letsreach.rest.LetsReach_Interface;
import vs.ca.letsreach.utility.DialogsUtils;

/**
 * Launch activity that decides between the terms popup, permissions, country selection, OTP,
 * update prompt, login screen and the home or organisation screens. Most failures end in alert(),
 * whose only button finishes the activity.
 */
public class SplashScreen extends AppCompatActivity {
    /**
     * updateStatus is only read and logged at start-up. versionUpdateKey is written back to the
     * stored update value after a successful login, and forgetPasswordFlag holds the stored
     * forgotten-password marker, which is compared with "password".
     */
    String mobileNumber,password,updateStatus,versionUpdateKey="AppUpdate", forgetPasswordFlag;
    /**
     * Both hold the "0"/"1" strings returned by the version check; Alert() reads them again, so
     * VersionCheckApi must set them before Alert() runs.
     */
    String versionUpdateAvailable,forceUpdate;
    /**
     * Sent as the only argument of the VersionCheck request.
     */
    int versionCheckType=15;

    /**
     * Progress dialog shared by every request method. Each method replaces it with a new
     * ViewDialog before its call, and the callbacks hide whatever instance the field holds at that
     * time.
     */
    ViewDialog dialog;
    String forgetMobileNumber;

    /**
     * Filled only while parsing management entries for a management-only login. Each entry
     * overwrites them, so after the loop they hold the last entry's values.
     */
    String mgmtMemberId, mgmtMemberName, mgmtOrgId, mgmtOrgName, mgmtVoiceDuration, mgmtShowFeedbackMenu, mgmtFeedbackVoiceDuration;

    /**
     * Member count plus management count from the login response; it chooses between the
     * organisation picker (more than one) and a home screen (exactly one).
     */
    int totalCount;

    /**
     * Built from the login response; the member and management lists are cleared before each
     * parse, so a second login in the same activity does not append to old entries.
     */
    ArrayList<CommonList_class> managementList = new ArrayList<>();
    ArrayList<CommonList_class> memberList = new ArrayList<>();
    ArrayList<CommonList_class> overallList = new ArrayList<>();
    /**
     * countryList and countryNames are appended together in the same order, so a position in the
     * country dialog is also an index into countryList.
     */
    ArrayList<CountryList_class> countryList = new ArrayList<>();
    ArrayList<String> countryNames = new ArrayList();

    /**
     * Created only when a network is found, so it stays null when the no-network alert is shown;
     * onDestroy checks for that.
     */
    Handler handler;
    /**
     * Row that the country dialog preselects; 0 means the first country returned is checked until
     * the user picks another.
     */
    int initialIndex=0;

    RelativeLayout splashLayout;
    /**
     * Sent as the only argument of the country-list request.
     */
    int countryListType=1;
    /**
     * Base URL stored before this launch. An empty value forces the country step, and Cancel in
     * the country dialog writes it back.
     */
    String baseUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        splashLayout = findViewById(R.id.rl_splash);

        // Without a network, nothing else runs: no delayed task is posted, and the screen waits on
        // the alert.
        if (!isNetworkConnected()) {
            AlertDialog.Builder alertnetwork = new AlertDialog.Builder(SplashScreen.this);
            alertnetwork.setMessage("Not Connected to Network");
            alertnetwork.setTitle("Error Message...");
            alertnetwork.setIcon(R.drawable.alert);
            alertnetwork.setPositiveButton("OK", null);
            alertnetwork.setCancelable(true);
            alertnetwork.create().show();
            alertnetwork.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
            alertnetwork.show();
        }else {
            // Posts the whole start-up decision once, 2000 ms after creation, so the splash layout
            // stays visible for at least two seconds.
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // All of these values are read again on each delayed run; the branches below
                    // and the callbacks started from them depend on baseUrl and forgetPasswordFlag
                    // being set here first.
                    forgetMobileNumber = SharedPreference_Class.getSh_Mobilenumber_forget(SplashScreen.this);
                    Log.d("number_otp2",forgetMobileNumber);
                    mobileNumber = SharedPreference_Class.getSH_Mobilenumber(SplashScreen.this);
                    Log.d("number",mobileNumber);
                    password = SharedPreference_Class.getSH_Passwrord(SplashScreen.this);
                    updateStatus = SharedPreference_Class.getSH_Update(SplashScreen.this);
                    Log.d("V_Update",updateStatus);
                    forgetPasswordFlag = SharedPreference_Class.geSh_forgetpassword(SplashScreen.this);
                    Log.d("forget",forgetPasswordFlag);
                    // requestStoragePermission reads this field, and both of its callers run after
                    // this assignment.
                    baseUrl = SharedPreference_Class.getShBaseUrl(SplashScreen.this);
                    Log.d("BAseurl",LetsReachClient.BASE_URL);

                    /** fetching value from shared preference*/
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SplashScreen.this);
                    // Set to true only by the terms button, so the popup appears on every launch
                    // until the user accepts.
                    boolean agreed = preferences.getBoolean("agreed", false);
                    // True only after a launch where at least one permission was refused. The next
                    // launch then goes straight to the permission request instead of the country
                    // or version checks.
                    boolean deny_flg = PreferenceManager.getDefaultSharedPreferences(SplashScreen.this).getBoolean("permissions", false);
                    // Set to true when a country is confirmed in the dialog and false on Cancel;
                    // while it is false, or while no base URL is stored, each launch asks for the
                    // country again.
                    boolean country_show = PreferenceManager.getDefaultSharedPreferences(SplashScreen.this).getBoolean("country_show", false);

                    Log.d("agreed", String.valueOf(agreed));
                    Log.d("deny_req", String.valueOf(deny_flg));
                    Log.d("country_show", String.valueOf(country_show));

                    // The branch order is the priority: terms first, then a past permission
                    // denial, then a missing country or base URL, and only then the OTP or version
                    // path.
                    if (!agreed) {
                        /** adding terms and condition popup */
                        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                        View v = inflater.inflate(R.layout.activity_terms_conditions, null);
                        // A focusable full-screen popup covers the splash layout until the accept
                        // button dismisses it.
                        final PopupWindow popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                        popupWindow.setContentView(v);
                        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                        WebView webView = v.findViewById(R.id.webview);
                        Button button = v.findViewById(R.id.btn_terms);

                        // Created here because the page-progress callback below uses the field.
                        dialog = new ViewDialog(SplashScreen.this);

                        // Each progress step calls showDialog, and the dialog is hidden only when
                        // the page reports 100, so a page that never completes leaves the dialog
                        // showing.
                        webView.setWebChromeClient(new WebChromeClient() {
                            @Override
                            public void onProgressChanged(WebView view, int progress) {
                                dialog.showDialog();
                                // Activity progress runs from 0 to 10000, so scaling by 100 maps
                                // page progress 45 to 4500 and 100 to 10000.
                                SplashScreen.this.setProgress(progress * 100);
                                if (progress == 100) {
                                    dialog.hideDialog();
                                }
                            }
                        });

                        // JavaScript and zoom controls are switched on before loadUrl, so the
                        // terms page loads with them available.
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.getSettings().setBuiltInZoomControls(true);
                        webView.loadUrl("https://app.example/Dashboard/TermsAndConditions");

                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                                // commit() writes synchronously, so the "agreed" flag is stored
                                // before the permission dialog appears.
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putBoolean("agreed", true);
                                editor.commit();
                                // After acceptance, the chain continues with permissions instead
                                // of going directly to the country or version step.
                                requestStoragePermission();

                            }
                        });
                    } else if (deny_flg) {
                        /** requesting storage permission for access files.*/
                        requestStoragePermission();
                    } else if (!country_show || baseUrl.isEmpty()) {
                        // Reached when the user has agreed, no denial is recorded, and either the
                        // country was never confirmed or the stored base URL is empty.
                        countrylistApi();
                    } else {

                        forgetPasswordFlag = SharedPreference_Class.geSh_forgetpassword(SplashScreen.this);
                        Log.d("forget",forgetPasswordFlag);
                        // The marker is cleared before the request, so a later launch goes to the
                        // version check even if this OTP request fails.
                        if (forgetPasswordFlag.equals("password")){
                            /** forget-password flag is set: clear it and request an OTP.*/
                            SharedPreference_Class.putforgetpassword(SplashScreen.this,"");
                            OTP_Api();
                        }else {
                            /** check whether an application update is available.*/
                            VersionCheckApi();
                        }

                    }
                }
            }, 2000);
        }
    }
    /**
     * Returns true when the system reports any active network; it does not contact the server, so
     * requests can still fail later and reach their onFailure alerts.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Leaving the splash closes it outright; finish() also drops it from the back stack.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /** the delayed start belongs to this screen; a new start posts its own.*/
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Requests camera, microphone, network and storage permissions together; the whole start-up
     * chain continues only if every one of them is granted.
     */
    private void requestStoragePermission() {

        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.INTERNET,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)

                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // When all are granted, the step depends only on the stored base URL.
                        // Unlike the delayed start, it does not check the "country_show" flag.
                        if (report.areAllPermissionsGranted()) {
                            if (baseUrl.isEmpty()){
                                countrylistApi();
                            }else {
                                forgetPasswordFlag = SharedPreference_Class.geSh_forgetpassword(SplashScreen.this);
                                Log.d("forget",forgetPasswordFlag);
                                if (forgetPasswordFlag.equals("password")){
                                    /** forget-password flag is set: clear it and request an OTP.*/
                                    SharedPreference_Class.putforgetpassword(SplashScreen.this,"");
                                    OTP_Api();
                                }else {
                                    /** check whether an application update is available.*/
                                    VersionCheckApi();
                                }

                            }

                        }
                        // not all permissions granted: remember the denial and close the app
                        else {
                            // Any refusal records the "permissions" flag and closes every activity
                            // of this task, so the next launch opens directly on this request.
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SplashScreen.this).edit();
                            editor.putBoolean("permissions", true);
                            editor.commit();
                            finishAffinity();

                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing the request lets the system dialog appear again without
                        // showing a custom explanation first.
                        token.continuePermissionRequest();
                    }
                }).
                withErrorListener(new PermissionRequestErrorListener() {
            // Errors from the permission library are ignored, so the chain does not continue and
            // the splash stays open.
            @Override
            public void onError(DexterError error) {
            }
        })

                .onSameThread()
                .check();
    }

    /**
     * Showing Alert Dialog with Settings option
     * Navigates user to app settings
     */
    private void showSettingsDialog() {
        // Positive opens this app's settings page; Cancel only dismisses the dialog and leaves the
        // splash as it is.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();

    }

    private void openSettings() {
        // Builds a package URI from getPackageName(), so the settings screen shows this app's own
        // detail page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Request code 101 is attached to the settings launch; this activity has no result handler
        // that reads it.
        startActivityForResult(intent, 101);
    }

    /**
     * Logs in silently only when both stored credentials are present; otherwise the user lands on
     * LoginScreen and the splash is finished.
     */
    private void AutoLogin() {
        // Both values are read from preferences in the delayed start, so this must not run before
        // that task has set them.
        if (!mobileNumber.isEmpty() && !password.isEmpty()) {
            LoginApi();
        } else {
            Intent login = new Intent(this,LoginScreen.class);
            startActivity(login);
            finish();
        }
    }

    /**
     * Posts the stored credentials and turns the reply into saved sessions, shared AWS settings
     * and the next screen. The role flags and the counts choose between OrganizationActivity,
     * Member_homescreen and Management_homescreen.
     */
    private void LoginApi() {

        dialog = new ViewDialog(SplashScreen.this);
        dialog.showDialog();
        // Points the client at the stored country base URL before building the interface, so the
        // login goes to the chosen country's server.
        LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(SplashScreen.this));
        LetsReach_Interface apiInterface = LetsReachClient.getClient().create(LetsReach_Interface.class);

        // The request body has two fields, MobileNum and Password, taken from the values read at
        // start-up.
        JsonObject body = new JsonObject();
        body.addProperty("MobileNum", mobileNumber);
        body.addProperty("Password", password);
        final Call<JsonObject> apiCall = apiInterface.Login(body);


        apiCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                dialog.hideDialog();
                Log.e("Response Failure", "" + t.getMessage());
                alert("Server Connection Failed");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                dialog.hideDialog();

                // A null body, a missing key or a non-numeric count throws here, and the catch
                // below turns every such case into the connection-failed alert.
                try {
                    Log.d("URL", String.valueOf(response.code()));
                    Log.d("response", response.body().toString());
                    // Converts the Gson reply into an org.json object, whose getString calls throw
                    // when a key is missing.
                    JSONObject jsonObject = new JSONObject(response.body().toString());

                    String Status = jsonObject.getString("Status");
                    String Message = jsonObject.getString("Message");

                    // Status "1" means success; any other status shows the server's own Message
                    // and then finishes.
                    if (Status.equals("1")) {

                        // The splash-stored values are cleared first; then the forgotten-password
                        // number, the credentials and the update key are written again, so they
                        // outlive the clear.
                        SharedPreference_Class.clearSH_Splashscreen(SplashScreen.this);
                        SharedPreference_Class.putShMobilenumber_forget(SplashScreen.this,forgetMobileNumber);
                        Log.d("mobile_splash",mobileNumber);
                        SharedPreference_Class.putLogin(SplashScreen.this, mobileNumber, password);
                        SharedPreference_Class.putVersionUpdate(SplashScreen.this, versionUpdateKey);
                        Log.d("V_update_1",versionUpdateKey);

                        // The role flags are compared as the literal strings "true" and "false".
                        String isMember = jsonObject.getString("IsMember");
                        Log.d("member", isMember);
                        String isMnagement = jsonObject.getString("IsManagement");
                        Log.d("management", isMnagement);

                        // Member and manager together: both detail arrays are parsed and the user
                        // chooses an organisation.
                        if (isMember.equals("true") && isMnagement.equals("true")) {

                            String memberCount = jsonObject.getString("MemberCount");
                            String managementCount = jsonObject.getString("ManagementCount");

                            SharedPreference_Class.putMemberInfo(SplashScreen.this, isMember, isMnagement, memberCount, managementCount);

                            // For example, MemberCount "2" and ManagementCount "1" give 3, which
                            // is above 1 and opens the organisation picker with all three entries.
                            totalCount = Integer.parseInt(memberCount) + Integer.parseInt(managementCount);
                            Log.d("count1", String.valueOf(totalCount));
                            // overallList is cleared before any branch fills it, so it never mixes
                            // entries from two replies.
                            overallList.clear();

                            // With both roles, the picker opens only for more than one entry; a
                            // total of 1 or less shows the no-records alert.
                            if (totalCount > 1) {

                                JSONArray MemberDetails = jsonObject.getJSONArray("MemberDetails");
                                memberList.clear();
                                for (int j = 0; j < MemberDetails.length(); j++) {

                                    JSONObject objMember = MemberDetails.getJSONObject(j);
                                    String memberId = objMember.getString("IdMember");
                                    String memberName = objMember.getString("Membername");
                                    String orgId = objMember.getString("OrganisationID");
                                    String orgName = objMember.getString("OrganisationName");
                                    String voiceDuration = objMember.getString("voice_recording_duration");
                                    String showFeedbackMenu = objMember.getString("show_feedback_menu");
                                    String feedbackVoiceDuration = objMember.getString("feedback_voice_duration");
                                    // These Config fields are static and are overwritten for each
                                    // entry, so after the loops they hold the values of the last
                                    // entry parsed.
                                    Config.COGNITO_POOL_ID_AWS = objMember.getString("aws_cognitopoolid");
                                    Config.BUCKET_NAME_AWS = objMember.getString("aws_bucket");
                                    Config.MY_REGION_AWS = objMember.getString("aws_region");

                                    Log.d("testAWS", Config.MY_REGION_AWS);
                                    DialogsUtils.LoginAs = true;
                                    Log.d("voiceDuration", voiceDuration);
                                    Log.d("COGNITO_POOL_ID", Config.COGNITO_POOL_ID_AWS);
                                    SharedPreference_Class.putMember(SplashScreen.this, orgName, "Member", memberId, memberName, orgId, showFeedbackMenu, feedbackVoiceDuration);
                                    CommonList_class list_class = new CommonList_class(orgName, "Member", memberId, memberName, orgId, voiceDuration, showFeedbackMenu, feedbackVoiceDuration);
                                    memberList.add(list_class);
                                }

                                // The management loop runs after the member loop, so in this
                                // branch the final AWS settings and DialogsUtils.LoginAs come from
                                // the last management entry.
                                JSONArray MgmtDetails = jsonObject.getJSONArray("MgmtDetails");
                                managementList.clear();
                                for (int k = 0; k < MgmtDetails.length(); k++) {

                                    JSONObject objMgmt = MgmtDetails.getJSONObject(k);
                                    String mgmtMemberId = objMgmt.getString("IdMember");
                                    String mgmtMemberName = objMgmt.getString("Membername");
                                    String mgmtOrgId = objMgmt.getString("OrganisationID");
                                    String mgmtOrgName = objMgmt.getString("OrganisationName");
                                    String voiceDuration = objMgmt.getString("voice_recording_duration");
                                    String showFeedbackMenu = objMgmt.getString("show_feedback_menu");
                                    String feedbackVoiceDuration = objMgmt.getString("feedback_voice_duration");
                                    Config.COGNITO_POOL_ID_AWS = objMgmt.getString("aws_cognitopoolid");
                                    Config.BUCKET_NAME_AWS = objMgmt.getString("aws_bucket");
                                    Config.MY_REGION_AWS = objMgmt.getString("aws_region");

                                    Log.d("testAWS", Config.MY_REGION_AWS);
                                    // Management entries set LoginAs to false and member entries
                                    // set it to true; only the last assignment remains.
                                    DialogsUtils.LoginAs = false;
                                    Log.d("COGNITO_POOL_ID_Mng", Config.COGNITO_POOL_ID_AWS);
                                    Log.d("voiceDuration12", voiceDuration);
                                    SharedPreference_Class.putManagement(SplashScreen.this, mgmtOrgName, "Management", mgmtMemberId, mgmtMemberName, mgmtOrgId, voiceDuration, showFeedbackMenu, feedbackVoiceDuration);
                                    CommonList_class list_class = new CommonList_class(mgmtOrgName, "Management", mgmtMemberId, mgmtMemberName, mgmtOrgId, voiceDuration, showFeedbackMenu, feedbackVoiceDuration);
                                    managementList.add(list_class);
                                }
                                // Management entries are added before member entries, so managers
                                // appear first in the list passed to OrganizationActivity.
                                overallList.addAll(managementList);
                                Log.d("managelist", String.valueOf(managementList.size()));
                                overallList.addAll(memberList);
                                Log.d("memberList", String.valueOf(memberList.size()));

                                // The splash is finished after starting the next screen, so Back
                                // from there does not return here.
                                Intent intent = new Intent(SplashScreen.this, OrganizationActivity.class);
                                intent.putExtra("overall_list", overallList);
                                startActivity(intent);
                                finish();

                            } else {
                                // Reached with both roles when the counts add up to 1 or less.
                                alert("No Records Fround");
                            }
                        } else if (isMember.equals("true") && isMnagement.equals("false")) {

                            // Member only: more than one entry opens the picker, and exactly one
                            // opens the member home screen.
                            String memberCount = jsonObject.getString("MemberCount");
                            String managementCount = jsonObject.getString("ManagementCount");
                            SharedPreference_Class.putMemberInfo(SplashScreen.this, isMember, isMnagement, memberCount, managementCount);
                            totalCount = Integer.parseInt(memberCount) + Integer.parseInt(managementCount);
                            Log.d("count1", String.valueOf(totalCount));

                            overallList.clear();
                            // For example, MemberCount "2" and ManagementCount "0" give 2, so
                            // every member entry is parsed and listed.
                            if (totalCount > 1) {
                                JSONArray MemberDetails = jsonObject.getJSONArray("MemberDetails");
                                memberList.clear();
                                for (int l = 0; l < MemberDetails.length(); l++) {
                                    JSONObject objMember = MemberDetails.getJSONObject(l);
                                    String memberId = objMember.getString("IdMember");
                                    String memberName = objMember.getString("Membername");
                                    String orgId = objMember.getString("OrganisationID");
                                    String orgName = objMember.getString("OrganisationName");
                                    String voiceDuration = objMember.getString("voice_recording_duration");
                                    String showFeedbackMenu = objMember.getString("show_feedback_menu");
                                    String feedbackVoiceDuration = objMember.getString("feedback_voice_duration");
                                    Log.d("showFeebbackMenu", showFeedbackMenu);
                                    Config.COGNITO_POOL_ID_AWS = objMember.getString("aws_cognitopoolid");
                                    Config.BUCKET_NAME_AWS = objMember.getString("aws_bucket");
                                    Config.MY_REGION_AWS = objMember.getString("aws_region");
                                    DialogsUtils.LoginAs = true;
                                    SharedPreference_Class.putMember(SplashScreen.this, orgName, "Member", memberId, memberName, orgId, showFeedbackMenu, feedbackVoiceDuration);
                                    CommonList_class list_class = new CommonList_class(orgName, "Member", memberId, memberName, orgId, voiceDuration, showFeedbackMenu, feedbackVoiceDuration);
                                    memberList.add(list_class);
                                }

                                overallList.addAll(memberList);
                                Log.d("memberList", String.valueOf(memberList.size()));
                                Intent intent = new Intent(SplashScreen.this, OrganizationActivity.class);
                                // The member list is passed as the picker extra in this branch.
                                intent.putExtra("overall_list", memberList);
                                startActivity(intent);
                                finish();

                            } else if (totalCount == 1) {

                                // A single membership still runs the loop, so the member session
                                // and the AWS settings are stored before the home screen opens.
                                JSONArray MemberDetails = jsonObject.getJSONArray("MemberDetails");
                                memberList.clear();
                                for (int m = 0; m < MemberDetails.length(); m++) {
                                    JSONObject mem_Json = MemberDetails.getJSONObject(m);
                                    String memberId = mem_Json.getString("IdMember");
                                    String memberName = mem_Json.getString("Membername");
                                    String orgId = mem_Json.getString("OrganisationID");
                                    String orgName = mem_Json.getString("OrganisationName");
                                    String voiceDuration = mem_Json.getString("voice_recording_duration");
                                    String showFeedbackMenu = mem_Json.getString("show_feedback_menu");
                                    String feedbackVoiceDuration = mem_Json.getString("feedback_voice_duration");
                                    Config.COGNITO_POOL_ID_AWS = mem_Json.getString("aws_cognitopoolid");
                                    Config.BUCKET_NAME_AWS = mem_Json.getString("aws_bucket");
                                    Config.MY_REGION_AWS = mem_Json.getString("aws_region");
                                    Log.d("showFeebbackMember", showFeedbackMenu);
                                    Log.d("deedduartion", feedbackVoiceDuration);
                                    DialogsUtils.LoginAs = true;
                                    SharedPreference_Class.putMember(SplashScreen.this, orgName, "Member", memberId, memberName, orgId, showFeedbackMenu, feedbackVoiceDuration);
                                    CommonList_class list_class = new CommonList_class(orgName, "Member", memberId, memberName, orgId, voiceDuration, showFeedbackMenu, feedbackVoiceDuration);
                                    memberList.add(list_class);
                                }

                                // The home screen receives the total count, which is 1 in this
                                // branch.
                                Intent i = new Intent(SplashScreen.this, Member_homescreen.class);
                                i.putExtra("count", totalCount);
                                startActivity(i);
                                finish();

                            }

                        } else if (isMember.equals("false") && isMnagement.equals("true")) {

                            // Manager only: the same count rule applies, with the management home
                            // screen for a single entry and the server Message when the total is 0
                            // or less.
                            String memberCount = jsonObject.getString("MemberCount");
                            String managementCount = jsonObject.getString("ManagementCount");
                            SharedPreference_Class.putMemberInfo(SplashScreen.this, isMember, isMnagement, memberCount, managementCount);
                            totalCount = Integer.parseInt(memberCount) + Integer.parseInt(managementCount);
                            Log.d("count1", String.valueOf(totalCount));
                            overallList.clear();

                            if (totalCount > 1) {

                                // These loops write to the mgmt fields of the activity instead of
                                // local variables, so the fields keep the last entry's values
                                // afterwards.
                                JSONArray MgmtDetails = jsonObject.getJSONArray("MgmtDetails");
                                managementList.clear();
                                for (int n = 0; n < MgmtDetails.length(); n++) {

                                    JSONObject objMgmt = MgmtDetails.getJSONObject(n);
                                    mgmtMemberId = objMgmt.getString("IdMember");
                                    mgmtMemberName = objMgmt.getString("Membername");
                                    mgmtOrgId = objMgmt.getString("OrganisationID");
                                    mgmtOrgName = objMgmt.getString("OrganisationName");
                                    mgmtVoiceDuration = objMgmt.getString("voice_recording_duration");
                                    mgmtShowFeedbackMenu = objMgmt.getString("show_feedback_menu");
                                    mgmtFeedbackVoiceDuration = objMgmt.getString("feedback_voice_duration");
                                    Config.COGNITO_POOL_ID_AWS = objMgmt.getString("aws_cognitopoolid");
                                    Config.BUCKET_NAME_AWS = objMgmt.getString("aws_bucket");
                                    Config.MY_REGION_AWS = objMgmt.getString("aws_region");
                                    DialogsUtils.LoginAs = false;
                                    SharedPreference_Class.putManagement(SplashScreen.this, mgmtOrgName, "Management", mgmtMemberId, mgmtMemberName, mgmtOrgId, mgmtVoiceDuration, mgmtShowFeedbackMenu, mgmtFeedbackVoiceDuration);
                                    CommonList_class list_class = new CommonList_class(mgmtOrgName, "Management", mgmtMemberId, mgmtMemberName, mgmtOrgId, mgmtVoiceDuration, mgmtShowFeedbackMenu, mgmtFeedbackVoiceDuration);
                                    managementList.add(list_class);
                                }

                                overallList.addAll(managementList);
                                Log.d("managelist", String.valueOf(managementList.size()));

                                // The management list is the picker extra in this branch.
                                Intent i = new Intent(SplashScreen.this, OrganizationActivity.class);
                                i.putExtra("overall_list", managementList);

                                startActivity(i);
                                finish();

                            } else if (totalCount == 1) {
                                // A single management entry is parsed and stored before
                                // Management_homescreen opens.
                                JSONArray MgmtDetails = jsonObject.getJSONArray("MgmtDetails");
                                managementList.clear();
                                for (int o = 0; o < MgmtDetails.length(); o++) {

                                    JSONObject objMgmt = MgmtDetails.getJSONObject(o);
                                    mgmtMemberId = objMgmt.getString("IdMember");
                                    mgmtMemberName = objMgmt.getString("Membername");
                                    mgmtOrgId = objMgmt.getString("OrganisationID");
                                    mgmtOrgName = objMgmt.getString("OrganisationName");
                                    mgmtVoiceDuration = objMgmt.getString("voice_recording_duration");
                                    mgmtShowFeedbackMenu = objMgmt.getString("show_feedback_menu");
                                    mgmtFeedbackVoiceDuration = objMgmt.getString("feedback_voice_duration");
                                    Config.COGNITO_POOL_ID_AWS = objMgmt.getString("aws_cognitopoolid");
                                    Config.BUCKET_NAME_AWS = objMgmt.getString("aws_bucket");
                                    Config.MY_REGION_AWS = objMgmt.getString("aws_region");
                                    DialogsUtils.LoginAs = false;
                                    SharedPreference_Class.putManagement(SplashScreen.this, mgmtOrgName, "Management", mgmtMemberId, mgmtMemberName, mgmtOrgId, mgmtVoiceDuration, mgmtShowFeedbackMenu, mgmtFeedbackVoiceDuration);
                                    CommonList_class list_class = new CommonList_class(mgmtOrgName, "Management", mgmtMemberId, mgmtMemberName, mgmtOrgId, mgmtVoiceDuration, mgmtShowFeedbackMenu, mgmtFeedbackVoiceDuration);
                                    managementList.add(list_class);
                                }
                                // The count extra is 1 here, like the member home path.
                                Intent i = new Intent(SplashScreen.this, Management_homescreen.class);
                                i.putExtra("count", totalCount);
                                startActivity(i);
                                finish();
                            } else {
                                // A manager with no entries sees the server Message in the
                                // finishing alert.
                                alert(Message);
                            }
                        }
                    } else {
                        // Message was read before the Status check, so a failed login always has
                        // text to show.
                        alert(Message);
                    }

                } catch (Exception e) {
                    // The stack trace is printed before the user sees the generic alert.
                    e.printStackTrace();
                    alert("Server Connection Failed");
                }

            }
        });
    }

    /**
     * Reached only when the stored forgotten-password marker was "password". It asks the server to
     * send an OTP to the stored number and opens OTPScreen on success.
     */
    public void OTP_Api(){

        dialog = new ViewDialog(SplashScreen.this);
        dialog.showDialog();
        // The number is read again here instead of relying on the value read at start-up.
        forgetMobileNumber = SharedPreference_Class.getSh_Mobilenumber_forget(SplashScreen.this);
        Log.d("number_otp",forgetMobileNumber);
        // Uses the stored base URL, like the login and version calls.
        LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(SplashScreen.this));
        LetsReach_Interface apiInterface = LetsReachClient.getClient().create(LetsReach_Interface.class);
        JsonObject body = new JsonObject();
        body.addProperty("MobileNumber",forgetMobileNumber);

        // The reply is a JSON array; only its first element is read.
        final Call<JsonArray> apiCall = apiInterface.OTP_Reset(body);

        apiCall.enqueue(new Callback<JsonArray>() {
            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                dialog.hideDialog();
                Log.e("Response Failure", "" + t.getMessage());
                alert("Server Connection Failed");

            }

            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                dialog.hideDialog();

                Log.d("ForgotPassword:Code", response.code() + " - " + response.toString());
                // The 200/201 check only controls logging; the parse below runs for every response
                // code.
                if (response.code() == 200 || response.code() == 201) {
                    Log.d("ForgotPassword:Res", response.body().toString());
                }
                JSONArray jsonArray = null;
                try {

                    // A null body, which an error response produces, throws here and falls into
                    // the catch.
                    jsonArray = new JSONArray(response.body().toString());
                    if (jsonArray.length() > 0) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);

                        String Status = jsonObject.getString("Status");
                        jsonObject.getString("Message");

                        // Status "1" moves to OTP entry; any other status skips the OTP and
                        // continues to the version check, so the user still reaches login.
                        if (Status.equals("1")) {
                            Intent i = new Intent(SplashScreen.this, OTPScreen.class);
                            startActivity(i);
                            finish();
                        } else {
                            VersionCheckApi();
                        }
                    } else {
                        // An empty array shows the finishing alert.
                        alert("No records found");
                    }

                } catch (Exception e) {
                    // e.getMessage() may be null, and Log.e rejects a null message, so this line
                    // can itself throw before the alert.
                    Log.e("ForgotPassword:Ex", e.getMessage());
                    alert("Server Connection Failed");
                }
            }
        });
    }

    /**
     * Asks the stored server whether this build needs an update, saves the returned image count,
     * and then either auto-logs in or shows the update dialog.
     */
    public void VersionCheckApi(){

        dialog = new ViewDialog(SplashScreen.this);
        dialog.showDialog();
        LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(SplashScreen.this));
        LetsReach_Interface apiInterface = LetsReachClient.getClient().create(LetsReach_Interface.class);
        // The only parameter is versionCheckType (15).
        final Call<JsonObject> apiCall = apiInterface.VersionCheck(versionCheckType);
        apiCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dialog.hideDialog();
                Log.e("Response Failure", "" + t.getMessage());
                alert("Server Connection Failed");
            }
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dialog.hideDialog();
                try {
                    Log.d("response", response.body().toString());
                    Log.d("URL", String.valueOf(response.code()));

                    // Result, ResultMsg and ImageCount are required for any result; a missing key
                    // falls into the catch and shows the connection-failed alert.
                    JSONObject jsonObject = new JSONObject(response.body().toString());

                    String Result = jsonObject.getString("Result");
                    String ResultMsg = jsonObject.getString("ResultMsg");
                    // The image count is stored before Result is checked, so it is saved even when
                    // the check fails.
                    String Count = jsonObject.getString("ImageCount");
                    SharedPreference_Class.putImageCount(SplashScreen.this,Count);

                    // Result "1" is success; otherwise the server's ResultMsg goes into the
                    // finishing alert.
                    if (Result.equals("1")){

                        /** If a new version is available show the update alert, else auto login.*/

                        versionUpdateAvailable = jsonObject.getString("IsVersionUpdateAvailable");
                        forceUpdate = jsonObject.getString("IsForceUpdateRequired");

                        // Only "0" and "0" go straight to login; any other pair opens the update
                        // dialog.
                        if (versionUpdateAvailable.equals("0") && forceUpdate.equals("0")){
                            AutoLogin();
                        }else {
                            // The dialog reads the two fields set just above, so this call must
                            // follow those assignments.
                            Alert();
                        }
                    } else {
                        // ResultMsg was read before the branch, so it is always available here.
                        alert(ResultMsg);
                    }
                } catch (Exception e) {
                    Log.e("Response Exception", e.getMessage());
                    e.printStackTrace();
                    alert("Server Connection Failed");
                }
            }
        });

        }

    /**
     * Non-cancelable update prompt. The forced case offers only "Now", so login cannot continue;
     * the optional case adds "Later", which continues with auto-login.
     */
    private void Alert(){

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SplashScreen.this);
        alertDialog.setTitle("Update Available");
        // Not cancelable, so the user has to choose one of the buttons shown.
        alertDialog.setCancelable(false);

        // Both flags "1" means a forced update: only the store button is added.
        if (versionUpdateAvailable.equals("1") && forceUpdate.equals("1")){
            alertDialog.setPositiveButton("Now",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse("market://details?id=vs.ca.letsreach"));
                            startActivity(i);
                        }
                    });
        }
        else if (versionUpdateAvailable.equals("1") && forceUpdate.equals("0")){
            // "Now" opens this app's store page and leaves the splash open behind it.
            alertDialog.setPositiveButton("Now",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse("market://details?id=vs.ca.letsreach"));
                            startActivity(i);
                        }

                    });

            // "Later" is the only path from this dialog that leads on to login.
            alertDialog.setNegativeButton("Later",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            AutoLogin();
                        }

                    });
        }
        // The create() result is not kept; show() builds and shows its own dialog.
        alertDialog.create();
        alertDialog.show();
    }
    /**
     * Shared failure dialog: the message is shown as the title, and since the dialog cannot be
     * cancelled, OK is the only way out and it finishes the activity.
     */
    public void alert(String Message){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SplashScreen.this);
        alertDialog.setIcon(R.drawable.alert);
        // The message text is placed in the title, so long server messages appear there.
        alertDialog.setTitle(Message);
        alertDialog.setCancelable(false);

        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Finishing here ends the start-up chain; a new launch starts the checks again
                // from the beginning.
                finish();
            }
        });
        alertDialog.create();
        alertDialog.show();
    }

    /**
     * Wraps the base context so that views inflated by this activity pass through ViewPump.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    /**
     * Shows the countries filled in by countrylistApi as a single-choice list. OK stores the
     * picked country and its base URL and then runs the version check; Cancel puts back the
     * earlier base URL and closes the screen.
     */
    public void countrylistAlert(){

        // The names array has the same order as countryList, which the OK handler relies on when
        // it maps a position back to a country.
        String[] CountryNames = countryNames.toArray(new String[countryNames.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
        builder.setTitle("Choose Country");
        builder.setCancelable(false);
        // The item listener is null, so a tap only moves the check mark; the choice is read when
        // OK is pressed.
        builder.setSingleChoiceItems(CountryNames, initialIndex, null);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                /*the selected item*/
                int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                // With initialIndex preselected, the checked position is a valid row even when the
                // user taps nothing, for example 0 for the first country.
                Log.d("selecteditem", String.valueOf(selectedPosition));
                // Taken from countryList at the same index as the name that was shown.
                CountryList_class selectedCountry = countryList.get(selectedPosition);
                // Saves the chosen country's name, id, mobile number length and base URL in place
                // of the values written while the list was loading.
                SharedPreference_Class.putSHcountryInfo(SplashScreen.this, selectedCountry.getCountryName(), selectedCountry.getCountryID(), selectedCountry.getMobileNumberLength(),selectedCountry.getBaseURL());

                // Sets the client's base URL field and also applies the URL through
                // changeApiBaseUrl, so the version check that follows uses the chosen server.
                LetsReachClient.BASE_URL = selectedCountry.getBaseURL();
                Log.d("BAse_Url",LetsReachClient.BASE_URL);
                // VersionCheckApi applies the stored base URL again through changeApiBaseUrl, so
                // the URL stored on the line above and the one applied here have to match.
                LetsReachClient.changeApiBaseUrl(selectedCountry.getBaseURL());
                /** after choosing the country, check the live version to decide whether the app needs an update.*/
                VersionCheckApi();

                // The flag is written after the version check is started, so it is stored even if
                // that check later fails.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SplashScreen.this).edit();
                editor.putBoolean("country_show", true);
                editor.commit();
            }
        });
        // Cancel ends the start-up chain with the country left unconfirmed, so the next launch
        // shows the country list again.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                /** restoring the previously stored base url in shared preference.*/
                SharedPreference_Class.putShBaseUrl(SplashScreen.this,baseUrl);
                // The dialog is closed before the flag is written and the activity finishes.
                dialog.cancel();

                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SplashScreen.this).edit();
                editor.putBoolean("country_show", false);
                editor.commit();
                // The activity closes without running the version check or any login.
                finish();
            }
        });
        builder.create().show();
    }
    /**
     * Loads the selectable countries from whatever base URL the client already holds;
     * changeApiBaseUrl is not called first, unlike the other requests. Every row with result "1"
     * is added to both lists, and the dialog opens if any country came back.
     */
    public void countrylistApi() {

        dialog = new ViewDialog(SplashScreen.this);
        dialog.showDialog();
        LetsReach_Interface apiInterface = LetsReachClient.getClient().create(LetsReach_Interface.class);
        // countryListType (1) is the only argument.
        final Call<JsonArray> apiCall = apiInterface.getcountrylist(countryListType);
        apiCall.enqueue(new Callback<JsonArray>() {
            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                dialog.hideDialog();
                alert("Check Internet Connection");
                Log.d("Response Failure", t.toString());
            }
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                // The response code is only logged; a body of null on an error reply makes the
                // parse below throw and the activity finish.
                Log.d("URL_API", String.valueOf(response.code()));
                if (response.code() == 200 || response.code() == 201) {
                    Log.d("Country_Response", response.body().toString());
                }
                dialog.hideDialog();
                try {
                    // The reply is read as a JSON array with one object per country.
                    JSONArray jsonArray = new JSONArray(response.body().toString());
                    // An empty array shows the alert and finishes straight away; the lists are
                    // left untouched.
                    if (jsonArray.length()>0){
                        for (int i = 0; i < jsonArray.length(); i++) {
                            /** extracting data from json object*/
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Each row has its own result and message, so valid rows are kept even
                            // when another row fails.
                            String Result=jsonObject.getString("result");
                            String ResultMsg=jsonObject.getString("resultmessage");

                            // Only rows with result "1" are read for the country fields; any other
                            // row shows its resultmessage in the finishing alert.
                            if (Result.equals("1")){
                                String CountryID = jsonObject.getString("CountryID");
                                String CountryName = jsonObject.getString("CountryName");
                                String MobileNumberLength = jsonObject.getString("mobileNumberLength");
                                String BaseURL = jsonObject.getString("BaseURL");


                                /** passing data to constructor for inserting it to array-list.*/
                                CountryList_class list_class =new CountryList_class(CountryID,CountryName,MobileNumberLength,BaseURL);
                                // The lists are appended without clearing, so each call adds to
                                // what earlier calls in this activity collected.
                                countryList.add(list_class);
                                countryNames.add(list_class.getCountryName());

                                /** storing data to shared preference to use later.*/
                                SharedPreference_Class.putSHcountryInfo(SplashScreen.this,CountryName, CountryID,MobileNumberLength,BaseURL);

                            }else {
                                // The loop keeps going after this alert, so later rows can still
                                // be added and the country dialog can appear as well.
                                alert(ResultMsg);
                            }
                        }

                        /** calling alert method to display the country list, when any country came back.*/
                        if (!countryList.isEmpty()) {
                            // Skipped when every row failed; the screen then waits on the alerts
                            // from those rows.
                            countrylistAlert();
                        }
                    }else {
                        // finish() runs right after show(), so the screen closes without waiting
                        // for OK.
                        alert("No Records Found");
                        finish();
                    }
                } catch (Exception e) {
                    // Any parse failure closes the screen without an alert; as in the OTP handler,
                    // a null exception message makes Log.e throw.
                    Log.e("Exception", e.getMessage());
                    finish();
                }
            }
        });
    }
}
